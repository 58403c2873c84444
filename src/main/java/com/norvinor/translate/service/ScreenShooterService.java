/*
 * Runs as a started-only service whose sole job is to sit in the foreground with a low-importance
 * notification. onStartCommand builds the notification and promotes the service; onDestroy drops
 * the foreground state and removes the notification.
 */
package com.norvinor.translate.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

/**
 * Foreground service that keeps screen capture allowed while ScreenTranslator takes frames
 * through MediaProjection (required from Android 8.0, with the mediaProjection type from 10).
 * ScreenTranslator starts it before asking for the capture permission and stops it in stop().
 */
public class ScreenShooterService extends Service {
    private static final String CHANNEL_ID = "screen_translate";
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = buildNotification();
        // Android 10 and later take the foreground type as a third argument; older levels have
        // only the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        // If the system kills the service it is not recreated, so it only returns with a new start
        // request.
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "屏幕翻译", NotificationManager.IMPORTANCE_LOW);
            // Re-creating an existing channel does not duplicate it, so this runs on every start.
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Falls back to a platform icon when the application declares none, since a notification
        // needs a small icon.
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_menu_camera;
        return builder.setSmallIcon(icon)
                .setContentTitle("屏幕翻译")
                .setContentText("正在使用录屏进行截图翻译")
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }
}
