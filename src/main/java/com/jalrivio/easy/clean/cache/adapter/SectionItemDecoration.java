/*
 * Adds vertical spacing to a RecyclerView filled by CacheAdapter, deciding per child from its view
 * holder type. Each section header except the first gets an 8 dp gap above it, and rows get no
 * extra space, so the gaps only separate sections.
 */
package com.jalrivio.easy.clean.cache.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalrivio.easy.clean.cache.activity.module.cache.adapter.CacheAdapter;
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils;

public class SectionItemDecoration extends RecyclerView.ItemDecoration {

    private int headerSpacing;
    private int sectionSpacing;

    public SectionItemDecoration(Context context) {
        this.sectionSpacing = DisplayUtils.dp2px(context, 8);
        this.headerSpacing = DisplayUtils.dp2px(context, 120);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) while a child is being
        // removed, so such a header is not treated as the first one and still gets the gap.
        int pos = parent.getChildAdapterPosition(view);
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder instanceof CacheAdapter.CacheSectionHolder) {
            // The header at adapter position 0 gets no top gap, so the list starts flush with the
            // top; every later header is pushed down by sectionSpacing.
            outRect.top = pos == 0 ? 0 : sectionSpacing;
            outRect.bottom = 0;
        } else if (holder instanceof CacheAdapter.CacheRowHolder) {
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
