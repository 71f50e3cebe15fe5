/*
 * Shows each ScanItemBean as an item_wifi_net_safe row by setting only its name text;
 * BaseQuickAdapter calls convert per row, and null holders or items are skipped.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.module.virus.scanitem.ScanItemBean

class NetSafeAdapter(list: MutableList<ScanItemBean>) : BaseQuickAdapter<ScanItemBean, BaseViewHolder>(R.layout.item_wifi_net_safe, list) {
    override fun convert(holder: BaseViewHolder?, item: ScanItemBean?) {
        if (holder != null && item != null) {
            holder
                .setText(R.id.item_wifi_net_safe_name, item.name)
        }
    }
}
