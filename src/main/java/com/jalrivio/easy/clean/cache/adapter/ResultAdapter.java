/*
 * Drives the clean result page from a mixed list in which each element's class picks the row kind:
 * recommendation, feature row, virus card or ad card. Text rows share ItemHolder and send taps to
 * ResultAdapterListener.onItemClick. Ad rows are ResultCardAdView instances, whose close and shown
 * events come back as onAdClosed and onAdFinished with the row's AdData. setItems copies the list,
 * so later changes to the caller's list stay unseen until setItems is called again.
 */
package com.jalrivio.easy.clean.cache.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.module.virus.scanitem.ScanItemBean;
import com.jalrivio.easy.clean.cache.common.ad.AdListener;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils;
import com.jalrivio.easy.clean.cache.view.ad.ResultCardAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the clean result page: recommendations, feature rows, the virus card and ad cards.
 */
public class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_RECOMMEND = 0;
    private static final int VIEW_ITEM = 1;
    private static final int VIEW_VIRUS = 2;
    private static final int VIEW_AD = 3;

    public interface ResultAdapterListener {
        void onItemClick(ActionItem item);

        void onAdClosed(AdData data);

        void onAdFinished(AdData data);
    }

    public static class ActionItem {
        public int type;
    }

    public static class ResultItem extends ActionItem {
        public CharSequence title;
        public CharSequence description;
        public int iconRes;
        public String buttonText;
        public int buttonColor;
    }

    public static class ResultRecommendItem extends ResultItem {
    }

    public static class VirusResultItem extends ActionItem {
        public List<ScanItemBean> items;
        public String buttonText;
        public int iconRes;
    }

    /**
     * type 1: the first finish ad, 2: the second.
     */
    public static class AdItem {
        public int type;
        public AdData adData;
    }

    /**
     * Adds 10 dp, converted to pixels once, on the left, right and top of every row and nothing
     * below, so neighbouring rows are one gap apart.
     */
    public static class ResultSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public ResultSpacingDecoration(Context context) {
            spacing = DisplayUtils.dp2px(context, 10);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.top = spacing;
        }
    }

    private Context context;
    /**
     * A raw list, since it holds unrelated classes; each element's class decides its view type.
     */
    private List items = new ArrayList();
    private ResultAdapterListener listener;

    public ResultAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ResultAdapterListener listener) {
        this.listener = listener;
    }

    public void setItems(List items) {
        this.items = new ArrayList(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // ResultRecommendItem is tested before ResultItem because it is a subclass; swapping the
        // checks would show recommendations with the plain layout.
        if (item instanceof ResultRecommendItem) {
            return VIEW_RECOMMEND;
        } else if (item instanceof ResultItem) {
            return VIEW_ITEM;
        } else if (item instanceof VirusResultItem) {
            return VIEW_VIRUS;
        }
        // Any other object, AdItem included, becomes an ad row.
        return VIEW_AD;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Ad rows are built in code with full-width, wrap-content RecyclerView params. A bare
        // anonymous holder is enough because bindAd reaches the view through itemView.
        if (viewType == VIEW_AD) {
            ResultCardAdView adView = new ResultCardAdView(context);
            adView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(adView) {
            };
        }
        // Both text kinds use ItemHolder, so both layouts must contain the same view ids.
        int layout = viewType == VIEW_RECOMMEND ? R.layout.item_result_recommend : R.layout.item_result;
        return new ItemHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // Ad rows return early; every other row is cast to ActionItem and ItemHolder.
        if (item instanceof AdItem) {
            bindAd((ResultCardAdView) holder.itemView, (AdItem) item);
            return;
        }
        ItemHolder itemHolder = (ItemHolder) holder;
        ActionItem actionItem = (ActionItem) item;
        if (item instanceof ResultItem) {
            ResultItem resultItem = (ResultItem) item;
            itemHolder.ivIcon.setImageResource(resultItem.iconRes);
            itemHolder.tvTitle.setText(resultItem.title);
            itemHolder.tvDesc.setText(resultItem.description);
            itemHolder.btnAction.setText(resultItem.buttonText);
            // mutate() gives this button its own drawable before tinting, so other views that
            // share the background are not recoloured.
            itemHolder.btnAction.getBackground().mutate().setTint(resultItem.buttonColor);
        } else {
            VirusResultItem virusItem = (VirusResultItem) item;
            // Counts beans flagged as warnings and joins their names with "、". For example,
            // warnings A and B plus a clean C give count 2 and the text "A、B".
            StringBuilder names = new StringBuilder();
            int count = 0;
            for (ScanItemBean bean : virusItem.items) {
                if (bean.isWarning()) {
                    count++;
                    names.append(names.length() > 0 ? "、" : "").append(bean.getMName());
                }
            }
            itemHolder.ivIcon.setImageResource(virusItem.iconRes);
            itemHolder.tvTitle.setText(context.getString(R.string.result_virus_title, count));
            itemHolder.tvDesc.setText(names);
            itemHolder.btnAction.setText(virusItem.buttonText);
        }
        // One listener serves the row and its button, both reporting the same item. The listener
        // field is read at click time, so setListener after binding still works.
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onItemClick(actionItem);
            }
        };
        itemHolder.itemView.setOnClickListener(click);
        itemHolder.btnAction.setOnClickListener(click);
    }

    private void bindAd(ResultCardAdView adView, AdItem item) {
        // Only close and shown are forwarded, each with the row's AdData; the other ad events do
        // nothing here.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded(AdData render) {
            }

            @Override
            public void onAdFailed(String appId, int state, String msg) {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed(item.adData);
                }
            }

            @Override
            public void onAdExposed() {
            }

            @Override
            public void onAdShown() {
                if (listener != null) {
                    listener.onAdFinished(item.adData);
                }
            }

            @Override
            public void onAdDestroyed() {
            }
        };
        // AdItem type 2 uses setAdResult2; type 1 and any other value use setAdResult.
        if (item.type == 2) {
            adView.setAdResult2(item.adData, adListener);
        } else {
            adView.setAdResult(item.adData, adListener);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvDesc;
        Button btnAction;

        ItemHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.item_result_icon);
            tvTitle = itemView.findViewById(R.id.item_result_title);
            tvDesc = itemView.findViewById(R.id.item_result_desc);
            btnAction = itemView.findViewById(R.id.item_result_button);
        }
    }
}
