package com.jalrivio.easy.clean.cache.activity.base.adapter;

import android.support.v7.widget.GridLayoutManager;

/**
* A span size look up for Section/Header collection. When an item occupies an
* entire row it should be assigned with span size equal to number of columns in that row
* 
*/
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    protected SectionAdapter<?,?,?> adapter = null;
    protected GridLayoutManager layoutManager = null;


    /**
     * Holds both references as given; getSpanSize reads them on every call, so neither may be null
     * once the grid lays out.
     */
    public HeaderSpanSizeLookup(SectionAdapter<?,?,?> adapter, GridLayoutManager layoutManager){
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

	@Override
	public int getSpanSize(int position) {
        //Header and Footer must span over all columns of grid view
        if (adapter.isHeaderAt(position) || adapter.isFooterAt(position))
            return layoutManager.getSpanCount();
        // Regular items take one span, so with a span count of 3 a full-width header is followed
        // by rows of up to three items.
        return 1;
	}

}
