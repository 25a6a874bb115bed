/*
 * Reminds the player a day later that the daily rewards can be collected. SetAlarm registers a
 * one-shot wake-up broadcast to this receiver, and onReceive then makes sure the channel exists
 * and posts a notification whose tap opens RewardedAd.
 */
package com.zalvero.rogueschoice;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fires a day after SetAlarm and tells the player that the day's rewards are ready; tapping the
 * notification opens RewardedAd.
 */
public class AlarmDailyReward extends BroadcastReceiver {

    static final String CHANNEL_ID = "daily_reward";

    public void SetAlarm(Context context) {

        Intent intent = new Intent(context, AlarmDailyReward.class);
        // Request code 0 and a plain intent give an equal PendingIntent on each call. AlarmManager
        // replaces an alarm set with an equal one, so repeat calls leave a single alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Called at t ms, it targets t + 86,400,000 ms; set() lets the system deliver later than
        // that.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pi);

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, RewardedAd.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily reward", NotificationManager.IMPORTANCE_DEFAULT));

        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.simple_icon)
                .setContentTitle("Daily reward")
                .setContentText("Today's rewards are ready. Come and collect them!")
                .setContentIntent(open)
                .setAutoCancel(true);

        // With the fixed id 1, a new reminder replaces one that is still showing.
        nm.notify(1, builder.build());

    }

}
