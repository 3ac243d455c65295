package com.tormeria.divi;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.tormeria.divi.data.datasources.FoodDataSource;

/**
 * The digestion timer: FragmentDish's alarm fires it every minute. Each firing counts one minute
 * more in repeatTime; at commonTime it cancels the alarm and tells that the meal is digested.
 */
public class CustomBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FoodDataSource dataBase = FoodDataSource.getInstance();
        int repeatTime = Integer.parseInt(dataBase.getVarValueByName("repeatTime")) + 1;
        dataBase.updateVarValue("repeatTime", String.valueOf(repeatTime));
        if (repeatTime < Integer.parseInt(dataBase.getVarValueByName("commonTime"))) {
            return;
        }
        // The same request code and intent as FragmentDish's, so this is the alarm it set.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, CustomBroadcastReceiver.class), 0);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pi);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.digested))
                .setAutoCancel(true);
        if ("1".equals(dataBase.getVarValueByName("sound"))) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, builder.build());
    }
}
