/*
 * Binds each LinkedHostBean into an item_wifi_linked_host row, writing its ip and mac into the two
 * text views; BaseQuickAdapter calls convert per row, and a null holder or item leaves the row
 * untouched.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.net.LinkedHostBean

class LinkedHostAdapter(list: MutableList<LinkedHostBean>) : BaseQuickAdapter<LinkedHostBean, BaseViewHolder>(R.layout.item_wifi_linked_host, list) {
    override fun convert(holder: BaseViewHolder?, item: LinkedHostBean?) {
        if (holder != null && item != null) {
            holder.setText(R.id.item_wifi_linked_ip, item.ip)
                .setText(R.id.item_wifi_linked_mac, item.mac)
        }
    }
}
