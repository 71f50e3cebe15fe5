/*
 * Previews one list of files in a single DeleteMediaFragment and returns the user's selection. Its
 * companion object is a static store that this activity and DeleteMediaPagePreviewActivity use to
 * pass lists between screens instead of through intents. On create it reads the store as a list of
 * File and hands it to the fragment. When the navigation back button is pressed, it overwrites the
 * store with the fragment's selected files and finishes with RESULT_OK.
 */
package com.jalrivio.easy.clean.cache.activity.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.base.image.DeleteMediaFragment
import com.jalrivio.easy.clean.cache.common.util.Logger
import com.jalrivio.easy.clean.cache.dialog.LoadingDialog
import com.jalrivio.easy.clean.cache.view.NavigationView
import java.io.File

class DeleteMediaPreviewActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_delete_media_preview
    }

    private val navigationLazy: Lazy<NavigationView> = lazy {
        findViewById<NavigationView>(R.id.delete_preview_navigate)
    }
    /**
     * The fragment is created once, on first access. Its callback shows the loading dialog while
     * cleaning runs and dismisses it when cleaning finishes.
     */
    private val fragmentLazy: Lazy<DeleteMediaFragment> = lazy {
        val fragment = DeleteMediaFragment()
        fragment.setCallBack(object : DeleteMediaFragment.CallBack {
            override fun onCleaningStateChanged(isFinished: Boolean) {
                if (isFinished) {
                    loadingDialog.dismiss()
                } else {
                    loadingDialog.show()
                }
            }
        })
        fragment
    }
    private val loadingDialogLazy: Lazy<LoadingDialog> = lazy {
        LoadingDialog(this).setMessage("删除中")
    }
    private var fileDataType: Int = 0
    private var titleText: String = ""
    private var noticeText: String = ""

    companion object {
        /**
         * The store holds one value for the whole process and is null until a list is saved.
         * saveSharedData keeps a new mutable copy, so later changes to the caller's list do not
         * reach it. loadSharedData returns an empty list while nothing is stored.
         */
        private var sharedData: List<Any>? = null

        fun saveSharedData(list: List<Any>) {
            sharedData = list.toMutableList()
        }

        fun loadSharedData(): List<Any> {
            return sharedData ?: emptyList()
        }

        fun clearSharedData() {
            sharedData = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fileDataType = intent?.getIntExtra("File_Data_Type", 0) ?: 0

        titleText = intent?.getStringExtra("Title_Text") ?: ""
        noticeText = intent?.getStringExtra("Title_Notice")
                ?: "删除前请确认该文件是否有用，请谨慎清理"

        navigationView.setTitle(titleText)
        initFragment()
        initNavigation()
    }

    /**
     * Arguments and files are set before the fragment is attached. commitNow attaches it at once,
     * or only shows it if it was already added. Any exception is only logged.
     */
    private fun initFragment() {
        try {
            val bundle = Bundle()
            bundle.putString("notice_text", noticeText)
            bundle.putInt("file_type", fileDataType)
            fragment.arguments = bundle
            // The cast is not checked, so this path expects the store to hold File items.
            fragment.loadFiles(loadSharedData() as List<File>, fileDataType)
            if (!fragment.isAdded) {
                supportFragmentManager.beginTransaction().add(R.id.delete_preview_container, fragment).commitNow()
            } else {
                supportFragmentManager.beginTransaction().show(fragment).commitNow()
            }
        } catch (err: Exception) {
            Logger.log(err.toString())
        }
    }

    private fun initNavigation() {
        navigationView.setNavigationListener(object : NavigationView.NavigationListener {
            // Only the navigation bar's back button writes the selection and the result.
            // onBackPressed is not overridden here, so the system back key does neither.
            override fun onBack() {
                val intent = Intent()
                intent.putExtra("File_Data_Type", fileDataType)
                saveSharedData(fragment.getSelectedFiles())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result for request code 1111 with data asks the fragment to refresh. A
        // missing refresh type gives 0.
        if (requestCode == 1111
                && resultCode == Activity.RESULT_OK
                && data != null) {
            //当前删除的数据类型
            try {
                //刷新数据
                val refreshType = data.getIntExtra("Refresh_Data_Type", 0)
                fragment.updateGroupAfterDelete(refreshType)
            } catch (err: Exception) {
                Logger.log(err)
            }
        }
    }

    /**
     * These getters unwrap the lazy fields above.
     */
    private val navigationView: NavigationView
        get() {
            return navigationLazy.value
        }
    private val loadingDialog: LoadingDialog
        get() {
            return loadingDialogLazy.value
        }
    private val fragment: DeleteMediaFragment
        get() {
            return fragmentLazy.value
        }
}
