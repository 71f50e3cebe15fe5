package com.jalrivio.easy.clean.cache.activity.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Flattens sections into one list: each section is a header, then its items, then an optional
 * footer. The arrays below are indexed by adapter position.
 */
public abstract class SectionAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int[] itemSection = null;
    private int[] itemPosition = null;
    private boolean[] headerFlags = null;
    private boolean[] footerFlags = null;

    private int itemCount = 0;


    public SectionAdapter() {
        // Only the full-change callback is overridden. notifyDataSetChanged rebuilds the index;
        // range notifications leave it as it was.
        registerAdapterDataObserver(new DataChangeObserver());
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Until this rebuild, itemCount is 0 and the grid sees an empty adapter.
        rebuild();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }


    private void rebuild(){
        itemCount = computeItemCount();
        // The arrays are sized from computeItemCount, so buildItemIndex must walk the same header,
        // items and footer order. Otherwise setItemInfo indexes past the end.
        allocateArrays(itemCount);
        buildItemIndex();
    }

    private int computeItemCount(){
        int itemCount = 0;
        int sectionCount = getSectionCount();
        for(int i = 0; i < sectionCount; ++i){
            // Example: one section with 2 items and a footer, then one empty section without a
            // footer, gives (1+2+1)+(1+0+0) = 5 positions.
            itemCount += 1 + getItemCountInSection(i) + (hasFooter(i) ? 1 : 0);
        }
        return itemCount;
    }

    private void buildItemIndex(){
        int position = 0;
        int sectionCount = getSectionCount();
        for(int i = 0; i < sectionCount; ++i){
            // Headers and footers store item index 0; only regular rows carry a real index within
            // the section.
            setItemInfo(position, true, false, i, 0);
            position++;
            for(int j = 0; j < getItemCountInSection(i); ++j){
                setItemInfo(position, false, false, i, j);
                position++;
            }
            if(hasFooter(i)){
                setItemInfo(position, false, true, i, 0);
                position++;
            }
        }
    }

    private void allocateArrays(int position){
        itemSection = new int[position];
        itemPosition = new int[position];
        headerFlags = new boolean[position];
        footerFlags = new boolean[position];
    }

    private void setItemInfo(int index, boolean header, boolean footer, int sectionPosition, int itemPosition){
        headerFlags[index] = header;
        footerFlags[index] = footer;
        itemSection[index] = sectionPosition;
        this.itemPosition[index] = itemPosition;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(isHeaderViewType(viewType)){
            return onCreateHeaderViewHolder(parent, viewType);
        }else if(isFooterViewType(viewType)){
            return onCreateFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // There is no null check here. It relies on getItemViewType or attach having built the
        // index first.
        int section = itemSection[position];
        int adapterPosition = itemPosition[position];
        if(isHeaderAt(position)){
            // Unchecked casts: the holder created for each view type must be the H, F or VH type
            // matching the flags at that position.
            onBindHeader((H) holder,section);
        }else if(isFooterAt(position)){
            onBindFooter((F) holder, section);
        }else{
            onBindItem((VH) holder, section, adapterPosition);
        }
    }

    @Override
    public int getItemViewType(int position) {

        if(itemSection == null){
            rebuild();
        }

        int section = itemSection[position];
        int adapterPosition = itemPosition[position];
        if(isHeaderAt(position)){
            return getHeaderViewType(section);
        }else if(isFooterAt(position)){
            return getFooterViewType(section);
        }
        return getDefaultViewType(section, adapterPosition);
    }

    public boolean isHeaderAt(int position){
        if(headerFlags == null) rebuild();
        return headerFlags[position];
    }

    public boolean isFooterAt(int position){
        if(footerFlags == null) rebuild();
        return footerFlags[position];
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountInSection(int section);

    protected abstract F onCreateFooterViewHolder(ViewGroup parentView, int viewType);

    protected abstract H onCreateHeaderViewHolder(ViewGroup parentView, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parentView, int viewType);

    protected abstract void onBindHeader(H holder, int section);

    protected abstract void onBindFooter(F holder, int section);

    protected abstract void onBindItem(VH holder, int section, int position);

    protected abstract boolean hasFooter(int section);

    /**
     * The default ids are -1 for header, -2 for footer and -3 for items. A subclass changing a
     * header or footer id must change the matching is*ViewType too. Otherwise onCreateViewHolder
     * sends it to onCreateItemViewHolder.
     */
    protected boolean isFooterViewType(int viewType){
        return viewType == -2;
    }

    protected boolean isHeaderViewType(int viewType){
        return viewType == -1;
    }

    protected int getDefaultViewType(int section, int position){
        return -3;
    }

    protected int getFooterViewType(int section){
        return -2;
    }

    protected int getHeaderViewType(int section){
        return -1;
    }


    class DataChangeObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            rebuild();
        }
    }

}
