/*
 * Pairs an app's info with a changeable flag marking its row as selected.
 */
package com.jalrivio.easy.clean.cache.activity.module.notification.bean

import com.jalrivio.easy.clean.cache.model.AppInfo

data class NotificationAppBean(val appInfo: AppInfo, var isSelect: Boolean)
