/*
 * Displays a reward just earned. The title, description, image and the points, coins and luck
 * amounts come from intent extras, while current totals are read from shared preferences. It only
 * shows values and never adds the reward to the stored totals. Coins are hidden for premium users,
 * and premium users who earn less than 1 luck see an extra bonus luck line. Each close handler
 * stores a response string under onResumeResponse before finishing.
 */
package com.zalvero.rogueschoice;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RewardScreen extends Activity {

    //prefs
    public static final String PREFS_NAME = "MyPrefsFile";

    MediaPlayer mp_sound_effect;
    /**
     * Response written on a plain close; goToSeries writes its own string instead.
     */
    String result = "reward";

    String rew_title = "none";
    String rew_desc = "none";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reward_screen);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        int points = settings.getInt("points", 0);
        int coins = settings.getInt("coins", 0);
        int luck = settings.getInt("luck", 0);

        Intent i = getIntent();
        rew_title = i.getStringExtra("rew_title");
        rew_desc = i.getStringExtra("rew_desc");
        // Missing extras default to amounts of 0, image 0, modifier 1 and totals shown. A modifier
        // of 1 or less shows plain amounts.
        int rew_points = i.getIntExtra("rew_points", 0);
        int rew_coins = i.getIntExtra("rew_coins", 0);
        int rew_luck = i.getIntExtra("rew_luck", 0);
        int resID = i.getIntExtra("resID", 0);
        int iRewardModifier = i.getIntExtra("iRewardModifier", 1);
        boolean bShowTotals = i.getBooleanExtra("bShowTotals", true);

        ImageView img = findViewById(R.id.rew_image);
        img.setImageResource(resID);

        TextView txtTitle = findViewById(R.id.rew_title);
        txtTitle.setText(rew_title);

        TextView txtDesc = findViewById(R.id.rew_desc);
        txtDesc.setText(rew_desc);

        //points
        TextView txtPoints = findViewById(R.id.txtPoints);
        // Points are never multiplied by iRewardModifier; only coins and luck are.
        if (bShowTotals) { txtPoints.setText("+ " + rew_points + " (" + points + " total)"); }
        else { txtPoints.setText("+ " + rew_points); }

        //coins
        if (settings.getBoolean("premium",false) == true) {

            //hide
            View linCoins = findViewById(R.id.coin_container);
            linCoins.setVisibility(View.GONE);

        } else {

            TextView txtCoins = findViewById(R.id.txtCoins);
            if (iRewardModifier > 1) {

                // Example: 5 coins with modifier 3 and 40 stored coins reads + 5 x 3 = 15 (40).
                // The stored total is shown as read, without the reward added.
                if (bShowTotals) { txtCoins.setText("+ " + rew_coins + " x " + iRewardModifier + " = " + (rew_coins * iRewardModifier) + " (" + coins + ")"); }
                else { txtCoins.setText("+ " + rew_coins + " x " + iRewardModifier + " = " + (rew_coins * iRewardModifier)); }

            } else {

                if (bShowTotals) { txtCoins.setText("+ " + rew_coins + " (" + coins + " total)"); }
                else { txtCoins.setText("+ " + rew_coins); }

            }

        }

        //luck
        TextView txtLuck = findViewById(R.id.txtLuck);
        TextView txtLuckBonus = findViewById(R.id.txtLuck2);

        //hide bonus luck line by default
        txtLuckBonus.setVisibility(View.GONE);

        if (iRewardModifier > 1) {

            if (bShowTotals) { txtLuck.setText("+ " + rew_luck + " x " + iRewardModifier + " = " + (iRewardModifier * rew_luck) + " (" + luck + ")"); }
            else { txtLuck.setText("+ " + rew_luck + " x " + iRewardModifier + " = " + (iRewardModifier * rew_luck)); }

        } else {

            if (bShowTotals) { txtLuck.setText("+ " + rew_luck + " (" + luck + " total)"); }
            else { txtLuck.setText("+ " + rew_luck); }

        }

        //check for bonus luck and show in bonus textview
        if (settings.getBoolean("premium",false) == true) {

            // Premium users earning 0 or negative luck get a second line showing a bonus of 1. The
            // main line is reset to the bare base amount, dropping any multiplier or total text
            // set above. Example: rew_luck 0, stored luck 12 and totals on give + 0 and Premium
            // Bonus Luck: 1 (12).
            if (rew_luck < 1) {

                //show bonus
                txtLuckBonus.setVisibility(View.VISIBLE);

                //show base luck without totals
                txtLuck.setText("+ " + rew_luck);

                //set bonus luck to 1
                if (bShowTotals) { txtLuckBonus.setText("Premium Bonus Luck: 1 (" + luck + ")"); }
                else { txtLuckBonus.setText("Premium Bonus Luck: 1"); }

            }
        }

    }

    /**
     * Close handler; stores reward as the response before finishing.
     */
    public void endActivity(View v) {

        StartSoundEffect("button");

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        //set result
        settings.edit().putString("onResumeResponse", result).apply();

        finish();

    }

    /**
     * Alternative close that stores go_to_wc_series as the response instead, then finishes.
     */
    public void goToSeries(View v) {

        StartSoundEffect("button");

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        //set result
        settings.edit().putString("onResumeResponse", "go_to_wc_series").apply();

        finish();

    }

    /**
     * Same volume-gated sound player as in PromoScreen. Unknown names play the click sound, the
     * previous player is released first, and each player releases itself when playback ends.
     */
    private void StartSoundEffect(String strSound) {

        //check if volume on
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean bVolumeOn = settings.getBoolean("bVolumeOn", true);
        if (bVolumeOn == false) { return; }

        //release previous player
        if (mp_sound_effect != null) { mp_sound_effect.release(); mp_sound_effect = null; }

        //pick sound
        if (strSound.equalsIgnoreCase("button")) { mp_sound_effect = MediaPlayer.create(this, R.raw.click_sound); }
        else if (strSound.equalsIgnoreCase("achievement_small")) { mp_sound_effect = MediaPlayer.create(this, R.raw.achievement_small); }
        else if (strSound.equalsIgnoreCase("achievement_large")) { mp_sound_effect = MediaPlayer.create(this, R.raw.achievement_large); }
        else if (strSound.equalsIgnoreCase("coins")) { mp_sound_effect = MediaPlayer.create(this, R.raw.coins); }
        else { mp_sound_effect = MediaPlayer.create(this, R.raw.click_sound); }

        mp_sound_effect.start();

        mp_sound_effect.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });

    }

}
