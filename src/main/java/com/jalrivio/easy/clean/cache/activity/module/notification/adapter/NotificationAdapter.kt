/*
 * Displays the stored notifications as rows and turns a tap into a selection change. setData keeps
 * the caller's list itself, not a copy. Flipping isEnabled in a row therefore changes the same
 * NotificationInfo objects the caller holds, and the listener is then called so the screen can
 * read the new selection from them.
 */
package com.jalrivio.easy.clean.cache.activity.module.notification.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.module.notification.NotificationInfo
import com.jalrivio.easy.clean.cache.helper.PackageUtil

/**
 * One row per stored notification. A row's selection is the entry's enabled flag; tapping the row
 * flips it and tells the listener.
 */
class NotificationAdapter(private val context: Context, private val listener: SelectionListener) :
    RecyclerView.Adapter<NotificationAdapter.NotificationHolder>() {

    /**
     * Empty until setData, so no rows are shown before the first call.
     */
    private var data: List<NotificationInfo> = emptyList()

    interface SelectionListener {
        fun onSelectionChanged()
    }

    fun setData(list: List<NotificationInfo>) {
        data = list
        // A full refresh, since the whole list may differ in size and order.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationHolder {
        return NotificationHolder(LayoutInflater.from(context).inflate(R.layout.item_notification_clean, parent, false))
    }

    override fun onBindViewHolder(holder: NotificationHolder, position: Int) {
        val info = data[position]
        // The icon is looked up by package name on every bind.
        holder.icon.setImageDrawable(PackageUtil.getAppIcon(context, info.packageName))
        holder.title.text = info.name
        holder.content.text = info.content
        holder.select.setImageResource(if (info.isEnabled) R.drawable.item_delete_preview_select_all else R.drawable.item_delete_preview_select_none)
        // info is captured at bind time, while adapterPosition gives the row's current place for
        // the refresh.
        holder.itemView.setOnClickListener {
            info.isEnabled = !info.isEnabled
            notifyItemChanged(holder.adapterPosition)
            // Called after the flag flips, so the listener sees the new state.
            listener.onSelectionChanged()
        }
    }

    class NotificationHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.item_notification_icon)
        val title: TextView = view.findViewById(R.id.item_notification_title)
        val content: TextView = view.findViewById(R.id.item_notification_content)
        val select: ImageView = view.findViewById(R.id.item_notification_select)
    }
}
