package com.jalrivio.easy.clean.cache.activity.module.notification

import android.app.Notification
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import com.jalrivio.easy.clean.cache.notification.NotificationHelper as MessageNotifications

/**
 * Receives the notifications other apps post once the user has granted notification access. One
 * from an app that is not white-listed is stored through NotificationHelper, its app is noted, and
 * it is taken out of the status bar; the app's message notification then counts the stored ones,
 * and the clean page lists them.
 */
class NotificationListener : NotificationListenerService() {

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        val helper = NotificationHelper.getInstance()!!
        if (!sbn.isClearable || helper.isInWhiteList(sbn.packageName)) {
            return
        }
        val notification = sbn.notification
        val title = notification.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() ?: ""
        val content = notification.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() ?: ""
        helper.postNotification(this, title, content, null, notification.priority, sbn.packageName, notification.contentIntent)
        NotificationHelper.addToWhiteList(sbn.packageName)
        cancelNotification(sbn.key)
        MessageNotifications.showMessageNotification(this)
    }
}
