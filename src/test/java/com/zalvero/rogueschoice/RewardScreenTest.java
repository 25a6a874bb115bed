/*
 * Checks how RewardScreen lays out a reward from its intent extras against the player's stored
 * totals. It also checks how premium changes that layout and what its two exit buttons report
 * through onResumeResponse.
 */
package com.zalvero.rogueschoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class RewardScreenTest {

    @Before
    public void setUp() {
        // Gives every media source an empty MediaInfo, so a MediaPlayer set up by the screen can
        // be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The stored totals, points 10, coins 4 and luck 3, are the numbers that appear in
        // brackets below.
        ScreenHelper.prefs().edit().putInt("points", 10).putInt("coins", 4).putInt("luck", 3).apply();
    }

    /**
     * Builds the intent as a caller would: points 5 and coins 3 are fixed, while luck,
     * iRewardModifier and bShowTotals vary.
     */
    private static RewardScreen open(int luck, int modifier, boolean totals) {
        Intent intent = new Intent().putExtra("rew_title", "Treasure").putExtra("rew_desc", "A chest")
                .putExtra("rew_points", 5).putExtra("rew_coins", 3).putExtra("rew_luck", luck)
                .putExtra("resID", R.drawable.simple_icon).putExtra("iRewardModifier", modifier)
                .putExtra("bShowTotals", totals);
        return Robolectric.buildActivity(RewardScreen.class, intent).setup().get();
    }

    private static String text(RewardScreen screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void modifierMultipliesCoinsAndLuckWithTotals() {
        RewardScreen screen = open(1, 2, true);
        assertEquals("Treasure", text(screen, R.id.rew_title));
        // Points ignore the modifier: 5 stays 5, followed by the stored 10.
        assertEquals("+ 5 (10 total)", text(screen, R.id.txtPoints));
        // Coins 3 and luck 1 are multiplied by modifier 2, giving 6 and 2, and each is followed by
        // its stored total.
        assertEquals("+ 3 x 2 = 6 (4)", text(screen, R.id.txtCoins));
        assertEquals("+ 1 x 2 = 2 (3)", text(screen, R.id.txtLuck));
        assertEquals(View.GONE, screen.findViewById(R.id.txtLuck2).getVisibility());
    }

    @Test
    public void withoutModifierOrTotalsShowsTheBareRewards() {
        RewardScreen screen = open(1, 1, false);
        assertEquals("+ 5", text(screen, R.id.txtPoints));
        assertEquals("+ 3", text(screen, R.id.txtCoins));
        assertEquals("+ 1", text(screen, R.id.txtLuck));
    }

    @Test
    public void premiumHidesCoinsAndAddsBonusLuck() {
        ScreenHelper.prefs().edit().putBoolean("premium", true).apply();
        // With premium, the coin row is hidden and the intent's luck 0 is shown as is. txtLuck2
        // shows bonus luck 1 beside the stored 3.
        RewardScreen screen = open(0, 1, true);
        assertEquals(View.GONE, screen.findViewById(R.id.coin_container).getVisibility());
        assertEquals("+ 0", text(screen, R.id.txtLuck));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtLuck2).getVisibility());
        assertEquals("Premium Bonus Luck: 1 (3)", text(screen, R.id.txtLuck2));
    }

    @Test
    public void closeAndSeriesTellTheCaller() {
        RewardScreen screen = open(1, 1, true);
        ScreenHelper.click(screen, "Close");
        // Close must answer reward and Series must answer go_to_wc_series in onResumeResponse, and
        // both finish the screen.
        assertEquals("reward", ScreenHelper.prefs().getString("onResumeResponse", null));
        assertTrue(screen.isFinishing());

        screen = open(1, 1, true);
        ScreenHelper.click(screen, "Series");
        assertEquals("go_to_wc_series", ScreenHelper.prefs().getString("onResumeResponse", null));
        assertTrue(screen.isFinishing());
    }
}
