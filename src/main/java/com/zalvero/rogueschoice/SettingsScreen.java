/*
 * Lets the player toggle three stored settings in "MyPrefsFile": sound ("bVolumeOn"), full screen
 * ("bFullScreen") and reading theme ("strTheme"). onCreate labels each button with the action
 * opposite the stored state and applies the full-screen window flag; each toggle handler flips its
 * preference, relabels its button and enables the Save button. Sounds play through
 * StartSoundEffect, which reads "bVolumeOn" on each call and so follows the latest toggle.
 */
package com.zalvero.rogueschoice;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class SettingsScreen extends Activity {

    public static final String PREFS_NAME = "MyPrefsFile";
    MediaPlayer mp_sound_effect;

    /**
     * Stored under "onResumeResponse" each time this screen is created, whether or not any setting
     * then changes.
     */
    String result = "settings_change";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_screen);

        // Let the calling screen know settings may have changed
        SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        settings.edit().putString("onResumeResponse", result).apply();


        // A missing key defaults to sound on; the button shows the action, so with sound on it
        // reads "Turn sound off" with the sound_off icon.
        if (settings.getBoolean("bVolumeOn", true))
        {
            Button btnSoundOn = findViewById(R.id.btnSound);
            btnSoundOn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sound_off, 0, 0, 0);
            btnSoundOn.setText("Turn sound off");
        }
        else
        {
            Button btnSoundOn = findViewById(R.id.btnSound);
            btnSoundOn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sound_on, 0, 0, 0);
            btnSoundOn.setText("Turn sound on");
        }

        // Check Full Screen
        if (settings.getBoolean("bFullScreen", true))
        {
            // The default is true, so a fresh install opens this screen in full screen.
            Button btnChangeFullScreen = findViewById(R.id.btnFullScreen);
            btnChangeFullScreen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.full_screen_exit, 0, 0, 0);
            btnChangeFullScreen.setText("Exit full screen");
            setFullscreen(true);
        }
        else
        {
            Button btnChangeFullScreen = findViewById(R.id.btnFullScreen);
            btnChangeFullScreen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.full_screen, 0, 0, 0);
            btnChangeFullScreen.setText("Go to full screen");
            setFullscreen(false);
        }

        // Read using white/dark background
        String strTheme = settings.getString("strTheme", "black");
        // Any stored value other than "black", in any letter case, takes the white branch.
        if (strTheme.equalsIgnoreCase("black"))
        {
            Button btnChangeReadingTheme = findViewById(R.id.btnTheme);
            btnChangeReadingTheme.setCompoundDrawablesWithIntrinsicBounds(R.drawable.text_white_background, 0, 0, 0);
            btnChangeReadingTheme.setText("Read using white background");
        }
        else
        {
            Button btnChangeReadingTheme = findViewById(R.id.btnTheme);
            btnChangeReadingTheme.setCompoundDrawablesWithIntrinsicBounds(R.drawable.text_black_background, 0, 0, 0);
            btnChangeReadingTheme.setText("Read using black background");
        }
    }

    /**
     * Flips "bVolumeOn" before playing the click, and apply updates the in-memory preferences at
     * once, so turning sound off is silent and turning it on clicks.
     */
    public void ChangeSound(View v)
    {
        SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        if (settings.getBoolean("bVolumeOn", true))
        {
            settings.edit().putBoolean("bVolumeOn", false).apply();
            Button btnButtonSound = findViewById(R.id.btnSound);
            btnButtonSound.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sound_on, 0, 0, 0);
            btnButtonSound.setText("Turn sound on");
        }
        else
        {
            settings.edit().putBoolean("bVolumeOn", true).apply();
            Button btnButtonSound = findViewById(R.id.btnSound);
            btnButtonSound.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sound_off, 0, 0, 0);
            btnButtonSound.setText("Turn sound off");
        }
        Button btnSave = findViewById(R.id.btnSave);
        btnSave.setEnabled(true);

        StartSoundEffect("button");


    }

    /**
     * Same flip, relabel and enable pattern as ChangeSound, but the window flag changes
     * immediately and no click sound plays.
     */
    public void ChangeFullScreen(View v)
    {
        SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        if (settings.getBoolean("bFullScreen", true))
        {
            settings.edit().putBoolean("bFullScreen", false).apply();
            Button btnChangeFullScreen = findViewById(R.id.btnFullScreen);
            btnChangeFullScreen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.full_screen, 0, 0, 0);
            btnChangeFullScreen.setText("Full screen");
            setFullscreen(false);
        }
        else
        {
            settings.edit().putBoolean("bFullScreen", true).apply();
            Button btnChangeFullScreen = findViewById(R.id.btnFullScreen);
            btnChangeFullScreen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.full_screen_exit, 0, 0, 0);
            btnChangeFullScreen.setText("Exit full screen");
            setFullscreen(true);
        }
        Button btnSave = findViewById(R.id.btnSave);
        btnSave.setEnabled(true);
    }

    /**
     * A stored "black" switches to "white"; anything else, including "white", switches back to
     * "black".
     */
    public void ChangeReadingTheme(View v)
    {
        SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        String strTheme = settings.getString("strTheme", "black");
        if (strTheme.equalsIgnoreCase("black"))
        {
            settings.edit().putString("strTheme", "white").apply();
            Button btnChangeReadingTheme = findViewById(R.id.btnTheme);
            btnChangeReadingTheme.setCompoundDrawablesWithIntrinsicBounds(R.drawable.text_black_background, 0, 0, 0);
            btnChangeReadingTheme.setText("Read using dark background");
        }
        else
        {
            settings.edit().putString("strTheme", "black").apply();
            Button btnChangeReadingTheme = findViewById(R.id.btnTheme);
            btnChangeReadingTheme.setCompoundDrawablesWithIntrinsicBounds(R.drawable.text_white_background, 0, 0, 0);
            btnChangeReadingTheme.setText("Read using white background");
        }

        Button btnSave = findViewById(R.id.btnSave);
        btnSave.setEnabled(true);
        StartSoundEffect("button");
    }

    /**
     * Sets or clears only the FLAG_FULLSCREEN bit with |= and &= ~, leaving the window's other
     * flags as they were, then reapplies the attributes so the change shows at once.
     */
    private void setFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if(fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().setAttributes(attrs);
    }

    /**
     * Plays the click, if sound is on, then closes the screen.
     */
    public void endActivity(View view) {

        StartSoundEffect("button");

        finish();
    }

    /**
     * Works like the RewardedAd version but starts playback right after create and has no "whoosh"
     * case, so that name plays the click sound.
     */
    private void StartSoundEffect(String p_sound) {

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (!settings.getBoolean("bVolumeOn", true))
            return; // if volume turned off

        // if an audio object is already open, delete it to make room
        if (mp_sound_effect != null) {
            // Only the newest player is kept; a still-playing earlier sound is cut off by this
            // release.
            mp_sound_effect.release();
            mp_sound_effect = null;
        }

        if (p_sound.equalsIgnoreCase("button"))
            mp_sound_effect = MediaPlayer.create(this, R.raw.click_sound);
        else if (p_sound.equalsIgnoreCase("achievement_small"))
            mp_sound_effect = MediaPlayer.create(this, R.raw.achievement_small);
        else if (p_sound.equalsIgnoreCase("achievement_large"))
            mp_sound_effect = MediaPlayer.create(this, R.raw.achievement_large);
        else if (p_sound.equalsIgnoreCase("coins"))
            mp_sound_effect = MediaPlayer.create(this, R.raw.coins);
        else
            mp_sound_effect = MediaPlayer.create(this, R.raw.click_sound);


        // MediaPlayer.create returns a prepared player, so start can be called directly.
        mp_sound_effect.start();
        mp_sound_effect.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Each player is released as soon as its sound finishes.
                mp.release();
            }

        });

    }

}
