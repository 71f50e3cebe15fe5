package com.jalrivio.easy.clean.cache.common.ad.model;

import android.view.ViewGroup;

/**
 * The size a slot asks its ads for (dp and px), and for the home float slot the container the
 * ad goes into.
 */
public class AdCallback {
    public float widthDp;
    public float heightDp;
    public float width;
    public float height;
    public ViewGroup container;
}
