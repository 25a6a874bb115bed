/*
 * Runs a screen that trades a rewarded video ad for in-game coins, keeping its state in the
 * "MyPrefsFile" preferences. onCreate first runs the once-a-day check, which schedules the daily
 * reward alarm and resets the "iAdsShown" counter, then starts loading an ad with the Watch Video
 * button disabled. The SDK listener callbacks drive the button: a load enables it with the reward
 * label, a failure enables it with a warning, and a granted reward adds coins and bumps
 * "iAdsShown". onResume and onRewardedVideoAdClosed request another ad only while that counter is
 * below the daily cap.
 */
package com.zalvero.rogueschoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RewardedAd extends Activity implements RewardedVideoAdListener {

    private RewardedVideoAd mRewardedVideoAd;
    private Button mShowVideoButton;

    private Button mShowVideoButton2;
    private RewardedVideoAd mRewardedVideoAd2;

    private static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String AD_UNIT_ID2 = "ca-app-pub-3940256099942544/5224354917"; // test ad unit

    public static final String PREFS_NAME = "MyPrefsFile";

    MediaPlayer mp_sound_effect;
    /**
     * Daily cap on rewarded ads. onResume and onRewardedVideoAdClosed compare it with "iAdsShown"
     * before loading; onCreate loads without checking it.
     */
    int iAdsAllowed = 5;
    /**
     * Only used to build the button label; the amount actually credited in onRewarded comes from
     * the RewardItem the SDK delivers.
     */
    int iCoinReward = 2;
    /**
     * Unit word for the button label and the thank-you dialog; onCreate switches it to the
     * singular when iCoinReward is 1.
     */
    String strReward = "Coins";

    /**
     * Its SetAlarm is called from SetAlarmDailyReward the first time this screen opens on a new
     * calendar day.
     */
    AlarmDailyReward alarmDailyReward = new AlarmDailyReward();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rewarded_video_screen);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(RewardedAd.this, APP_ID);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Create an ad.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener must be set before loadAd, or the loaded, failed and rewarded callbacks
        // below would not reach this activity.
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        // Button that shows the video.
        mShowVideoButton = findViewById(R.id.watch_video);

        // When the reward is 1 the label reads "Watch for 1 Coin!" instead of using "Coins".
        if (iCoinReward == 1)
        {
            strReward = "Coin"; // displays on button
        }

        // Check if we should hand out a reward
        CheckForDailyReward();

        // CheckForDailyReward has just run, so on a new day the counter is already 0 here. The
        // button stays disabled until onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad
        // enables it again.
        if (!mRewardedVideoAd.isLoaded())
        {
            mShowVideoButton.setText("Loading Video...");
            mShowVideoButton.setEnabled(false); // for Watch Video button
            loadRewardedVideoAd();
        }

        mShowVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRewardedVideo();
            }
        });

        // A missing "coins" entry shows as 0; EditCoins refreshes the same view after each reward.
        int intCoins = settings.getInt("coins", 0);
        TextView totalCoinsTextView = findViewById(R.id.txtTotalProfileCoins);
        totalCoinsTextView.setText(" " + intCoins);

    }

    @Override
    public void onPause() {
        super.onPause();

        // The ad instance follows the activity lifecycle, so it is paused here, resumed in
        // onResume and destroyed in onDestroy.
        mRewardedVideoAd.pause(this);
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();

        mRewardedVideoAd.resume(this);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Load ad if reward criteria met
        if (settings.getInt("iAdsShown", 0) < iAdsAllowed)
        {
            // Unlike onCreate, the button is only relabelled here, not disabled. With the cap of
            // 5, counts 0 to 4 allow a load, and from 5 on the current label stays.
            if (!mRewardedVideoAd.isLoaded()) {
                mShowVideoButton.setText("Loading Video...");
                loadRewardedVideoAd();
            }
        }
    }

    /**
     * Does nothing while an ad is already loaded, so the calls from onCreate, onResume and
     * onRewardedVideoAdClosed do not request over a loaded ad.
     */
    private void loadRewardedVideoAd() {
        if (!mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.loadAd(AD_UNIT_ID, new AdRequest.Builder().build());
        }
    }

    /**
     * Reached from the Watch Video button; after a failed load the button is enabled again, so a
     * tap with nothing loaded ends in this toast rather than a show.
     */
    private void showRewardedVideo() {
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            Toast.makeText(RewardedAd.this,
                    "Video unavailable. Try later.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The SDK error code is ignored. The button is enabled either way, and when no network is
     * active the second label replaces the first.
     */
    public void onRewardedVideoAdFailedToLoad(int p_error) {
        mShowVideoButton.setText("Video might not be available. Try anyway?");
        mShowVideoButton.setEnabled(true); // for Watch Video button
        if (!CheckConnectionSimple())
        {
            mShowVideoButton.setText("No network connection");
        }
    }

    /**
     * A shown ad is used up, so the next one is requested as soon as this one closes, while the
     * daily cap allows.
     */
    public void onRewardedVideoAdClosed() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Load a new Video Ad if reward criteria met
        if (settings.getInt("iAdsShown", 0) < iAdsAllowed)
        {
            mShowVideoButton.setText("Loading Video...");
            loadRewardedVideoAd();
        }
    }


    /**
     * Returns true when an active network exists and is connected or connecting; a null active
     * network, as with no connection at all, gives false.
     */
    public boolean CheckConnectionSimple()
    {
        final ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork =
                connMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * The View parameter matches the signature Android needs for a layout onClick handler; the
     * click sound starts before finish closes the screen.
     */
    public void endActivity(View view) {
        StartSoundEffect("button");
        finish();
    }

    /**
     * The button becomes usable only here or in the failure callback.
     */
    public void onRewardedVideoAdLoaded() {

        mShowVideoButton.setEnabled(true); // for Watch Video button

        mShowVideoButton.setText("Watch for " + iCoinReward + " " + strReward + "!");
    }

    /**
     * These four callbacks are required by RewardedVideoAdListener and take no action.
     */
    public void onRewardedVideoAdOpened() {
    }

    public void onRewardedVideoStarted() {
    }

    public void onRewardedVideoAdLeftApplication() {
    }

    public void onRewardedVideoCompleted() {
    }

    /**
     * Credits the SDK-supplied amount first, which also updates the coin view, shows the thank-you
     * dialog and plays the coin sound, then counts the ad toward the daily cap.
     */
    public void onRewarded(RewardItem reward) {
        // Reward the user.

        EditCoins(reward.getAmount(), true);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor;
        // Read, increment, write: with the cap of 5, a count going from 4 to 5 here stops onResume
        // and onRewardedVideoAdClosed from loading more ads until the next day's reset.
        int iAdsShown = settings.getInt("iAdsShown", 0);
        iAdsShown++;
        editor = settings.edit();
        editor.putInt("iAdsShown", iAdsShown).apply();
    }

    /**
     * Detects the first opening of a calendar day by comparing today's formatted date with the one
     * stored in "strLastVisit". The default "not_today" never matches a formatted date, so the
     * very first run also counts as a new day.
     */
    public void CheckForDailyReward()
    {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor;

        // Uses the device's default time zone, so the day changes at local midnight; only the day
        // part is kept, so later visits on the same day match.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String currentDateandTime = sdf.format(new Date());
        String strLastVisit = settings.getString("strLastVisit", "not_today");
        if (!strLastVisit.equals(currentDateandTime)) {
            // first visit today: schedule the daily reward and reset the ad count
            SetAlarmDailyReward(this);
            editor = settings.edit();
            editor.putInt("iAdsShown", 0).apply(); // reset for the new day!
            // Both keys are written only in this branch, so a later opening on the same day keeps
            // the count and skips the alarm.
            editor.putString("strLastVisit", currentDateandTime).apply();
        }
    }

    /**
     * The activity itself is handed to the alarm helper; p_ctxt is not read.
     */
    public void SetAlarmDailyReward(Context p_ctxt)
    {
        alarmDailyReward.SetAlarm(this);
    }

    /**
     * Applies the same active-network test as CheckConnectionSimple.
     */
    public boolean CheckConnection()
    {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if (isConnected) {
            return true;
        }
        else
            return false;
    }

    /**
     * Reads "coins" (missing counts as 0), adds or subtracts p_iCoins, shows and saves the result,
     * then opens the thank-you dialog and plays the coin sound. Example: 10 stored plus 2 gives 12
     * on screen and in preferences.
     */
    void EditCoins(int p_iCoins, boolean p_bAdd)
    {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor;

        int intCoins = settings.getInt("coins", 0);
        if (p_bAdd)
        {
            intCoins = intCoins + p_iCoins;
        }
        else
        {
            intCoins = intCoins - p_iCoins;
        }
        TextView totalCoinsTextView = findViewById(R.id.txtTotalProfileCoins);
        totalCoinsTextView.setText(" " + intCoins);
        editor = settings.edit();
        editor.putInt("coins", intCoins).apply();

        // For p_iCoins of 2 with the default strReward the message reads "2 Coins added to your
        // account."
        String strCoins = p_iCoins + " " + strReward + " added to your account.";
        SimpleAlertNotification("Thank you!", strCoins + " Press OK if you're AWESOME.", "simple_icon");
        StartSoundEffect("coins");

    }

    /**
     * Same read-modify-write as EditCoins, on the "luck" key, with no screen update, dialog or
     * sound.
     */
    void EditLuck(int p_iLevels, boolean p_bAdd)
    {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor;

        int intLuck = settings.getInt("luck", 0);
        if (p_bAdd)
        {
            intLuck = intLuck + p_iLevels;
        }
        else
        {
            intLuck = intLuck - p_iLevels;
        }
        editor = settings.edit();
        editor.putInt("luck", intLuck).apply();
    }

    /**
     * Shows a modal dialog whose single OK button only dismisses it.
     */
    public void SimpleAlertNotification(String p_title, String p_desc, String p_icon)
    {
        // so we can use a string as the name to find the icon
        int res_Icon_Found = getResources().getIdentifier(p_icon, "drawable", getPackageName());
        AlertDialog.Builder dialog = new AlertDialog.Builder(RewardedAd.this);
        dialog.setTitle(p_title);
        dialog.setMessage(p_desc);
        // getIdentifier returns 0 when no drawable has the name p_icon, which leaves the dialog
        // without an icon.
        dialog.setIcon(res_Icon_Found);
        // Back presses and taps outside do not close it, so the OK button is the way out.
        dialog.setCancelable(false);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * Plays a short sound unless "bVolumeOn" is false, a missing key counting as on. Names match
     * case-insensitively, and an unknown name falls back to the click sound.
     */
    private void StartSoundEffect(String p_sound) {

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (!settings.getBoolean("bVolumeOn", true))
            return; // if volume turned off

        // if an audio object is already open, delete it to make room
        if (mp_sound_effect != null) {
            // Releasing the previous player first keeps at most one player held in this field.
            mp_sound_effect.release();
            mp_sound_effect = null;
        }

        if (p_sound.equalsIgnoreCase("button"))
            mp_sound_effect = MediaPlayer.create(this, R.raw.click_sound);
        else if (p_sound.equalsIgnoreCase("whoosh"))
            mp_sound_effect = MediaPlayer.create(this, R.raw.whoosh);
        else if (p_sound.equalsIgnoreCase("achievement_small"))
            mp_sound_effect = MediaPlayer.create(this, R.raw.achievement_small);
        else if (p_sound.equalsIgnoreCase("achievement_large"))
            mp_sound_effect = MediaPlayer.create(this, R.raw.achievement_large);
        else if (p_sound.equalsIgnoreCase("coins"))
            mp_sound_effect = MediaPlayer.create(this, R.raw.coins);
        else
            mp_sound_effect = MediaPlayer.create(this, R.raw.click_sound);

        // start playback once prepared
        mp_sound_effect.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Any exception from start is swallowed, so a failed start just plays nothing.
                try {
                    mp_sound_effect.start();
                } catch (Exception e) {
                }
            }
        });

        mp_sound_effect.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }

        });

    }

}
