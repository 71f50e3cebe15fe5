/*
 * Shows video cache entries in a RecyclerView, each row with a title, a description, an icon
 * picked by type and a status icon that spins while that entry is being scanned. replaceItems
 * copies models into the adapter's list and redraws every row. bindItem stores each model in the
 * row view's tag and hands it to the holder. The holder reads the adapter's scanFinished flag,
 * which overrides each model's isScanning, and it owns one rotation animator that is cancelled on
 * detach and restarted from the tag on reattach.
 */
package com.jalrivio.easy.clean.cache.activity.module.video.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.model.VideoCacheModel

/**
 * Lists video cache entries and shows their scanning state.
 */
class VideoCacheAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val models = mutableListOf<VideoCacheModel>()
    /**
     * Setting this redraws nothing by itself; rows only pick up a change on their next bind or
     * reattach.
     */
    var scanFinished = false


    /**
     * A null list is ignored and the current rows stay, while an empty list clears them all.
     */
    fun replaceItems(list: List<VideoCacheModel>?) {
        if (list == null) {
            return
        }
        models.clear()
        models.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        bindItem(holder as VideoItemViewHolder, pos)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int, payloads: MutableList<Any>) {
        bindItem(holder as VideoItemViewHolder, pos, payloads)
    }

    fun bindItem(holder: VideoItemViewHolder, pos: Int) {
        val itemModel = models[pos]
        // The attach listener in VideoItemViewHolder reads this tag back to rebind the row.
        holder.itemView.tag = itemModel
        holder.bind(itemModel)
    }

    fun bindItem(holder: VideoItemViewHolder, pos: Int, payloads: MutableList<Any>) {
        // Any non-empty payload skips the bind entirely, so partial-change notifications leave the
        // row as it was.
        if (payloads.isNotEmpty()) {
            return
        }
        bindItem(holder, pos)
    }

    /**
     * The view type is ignored, so every row uses the same layout.
     */
    fun createItemHolder(parent: ViewGroup, type: Int): VideoItemViewHolder {
        val view = inflater.inflate(R.layout.item_video_clean, parent, false)
        return VideoItemViewHolder(context, view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, type)
    }

    override fun getItemCount(): Int {
        return models.size
    }


    /**
     * Declared inner so that bind can read the adapter's scanFinished and context.
     */
    inner class VideoItemViewHolder(context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val contentView: View = itemView.findViewById(R.id.item_clean_video_content_view)
        private val titleView: TextView = itemView.findViewById(R.id.item_clean_video_title)
        private val descView: TextView = itemView.findViewById(R.id.item_clean_video_desc)
        private val selectedIcon: ImageView = itemView.findViewById(R.id.item_clean_video_selected)
        private val iconView: ImageView = itemView.findViewById(R.id.item_clean_video_icon)

        private var loadingAnimator: ObjectAnimator? = null

        init {
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                // The animator is dropped on detach, so rebinding here restarts the spin for a row
                // that is still scanning.
                override fun onViewAttachedToWindow(v: View) {
                    (itemView.tag as? VideoCacheModel)?.let { bind(it) }
                }

                // Resetting the rotation stops a recycled row from showing its icon left mid-turn.
                override fun onViewDetachedFromWindow(v: View) {
                    loadingAnimator?.cancel()
                    loadingAnimator = null
                    selectedIcon.rotation = 0f
                }
            })
        }

        fun bind(model: VideoCacheModel) {

            titleView.text = model.title
            descView.text = model.desc

            // Once the whole scan is finished, every row shows the finished icon, whatever its own
            // isScanning says.
            if (scanFinished) {
                if (null != loadingAnimator && loadingAnimator!!.isRunning) {
                    loadingAnimator!!.cancel()
                    loadingAnimator = null
                    selectedIcon.rotation = 0f
                }
                selectedIcon.setImageResource(R.drawable.clean_app_finish_scan)
            } else {
                if (model.isScanning) {
                    // Start the spinning loading icon unless it is already running
                    if ((null == loadingAnimator) || !loadingAnimator!!.isRunning) {
                        selectedIcon.setImageResource(R.drawable.clean_cache_section_loading)
                        // The icon rotates from 0 to 10800 degrees, which is 30 full turns.
                        loadingAnimator = ObjectAnimator.ofFloat(selectedIcon, "rotation", 0f, 30f * 360f)
                        loadingAnimator?.apply {
                            // (1.5 * 30) gives 45, so the duration is 45000 ms: 30 turns in 45 s,
                            // or 1.5 s per turn at a constant speed, repeated without end.
                            duration = (1.5 * 30).toLong() * 1000
                            interpolator = LinearInterpolator()
                            repeatMode = ObjectAnimator.RESTART
                            repeatCount = ObjectAnimator.INFINITE
                            start()
                        }
                    }
                } else {
                    if (null != loadingAnimator && loadingAnimator!!.isRunning) {
                        loadingAnimator!!.cancel()
                        loadingAnimator = null
                        selectedIcon.rotation = 0f
                    }
                    selectedIcon.setImageResource(R.drawable.clean_app_finish_scan)
                }
            }
            // Type 3 and any type not listed here both get the local icon.
            when (model.type) {
                0 -> {
                    iconView.setImageDrawable(context.getDrawable(R.drawable.video_clean_item_icon_tiktok))
                }
                1 -> {
                    iconView.setImageDrawable(context.getDrawable(R.drawable.video_clean_item_icon_ws))
                }
                2 -> {
                    iconView.setImageDrawable(context.getDrawable(R.drawable.video_clean_item_icon_gifmaker))
                }
                3 -> {
                    iconView.setImageDrawable(context.getDrawable(R.drawable.video_clean_item_icon_local))
                }
                else -> {
                    iconView.setImageDrawable(context.getDrawable(R.drawable.video_clean_item_icon_local))
                }
            }
        }
    }
}
