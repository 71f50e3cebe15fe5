/*
 * Shows several lists of media files as swipeable tabs and lets the user pick files in each one.
 * Each tab is a DeleteMediaFragment. The tabs are built from the WechatCacheItemModel list that
 * DeleteMediaPreviewActivity's shared store holds. On back, each fragment's selection is wrapped
 * in a new model and written back to that store. The result intent carries only the file data
 * type. The fragments report cleaning progress through one shared callback, which shows or hides a
 * loading dialog.
 */
package com.jalrivio.easy.clean.cache.activity.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.base.image.DeleteMediaFragment
import com.jalrivio.easy.clean.cache.activity.module.wechat.WechatCleanConfig
import com.jalrivio.easy.clean.cache.common.util.Logger
import com.jalrivio.easy.clean.cache.dialog.LoadingDialog
import com.jalrivio.easy.clean.cache.model.WechatCacheItemModel
import com.jalrivio.easy.clean.cache.view.NavigationView
import com.tendcloud.dot.DotOnPageChangeListener
import java.util.ArrayList

class DeleteMediaPagePreviewActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_delete_media_page
    }

    /**
     * The views are looked up only on first use, through the getters at the end of the class.
     */
    private val navigationLazy: Lazy<NavigationView> = lazy {
        findViewById<NavigationView>(R.id.delete_page_preview_navigate)
    }
    private val tabLayoutLazy: Lazy<SlidingTabLayout> = lazy {
        findViewById<SlidingTabLayout>(R.id.delete_page_preview_tab)
    }
    private val viewPagerLazy: Lazy<ViewPager> = lazy {
        findViewById<ViewPager>(R.id.delete_page_preview_viewpager)
    }
    /**
     * Has one title per fragment, at the same index. It is filled in initViewPager and read again
     * in onBackPressed.
     */
    private var titles: Array<String>? = null
    private var fileDataType: Int = 0

    /**
     * Holds the index of the selected tab, which the page listener keeps up to date. It stays 0
     * until the user changes page, so a refresh before that goes to the first tab.
     */
    private var currentPage = 0
    private val fragments = ArrayList<Fragment>()
    private var titleText: String = ""

    private var noticeText: String = ""
    /**
     * Every tab fragment shares this callback. A false value means cleaning has started and shows
     * the dialog; true dismisses it.
     */
    private val deleteListener = object : DeleteMediaFragment.CallBack {
        override fun onCleaningStateChanged(isFinished: Boolean) {
            if (isFinished) {
                loadingDialog.dismiss()
            } else {
                loadingDialog.show()
            }
        }
    }
    private val loadingDialogLazy: Lazy<LoadingDialog> = lazy {
        LoadingDialog(this).setMessage("删除中")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing type extra gives 0, a missing title gives an empty string, and a missing
        // notice falls back to the default warning text.
        fileDataType = intent?.getIntExtra("File_Data_Type", 0) ?: 0
        titleText = intent?.getStringExtra("Title_Text") ?: ""
        noticeText = intent?.getStringExtra("Title_Notice")
                ?: "删除前请确认该文件是否有用，请谨慎清理"
        navigationView.setTitle(titleText)
        initViewPager()
        initNavigation()
    }

    private fun initNavigation() {
        navigationView.setNavigationListener(object : NavigationView.NavigationListener {
            override fun onBack() {
                onBackPressed()
            }
        })
    }

    /**
     * Builds the result for the caller. For example, two tabs give a list of two models in tab
     * order, each with its tab title and that fragment's selected files. The list goes into the
     * shared store, not the intent.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("File_Data_Type", fileDataType)
        val list = ArrayList<WechatCacheItemModel>()

        // This depends on fragments and titles having the same length and order, since
        // initViewPager fills both in one loop.
        fragments.forEachIndexed { index, fragment ->
            val name = titles!![index]
            list.add(WechatCacheItemModel(name, (fragment as DeleteMediaFragment).getSelectedFiles(), WechatCleanConfig.toDisplayType(fileDataType)))
            Logger.log("return data size " + list[index].data?.size)
        }
        DeleteMediaPreviewActivity.saveSharedData(list)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun initViewPager() {
        try {
            // An empty store gives zero tabs. An exception anywhere in this block is only logged.
            val wechatCacheItemModels = DeleteMediaPreviewActivity.loadSharedData() as List<WechatCacheItemModel>
            titles = Array<String>(wechatCacheItemModels.size, { "" })
            wechatCacheItemModels.forEachIndexed { index, wechatCacheItemModel ->
                val fragment = DeleteMediaFragment()
                fragment.setCallBack(deleteListener)
                fragment.loadFiles(wechatCacheItemModel.data ?: emptyList(), fileDataType)
                //传参
                val bundle = Bundle()
                bundle.putInt("file_type", fileDataType)
                // The tab with exactly this title gets its own fixed notice. Every other tab gets
                // the notice passed in the intent.
                if (wechatCacheItemModel.title == "拍摄和保存") {
                    //微信图片预览的提示
                    bundle.putString("notice_text", "拍摄、保存的图片，清理后无法恢复，请谨慎清理")
                } else {
                    bundle.putString("notice_text", noticeText)
                }
                fragment.arguments = bundle
                fragments.add(fragment)
                titles!![index] = wechatCacheItemModel.title ?: ""
            }
            // The listener is wrapped by DotOnPageChangeListener before it is attached. Only
            // onPageSelected does any work.
            viewPager.addOnPageChangeListener(DotOnPageChangeListener.getDotOnPageChangeListener(viewPager, object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    currentPage = position
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            }))
            // The tab strip is bound to the pager with titles and fragments in matching order.
            tabLayout.setViewPager(viewPager, titles, this@DeleteMediaPagePreviewActivity, fragments)
        } catch (err: Exception) {
            Logger.log(err.toString())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 1111 that carries data refreshes anything. It
        // refreshes just the fragment on the current page, and a missing refresh type gives 0.
        if (requestCode == 1111
                && resultCode == Activity.RESULT_OK
                && data != null) {
            //当前删除的数据类型
            try {
                //刷新数据
                val refreshType = data.getIntExtra("Refresh_Data_Type", 0)
                (fragments[currentPage] as DeleteMediaFragment).updateGroupAfterDelete(refreshType)
            } catch (err: Exception) {
                Logger.log(err)
            }
        }
    }

    /**
     * These getters unwrap the lazy fields above.
     */
    private val tabLayout: SlidingTabLayout
        get() {
            return tabLayoutLazy.value
        }
    private val navigationView: NavigationView
        get() {
            return navigationLazy.value
        }
    private val loadingDialog: LoadingDialog
        get() {
            return loadingDialogLazy.value
        }
    private val viewPager: ViewPager
        get() {
            return viewPagerLazy.value
        }
}
