/*
 * Robolectric tests of CustomBroadcastReceiver. Each test resets the counter to 0 and the target
 * to 3, schedules a one-minute repeating alarm, then fires it by hand. Two firings only count; the
 * third cancels the alarm and posts one notification. The sound flag decides whether that
 * notification has the default sound.
 */
package com.tormeria.divi;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tormeria.divi.data.datasources.FoodDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import static com.tormeria.divi.Screen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The digestion timer, fired by the alarm as FragmentDish sets it.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomBroadcastReceiverTest {
    private Context context;
    private FoodDataSource db;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setTimer() {
        context = RuntimeEnvironment.getApplication();
        // Cleared before getInstance, so no test starts with the instance an earlier test left
        // set.
        FoodDataSource.instance = null;
        db = FoodDataSource.getInstance();
        db.updateVarValue("repeatTime", "0");
        db.updateVarValue("commonTime", "3");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same intent as the receiver builds, so the receiver's cancel
        // matches this alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, CustomBroadcastReceiver.class), 0);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 60 * 1000, pi);
        alarms = shadowOf(am);
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void fire(int times) {
        for (int i = 0; i < times; i++) {
            // idle runs the main looper so that onReceive has finished before the next firing or
            // assertion.
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            idle();
        }
    }

    @Test
    public void countsMinutesThenNotifiesWithSoundAndStops() {
        fire(2);
        assertEquals("2", db.getVarValueByName("repeatTime"));
        assertEquals(0, notifications.size());

        fire(1);
        assertEquals("3", db.getVarValueByName("repeatTime"));
        // The third firing reaches commonTime, 3, so the receiver cancels the alarm and none is
        // left scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Пища переварена", shadowOf(notification).getContentText());
        // This test never sets the sound flag, so this passes only if the stored value reads "1".
        assertTrue((notification.defaults & Notification.DEFAULT_SOUND) != 0);
    }

    @Test
    public void notifiesSilentlyWhenSoundIsOff() {
        db.updateVarValue("sound", "0");
        fire(3);
        assertEquals(1, notifications.size());
        assertEquals(0, notifications.getAllNotifications().get(0).defaults & Notification.DEFAULT_SOUND);
    }
}
