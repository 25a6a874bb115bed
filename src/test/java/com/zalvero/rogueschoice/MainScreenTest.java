/*
 * Checks that the launcher intent resolves to MainScreen and that each of its four labelled
 * buttons starts the matching screen.
 */
package com.zalvero.rogueschoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void launcherOpensTheFourScreens() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainScreen.class.getName(), launch.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainScreen.class, launch).setup().get();

        // Labels and screens pair by index, so the i-th click must start the i-th class.
        String[] labels = {"Reference", "Settings", "Free Coins", "Upgrade"};
        Class<?>[] screens = {Reference.class, SettingsScreen.class, RewardedAd.class, PromoScreen.class};
        Intent started = null;
        for (int i = 0; i < labels.length; i++) {
            ScreenHelper.click(main, labels[i]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen that its own click started.
            started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // started now holds the last click's intent, the Upgrade one, so this checks that
        // PromoScreen is opened with bSaleAllowed set to true.
        assertTrue(started.getBooleanExtra("bSaleAllowed", false));
    }
}
