/*
 * Checks RewardedAd's daily bookkeeping and reminder alarm, the crediting of a watched ad, and how
 * the watch button reacts to a missing network and to the daily cap. Stored coins and iAdsShown
 * are set before the screen is built, and pause followed by resume makes the screen decide again
 * whether to load an ad.
 */
package com.zalvero.rogueschoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = ScreenHelper.prefs();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    private static String text(RewardedAd screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void firstVisitOfTheDayResetsTheCountAndSchedulesTheDailyReward() throws Exception {
        // Nothing has stored strLastVisit yet, so this is the day's first visit and the earlier
        // count of 5 must be cleared.
        prefs.edit().putInt("coins", 7).putInt("iAdsShown", 5).apply();
        RewardedAd screen = Robolectric.buildActivity(RewardedAd.class).setup().get();
        // The coin total is shown with a leading space.
        assertEquals(" 7", text(screen, R.id.txtTotalProfileCoins));
        assertEquals("Watch for 2 Coins!", text(screen, R.id.watch_video));
        assertEquals(0, prefs.getInt("iAdsShown", -1));
        // The visit is recorded as today's date in dd/MM/yyyy form, which is what the next visit
        // is compared against.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), prefs.getString("strLastVisit", null));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm is set a day ahead; comparing against half a day leaves room for the time that
        // passes between scheduling and this check.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY);
        // Sending the alarm's PendingIntent and idling the main looper delivers the broadcast to
        // AlarmDailyReward.onReceive, whose notification must open RewardedAd when tapped.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(RewardedAd.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void watchingCreditsTheAdsRewardAndCountsTheAd() {
        prefs.edit().putInt("coins", 7).apply();
        RewardedAd screen = Robolectric.buildActivity(RewardedAd.class).setup().get();
        screen.findViewById(R.id.watch_video).performClick();
        // A watched ad adds 2 coins, taking 7 to 9 both in storage and on screen, and counts one
        // ad.
        assertEquals(9, prefs.getInt("coins", 0));
        assertEquals(" 9", text(screen, R.id.txtTotalProfileCoins));
        assertEquals(1, prefs.getInt("iAdsShown", 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank you!", shadowOf(dialog).getTitle().toString());
        // Behind the thank-you dialog, the button offers the next ad again.
        assertEquals("Watch for 2 Coins!", text(screen, R.id.watch_video));
    }

    @Test
    public void noNetworkShowsItAndTheDailyCapStopsLoadingOnResume() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after null simulates being offline.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<RewardedAd> controller = Robolectric.buildActivity(RewardedAd.class).setup();
        assertEquals("No network connection", text(controller.get(), R.id.watch_video));
        // Offline, the button says so but stays enabled.
        assertTrue(controller.get().findViewById(R.id.watch_video).isEnabled());

        shadowOf(cm).setActiveNetworkInfo(network);
        // With 5 ads already shown today, resuming must not load another, so the offline text
        // stays even though the network is back. At 4 the offer returns, so 5 is the cap.
        prefs.edit().putInt("iAdsShown", 5).apply();
        controller.pause().resume();
        assertEquals("No network connection", text(controller.get(), R.id.watch_video));

        prefs.edit().putInt("iAdsShown", 4).apply();
        controller.pause().resume();
        assertEquals("Watch for 2 Coins!", text(controller.get(), R.id.watch_video));
    }
}
