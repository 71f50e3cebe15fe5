/*
 * Renders the WifiInfoBean list built by buildWifiInfoList as item_wifi_list rows. The caller sets
 * connectedNetworkId, and each row compares its networkId with it to choose highlighting and
 * status text. A networkId of -2 and an encryptionType of 3 decide the key icon, the lock icon and
 * the hint. Taps on the row and on its more button are reported through BaseQuickAdapter's child
 * click listener.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.module.wifi.WifiInfoBean

class WifiListAdapter(list: MutableList<WifiInfoBean>) : BaseQuickAdapter<WifiInfoBean, BaseViewHolder>(R.layout.item_wifi_list, list) {

    /**
     * -1 matches no row until the caller sets the real id; rows only pick up a new value when they
     * are rebound.
     */
    var connectedNetworkId = -1

    override fun convert(holder: BaseViewHolder?, item: WifiInfoBean?) {
        if (holder != null && item != null) {
            holder.setText(R.id.item_wifi_list_name, item.name)
            // Recycled rows keep their previous styling, so both branches set colors and typefaces
            // explicitly.
            if (item.networkId == connectedNetworkId) {
                holder.setTextColor(R.id.item_wifi_list_name, Color.parseColor("#2979FF"))
                holder.setTextColor(R.id.item_wifi_list_help_text, Color.parseColor("#2979FF"))
                (holder.getView(R.id.item_wifi_list_help_text) as TextView).setTypeface(null, Typeface.BOLD)
                (holder.getView(R.id.item_wifi_list_name) as TextView).setTypeface(null, Typeface.BOLD)
            } else {
                holder.setTextColor(R.id.item_wifi_list_name, Color.parseColor("#222222"))
                holder.setTextColor(R.id.item_wifi_list_help_text, Color.parseColor("#999999"))
                (holder.getView(R.id.item_wifi_list_help_text) as TextView).setTypeface(null, Typeface.NORMAL)
                (holder.getView(R.id.item_wifi_list_name) as TextView).setTypeface(null, Typeface.NORMAL)
            }
            // Visibility is reset first because the unsaved, locked case below hides the hint on a
            // reused view.
            holder.setVisible(R.id.item_wifi_list_help_text, true)
            // Hint priority is the connected label, then the open-network hint, then the saved
            // label; an unsaved locked network shows no hint.
            if (item.networkId == connectedNetworkId) {
                holder.setText(R.id.item_wifi_list_help_text, "已连接")
            } else {
                if (item.encryptionType == 3) {
                    //无加密
                    holder.setText(R.id.item_wifi_list_help_text, "可能需要网页认证")
                } else {
                    if (item.networkId != -2) {
                        //已保存
                        holder.setText(R.id.item_wifi_list_help_text, "已保存，可连接")
                    } else {
                        holder.setVisible(R.id.item_wifi_list_help_text, false)
                    }
                }
            }
            // The key icon shows for every networkId other than -2, whether or not that row is
            // connected.
            if (item.networkId == -2) {
                holder.setVisible(R.id.item_wifi_list_key, false)
            } else {
                holder.setVisible(R.id.item_wifi_list_key, true)
            }
            if (item.encryptionType == 3) {
                //无加密
                holder.setVisible(R.id.item_wifi_list_lock, false)
            } else {
                holder.setVisible(R.id.item_wifi_list_lock, true)
            }
            // Signal buckets are below 25 bad, 25 to 49 normal, 50 to 74 good and 75 or more full,
            // so a signal of 60 shows the good icon.
            holder
                .setImageResource(
                    R.id.item_wifi_list_icon, when {
                        item.signalLevel < 25 -> R.drawable.item_wifi_list_wifi_bad
                        item.signalLevel < 50 -> R.drawable.item_wifi_list_wifi_normal
                        item.signalLevel < 75 -> R.drawable.item_wifi_list_wifi_good
                        else -> R.drawable.item_wifi_list_wifi_full
                    }
                )
                .addOnClickListener(R.id.item_wifi_list_more)
                .addOnClickListener(R.id.item_wifi_list_layout)
        }
    }
}
