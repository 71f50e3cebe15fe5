/*
 * Records notifications in a database through NotificationStorage and keeps a cached count of
 * stored rows. The count is refreshed from storage on the first post or by loadNotifications and
 * countNotifications, then moved by one on each save or removal, so hasNotifications needs no
 * query. The companion holds a shared singleton and a set of app labels filled from loaded rows,
 * while each instance reads its own package list lazily from MMKV for isInWhiteList.
 */
package com.jalrivio.easy.clean.cache.activity.module.notification

import android.app.PendingIntent
import android.content.Context
import com.jalrivio.easy.clean.cache.activity.module.notification.storage.NotificationStorage
import com.tencent.mmkv.MMKV

class NotificationHelper {
    companion object {
        /**
         * Created once by getInstance with double-checked locking.
         */
        private var instance: NotificationHelper? = null
        private var whiteSet: MutableSet<String> = mutableSetOf()

        @JvmStatic
        fun getInstance(): NotificationHelper? {
            if (instance == null) {
                synchronized(NotificationHelper::class.java) {
                    if (instance == null) {
                        instance = NotificationHelper()
                    }
                }
            }
            return instance
        }

        // Removes the given packages from the set; a null list clears it.
        fun setWhiteList(list: MutableList<String>?) {
            synchronized(whiteSet) {
                if (list != null) {
                    whiteSet.removeAll(list)
                } else {
                    whiteSet.clear()
                }
            }
        }

        fun addToWhiteList(packetName: String) {
            synchronized(whiteSet) {
                whiteSet.add(packetName)
            }
        }

        fun getWhiteList(): MutableList<String> {
            return whiteSet.toMutableList()
        }
    }

    /**
     * Zero is read as not yet loaded, so the first post queries storage before counting.
     */
    private var notificationCount = 0
    private val notificationStorage = NotificationStorage()

    /**
     * Package names from MMKV, separate from whiteSet; empty means not yet read.
     */
    private val whiteList = mutableListOf<String>()

    fun postNotification(
        context: Context,
        title: String,
        content: String,
        iconUrl: String?,
        priority: Int,
        appLabel: String?,
        intent: PendingIntent?
    ) {
        // Example: 3 stored rows and a fresh helper give a count of 3 after loading, then 4 after
        // this insert.
        if (notificationCount == 0) {
            loadNotifications(context)
        }
        val notificationInfo = NotificationInfo()
        notificationInfo.priority=(priority)
        notificationInfo.iconUrl=(iconUrl)
        notificationInfo.name=(title)
        notificationInfo.content=(content)
        notificationInfo.packageName=(appLabel)
        notificationInfo.appLabel=(appLabel)

        notificationStorage.insertNotification(context, notificationInfo)
        notificationCount++
    }

    fun saveNotification(context: Context, notificationModel: NotificationInfo) {
        notificationStorage.insertNotification(context, notificationModel)
        notificationCount++
    }

    fun loadNotifications(context: Context): List<NotificationInfo> {
        val notificationList = notificationStorage.queryAllNotifications(context)

        whiteSet.addAll(notificationList.map { it.appLabel })
        notificationCount = notificationList.size

        return notificationList
    }

    fun removeNotification(context: Context, model: NotificationInfo) {
        notificationStorage.deleteNotification(context, model)
        notificationCount--
    }

    fun hasNotifications(): Boolean {
        return notificationCount != 0
    }

    fun isInWhiteList(packageName: String?): Boolean {
        synchronized(whiteList) {
            if (whiteList.isEmpty()) {
                val whiteListString =
                    MMKV.defaultMMKV().decodeString("qlql_notification_white_list", "")
                // An empty stored value splits into one empty entry, so the list stays non-empty
                // and MMKV is not read again until reloadWhiteList runs.
                whiteList.addAll(whiteListString.split(";"))
            }
        }
        // A fixed package name always counts as white-listed.
        return whiteList.contains(packageName) || packageName == "com.jalrivio.easy.clean.cache"
    }

    /**
     * Needed after the stored value changes, since isInWhiteList reads MMKV only while its list is
     * empty.
     */
    fun reloadWhiteList() {
        synchronized(whiteList) {
            whiteList.clear()
            val whiteListString =
                MMKV.defaultMMKV().decodeString("qlql_notification_white_list", "")
            whiteList.addAll(whiteListString.split(";"))
        }
    }

    /**
     * Queries storage every time and overwrites the cached count with the result.
     */
    fun countNotifications(context: Context): Int {
        notificationCount = loadNotifications(context).size

        return notificationCount
    }
}
