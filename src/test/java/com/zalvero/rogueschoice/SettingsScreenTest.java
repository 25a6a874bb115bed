/*
 * Checks SettingsScreen's three toggles, sound, full screen and reading theme, starting from the
 * defaults and from a stored off state. Each button's label and left icon name the action a click
 * would take, so they flip with the preference. The save button becomes enabled only after a
 * change.
 */
package com.zalvero.rogueschoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.WindowManager;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private final SharedPreferences prefs = ScreenHelper.prefs();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * Compares the label and the resource the left compound drawable came from; index 0 of
     * getCompoundDrawables is the left one.
     */
    private static void assertButton(SettingsScreen screen, int id, String text, int icon) {
        Button button = screen.findViewById(id);
        assertEquals(text, button.getText().toString());
        assertEquals(icon, shadowOf(button.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    /**
     * True while the window carries FLAG_FULLSCREEN.
     */
    private static boolean fullScreen(SettingsScreen screen) {
        return (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void defaultsShowTheActionsAndEachToggleFlipsItsPreference() {
        SettingsScreen screen = Robolectric.buildActivity(SettingsScreen.class).setup().get();
        // Opening the screen alone already sets settings_change as the onResumeResponse answer.
        assertEquals("settings_change", prefs.getString("onResumeResponse", null));
        // The defaults are sound on, full screen on and the dark theme, so each button offers the
        // opposite.
        assertButton(screen, R.id.btnSound, "Turn sound off", R.drawable.sound_off);
        assertButton(screen, R.id.btnFullScreen, "Exit full screen", R.drawable.full_screen_exit);
        assertButton(screen, R.id.btnTheme, "Read using white background", R.drawable.text_white_background);
        assertTrue(fullScreen(screen));
        assertFalse(screen.findViewById(R.id.btnSave).isEnabled());

        screen.findViewById(R.id.btnSound).performClick();
        screen.findViewById(R.id.btnFullScreen).performClick();
        screen.findViewById(R.id.btnTheme).performClick();

        // Each click stores the flipped value, for example bVolumeOn from true to false and
        // strTheme to white, and the window flag follows bFullScreen.
        assertFalse(prefs.getBoolean("bVolumeOn", true));
        assertFalse(prefs.getBoolean("bFullScreen", true));
        assertEquals("white", prefs.getString("strTheme", null));
        assertButton(screen, R.id.btnSound, "Turn sound on", R.drawable.sound_on);
        // The same off state is labelled Full screen after a toggle but Go to full screen when
        // read from storage; dark background and black background differ in the same way.
        assertButton(screen, R.id.btnFullScreen, "Full screen", R.drawable.full_screen);
        assertButton(screen, R.id.btnTheme, "Read using dark background", R.drawable.text_black_background);
        assertFalse(fullScreen(screen));
        assertTrue(screen.findViewById(R.id.btnSave).isEnabled());
    }

    @Test
    public void storedOffStateShowsTheOtherActionsAndTogglesBack() {
        // Starts with everything stored off and the white theme.
        prefs.edit().putBoolean("bVolumeOn", false).putBoolean("bFullScreen", false).putString("strTheme", "white").apply();
        SettingsScreen screen = Robolectric.buildActivity(SettingsScreen.class).setup().get();
        assertButton(screen, R.id.btnSound, "Turn sound on", R.drawable.sound_on);
        assertButton(screen, R.id.btnFullScreen, "Go to full screen", R.drawable.full_screen);
        assertButton(screen, R.id.btnTheme, "Read using black background", R.drawable.text_black_background);
        assertFalse(fullScreen(screen));

        screen.findViewById(R.id.btnSound).performClick();
        screen.findViewById(R.id.btnFullScreen).performClick();
        screen.findViewById(R.id.btnTheme).performClick();

        assertTrue(prefs.getBoolean("bVolumeOn", false));
        assertTrue(fullScreen(screen));
        assertEquals("black", prefs.getString("strTheme", null));
        assertButton(screen, R.id.btnFullScreen, "Exit full screen", R.drawable.full_screen_exit);
    }
}
