/*
 * Shows the device's Wi-Fi state: a header for the current link, a pull-to-refresh list of nearby
 * networks, and an error panel when Wi-Fi is off, permissions are missing or a scan finds nothing.
 * Network data comes from the WifiHelper singleton (scan results, saved configurations, the
 * current network id). Updates are pushed back in through EventBus WifiMessages, which
 * onGetWifiEvent routes to the list, configuration and header refreshes. Two fields are shared
 * across all of these paths: connectedNetId holds the network the list treats as connected, and
 * selectedWifi holds a connection attempt started by the user that has not yet been resolved by a
 * connection event.
 */
package com.jalrivio.easy.clean.cache.activity.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiConfiguration
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrivio.easy.clean.cache.CleanApp
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.base.BaseFragment
import com.jalrivio.easy.clean.cache.activity.base.decoration.DividerItemDecoration
import com.jalrivio.easy.clean.cache.activity.main.view.HomeControllerView
import com.jalrivio.easy.clean.cache.activity.module.wifi.WifiInfoBean
import com.jalrivio.easy.clean.cache.activity.module.wifi.adapter.WifiListAdapter
import com.jalrivio.easy.clean.cache.activity.module.wifi.dialog.WifiInfoDialog
import com.jalrivio.easy.clean.cache.activity.module.wifi.dialog.WifiPasswordDialog
import com.jalrivio.easy.clean.cache.activity.module.wifi.message.NetConnectChangeMessage
import com.jalrivio.easy.clean.cache.activity.module.wifi.message.WifiMessage
import com.jalrivio.easy.clean.cache.activity.module.wifi.message.WifiStateChangeMessage
import com.jalrivio.easy.clean.cache.activity.module.wifi.view.WifiCurrentLinkInfoView
import com.jalrivio.easy.clean.cache.activity.setting.SettingFragmentActivity
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils
import com.jalrivio.easy.clean.cache.common.util.Logger
import com.jalrivio.easy.clean.cache.common.util.NetworkUtils
import com.jalrivio.easy.clean.cache.common.util.ToastUtil
import com.jalrivio.easy.clean.cache.helper.EventTracker
import com.jalrivio.easy.clean.cache.helper.ScreenMetrics
import com.jalrivio.easy.clean.cache.helper.WifiHelper
import com.jalrivio.easy.clean.cache.permission.PermissionHelper
import com.jalrivio.easy.clean.cache.receiver.WifiStateReceiver
import com.jalrivio.easy.clean.cache.view.GradientAnimationView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tendcloud.dot.DotOnclickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WifiHomeFragment : BaseFragment() {
    /**
     * Starts at INVALID_NETWORK_ID, which is -1, and the code tests against -1 to mean no current
     * connection. Only showWifiList and connectWifiBySsid reassign it, from
     * WifiHelper.getNetworkId().
     */
    private var connectedNetId: Int = WifiConfiguration.INVALID_NETWORK_ID
    /**
     * Non-null while a user-started connection is pending. checkPasswordInput reads and clears it,
     * and onGetWifiEvent uses it to choose between the "connecting" header and the mobile-link
     * header.
     */
    private var selectedWifi: WifiInfoBean? = null
    private lateinit var settingButton: ImageView
    /**
     * The adapter is built on this same list instance, so it is cleared and refilled in place and
     * then followed by notifyDataSetChanged; assigning a new list would leave the adapter showing
     * the old one.
     */
    private var wifiList: MutableList<WifiInfoBean> = mutableListOf()
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var adapter: WifiListAdapter
    /**
     * Saved configurations refilled by refreshWifiConfiguration and read by showWifiList when it
     * builds the rows.
     */
    private var configurations: MutableList<WifiConfiguration> = mutableListOf()
    private lateinit var errorDesc: TextView
    private lateinit var errorTitle: TextView
    private lateinit var errorActionButton: Button
    private lateinit var errorLayout: LinearLayout
    /**
     * Set only by refreshWifiStatus; the pull-to-refresh listener ends a refresh at once while it
     * is false.
     */
    private var permissionGranted: Boolean = false
    private lateinit var topSpace: Space
    private lateinit var topBackground: GradientAnimationView
    private lateinit var currentInfoView: WifiCurrentLinkInfoView
    private lateinit var controllerView: HomeControllerView
    private lateinit var context: Context
    private var wifiStateReceiver: WifiStateReceiver? = null
    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home_wifi, container, false)
        recyclerView = view.findViewById(R.id.fragment_home_wifi_recyclerview)
        refreshLayout = view.findViewById(R.id.fragment_home_wifi_refresh_view)
        topBackground = view.findViewById(R.id.fragment_home_wifi_top_bg)
        currentInfoView = view.findViewById(R.id.fragment_home_wifi_current_info)
        controllerView = view.findViewById(R.id.fragment_home_wifi_controller)
        errorLayout = view.findViewById(R.id.fragment_home_wifi_layout_error)
        errorActionButton = view.findViewById(R.id.fragment_home_wifi_error_action)
        errorTitle = view.findViewById(R.id.fragment_home_wifi_error_title)
        errorDesc = view.findViewById(R.id.fragment_home_wifi_error_desc)
        settingButton = view.findViewById(R.id.fragment_home_wifi_setting)
        topSpace = view.findViewById(R.id.fragment_home_wifi_top_space)
        // Prefers the hosting activity and falls back to the container's context; if both are
        // null, the lateinit stays unset and the first read of context below throws.
        activity?.let {
            context = it
        } ?: container?.let {
            it.context?.let {
                context = it
            }
        }
        // Order matters: initPage reads context, and refreshWifiStatus must run after
        // setupRecyclerView, because refreshWifiConfiguration logs and notifies the lateinit
        // adapter.
        setupTopSpace()
        initPage()
        EventBus.getDefault().register(this)
        // The receiver turns Wi-Fi broadcasts into the WifiMessages handled below.
        wifiStateReceiver = WifiStateReceiver(context)
        return view
    }

    private fun initPage() {
        setupRecyclerView()
        setupListeners()
        refreshWifiStatus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the register call in onCreateContentView, so each view lifetime is
        // registered with EventBus once and no events reach views that have been torn down.
        EventBus.getDefault().unregister(this)
        context.applicationContext.unregisterReceiver(wifiStateReceiver)
    }

    /**
     * From KitKat on, sizes the top Space to the status bar height so the content starts below it;
     * earlier versions keep the layout's height. The cast requires the Space's parent to be a
     * ConstraintLayout.
     */
    private fun setupTopSpace() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return
        }
        val space: Space = topSpace
        val layoutParams = space.layoutParams as ConstraintLayout.LayoutParams
        val statusBarHeight = ScreenMetrics.getStatusBarHeight(CleanApp.getInstance()).toInt()
        layoutParams.height = statusBarHeight
        space.requestLayout()
    }

    private fun setupListeners() {
        settingButton.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            EventTracker.trackEvent(context, "home_click_setting")
            val intent: Intent = Intent(context, SettingFragmentActivity::class.java)
            startActivity(intent)
        }))
        // Every controller action casts the host to MainActivity and passes 0 to its navigation
        // method, so the fragment must be hosted by MainActivity.
        controllerView.setCallBack(object : HomeControllerView.HomeControllerListener {
            override fun onTestClick() {
                (activity as MainActivity).navigateToTest(0)
            }

            override fun onSpeedClick() {
                (activity as MainActivity).navigateToSpeed(0)
            }

            override fun onSafeClick() {
                (activity as MainActivity).navigateToSafe(0)
            }
        })
    }

    /**
     * Runs in three stages: set the header from the network type, stop with an error if Wi-Fi is
     * off, then either show the list or start a scan when permissions are granted, or show the
     * permission error when they are not.
     */
    fun refreshWifiStatus() {
        // Network type 2 shows the Wi-Fi header with no bean, 3 or above shows the mobile header,
        // and any other value shows no network.
        if (NetworkUtils.getNetworkType(context) == 2) {
            currentInfoView.showConnectedWifi(null, topBackground, controllerView)
        } else if (NetworkUtils.getNetworkType(context) >= 3) {
            currentInfoView.showMobileLink(topBackground, controllerView)
        } else {
            currentInfoView.showNoNetwork(topBackground, controllerView)
        }
        if (!WifiHelper.getInstance(context).isWifiEnabled) {
            showWifiOffError()
            return
        }
        val filterDeniedPermissions = PermissionHelper.getDeniedPermissions(context, permissionList)
        if (filterDeniedPermissions.isEmpty()) {
            permissionGranted = true
            errorLayout.visibility = View.GONE
            // Connection info and saved configurations are refreshed before any list is built, so
            // the row networkIds reflect the current saved set.
            WifiHelper.getInstance(context).updateConnectionInfo()
            refreshWifiConfiguration()
            // While a scan is already running, only the refresh animation plays; the
            // OnRefreshListener is not invoked, so no second startScan is issued.
            if (WifiHelper.getInstance(context).isScanning()) {
                Logger.log("isSearching")
                refreshLayout.autoRefreshAnimationOnly()
            } else {
                val scanResults = WifiHelper.getInstance(context).getScanResults()
                if (!scanResults.isNullOrEmpty()) {
                    Logger.log("hasData")
                    showWifiList()
                } else {
                    Logger.log("searchWifi")
                    // autoRefresh triggers the OnRefreshListener, which calls startScan; the list
                    // is built later when the scan result event arrives.
                    showSearchingState()
                }
            }
        } else {
            permissionGranted = false
            showPermissionError()
        }
    }

    private fun setupRecyclerView() {
        adapter = WifiListAdapter(wifiList)
        adapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            // Handles taps on two child views: the "more" button opens details, and the row itself
            // connects or opens the password dialog.
            override fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                when (view.id) {
                    R.id.item_wifi_list_more -> {
                        val item = wifiList[i]
                        // Only the connected row (with a real id, not -1) gets a forget action
                        // from the "more" button; every other row opens details without one.
                        if (item.networkId == connectedNetId && connectedNetId != -1) {
                            showWifiDetailDialog(item, object : WifiInfoDialog.ForgetCallback {
                                override fun onForget() {
                                    WifiHelper.getInstance(context).forgetNetwork(item.name)
                                }
                            })
                            return
                        }
                        showWifiDetailDialog(item, null)
                    }

                    // The row action runs only when every permission in permissionList is granted;
                    // otherwise permissions are requested and this tap is not replayed.
                    R.id.item_wifi_list_layout -> requestPermissionsIfNeeded {
                        val item = wifiList[i]
                        // Three cases: a saved network that is not connected is switched to
                        // (disconnect the current one, enable this one); the connected one opens
                        // details with forget plus disconnect; an unsaved one (-2) opens the
                        // password dialog.
                        if (item.networkId != -2) {
                            if (item.networkId != connectedNetId) {
                                selectedWifi = item
                                if (connectedNetId != -1) {
                                    WifiHelper.getInstance(context).disconnectNetwork(connectedNetId)
                                }
                                WifiHelper.getInstance(context).enableNetwork(item.networkId)
                                return@requestPermissionsIfNeeded
                            }
                            showWifiDetailDialog(item, object : WifiInfoDialog.ForgetCallback {
                                override fun onForget() {
                                    WifiHelper.getInstance(context).forgetNetwork(item.name)
                                    WifiHelper.getInstance(context).disconnectNetwork(item.networkId)
                                }
                            })
                            return@requestPermissionsIfNeeded
                        }
                        showPasswordDialogFor(item)
                    }
                }
            }
        }
        adapter.bindToRecyclerView(recyclerView)
        val linearLayoutManager = LinearLayoutManager(getContext())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        // The divider is 1dp in color_f5f5f5, inset 15dp on the left and 15dp on the right.
        val dpToPx: Int = DisplayUtils.dpToPx(context, 1.0f)
        val color: Int = resources.getColor(R.color.color_f5f5f5)
        val dpToPx2: Float = DisplayUtils.dpToPx(context, 15.0f).toFloat()
        val dpToPx3: Float = DisplayUtils.dpToPx(context, 15.0f).toFloat()
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                context,
                0,
                dpToPx,
                color,
                leftOffset = dpToPx2,
                rightOffset = dpToPx3
            )
        )
        refreshLayout.setRefreshHeader(ClassicsHeader(context))
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Ends the refresh immediately when scanning is not possible, so the spinner never
                // waits for a scan that was not started.
                if (!WifiHelper.getInstance(context).isWifiEnabled || !permissionGranted) {
                    this@WifiHomeFragment.refreshLayout.finishRefresh()
                } else {
                    WifiHelper.getInstance(context).startScan()
                }
            }
        })
    }

    private fun showSearchingState() {
        errorLayout.visibility = View.GONE
        refreshLayout.autoRefresh()
    }

    /**
     * Finishes the refresh first, so the spinner stops on both the empty branch and the list
     * branch.
     */
    private fun showWifiList() {
        refreshLayout.finishRefresh()
        val scanResults = WifiHelper.getInstance(context).getScanResults()
        val wifiId = WifiHelper.getInstance(context).getNetworkId()
        // No results clears connectedNetId to -1 and replaces the list with the no-WiFi panel.
        if (scanResults.isNullOrEmpty()) {
            connectedNetId = -1
            showNoWifiError()
            return
        }
        recyclerView.visibility = View.VISIBLE
        errorLayout.visibility = View.GONE
        connectedNetId = wifiId
        wifiList.clear()
        wifiList.addAll(WifiInfoBean.buildWifiInfoList(scanResults, configurations, connectedNetId))
        adapter.connectedNetworkId = connectedNetId
        adapter.notifyDataSetChanged()
        // Example: with connectedNetId 7, the header gets the row whose networkId is 7. If no row
        // matches, it gets null, the same call as the type-2 branch.
        if (connectedNetId != -1) {
            val findFirst = wifiList.firstOrNull { it.networkId == connectedNetId }
            currentInfoView.showConnectedWifi(findFirst, topBackground, controllerView)
        } else if (NetworkUtils.getNetworkType(context) == 2) {
            currentInfoView.showConnectedWifi(null, topBackground, controllerView)
        } else {
            currentInfoView.showMobileLink(topBackground, controllerView)
        }
    }

    /**
     * Reloads saved configurations and, when rows exist, re-derives each row's networkId from
     * them; when the list is empty, the configurations are only stored for the next showWifiList.
     */
    private fun refreshWifiConfiguration() {
        configurations.clear()
        val configuredNetworks = WifiHelper.getInstance(context).getConfiguredNetworks()
        configurations.addAll(configuredNetworks ?: emptyList())

        Logger.log("on refreshWifiConfiguration $adapter - ${wifiList.isEmpty()} - ${configurations.isEmpty()}")
        if (!wifiList.isEmpty()) {
            // WifiConfiguration.SSID keeps the name in double quotes, so a row named Home matches
            // the SSID "Home" with its quotes. If two configurations share an SSID, the first
            // one's networkId wins.
            val list = configurations.map { it.SSID }
            for (item in wifiList) {
                // -2 marks a scanned network without a saved configuration
                item.networkId = (if (list.contains("\"${item.name}\"")) {
                    val wifiConfiguration =
                        configurations.firstOrNull { it.SSID == "\"${item.name}\"" }
                    wifiConfiguration?.networkId ?: -2
                } else {
                    -2
                })
                if (item.networkId != -2) {
                    Logger.log("has config ${item.name}")
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * netId keeps the connection that was active before the switch, so it can be re-enabled if
     * connectNetwork returns -1.
     */
    private fun showPasswordDialogFor(item: WifiInfoBean) {
        WifiPasswordDialog(context).bindData(item).setOnConfirm { pass, bean ->
            val netId = connectedNetId
            selectedWifi = bean
            if (connectedNetId != -1) {
                WifiHelper.getInstance(context).disconnectNetwork(connectedNetId)
            }
            val connectNetwork = WifiHelper.getInstance(context)
                .connectNetwork(bean.name, pass, bean.encryptionType)
            if (connectNetwork == -1) {
                // An empty input never equals a quoted name, so this always takes the mismatch
                // path: the failure toast, forgetting the network and resetting its row to -2, and
                // clearing selectedWifi.
                checkPasswordInput("")
                WifiHelper.getInstance(context).enableNetwork(netId)
                return@setOnConfirm
            }
            // On success, the new id is stored on the selected bean and the rows are re-matched
            // against the configurations. selectedWifi stays set until a connection event passes
            // through checkPasswordInput.
            selectedWifi?.networkId = connectNetwork
            refreshWifiConfiguration()
        }.show()
    }

    private fun showWifiDetailDialog(item: WifiInfoBean, forgetCallback: WifiInfoDialog.ForgetCallback?) {
        val wifiInfoDialog = WifiInfoDialog(context)
        Logger.log("onItemClick $item")
        wifiInfoDialog.bindData(item)
        // The IP row is shown only for the network currently treated as connected.
        wifiInfoDialog.setIpVisible(item.networkId == connectedNetId)
        wifiInfoDialog.setForgetCallback(forgetCallback)
        wifiInfoDialog.show()
    }

    /**
     * Called on a connected event. It first settles any pending attempt against the SSID, then
     * reads the live network id and moves that row to the top of the list; if no row has that id,
     * it starts a new scan instead.
     */
    private fun connectWifiBySsid(ssid: String) {
        checkPasswordInput(ssid)
        connectedNetId = WifiHelper.getInstance(context).getNetworkId()
        val findFirst = wifiList.firstOrNull { it.networkId == connectedNetId }
        if (findFirst != null) {
            currentInfoView.showConnectedWifi(findFirst, topBackground, controllerView)
            wifiList.remove(findFirst)
            wifiList.add(0, findFirst)
            adapter.connectedNetworkId = connectedNetId
            adapter.notifyDataSetChanged()
            recyclerView.visibility = View.VISIBLE
            errorLayout.visibility = View.GONE
            return
        }
        WifiHelper.getInstance(context).startScan()
    }

    /**
     * Compares the quoted name of the pending network with the reported SSID. For example, a
     * pending network named Home matches the SSID "Home" with its quotes and shows the success
     * toast; any other SSID shows the failure toast, forgets Home and marks its row -2. Nothing
     * happens when no attempt is pending.
     */
    private fun checkPasswordInput(input: String) {
        val selectedBean = selectedWifi
        if (selectedBean != null) {
            if ("\"${selectedBean.name}\"" != input) {
                ToastUtil.showToast(context, "密码错误")
                WifiHelper.getInstance(context).forgetNetwork(selectedBean.name)
                wifiList.firstOrNull { it.name == selectedWifi?.name }?.networkId = -2
            } else {
                ToastUtil.showToast(context, "连接成功")
            }
            selectedWifi = null
        }
    }

    /**
     * Runs permissionCallback synchronously only when none of the permissions is denied; otherwise
     * it asks for the denied ones and drops the callback. The cast requires context to be an
     * Activity.
     */
    private fun requestPermissionsIfNeeded(permissionCallback: () -> Unit) {
        val filterDeniedPermissions = PermissionHelper.getDeniedPermissions(context, permissionList)
        Logger.log("permission check $filterDeniedPermissions")
        if (filterDeniedPermissions.isEmpty()) {
            permissionCallback.invoke()
        } else {
            PermissionHelper.requestPermissions(
                context as Activity,
                filterDeniedPermissions.toTypedArray()
            )
        }
    }

    private fun showWifiOffError() {
        currentInfoView.showMobileLink(topBackground, controllerView)
        showErrorState("WiFi已关闭", "需要打开开关，才能查看附近可用WiFi哦~", "立即开启", noNetListener)
    }

    private fun showPermissionError() {
        showErrorState("未授权", "需开启权限，才能查看附近可用WiFi哦~", "开启权限", noPermissionListener)
        // Clears WifiHelper's scanning flag, so a later refreshWifiStatus does not take the
        // animation-only branch for a scan that will not complete.
        WifiHelper.getInstance(context).setScanning(false)
    }

    private fun showNoWifiError() {
        showErrorState("无可用WiFi", "附近未发现可用WiFi哦~", "重新扫描", noDataListener)
        WifiHelper.getInstance(context).setScanning(false)
    }

    /**
     * Hides the list and fills the shared error panel; the button listener is replaced on each
     * call, so only the latest error's action is active.
     */
    private fun showErrorState(
        title: String,
        desc: String,
        actionText: String,
        actionListener: View.OnClickListener
    ) {
        recyclerView.visibility = View.GONE
        errorLayout.visibility = View.VISIBLE
        errorActionButton.setOnClickListener(DotOnclickListener.getDotOnclickListener(actionListener))
        errorActionButton.text = actionText
        errorTitle.text = title
        errorDesc.text = desc
    }

    /**
     * Delivered on the main thread, so every branch can update views directly. The message type
     * picks the branch, and types 3 and 0 also require their specific subclass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetWifiEvent(bean: WifiMessage) {
        when (bean.type) {
            // Type 3 carries the Wi-Fi switch state: switching on starts a scan, and switching off
            // drops any pending attempt and shows the Wi-Fi-off panel.
            3 -> if (bean is WifiStateChangeMessage) {
                if (bean.isOpen) {
                    showSearchingState()
                } else {
                    selectedWifi = null
                    showWifiOffError()
                }
            }

            // Type 0 reports connectivity. When connected, it uses the message SSID, or falls back
            // to WifiHelper's connection info when that is null. When disconnected, a pending
            // attempt shows "connecting" and otherwise the mobile header is shown.
            0 -> {
                if (bean is NetConnectChangeMessage) {
                    if (bean.isConnected) {
                        val ssid = bean.SSID
                        if (ssid != null) {
                            connectWifiBySsid(ssid)
                            return
                        }
                        WifiHelper.getInstance(context).getConnectionInfo()?.let {
                            connectWifiBySsid(it.ssid)
                        }
                        return
                    }
                    if (selectedWifi != null) {
                        currentInfoView.showConnecting(topBackground, controllerView)
                        return
                    }
                    currentInfoView.showMobileLink(topBackground, controllerView)
                }
            }

            5 -> {
                if (selectedWifi == null) {
                    currentInfoView.showMobileLink(topBackground, controllerView)
                }
            }

            // Type 1 rebuilds the list only while Wi-Fi is enabled, refreshing configurations
            // first so the new rows get saved ids.
            1 -> {
                if (WifiHelper.getInstance(context).isWifiEnabled) {
                    refreshWifiConfiguration()
                    showWifiList()
                }
            }

            4 -> {
                refreshWifiConfiguration()
            }
        }
    }

    /**
     * The lazy listeners are created on first click or first error, after refreshLayout and
     * context are initialized.
     */
    private val noDataListener: View.OnClickListener by lazy {
        View.OnClickListener { refreshLayout.autoRefresh() }
    }

    /**
     * Both refreshWifiStatus and the row taps require all four permissions; fine location is
     * included with the Wi-Fi state permissions.
     */
    private val permissionList: List<String> by lazy {
        listOf(
            "android.permission.CHANGE_WIFI_STATE",
            "android.permission.CHANGE_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.ACCESS_FINE_LOCATION"
        )
    }

    /**
     * Retries the scan when permissions have since been granted; otherwise it requests only the
     * ones still denied.
     */
    private val noPermissionListener: View.OnClickListener by lazy {
        View.OnClickListener {
            val filterDeniedPermissions = PermissionHelper.getDeniedPermissions(context, permissionList)
            if (filterDeniedPermissions.isEmpty()) {
                refreshLayout.autoRefresh()
            } else {
                PermissionHelper.requestPermissions(context as Activity, filterDeniedPermissions.toTypedArray())
            }
        }
    }

    /**
     * Turns Wi-Fi on when CHANGE_WIFI_STATE is held; otherwise it requests that permission
     * together with ACCESS_WIFI_STATE and leaves Wi-Fi as it is.
     */
    private val noNetListener: View.OnClickListener by lazy {
        View.OnClickListener {
            if (PermissionHelper.hasPermission(context, "android.permission.CHANGE_WIFI_STATE")) {
                WifiHelper.getInstance(context).enableWifi()
            } else {
                PermissionHelper.requestPermissions(
                    context as Activity,
                    arrayOf("android.permission.CHANGE_WIFI_STATE", "android.permission.ACCESS_WIFI_STATE")
                )
            }
        }
    }
}
