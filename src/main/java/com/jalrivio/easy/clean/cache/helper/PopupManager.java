package com.jalrivio.easy.clean.cache.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.notification.NotificationHelper;
import com.jalrivio.easy.clean.cache.service.LocalService;

public class PopupManager {
    private static volatile PopupManager instance;
    private Context context;
    private Handler handler;

    public static PopupManager getInstance() {
        if (instance == null) {
            synchronized (PopupManager.class) {
                if (instance == null) {
                    instance = new PopupManager();
                }
            }
        }
        return instance;
    }

    private PopupManager() {
        context = CleanApp.getInstance();

        // 101: 移除通知；其他: 确保服务运行
        handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 101) {
                hideNotification();
            } else {
                LocalService.ensureRunning(context);
            }
            return true;
        });
    }

    public void showPopup(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (!DeviceInfo.isXiaomi()) {
            try {
                context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1000001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pendingIntent.send();
            } catch (Exception ex) {
                ex.printStackTrace();

                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            showNotification(context, pendingIntent);
        }
    }

    private void showNotification(Context context, PendingIntent pendingIntent) {
        try {
            NotificationManager nm = NotificationHelper.getNotificationManager(context, "Popup_Activity");
            if (nm == null) {
                return;
            }

            cancelNotification(nm);
            Notification notification = new NotificationCompat.Builder(context, "Popup_Activity")
                    .setSmallIcon(R.drawable.ic_notification_small)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText("正在保护您的手机")
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setFullScreenIntent(pendingIntent, false)
                    .build();

            nm.notify(1004, notification);

            handler.removeMessages(101);
            handler.removeMessages(102);

            handler.sendEmptyMessageDelayed(101, 1000);
            handler.sendEmptyMessageDelayed(102, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideNotification() {
        cancelNotification((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void cancelNotification(NotificationManager manager) {
        manager.cancel(1004);
    }
}
