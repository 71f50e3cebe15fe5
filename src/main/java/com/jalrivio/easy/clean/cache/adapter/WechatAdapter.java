/*
 * Shows a list of WeChat cache categories, each with a title, a description, a type icon and a
 * status image. While a category's model is scanning, the status image spins; otherwise it shows
 * the finished image. Each row's model is stored as the item view's tag. That lets a row re-run
 * bind when it is reattached to the window, and detaching cancels its animator. setAllFinished
 * switches every later bind to the finished state no matter what each model says.
 */
package com.jalrivio.easy.clean.cache.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.model.WechatCacheModel;

import java.util.ArrayList;
import java.util.List;

public class WechatAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;

    /**
     * The adapter keeps its own list: setItems copies the given models into it instead of keeping
     * the caller's list.
     */
    private List<WechatCacheModel> items;

    public WechatAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    /**
     * Null input is ignored and the old items stay. Otherwise the contents are replaced and the
     * whole list is redrawn.
     */
    public void setItems(List<WechatCacheModel> models) {
        if (models == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(models);
        notifyDataSetChanged();
    }

    public WechatViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_wechat_clean, parent, false);
        return new WechatViewHolder(context, view);
    }

    /**
     * The tag set here is what onViewAttachedToWindow reads back to rebind the row without knowing
     * its position.
     */
    public void bindItem(WechatViewHolder holder, int position) {
        WechatCacheModel item = items.get(position);
        holder.itemView.setTag(item);
        holder.bind(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((WechatViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * When a row comes back on screen it is bound again from its tag, which restarts the spinner
     * that onViewDetachedFromWindow cancelled, if the model is still scanning.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        Object tag = holder.itemView.getTag();
        if (tag instanceof WechatCacheModel) {
            ((WechatViewHolder) holder).bind((WechatCacheModel) tag);
        }
    }

    /**
     * The animator is cancelled and the image's rotation reset so an off-screen row does not keep
     * animating. The bind on reattach then starts a fresh animator from zero.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        WechatViewHolder h = (WechatViewHolder) holder;
        if (h.rotateAnimator != null) {
            h.rotateAnimator.cancel();
            h.rotateAnimator = null;
            h.ivSelected.setRotation(0);
        }
    }

    /**
     * Changing this flag does not notify the adapter, so rows already on screen keep their state
     * until they are bound again.
     */
    private boolean allFinished = false;

    public void setAllFinished(boolean finished) {
        this.allFinished = finished;
    }

    public class WechatViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_clean_wechat_content_view) public View    viewContent;
        @BindView(R.id.item_clean_wechat_title)        public TextView          tvTitle;
        @BindView(R.id.item_clean_wechat_desc)         public TextView           tvDesc;
        @BindView(R.id.item_clean_wechat_selected)     public ImageView ivSelected;
        @BindView(R.id.item_clean_wechat_icon)         public ImageView         imIcon;

        /**
         * Each holder owns at most one animator. Every cancel path also nulls it, so a null value
         * means no spin is active.
         */
        ObjectAnimator rotateAnimator;
        public WechatViewHolder(Context context, View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(WechatCacheModel model) {
            tvTitle.setText(model.title);
            tvDesc.setText(model.desc);

            // The finished state overrides isScanning, so an item still marked as scanning shows
            // the finished image once allFinished is set.
            if (allFinished) {
                if (rotateAnimator != null && rotateAnimator.isRunning()) {
                    rotateAnimator.cancel();
                    rotateAnimator = null;
                    ivSelected.setRotation(0);
                }
                ivSelected.setImageResource(R.drawable.clean_app_finish_scan);
            } else {
                if (model.isScanning) {
                    // A new animator is built only if none is running, so a repeated bind of a
                    // scanning row does not restart the spin from zero.
                    if (rotateAnimator == null || !rotateAnimator.isRunning()) {
                        ivSelected.setImageResource(R.drawable.clean_cache_section_loading);
                        // The animation turns 30 full turns in 45 s, so one turn takes 1.5 s at
                        // constant speed. It restarts forever from 0°, which matches where 30 ×
                        // 360° ends, so the restart shows no jump.
                        rotateAnimator = ObjectAnimator.ofFloat(ivSelected, "rotation", 0f, 30*360f);
                        rotateAnimator.setDuration(45 * 1000);
                        rotateAnimator.setInterpolator(new LinearInterpolator());
                        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
                        rotateAnimator.setRepeatCount(Animation.INFINITE);
                        rotateAnimator.start();
                    }
                } else {
                    if (rotateAnimator != null && rotateAnimator.isRunning()) {
                        rotateAnimator.cancel();
                        rotateAnimator = null;
                        ivSelected.setRotation(0);
                    }
                    ivSelected.setImageResource(R.drawable.clean_app_finish_scan);
                }
            }

            // The type codes map to icons as follows: 6 is file, 5 is video, 3 is voice and 4 is
            // image. Type 0 and any other value fall back to the cache icon.
            if (model.type == 0) {
                imIcon.setImageDrawable(WechatAdapter.this.context.getDrawable(R.drawable.wechat_clean_item_icon_cache));
            } else if (model.type == 6) {
                imIcon.setImageDrawable(WechatAdapter.this.context.getDrawable(R.drawable.wechat_clean_item_icon_file));
            } else if (model.type == 5) {
                imIcon.setImageDrawable(WechatAdapter.this.context.getDrawable(R.drawable.wechat_clean_item_icon_video));
            } else if (model.type == 3) {
                imIcon.setImageDrawable(WechatAdapter.this.context.getDrawable(R.drawable.wechat_clean_item_icon_voice));
            } else if (model.type == 4) {
                imIcon.setImageDrawable(WechatAdapter.this.context.getDrawable(R.drawable.wechat_clean_item_icon_image));
            } else {
                imIcon.setImageDrawable(WechatAdapter.this.context.getDrawable(R.drawable.wechat_clean_item_icon_cache));
            }
        }
    }
}
