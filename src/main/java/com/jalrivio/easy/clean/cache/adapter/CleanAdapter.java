/*
 * Shows CleanModel rows in a RecyclerView and reports taps through two optional listeners. setData
 * copies the given models into the adapter's own list and redraws. Each bind stores the row's
 * model as a tag on the select icon and on the content area, so the single onClick handler reads
 * the model back from the tapped view. A tap on the select icon flips model.selected, redraws and
 * notifies the select listener; a tap on the content goes to the click listener.
 */
package com.jalrivio.easy.clean.cache.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;
import com.jalrivio.easy.clean.cache.model.ApkInfo;
import com.jalrivio.easy.clean.cache.model.AppInfo;
import com.jalrivio.easy.clean.cache.model.CleanModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A flat list of CleanModel rows (apps or APK files), each with a selection toggle. It uses the
 * row layout of the cache list.
 */
public class CleanAdapter extends RecyclerView.Adapter<CleanAdapter.CleanViewHolder> implements View.OnClickListener {

    public interface OnItemSelectListener {
        void onItemSelectChanged(CleanModel model);
    }

    public interface OnItemClickListener {
        void onItemClick(CleanModel model);
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter keeps this one list for its whole life; setData replaces its contents, so it is
     * never null.
     */
    private List<CleanModel> data = new ArrayList<>();
    private OnItemSelectListener onItemSelectListener;
    private OnItemClickListener onItemClickListener;

    public CleanAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The models are shared, not copied, so a toggle changes the caller's objects.
     */
    public void setData(List<CleanModel> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public CleanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both tappable views share this adapter as their listener; the model they act on is
        // attached per bind with setTag, not here.
        View view = inflater.inflate(R.layout.item_clean_cache_row, parent, false);
        CleanViewHolder holder = new CleanViewHolder(view);
        holder.ivSelected.setOnClickListener(this);
        holder.viewContent.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(CleanViewHolder holder, int position) {
        CleanModel model = data.get(position);
        // Tags are reset on every bind because recycled holders move between positions and models.
        holder.ivSelected.setTag(model);
        holder.viewContent.setTag(model);
        holder.tvTitle.setText(model.title);
        bindText(holder.tvSubtitle, model.subtitle);
        bindText(holder.tvDesc, model.desc);
        holder.ivSelected.setImageResource(model.selected ? R.drawable.clean_app_selected : R.drawable.clean_app_unselect);
        // A drawable on the model wins. Type 0 looks up the installed app's icon by package name
        // on every bind. Type 1 loads the APK icon once and caches it on the ApkInfo. Any other
        // type clears the icon so a recycled row keeps no stale image.
        if (model.drawable != null) {
            holder.ivIcon.setImageDrawable(model.drawable);
        } else if (model.type == 0) {
            holder.ivIcon.setImageDrawable(PackageUtil.getAppIcon(context, ((AppInfo) model.data).packageName));
        } else if (model.type == 1) {
            ApkInfo apkInfo = (ApkInfo) model.data;
            if (apkInfo.icon == null) {
                apkInfo.icon = PackageUtil.getApkIcon(context, apkInfo);
            }
            holder.ivIcon.setImageDrawable(apkInfo.icon);
        } else {
            holder.ivIcon.setImageBitmap(null);
        }
    }

    /**
     * Null or empty text hides the view as GONE, so rows without a subtitle or description take no
     * space.
     */
    private void bindText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View view) {
        CleanModel model = (CleanModel) view.getTag();
        // Only the select icon's id toggles selection; the content view falls through to the click
        // branch. The select listener sees the model after the flip, and nothing happens on a
        // content tap when no click listener is set.
        if (view.getId() == R.id.item_clean_app_selected) {
            model.selected = !model.selected;
            notifyDataSetChanged();
            if (onItemSelectListener != null) {
                onItemSelectListener.onItemSelectChanged(model);
            }
        } else if (onItemClickListener != null) {
            onItemClickListener.onItemClick(model);
        }
    }

    /**
     * Holds one row's views, looked up once per holder by id from item_clean_cache_row.
     */
    public static class CleanViewHolder extends RecyclerView.ViewHolder {
        View viewContent;
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvSubtitle;
        TextView tvDesc;
        ImageView ivSelected;

        public CleanViewHolder(View itemView) {
            super(itemView);
            viewContent = itemView.findViewById(R.id.item_clean_app_content);
            ivIcon = itemView.findViewById(R.id.item_clean_app_icon);
            tvTitle = itemView.findViewById(R.id.item_clean_app_title);
            tvSubtitle = itemView.findViewById(R.id.item_clean_app_subtitle);
            tvDesc = itemView.findViewById(R.id.item_clean_app_desc);
            ivSelected = itemView.findViewById(R.id.item_clean_app_selected);
        }
    }
}
