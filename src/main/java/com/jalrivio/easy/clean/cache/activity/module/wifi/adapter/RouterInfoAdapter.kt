/*
 * Shows each RouterInfoBean as an item_wifi_router_info row with its name and info texts;
 * BaseQuickAdapter calls convert for each row and skips null holders or items.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.net.RouterInfoBean

class RouterInfoAdapter(list: MutableList<RouterInfoBean>) : BaseQuickAdapter<RouterInfoBean, BaseViewHolder>(R.layout.item_wifi_router_info, list) {
    override fun convert(holder: BaseViewHolder?, item: RouterInfoBean?) {
        if (holder != null && item != null) {
            holder.setText(R.id.item_wifi_router_info_name, item.name)
                .setText(R.id.item_wifi_router_info, item.info)
        }
    }
}
