/*
 * Feeds a RecyclerView with news items interleaved with ad slots: position 1 and every fourth
 * position after it (1, 5, 9, …) is an ad slot, and every other position maps back to an index in
 * items. getItemViewType picks one of four row layouts from that mapping and the item's image
 * count, onCreateViewHolder inflates it, and onBindViewHolder either hands an ad slot to the
 * NewsAdManager or fills a news holder. Taps on a row are tracked and reported to analytics, while
 * taps on a row's close button go to the OnCloseListener with the tagged item.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.ad.display.NewsAdManager;
import com.jalrivio.easy.clean.cache.common.ad.model.NewsItem;
import com.jalrivio.easy.clean.cache.common.util.GlideUtil;
import com.jalrivio.easy.clean.cache.common.view.RoundImageView;
import com.jalrivio.easy.clean.cache.core.PopupAdManager;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.view.ad.NewsAdView;
import com.tendcloud.dot.DotOnclickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    /**
     * Backing news list, without ad slots; adapter positions are turned into indexes of this list
     * by getItemAt.
     */
    public List<NewsItem> items;
    /**
     * Fills ad rows on bind; this field is never reassigned, and replaceItems only calls destroy
     * on it.
     */
    private NewsAdManager adLoader;
    private LayoutInflater inflater;
    /**
     * Optional; onClick checks it for null, so close taps are dropped until a listener is set.
     */
    private OnCloseListener closeListener;

    /**
     * View-type ids. VIEW_TYPE_BIG also serves as the fallback in onCreateViewHolder for any other
     * value.
     */
    private final static int VIEW_TYPE_BIG = 1;
    private final static int VIEW_TYPE_SMALL = 2;
    private final static int VIEW_TYPE_MORE = 3;
    private final static int VIEW_TYPE_AD = 4;

    /**
     * Uses the application instance as context, so no activity is needed to build the adapter.
     * notifyDataSetChanged is handed to the ad manager as a callback, which lets the manager
     * trigger a full refresh.
     */
    public NewsAdapter() {
        context = CleanApp.getInstance();
        items = new ArrayList<>();
        adLoader = new NewsAdManager(context, this::notifyDataSetChanged);
        inflater = LayoutInflater.from(context);
    }

    public void setCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View v;
        switch (viewType) {
            case VIEW_TYPE_SMALL:
                v = inflater.inflate(R.layout.item_news_single_small, parent, false);
                v.setOnClickListener(DotOnclickListener.getDotOnclickListener(this));
                holder = new SmallViewHolder(v);
                break;
            case VIEW_TYPE_MORE:
                v = inflater.inflate(R.layout.item_news_more_covers, parent, false);
                v.setOnClickListener(DotOnclickListener.getDotOnclickListener(this));
                holder = new MoreViewHolder(v);
                break;
            case VIEW_TYPE_AD:
                v = inflater.inflate(R.layout.item_news_ad, parent, false);
                holder = new AdViewHolder(v);
                break;
            // Covers VIEW_TYPE_BIG and any unknown type.
            default:
                v = LayoutInflater.from(context).inflate(R.layout.item_news_single_big, parent, false);
                v.setOnClickListener(DotOnclickListener.getDotOnclickListener(this));
                holder = new BigViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsItem item = getItemAt(position);
        if (holder instanceof AdViewHolder) {
            AdViewHolder h = (AdViewHolder) holder;
            adLoader.attachView(position, h.adView);
        } else if (holder instanceof MoreViewHolder) {
            MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
            moreViewHolder.bind(item);
        } else if (holder instanceof SmallViewHolder) {
            SmallViewHolder h = (SmallViewHolder) holder;
            h.bind(item);
        } else {
            BigViewHolder bigViewHolder = (BigViewHolder) holder;
            bigViewHolder.bind(item);
        }
    }

    @Override
    public int getItemCount() {
        // 每3条新闻插1条广告
        int n = items.size();
        // An empty list shows nothing, not even an ad slot.
        if (n == 0) {
            return 0;
        } else {
            // One ad follows the first item, then one more after each further three items. For n =
            // 1 this gives 2 rows (news, ad); n = 3 gives 3 + 0 + 1 = 4 (news, ad, news, news); n
            // = 4 gives 4 + 1 + 1 = 6, ending in an ad at position 5.
            return n + (n - 1) / 3 + 1;
        }
    }

    /**
     * Ignores null or empty input, so the list can't be emptied through here. Otherwise it swaps
     * in the new items, calls destroy on the ad manager and redraws everything.
     */
    public void replaceItems(List<NewsItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        {
            adLoader.destroy();
        }
        notifyDataSetChanged();
    }

    /**
     * Adds to the end without touching the ad manager; ad slots for the new positions follow from
     * the formula in getItemCount.
     */
    public void appendItems(List<NewsItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Ad slots yield null here. News items with more than two images pick the three-cover or
        // small layout by hashCode parity; in Java a negative odd hash gives -1 % 2 = -1, which
        // also lands on SMALL. Items with two or fewer images use BIG.
        NewsItem newsItem = getItemAt(position);
        if (newsItem == null) {
            return VIEW_TYPE_AD;
        } else {
            List<String> covers = newsItem.getImages();
            if (covers != null && covers.size() > 2) {
                if (newsItem.hashCode() % 2 == 0) {
                    return VIEW_TYPE_MORE;
                } else {
                    return VIEW_TYPE_SMALL;
                }
            } else {
                return VIEW_TYPE_BIG;
            }
        }
    }

    /**
     * Maps an adapter position to an index in items by subtracting the ad slots before it, counted
     * as (position + 3) / 4: position 2 gives 2 - 1 = 1, position 4 gives 4 - 1 = 3, and position
     * 6 gives 6 - 2 = 4.
     */
    private NewsItem getItemAt(int position) {
        if (position % 4 == 1) {    // 广告位, 每3条新闻插1条广告
            return null;
        } else if (items.size() == 0) {
            return null;
        }
        return items.get(position - (position + 3) / 4);
    }

    /**
     * Row with a single large cover. It also shows a play icon for video items and an ad label for
     * ad-type items.
     */
    public class BigViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.new_title) TextView new_title;
        @BindView(R.id.new_author_comment) TextView new_author_comment;
        @BindView(R.id.btn_close) ImageView btn_close;
        @BindView(R.id.cover_big) RoundImageView cover_big;
        @BindView(R.id.new_video_play) ImageView new_video_play;

        public BigViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            btn_close.setOnClickListener(NewsAdapter.this);
        }

        /**
         * The cover comes from the first entry of getCoverImages if there is one, else from a
         * non-empty getCoverUrl; otherwise the cover is hidden. getType and getAuthorComment must
         * be non-null because equalsIgnoreCase is called on them. Both the close button and the
         * row carry the item as a tag, which is how onClick finds it.
         */
        public void bind(NewsItem newsItem) {
            if (newsItem == null) {
                return;
            }
            new_title.setText(newsItem.getTitle());
            if(newsItem.getCoverImages() != null && newsItem.getCoverImages().size() > 0) {
                cover_big.setVisibility(View.VISIBLE);
                GlideUtil.loadUrlInContext(context, newsItem.getCoverImages().get(0), cover_big);
            } else {
                if(newsItem.getCoverUrl() != null && !newsItem.getCoverUrl().equals("")) {
                    cover_big.setVisibility(View.VISIBLE);
                    GlideUtil.loadUrlInContext(context, newsItem.getCoverUrl(), cover_big);
                } else {
                    cover_big.setVisibility(View.GONE);
                }
            }
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            if(newsItem.getType().equalsIgnoreCase("video"))
                new_video_play.setVisibility(View.VISIBLE);
            else
                new_video_play.setVisibility(View.INVISIBLE);
            // Ad-type items show their label, or a fixed default when it is empty, followed by a
            // fixed ad suffix, in place of the author comment.
            if(newsItem.getType().equalsIgnoreCase("ad")) {
                String label = newsItem.getAdLabel();
                if(TextUtils.isEmpty(label)) {
                    label = "精选推荐";
                }
                new_author_comment.setText(label + " 广告");
            } else {
                if(newsItem.getAuthorComment().equalsIgnoreCase("")) {
                    new_author_comment.setText("编辑推荐");
                } else {
                    new_author_comment.setText(newsItem.getAuthorComment());
                }
            }
            btn_close.setTag(newsItem);
            itemView.setTag(newsItem);
            newsItem.trackExposure(itemView);
        }
    }

    /**
     * Row with one small cover, chosen by getItemViewType for some items that have more than two
     * images.
     */
    public class SmallViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.new_title) TextView new_title;
        @BindView(R.id.new_author_comment) TextView new_author_comment;
        @BindView(R.id.btn_close) ImageView btn_close;
        @BindView(R.id.cover_small) RoundImageView cover_small;

        public SmallViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            btn_close.setOnClickListener(NewsAdapter.this);
        }

        /**
         * Unlike BigViewHolder, the cover is never hidden: without cover images it loads
         * getCoverUrl as it is, whatever its value.
         */
        public void bind(NewsItem newsItem) {
            if (newsItem == null) {
                return;
            }
            new_title.setText(newsItem.getTitle());
            if(newsItem.getCoverImages() != null && newsItem.getCoverImages().size() > 0) {
                GlideUtil.loadUrlInContext(context, newsItem.getCoverImages().get(0), cover_small);
            } else {
                GlideUtil.loadUrlInContext(context, newsItem.getCoverUrl(), cover_small);
            }
            if(newsItem.getAuthorComment().equalsIgnoreCase("")) {
                new_author_comment.setText("编辑推荐");
            } else {
                new_author_comment.setText(newsItem.getAuthorComment());
            }
            btn_close.setTag(newsItem);
            itemView.setTag(newsItem);
            newsItem.trackExposure(itemView);
        }
    }

    /**
     * Three-cover row. getItemViewType only picks it when getImages has at least three entries,
     * which bind relies on when it reads indexes 0 to 2.
     */
    public class MoreViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.new_title) TextView new_title;
        @BindView(R.id.new_author_comment) TextView new_author_comment;
        @BindView(R.id.btn_close) ImageView btn_close;
        @BindView(R.id.cover_left) RoundImageView cover_left;
        @BindView(R.id.cover_right) RoundImageView cover_right;
        @BindView(R.id.cover_mid) ImageView cover_mid;

        public MoreViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            btn_close.setOnClickListener(NewsAdapter.this);
        }

        public void bind(NewsItem newsItem) {
            if (newsItem == null) {
                return;
            }
            new_title.setText(newsItem.getTitle());
            GlideUtil.loadUrlInContext(context, newsItem.getImages().get(0), cover_left);
            GlideUtil.loadUrlInContext(context, newsItem.getImages().get(1), cover_mid);
            GlideUtil.loadUrlInContext(context, newsItem.getImages().get(2), cover_right);
            if (newsItem.getAuthorComment().equalsIgnoreCase("")) {
                new_author_comment.setText("编辑推荐 ");
            } else {
                new_author_comment.setText(newsItem.getAuthorComment());
            }
            btn_close.setTag(newsItem);
            itemView.setTag(newsItem);
            newsItem.trackExposure(itemView);
        }
    }

    /**
     * Holder for ad slots. It has no click listener or tag, and its NewsAdView is filled by
     * NewsAdManager.attachView.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_news_ad_view) public NewsAdView adView;

        public AdViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onClick(View view) {
        NewsItem item = (NewsItem) view.getTag();
        if (item == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.btn_close:
                if(closeListener != null) {
                    closeListener.onClose(item);
                }
                break;
            // Any other tagged view is a news row: the click is tracked on the item, an
            // enter_news_detail event is sent with the item's channel id, and the popup ad manager
            // is notified.
            default:
                item.trackClick(view);
                Map<String,String> params = new HashMap<>();
                params.put("channel_id", item.getChannelId());
                EventTracker.trackEventWithParams(context, "enter_news_detail", params);

                PopupAdManager.getInstance().onMainFuncClick();
                break;
        }
    }

    /**
     * Receives the item whose close button was tapped; the adapter itself does not remove that
     * item from items.
     */
    public interface OnCloseListener {
        void onClose(NewsItem item);
    }
}
