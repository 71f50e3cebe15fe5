/*
 * Supplies a ViewPager with one ImagePreviewFragment per DeletePreviewBean, each showing that
 * bean's file. FragmentStatePagerAdapter calls getItem only when no fragment exists for a
 * position, so instantiateItem calls showImage again on whatever fragment it returns, whether new
 * or restored. Because getItemPosition returns POSITION_NONE, every page is rebuilt whenever the
 * data set changes.
 */
package com.jalrivio.easy.clean.cache.activity.base.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.ViewGroup
import com.jalrivio.easy.clean.cache.activity.base.image.ImagePreviewFragment
import com.jalrivio.easy.clean.cache.activity.base.bean.DeletePreviewBean
import com.jalrivio.easy.clean.cache.common.util.ClassLogger

class ImagePagerAdapter(
        context: Context,
        fm: FragmentManager?,
        data: List<DeletePreviewBean> ) : FragmentStatePagerAdapter(fm) {

    private val items = data
    private var context: Context = context

    override fun getItem(position: Int): Fragment {
        val imageBean = items[position]
        val fragment = ImagePreviewFragment()
        // A fragment created here is passed its image again in instantiateItem, so showImage runs
        // twice on a fresh page.
        fragment.showImage(context, imageBean.file)
        return fragment
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }

    // makes the pager recreate its pages on every data change
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The super call either returns the saved fragment for this position or creates one
        // through getItem.
        val obj = super.instantiateItem(container, position) as ImagePreviewFragment
        ClassLogger.log("instantiateItem position = $position")
        val imageBean = items[position]
        // Restored fragments do not pass through getItem, so the image is set here as well.
        obj.showImage(context, imageBean.file)
        return obj
    }
}
