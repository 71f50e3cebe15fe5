/*
 * Wraps the DbManager DAO session for notification rows, offering insert-or-replace, delete by id
 * and load-all. Each call gets the session for the given context; delete and query catch
 * exceptions and return false or an empty list, while insert does not catch.
 */
package com.jalrivio.easy.clean.cache.activity.module.notification.storage

import android.content.Context
import com.jalrivio.easy.clean.cache.activity.module.notification.NotificationInfo
import com.jalrivio.easy.clean.cache.common.util.Logger
import com.jalrivio.easy.clean.cache.core.DbManager

class NotificationStorage {
    private var daoManager: DbManager? = DbManager.getInstance()

    fun insertNotification(context: Context, notification: NotificationInfo): Boolean {
        val daoSession = daoManager!!.getDaoSession(context)

        // A returned row id of -1 counts as failure; any other id yields true.
        val insert = daoSession.notificationModelDao.insertOrReplace(notification)!=-1L

        Logger.log("insert Notification :"+insert+"-->"+notification)
        return insert
    }

    fun deleteNotification(context: Context, notification: NotificationInfo): Boolean {
        try {
            val daoSession = daoManager!!.getDaoSession(context)
            // Only the id is used, so other fields of the passed object do not affect which row is
            // deleted.
            daoSession.notificationModelDao.deleteByKey(notification.getId())
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    fun queryAllNotifications(context: Context): List<NotificationInfo> {
        try {
            val daoSession = daoManager!!.getDaoSession(context)
            return daoSession.notificationModelDao.loadAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return emptyList()
    }
}
