/*
 * Runs the virus scan screen in three phases: the basic items, then the extra items, both through
 * itemScanView, then an app scan through scanAppView. itemScanView's callbacks drive everything.
 * Each shown item advances the percent text, each found item raises the warning count and goes
 * into virusItems or warningItems, and each completion moves to the next phase. The loading bar
 * gets one status per phase, and ScanCallBack receives both lists once the app scan ends. The
 * lists are filled once at construction and are never refilled.
 */
package com.jalrivio.easy.clean.cache.activity.module.virus.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.module.virus.loader.VirusItemLoader
import com.jalrivio.easy.clean.cache.activity.module.virus.scanitem.ScanItemBean
import com.jalrivio.easy.clean.cache.common.callback.Callback
import com.jalrivio.easy.clean.cache.model.CleanModel
import com.jalrivio.easy.clean.cache.view.scan.ScanAppView

class VirusScanView : ConstraintLayout {

    private lateinit var scanLoadingBar: VirusScanLoadingBar
    private lateinit var itemScanView: VirusScanItemScanView
    private lateinit var shieldScanView: ShieldRippleScanView
    private lateinit var warningNumText: TextView
    private lateinit var scanPercentText: TextView
    private lateinit var scanAppView: ScanAppView

    private val scanItems: ArrayList<ScanItemBean>
    private val extraItems: ArrayList<ScanItemBean>
    private val virusItems: ArrayList<ScanItemBean>
    private val warningItems: ArrayList<ScanItemBean>
    private val cleanModels: ArrayList<CleanModel<*>>

    private var callBack: ScanCallBack? = null
    private var scannedCount: Int = 0
    private var totalCount: Int = 0
    private var warningNum: Int = 0
    private var context: Context? = null
    private var currentItem: ScanItemBean? = null
    /**
     * Size of warningItems at the end of the basic phase, so the extra phase's warnings can be
     * told apart from the basic ones.
     */
    private var basicWarningCount: Int = 0

    interface ScanCallBack {
        fun onScanFinished(virusItems : List<ScanItemBean>, warningItems : List<ScanItemBean>)
    }

    constructor(context: Context) : super(context) {
        this.scanItems = ArrayList()
        this.extraItems = ArrayList()
        this.cleanModels = ArrayList()
        this.virusItems = ArrayList()
        this.warningItems = ArrayList()
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        this.scanItems = ArrayList()
        this.extraItems = ArrayList()
        this.cleanModels = ArrayList()
        this.virusItems = ArrayList()
        this.warningItems = ArrayList()
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defAttr: Int) : super(context, attributeSet, defAttr) {
        this.scanItems = ArrayList()
        this.extraItems = ArrayList()
        this.cleanModels = ArrayList()
        this.virusItems = ArrayList()
        this.warningItems = ArrayList()
        initView(context)
    }

    private fun initView(context: Context) {
        this.context = context
        val content = LayoutInflater.from(context).inflate(R.layout.view_virus_scan, this)
        scanLoadingBar = content.findViewById(R.id.scan_loading_bar)
        itemScanView = content.findViewById(R.id.scan_item_scan_view)
        shieldScanView = content.findViewById(R.id.shield_scan_view)
        warningNumText = content.findViewById(R.id.scan_warning_num)
        scanPercentText = content.findViewById(R.id.scan_progress_percent)
        scanAppView = content.findViewById(R.id.scan_app_view)
        scanItems.addAll(VirusItemLoader.getBasicItems())
        extraItems.addAll(VirusItemLoader.getExtraItems())
        cleanModels.addAll(VirusItemLoader.getAppModels())
        // The denominator for the percent text: every basic and extra item plus three; the final
        // "100%" is written directly instead of being computed.
        totalCount = scanItems.size + extraItems.size + 3
    }

    fun setCallBacak(callBack:ScanCallBack){
        this.callBack = callBack
    }

    /**
     * setCallBacak should be called first; the result list reaches onScanFinished only if a
     * callback is already set when the app scan ends.
     */
    fun startScan() {
        scanLoadingBar.playSafeAnimation()
        shieldScanView.startScan()
        itemScanView.addItems(scanItems)
        itemScanView.setCallBack(object :VirusScanItemScanView.ScanCallback{
            override fun onScanComplete() {
                // The first completion belongs to the basic phase. Clearing extraItems means the
                // next completion takes the else branch.
                if (!extraItems.isEmpty()) {
                    itemScanView.addItems(extraItems)
                    extraItems.clear()
                    // Type 0 items found so far are the ones stored in virusItems; the warnings
                    // counted here are the basic scan's, so the network status below reports only
                    // the extras'.
                    scanLoadingBar.setSafeStatus(!virusItems.isEmpty())
                    basicWarningCount = warningItems.size
                } else {
                    // For example, two warnings after the basic phase and three now reports true,
                    // because one warning came from the extras.
                    scanLoadingBar.setNetworkStatus(warningItems.size > basicWarningCount)
                    itemScanView.visibility = View.INVISIBLE
                    scanAppView.visibility = View.VISIBLE
                    scanAppView.startScan(cleanModels, Callback {
                        scanPercentText.text = "100%"
                        // The app scan reports no warnings of its own.
                        scanLoadingBar.setAppStatus(false)
                        if(callBack!=null){
                            callBack!!.onScanFinished(virusItems,warningItems)
                        }
                    })
                }
            }

            override fun onItemFound(itemBean: ScanItemBean) {
                // Only the first found item turns the counter red; later items just increment it.
                if(warningNum==0)warningNumText.setTextColor(context?.resources?.getColor(R.color.color_f43200)?:0xf43200)
                currentItem = itemBean
                warningNum++
                warningNumText.text = warningNum.toString()
                // Items of a type other than 0 or 1 are still counted in warningNum but land in
                // neither list.
                if(itemBean.type == 0){
                    virusItems.add(itemBean)
                }else if(itemBean.type == 1){
                    warningItems.add(itemBean)
                }
            }

            override fun onItemShown() {
                ++scannedCount
                // Integer division rounds down: 7 shown of 23 total gives 700 / 23 = 30%.
                scanPercentText.text = (scannedCount * 100 / totalCount).toString() + "%"
            }
        })
        // The scan starts only after the callback is attached, so no early item event is lost.
        itemScanView.startScan()
        scanPercentText.text = "0%"
    }

}
