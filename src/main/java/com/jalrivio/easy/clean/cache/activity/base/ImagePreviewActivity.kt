/*
 * Keeps one mutable list of preview items that the pager, the title and the delete action all work
 * on. onCreate fills it from the shared data, builds the adapter over it and jumps to the
 * requested page. A confirmed delete removes the entry at the current page, refreshes the pager
 * and title and starts the file delete. onBackPressed, which the navigation's back also calls,
 * saves the list and finishes.
 */
package com.jalrivio.easy.clean.cache.activity.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.base.adapter.ImagePagerAdapter
import com.jalrivio.easy.clean.cache.activity.base.bean.DeletePreviewBean
import com.jalrivio.easy.clean.cache.common.callback.Callback
import com.jalrivio.easy.clean.cache.dialog.BaseDialog
import com.jalrivio.easy.clean.cache.dialog.CommonAlertDialog
import com.jalrivio.easy.clean.cache.view.NavigationView
import com.jalrivio.easy.clean.cache.wechat.CacheScanner

/**
 * Pages through one group's images, taken from DeleteMediaPreviewActivity's shared data, starting
 * at Show_Image_Index. Deleting removes the shown image; on back the remaining images go back
 * through the shared data with RESULT_OK and Refresh_Data_Type.
 */
class ImagePreviewActivity : BaseActivity() {
    private lateinit var navigationView: NavigationView
    private lateinit var viewPager: ViewPager
    private lateinit var adapter: ImagePagerAdapter
    private val items = mutableListOf<DeletePreviewBean>()
    private var refreshType = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_image_preview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        refreshType = intent.getIntExtra("Refresh_Data_Type", 0)
        // Entries of any other type are dropped here, so the list that onBackPressed saves back
        // lacks them too.
        items.addAll(DeleteMediaPreviewActivity.loadSharedData().filterIsInstance<DeletePreviewBean>())

        navigationView = findViewById(R.id.image_preview_navigate)
        navigationView.setNavigationListener(object : NavigationView.NavigationListener {
            override fun onBack() {
                onBackPressed()
            }
        })
        viewPager = findViewById(R.id.image_preview_viewpager)
        adapter = ImagePagerAdapter(this, supportFragmentManager, items)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateTitle()
            }
        })
        viewPager.currentItem = intent.getIntExtra("Show_Image_Index", 0)
        // Called directly because with a start index of 0 the page does not change and
        // onPageSelected does not fire.
        updateTitle()
        findViewById<View>(R.id.image_preview_delete).setOnClickListener { confirmDelete() }
    }

    private fun updateTitle() {
        // Example: on the third of five images currentItem is 2, so the title is "3/5"; an empty
        // list gives an empty title.
        navigationView.setTitle(if (items.isEmpty()) "" else "${viewPager.currentItem + 1}/${items.size}")
    }

    private fun confirmDelete() {
        // With no items there is no current page to delete, so no dialog opens.
        if (items.isEmpty()) {
            return
        }
        val dialog = CommonAlertDialog(this)
        dialog.setTitle("删除这张图片？")
        dialog.setContent("删除后无法恢复，请谨慎删除")
        dialog.setNegativeButton("取消", object : BaseDialog.ButtonListener {
            override fun onConfirm() {
                dialog.dismiss()
            }
        })
        dialog.setPositiveButton("删除", object : BaseDialog.ButtonListener {
            override fun onConfirm() {
                // The entry leaves the list before the file delete starts, and the empty Callback
                // ignores the outcome, so the page is gone whether or not the file was removed.
                val bean = items.removeAt(viewPager.currentItem)
                adapter.notifyDataSetChanged()
                updateTitle()
                CacheScanner.getInstance().deleteFiles(listOf(bean.file), Callback { })
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    override fun onBackPressed() {
        // The list is saved and RESULT_OK is set even if nothing was deleted.
        DeleteMediaPreviewActivity.saveSharedData(items)
        setResult(Activity.RESULT_OK, Intent().putExtra("Refresh_Data_Type", refreshType))
        finish()
    }
}
