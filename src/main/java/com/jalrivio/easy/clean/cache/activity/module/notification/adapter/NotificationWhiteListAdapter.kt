package com.jalrivio.easy.clean.cache.activity.module.notification.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.holder.BaseViewHolder
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.module.notification.bean.NotificationAppBean
import com.jalrivio.easy.clean.cache.common.util.GlideUtil
import com.jalrivio.easy.clean.cache.helper.PackageUtil

class NotificationWhiteListAdapter(
    private val context: Context,
    list: List<NotificationAppBean>
) :
    BaseQuickAdapter<NotificationAppBean, BaseViewHolder>(
        R.layout.item_notification_white_list,
        list
    ) {

    /**
     * A null holder or item leaves the row as it was. The icon is looked up by package name.
     */
    override fun convert(helper: BaseViewHolder?, item: NotificationAppBean?) {
        if (helper != null && item != null) {
            val drawable = PackageUtil.getAppIcon(context, item.appInfo.packageName)!!
            val imageView = helper.getView<ImageView>(R.id.item_notification_white_icon)
            GlideUtil.loadRoundedDrawable(context, drawable, 6, imageView)
            helper.setText(R.id.item_notification_white_name, item.appInfo.name)
            // Chooses the select-all or select-none drawable from item.isSelect, so a changed flag
            // shows only after the row is bound again.
            helper.setImageResource(
                R.id.item_notification_white_select,
                if (item.isSelect) R.drawable.item_delete_preview_select_all else R.drawable.item_delete_preview_select_none
            )
        }
    }

}
