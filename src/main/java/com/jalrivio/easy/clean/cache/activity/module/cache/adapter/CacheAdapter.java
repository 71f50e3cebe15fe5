/*
 * Shows cleanable items as one flat list of section headers, each followed by its entries, and
 * lets the user select single entries or whole sections. The sections list is the single source:
 * getItemCount and getItem walk it to map a flat position to a header or an entry, getItemViewType
 * turns that into 0 or 1, and onCreateViewHolder and onBindViewHolder build and fill the matching
 * holder. Each clickable view routes to this adapter's onClick, which finds its model through the
 * view tag set at bind time, flips selection or expansion flags on the shared models, redraws the
 * whole list and then tells the listeners.
 */
package com.jalrivio.easy.clean.cache.activity.module.cache.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.common.util.GlideUtil;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;
import com.jalrivio.easy.clean.cache.model.ApkInfo;
import com.jalrivio.easy.clean.cache.model.AppInfo;
import com.jalrivio.easy.clean.cache.model.CleanModel;
import com.jalrivio.easy.clean.cache.model.CleanSectionModel;
import com.tendcloud.dot.DotOnclickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements View.OnClickListener{

  /**
   * Called after a selection change has already been written into the models and the list has been
   * redrawn.
   */
  public interface OnSelectionListener {
    void onItemSelected(CleanModel model);

    void onSectionSelected(CleanSectionModel sectionModel);
  }

  public interface OnItemClickListener {
    void onItemClick(CleanModel model);
  }

  private Context context;
  private LayoutInflater inflater;
  /**
   * The adapter's own list of the caller's section models; the models themselves are shared and
   * onClick changes them in place.
   */
  private List<CleanSectionModel> sections;

  private OnSelectionListener selectionListener;
  private OnItemClickListener itemClickListener;

  /**
   * Switches section headers between selection controls with an expand arrow and a scan-status
   * icon, and decides whether header taps expand.
   */
  private boolean editMode = false;

  public CacheAdapter(Context context) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.sections = new ArrayList<>();
  }

  /**
   * Null is ignored and keeps the current sections. The references are copied into this adapter's
   * list, so later edits to the passed list are not seen, and the whole list is then redrawn.
   */
  public void setSections(List<CleanSectionModel> sections) {
    if (sections == null) {
      return;
    }
    this.sections.clear();
    this.sections.addAll(sections);
    notifyDataSetChanged();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    // Type 1 is an entry row and every other type gets a section header. This one adapter is the
    // click listener for all of these views, and onClick tells them apart by view id.
    if (viewType == 1) {
      View view = inflater.inflate(R.layout.item_clean_cache_row, parent, false);
      CacheRowHolder viewHolder = new CacheRowHolder(context, view);
      viewHolder.viewContent.setOnClickListener(DotOnclickListener.getDotOnclickListener(this));
      viewHolder.ivSelected.setOnClickListener(DotOnclickListener.getDotOnclickListener(this));
      viewHolder.item_clean_app_content.setOnClickListener(DotOnclickListener.getDotOnclickListener(this));
      return viewHolder;
    } else {
      View view = inflater.inflate(R.layout.item_clean_cache_section, parent, false);
      CacheSectionHolder viewHolder = new CacheSectionHolder(view);
      view.setOnClickListener(DotOnclickListener.getDotOnclickListener(this));
      viewHolder.viewContent.setOnClickListener(DotOnclickListener.getDotOnclickListener(this));
      viewHolder.ivSelected.setOnClickListener(DotOnclickListener.getDotOnclickListener(this));
      return viewHolder;
    }
  }

  /**
   * Holders are recycled, so the tags are reset on every bind; onClick reads the model from the
   * tag instead of looking up a position.
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    if (viewHolder instanceof CacheRowHolder) {
      CacheRowHolder holder = (CacheRowHolder) viewHolder;
      CleanModel cleanModel = (CleanModel) getItem(position);
      holder.bindModel(cleanModel);
      holder.ivSelected.setTag(cleanModel);
      holder.viewContent.setTag(cleanModel);
      holder.item_clean_app_content.setTag(cleanModel);
    } else {
      CacheSectionHolder holder = (CacheSectionHolder) viewHolder;
      CleanSectionModel sectionModel = (CleanSectionModel) getItem(position);
      holder.bindModel(sectionModel);
      holder.ivSelected.setTag(sectionModel);
      holder.viewContent.setTag(sectionModel);
    }
  }

  /**
   * Adds up the positions each section takes, its header included, as counted by size(); getItem
   * uses the same sizes, so the two stay in step.
   */
  @Override public int getItemCount() {
    int total = 0;
    for (CleanSectionModel sectionModel : sections) {
      total += sectionModel.size();
    }
    return total;
  }

  // 1: child row, 0: section header
  @Override public int getItemViewType(int position) {
    // A null from getItem, for a position past the end, falls through to type 0.
    Object object = getItem(position);
    if (object instanceof CleanModel) {
      return 1;
    } else {
      return 0;
    }
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.item_clean_app_selected: {// 点击了子条目
        CleanModel model = (CleanModel) view.getTag();
        // Only the first section whose type matches the entry's type gets its counter changed.
        // Example: a section with totalNumber 3 and selectNumber 2 moves to 3 when one more entry
        // is selected, and allSelected becomes true.
        model.selected = !model.selected;
        // 更新section
        for (CleanSectionModel section : sections) {
          if (section.type != model.type) {
            continue;
          }
          if (model.selected) {
            section.selectNumber = section.selectNumber + 1;
          } else {
            section.selectNumber = section.selectNumber - 1;
          }
          section.allSelected = section.selectNumber == section.totalNumber;
          break;
        }
        // Redraws everything and not just this row, so the section header's selection icon shows
        // the new count.
        notifyDataSetChanged();

        if (selectionListener != null) {
          selectionListener.onItemSelected(model);
        }
        break;
      }
      case R.id.item_clean_section_selected: {// 点击了section选中
        CleanSectionModel model = (CleanSectionModel) view.getTag();
        // Toggling the header copies the new state to every entry in data and sets the counter to
        // totalNumber or 0 to match.
        model.allSelected = !model.allSelected;
        for (CleanModel childModel : model.data) {
          childModel.selected = model.allSelected;
        }
        if (model.allSelected) {
          model.selectNumber = model.totalNumber;
        } else {
          model.selectNumber = 0;
        }
        notifyDataSetChanged();

        if (selectionListener != null) {
          selectionListener.onSectionSelected(model);
        }
        break;
      }
      case R.id.item_clean_section_content_view: {// 点击展开条目
        // Outside edit mode a header tap does nothing; isExpanding is read by bindModel to choose
        // the arrow image.
        if (editMode) {
          CleanSectionModel model = (CleanSectionModel) view.getTag();
          model.isExpanding = !model.isExpanding;
          notifyDataSetChanged();
        }
        break;
      }
      case R.id.item_clean_app_content: {// 点击了子条目
        // itemClickListener is called without a null check, so setItemClickListener must be called
        // before entry rows can be tapped.
        CleanModel model = (CleanModel) view.getTag();
        itemClickListener.onItemClick(model);
        break;
      }
      default:
        break;
    }
  }

  /**
   * Gets its view fields from the generated binding in its constructor and keeps its own context
   * for loading icons.
   */
  public class CacheRowHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_clean_app_content_view)
    public View viewContent;
    @BindView(R.id.item_clean_app_icon)
    public ImageView ivIcon;
    @BindView(R.id.item_clean_app_title)
    public TextView tvTitle;
    @BindView(R.id.item_clean_app_subtitle)
    public TextView tvSubtitle;
    @BindView(R.id.item_clean_app_desc)
    public TextView tvDesc;
    @BindView(R.id.item_clean_app_selected)
    public ImageView ivSelected;
    @BindView(R.id.item_clean_app_content)
    RelativeLayout item_clean_app_content;

    private Context context;

    public CacheRowHolder(Context context, View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.context = context;
    }

    /**
     * Each view's state is set in both branches because a recycled holder may still show a
     * previous model.
     */
    public void bindModel(CleanModel model) {
      // bind title
      tvTitle.setText(model.title);

      // bind select image
      if (model.selected) {
        ivSelected.setImageResource(R.drawable.clean_cache_row_selected);
      } else {
        ivSelected.setImageResource(R.drawable.clean_cache_row_unselected);
      }

      // bind subtitle
      if (model.type == 1) {
        // Type 1 entries carry an ApkInfo in data, and their subtitle always shows the install
        // state, never model.subtitle.
        tvSubtitle.setVisibility(View.VISIBLE);
        ApkInfo apkInfo = (ApkInfo) model.data;
        if (apkInfo.isInstalled) {
          tvSubtitle.setText(R.string.apk_installed);
        } else {
          tvSubtitle.setText(R.string.apk_not_install);
        }
      } else {
        if (TextUtils.isEmpty(model.subtitle)) {
          tvSubtitle.setVisibility(View.GONE);
        } else {
          tvSubtitle.setVisibility(View.VISIBLE);
          tvSubtitle.setText(model.subtitle);
        }
      }

      // bind desc
      if (TextUtils.isEmpty(model.desc)) {
        tvDesc.setVisibility(View.GONE);
      } else {
        tvDesc.setText(model.desc);
        tvDesc.setVisibility(View.VISIBLE);
      }

      // bind icon
      if (model.drawable != null) {
        // A drawable on the model wins; otherwise the icon source depends on type, with data cast
        // to AppInfo, ApkInfo or File to match.
        ivIcon.setImageDrawable(model.drawable);
      } else if (model.type == 0 || model.type == 4) {
        AppInfo appInfo = (AppInfo) model.data;
        Drawable drawable = PackageUtil.getAppIcon(context, appInfo.packageName);
        ivIcon.setImageDrawable(drawable);
      } else if (model.type == 1) {
        ApkInfo apkInfo = (ApkInfo) model.data;
        // The APK icon is loaded once and stored on the ApkInfo, so later rebinds reuse it.
        if (apkInfo.icon == null) {
          apkInfo.icon = PackageUtil.getApkIcon(context, apkInfo);
        }
        ivIcon.setImageDrawable(apkInfo.icon);
      } else if (model.type == 2) {
        File file = (File) model.data;
        // Image entries are loaded from their file through GlideUtil.
        GlideUtil.loadUri(context, Uri.fromFile(file), ivIcon);
      } else if (model.type == 3) {
        ivIcon.setImageResource(R.drawable.clean_cache_ad);
      } else {
        // Unknown types clear the icon so a recycled row does not keep an old one.
        ivIcon.setImageBitmap(null);
      }
    }
  }

  /**
   * Inner class: it reads the adapter's context and editMode, so a header's look follows the
   * adapter's current mode at bind time.
   */
  public class CacheSectionHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_clean_section_content_view)
    public View viewContent;
    @BindView(R.id.item_clean_section_title)
    public TextView tvTitle;
    @BindView(R.id.item_clean_section_arrow)
    public ImageView ivExpandArrow;
    @BindView(R.id.item_clean_section_desc)
    public TextView tvDesc;
    @BindView(R.id.item_clean_section_selected)
    public ImageView ivSelected;
    @BindView(R.id.item_clean_section_icon)
    public ImageView imIcon;

    /**
     * Spinner for the scanning state, kept per holder so a rebind can tell whether it is already
     * running.
     */
    ObjectAnimator rotationAnimator;

    public CacheSectionHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    public void bindModel(CleanSectionModel model) {
      // bind title
      tvTitle.setText(model.title);

      // bind desc
      tvDesc.setText(model.desc);

      // bind expand arrow image
      if (model.isExpanding) {
        ivExpandArrow.setImageResource(R.drawable.clean_section_expand);
      } else {
        ivExpandArrow.setImageResource(R.drawable.clean_section_collapse);
      }

      // bind select image
      if (editMode) {
        // In edit mode any spinner is stopped and the rotation reset before the three-state icon
        // is shown: all selected, none selected, or partly selected.
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
          rotationAnimator.cancel();
          rotationAnimator = null;
          ivSelected.setRotation(0);
        }
        if (model.selectNumber == model.totalNumber) {
          ivSelected.setImageResource(R.drawable.clean_cache_row_selected);
        } else if (model.selectNumber == 0) {
          ivSelected.setImageResource(R.drawable.clean_cache_row_unselected);
        } else {
          ivSelected.setImageResource(R.drawable.clean_cache_section_unselected);
        }
        ivExpandArrow.setVisibility(View.VISIBLE);
      } else {
        if (model.isScanning) {
          ivSelected.setImageResource(R.drawable.clean_cache_section_loading);
          // Started only when none is running, so the frequent full redraws do not restart the
          // spin. It turns 30 full circles (10800 degrees) in 45 seconds, a steady 240 degrees per
          // second, and since 10800 is a whole number of turns the restart from 0 shows no jump.
          if (rotationAnimator == null || !rotationAnimator.isRunning()) {
            rotationAnimator = ObjectAnimator.ofFloat(ivSelected, "rotation", 0, 360 * 30);
            rotationAnimator.setDuration(45 * 1000);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.start();
          }
        } else {
          // When scanning ends the spinner is stopped and the image set upright before the
          // finished icon is shown.
          if (rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.cancel();
            rotationAnimator = null;
            ivSelected.setRotation(0);
          }
          ivSelected.setImageResource(R.drawable.clean_app_finish_scan);
        }
        ivExpandArrow.setVisibility(View.GONE);
      }
      // Types 4, 3, 1 and 2 get their own icons; any other type falls back to the memory icon.
      if (model.type == 4) {
        imIcon.setImageDrawable(context.getDrawable(R.drawable.clean_section_icon_app));
      } else if (model.type == 3) {
        imIcon.setImageDrawable(context.getDrawable(R.drawable.clean_section_icon_ad));
      } else if (model.type == 1) {
        imIcon.setImageDrawable(context.getDrawable(R.drawable.clean_section_icon_apk));
      } else if (model.type == 2) {
        imIcon.setImageDrawable(context.getDrawable(R.drawable.clean_section_icon_video));
      } else {
        imIcon.setImageDrawable(context.getDrawable(R.drawable.clean_section_icon_memory));
      }
    }
  }

  /**
   * Walks the sections and skips each one whose range of size() positions does not hold position;
   * inside a section the first position is the header and the rest map to data. Example: sizes 3
   * and 2 give 0 header A, 1-2 entries of A, 3 header B, 4 first entry of B; position 4 skips A
   * (preTotal becomes 3) and returns data.get(4-3-1), that is data.get(0). Positions past the end
   * return null.
   */
  public Object getItem(int position) {
    int preTotal = 0;
    for (CleanSectionModel sectionModel : sections) {
      if (position < preTotal || position >= preTotal + sectionModel.size()) {
        // no in section
        preTotal += sectionModel.size();
        continue;
      }
      if (position == preTotal) {
        return sectionModel;
      }
      return sectionModel.data.get(position - preTotal - 1);
    }
    return null;
  }

  public void setSelectionListener(OnSelectionListener selectionListener) {
    this.selectionListener = selectionListener;
  }

  public void setItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  /**
   * Only stores the flag; rows already bound keep their look until the next redraw, such as from
   * setSections or a click that calls notifyDataSetChanged.
   */
  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
  }
}
