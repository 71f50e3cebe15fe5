/*
 * Shows a set of media files in groups by age, lets the user pick some or all of them, and deletes
 * the picked ones after a confirmation dialog. loadFiles puts the files into up to three groups in
 * the shared groups list, which the adapter displays. The adapter's selection listener sends back
 * sizes per section, which set the clean button label and the select-all icon. Deleting removes
 * the picked items from groups at once and then gives their files to CacheScanner, reporting the
 * start and the end through CallBack. updateGroupAfterDelete replaces one group's items with the
 * list shared by DeleteMediaPreviewActivity.
 */
package com.jalrivio.easy.clean.cache.activity.base.image

import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.base.BaseLayoutFragment
import com.jalrivio.easy.clean.cache.activity.base.DeleteMediaPreviewActivity
import com.jalrivio.easy.clean.cache.activity.base.adapter.DeleteMediaAdapter
import com.jalrivio.easy.clean.cache.activity.base.adapter.HeaderSpanSizeLookup
import com.jalrivio.easy.clean.cache.activity.base.bean.DeleteDateSwitchBean
import com.jalrivio.easy.clean.cache.activity.base.bean.DeletePreviewBean
import com.jalrivio.easy.clean.cache.activity.base.decoration.AdSpacingDecoration
import com.jalrivio.easy.clean.cache.activity.base.decoration.ItemWidthDecoration
import com.jalrivio.easy.clean.cache.common.callback.Callback
import com.jalrivio.easy.clean.cache.common.util.ToastUtil
import com.jalrivio.easy.clean.cache.dialog.BaseDialog
import com.jalrivio.easy.clean.cache.dialog.CommonAlertDialog
import com.jalrivio.easy.clean.cache.helper.DateUtil
import com.jalrivio.easy.clean.cache.helper.SizeFormatter
import com.jalrivio.easy.clean.cache.wechat.CacheScanner
import com.tendcloud.dot.DotOnclickListener
import java.io.File

class DeleteMediaFragment : BaseLayoutFragment() {

    /**
     * Receives false when a deletion starts and true when CacheScanner reports that the deletion
     * has completed.
     */
    interface CallBack {
        fun onCleaningStateChanged(isFinished: Boolean)
    }

    private lateinit var btnSelectAll: ImageView
    private lateinit var btnClean: Button
    private lateinit var textEmpty: TextView
    private lateinit var textNotice: TextView
    private lateinit var recyclerView: RecyclerView

    /**
     * Read from the fragment arguments in initViews; a value of 2 or more switches the list to a
     * linear layout.
     */
    private var fileType: Int = 0
    /**
     * Last total passed to updateCleanButton; while it is zero, the clean button shows a toast
     * instead of the dialog.
     */
    private var selectedTotal = 0L
    private var callBack: CallBack? = null
    /**
     * One running size per section index (1, 2, 3) reported by the adapter; their sum is the size
     * shown on the clean button.
     */
    private var selectedWithinMonthSize = 0L
    private var selectedWithinThreeMonthsSize = 0L
    private var selectedEarlierSize = 0L
    private var allSelected = false
    private var previewAdapter: DeleteMediaAdapter? = null

    /**
     * This same list instance is given to the adapter, so it is changed in place (clear and
     * addAll, never reassigned) to keep the adapter in sync.
     */
    private val groups = mutableListOf<DeleteDateSwitchBean>()

    override fun getLayoutId(): Int = R.layout.fragment_delete_media

    override fun initViews() {
        btnSelectAll = rootView.findViewById(R.id.fragment_preview_select_all)
        btnClean = rootView.findViewById(R.id.fragment_preview_clean)
        textEmpty = rootView.findViewById(R.id.fragment_preview_empty_notice)
        textNotice = rootView.findViewById(R.id.fragment_preview_notice_text)
        recyclerView = rootView.findViewById(R.id.fragment_preview_recyclerview)

        // With no arguments, the notice is empty and the type falls back to 0, which gives the
        // grid layout.
        arguments.let {
            textNotice.text = arguments?.getString("notice_text", "") ?: ""
            fileType = arguments?.getInt("file_type", 0) ?: 0
        }

        setupClickListeners()

        initRecyclerView()

        // When no groups are loaded yet, the list is hidden and both buttons are disabled.
        if (groups.isEmpty()) {
            recyclerView.visibility = View.GONE
            updateEmptyState()
        }
    }

    private fun initRecyclerView() {
        previewAdapter = DeleteMediaAdapter(hostContext, groups, fileType)
        // Types from 2 upward use a list, the others a three-column grid
        if (fileType >= 2) {
            LinearLayoutManager(hostContext).apply {
                orientation = RecyclerView.VERTICAL
                recyclerView.addItemDecoration(ItemWidthDecoration(hostContext))
                recyclerView.layoutManager = this
            }
        } else {
            GridLayoutManager(hostContext, 3).apply {
                orientation = RecyclerView.VERTICAL
                spanSizeLookup = HeaderSpanSizeLookup(previewAdapter!!, this)
                recyclerView.layoutManager = this
                recyclerView.addItemDecoration(AdSpacingDecoration(hostContext))
            }
        }
        // The listener is attached before the adapter is set on the RecyclerView.
        setupAdapterListener()
        recyclerView.adapter = previewAdapter
    }

    private fun setupAdapterListener() {
        previewAdapter?.setSelectionListener(object : DeleteMediaAdapter.SelectionListener {
            // Section numbers 1 to 3 are the ones given to the groups in loadFiles; any other
            // index leaves the stored sizes unchanged but still refreshes the button. For example,
            // 2 MB in section 1 and 5 MB in section 3 give a 7 MB label.
            override fun onSelectionChanged(selectedSize: Long, sectionIndex: Int) {
                when (sectionIndex) {
                    1 -> selectedWithinMonthSize = selectedSize
                    2 -> selectedWithinThreeMonthsSize = selectedSize
                    3 -> selectedEarlierSize = selectedSize
                }
                updateCleanButton(selectedWithinMonthSize + selectedWithinThreeMonthsSize + selectedEarlierSize)

                // findNoSelected stays true only if every group has isSelectAll set, and index
                // adds up the selected counts. Example: counts 0 and 3 with the second group not
                // fully selected give the partial icon. An empty groups list gives the
                // all-selected icon.
                var findNoSelected = true
                var index:Int = 0
                groups.forEach {
                    index += it.selectedCount
                    findNoSelected = it.isSelectAll and findNoSelected
                }
                if (findNoSelected) {
                    allSelected = true
                    btnSelectAll.setImageResource(R.drawable.item_delete_preview_select_all)
                } else if (index == 0) {
                    allSelected = false
                    btnSelectAll.setImageResource(R.drawable.item_delete_preview_select_none)
                } else {
                    allSelected = false
                    btnSelectAll.setImageResource(R.drawable.item_delete_preview_select_some)
                }
            }
        })
    }

    private fun setupClickListeners() {
        btnClean.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Nothing is selected, so a toast is shown and no dialog opens.
                if (selectedTotal == 0L) {
                    ToastUtil.show(hostContext, "请选择要删除的内容")
                    return
                }
                val dialog = CommonAlertDialog(hostContext).apply {
                    setTitle("删除所有选择的文件？")
                    setContent("删除后无法恢复，请谨慎删除")
                    setNegativeButton("取消", object : BaseDialog.ButtonListener {
                        override fun onConfirm() {
                            dismiss()
                        }
                    })
                    // Only the positive button deletes; both buttons dismiss the dialog.
                    setPositiveButton("删除", object : BaseDialog.ButtonListener {
                        override fun onConfirm() {
                            deleteSelectedFiles()
                            dismiss()
                        }
                    })
                }
                dialog.show()
            }
        }))

        btnSelectAll.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Each tap flips the state and applies it to every group and item. Each group's
                // selected size becomes its totalSize or zero, and its count becomes its item
                // count or zero.
                allSelected = !allSelected
                if (allSelected) {
                    btnSelectAll.setImageResource(R.drawable.item_delete_preview_select_all)
                    groups.forEach {
                        it.isSelectAll = true
                        it.data.forEach {
                            it.isSelected = true
                        }
                        it.selectedCount = it.data.size
                        it.selectedSize = it.totalSize
                        previewAdapter?.notifyDataSetChanged()
                    }
                } else {
                    btnSelectAll.setImageResource(R.drawable.item_delete_preview_select_none)
                    groups.forEach {
                        it.isSelectAll = false
                        it.data.forEach {
                            it.isSelected = false
                        }
                        it.selectedCount = 0
                        it.selectedSize = 0L
                        previewAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }))
    }

    private fun deleteSelectedFiles() {
        // The UI is updated before the files are removed; callers learn the start from the false
        // value sent here.
        callBack?.onCleaningStateChanged(false)
        val selectedList = mutableListOf<DeletePreviewBean>()
        // For each group the counters are reset, the selected beans are collected, and only the
        // unselected ones are kept as its data.
        groups.forEach {
            it.selectedCount = 0
            it.selectedSize = 0L
            it.isSelectAll = false
            selectedList.addAll(it.data.filter { it.isSelected })
            it.data = it.data.filter { !it.isSelected }.toMutableList()
        }

        // Groups left with no items are dropped, and the list is refilled in place for the
        // adapter.
        val filteredGroups = groups.filter { it.data.isNotEmpty() }
        groups.clear()
        groups.addAll(filteredGroups)
        previewAdapter?.notifyDataSetChanged()

        // Section sizes and the select-all flag are reset so the next selection starts from zero.
        selectedWithinMonthSize = 0L
        selectedWithinThreeMonthsSize = 0L
        selectedEarlierSize = 0L
        allSelected = false
        updateCleanButton(0L)
        updateEmptyState()
        // Only the collected files are passed on; the true state is reported from CacheScanner's
        // completion callback.
        CacheScanner.getInstance().deleteFiles(selectedList.map { it.file }, object : Callback {
            override fun onComplete() {
                callBack?.onCleaningStateChanged(true)
            }
        })
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    /**
     * Returns the files of every item in every group, whether selected or not. Example: a group
     * with 3 items, 1 of them selected, adds all 3.
     */
    fun getSelectedFiles(): List<File> {
        val selectedList = mutableListOf<File>()
        groups.forEach {
            selectedList.addAll(it.data.map { it.file })
        }
        return selectedList
    }

    /**
     * Adds groups without clearing the existing ones, so each call adds more groups. Each group is
     * inserted at index 0, so the final order is: up to 30 days, then 31 to 90 days, then older.
     */
    fun loadFiles(
        files: List<File>,
        fileType: Int
    ) {
        val oneMonthAgoFiles = mutableListOf<DeletePreviewBean>()
        val threeMonthsAgoFiles = mutableListOf<DeletePreviewBean>()
        val othersFiles = mutableListOf<DeletePreviewBean>()
        val denominator = System.currentTimeMillis()
        var oneMonthAgoSize = 0L
        var threeMonthsAgoSize = 0L
        var totalSize = 0L
        var daysBetween: Int
        // Group by age: up to 30 days, up to 90 days, older
        files.forEach {
            // The age in days comes from DateUtil using the current time and the file's
            // lastModified. Example: a file 45 days old goes to othersFiles, and its length is
            // added to oneMonthAgoSize, which becomes the total of the middle group.
            daysBetween = DateUtil.daysBetween(denominator, it.lastModified())
            if (daysBetween <= 30) {
                oneMonthAgoFiles.add(DeletePreviewBean(it, fileType, false))
                // Sizes of files up to 30 days old add up in threeMonthsAgoSize, which is passed
                // with the first group.
                threeMonthsAgoSize += it.length()
            } else if (daysBetween <= 90) {
                othersFiles.add(DeletePreviewBean(it, fileType, false))
                oneMonthAgoSize += it.length()
            } else {
                threeMonthsAgoFiles.add(DeletePreviewBean(it, fileType, false))
                totalSize += it.length()
            }
        }
        // max records that an older group already exists, so the third constructor argument is
        // true only for the oldest non-empty group. Example: with files only in the first two
        // buckets, the middle group gets true and the newest gets false.
        var max = 0
        if (threeMonthsAgoFiles.isNotEmpty()) {
            groups.add(0, DeleteDateSwitchBean("更早", threeMonthsAgoFiles, true, 0, 3, totalSize, 0))
            max = 1
        }
        if (othersFiles.isNotEmpty()) {
            val _isSelectAll = max == 0
            if (max == 0) max = 1
            groups.add(0, DeleteDateSwitchBean("三个月内", othersFiles, _isSelectAll, 0, 2, oneMonthAgoSize, 0))
        }
        if (oneMonthAgoFiles.isNotEmpty()) {
            val _isSelectAll = max == 0
            groups.add(
                0,
                DeleteDateSwitchBean("一个月内", oneMonthAgoFiles, _isSelectAll, 0, 1, threeMonthsAgoSize, 0)
            )
        }

        previewAdapter?.notifyDataSetChanged()
    }

    /**
     * Every group whose refreshType matches gets the shared list as its data, a totalSize
     * recalculated from the file lengths, and cleared selection counters.
     */
    fun updateGroupAfterDelete(refreshType: Int) {
        val sharedData = DeleteMediaPreviewActivity.loadSharedData() as List<DeletePreviewBean>
        var totalSize = 0L
        sharedData.forEach {
            totalSize += it.file.length()
        }
        groups.forEach {
            if (it.refreshType == refreshType) {
                it.data = sharedData.toMutableList()
                it.totalSize = totalSize
                it.selectedSize = 0
                it.selectedCount = 0
            }
        }
        // An empty shared list removes the first matching group and, if no groups remain, switches
        // to the empty state.
        if (sharedData.isEmpty()) {
            val indexOfFirst = groups.indexOfFirst { it.refreshType == refreshType }
            groups.removeAt(indexOfFirst)
            updateEmptyState()
        }
        previewAdapter?.notifyDataSetChanged()
    }

    /**
     * A size of zero shows the plain label and the empty icon. Otherwise the icon follows
     * allSelected, and the label adds the number and unit from SizeFormatter. The size is then
     * stored in selectedTotal.
     */
    private fun updateCleanButton(selectedSize: Long) {
        if (selectedSize == 0L) {
            btnClean.text = "立即删除"
            btnSelectAll.setImageResource(R.drawable.item_delete_preview_select_none)
        } else {
            if (allSelected) {
                btnSelectAll.setImageResource(R.drawable.item_delete_preview_select_all)
            } else {
                btnSelectAll.setImageResource(R.drawable.item_delete_preview_select_some)
            }
            val sizeResult = SizeFormatter.toSizeResult(selectedSize)
            btnClean.text = "立即删除 (${sizeResult.number}${sizeResult.unit})"
        }
        selectedTotal = selectedSize
    }

    /**
     * Acts only when no groups remain: it shows the empty notice, hides the list, greys out the
     * clean button, and disables both buttons.
     */
    private fun updateEmptyState() {
        if (groups.isEmpty()) {
            textEmpty.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            btnClean.background = resources.getDrawable(R.drawable.bg_e2e2e2_radius6, null)
            btnClean.setTextColor(Color.parseColor("#B2B2B2"))
            btnClean.isEnabled = false
            btnSelectAll.setImageResource(R.drawable.item_delete_preview_select_none)
            btnSelectAll.isEnabled = false
        }
    }

    companion object
}
