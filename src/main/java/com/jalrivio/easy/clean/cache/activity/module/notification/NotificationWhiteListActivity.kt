package com.jalrivio.easy.clean.cache.activity.module.notification

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.holder.BaseViewHolder
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.base.BaseActivity
import com.jalrivio.easy.clean.cache.activity.base.decoration.DividerItemDecoration
import com.jalrivio.easy.clean.cache.activity.module.notification.adapter.NotificationWhiteListAdapter
import com.jalrivio.easy.clean.cache.activity.module.notification.bean.NotificationAppBean
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils
import com.jalrivio.easy.clean.cache.common.util.ToastUtil
import com.jalrivio.easy.clean.cache.helper.PackageUtil
import com.jalrivio.easy.clean.cache.view.NavigationView
import com.tencent.mmkv.MMKV

class NotificationWhiteListActivity : BaseActivity() {
  private val navigationLazy = lazy { findViewById<NavigationView>(R.id.notification_white_navigation) }
  private val navigation get() = navigationLazy.value
  private val recyclerViewLazy = lazy { findViewById<RecyclerView>(R.id.notification_white_recycler) }
  private val recyclerView get() = recyclerViewLazy.value
  private val appItems = mutableListOf<NotificationAppBean>()
  private val whiteListPackages: MutableSet<String> = mutableSetOf()
  private val commonAppPackages = setOf(
      "com.tencent.mobileqq",
      "com.tencent.qqlite",
      "com.tencent.mm",
      "com.tencent.androidqqmail",
      "com.netease.newsreader.activity",
      "com.tencent.news",
      "com.tencent.qqmusic",
      "com.netease.cloudmusic",
      "com.kugou.android",
      "cn.kuwo.player",
      "com.ximalaya.ting.android",
      "com.ss.android.article.lite",
      "com.ss.android.article.news",
      "com.umetrip.android.msky.app",
      "com.eg.android.AlipayGphone"
  )

  override fun getLayoutId(): Int = R.layout.activity_notification_white_list
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    loadWhiteList()
    // The list must be filled before the adapter is built on it.
    setupRecycler()
    setupNavigation()
  }

  private fun loadWhiteList() {
    val str = MMKV.defaultMMKV().decodeString("qlql_notification_white_list", "")!!
    // Splitting an empty string yields one empty entry, so the set is never empty here; the
    // isEmpty check on str is what detects that nothing was saved.
    whiteListPackages.addAll(str.split(";"))
    val default = whiteListPackages.isEmpty() || str.isEmpty()
    val launcherApps = PackageUtil.getLauncherApps(this)
    for (info in launcherApps) {
      if (default) {
        // An unselected app is treated as white-listed (see onBack), so by default system apps and
        // the listed common apps are white-listed.
        appItems.add(NotificationAppBean(info, !info.isSystemApp && info.packageName !in commonAppPackages))
      } else {
        appItems.add(NotificationAppBean(info, info.packageName !in whiteListPackages))
      }
    }
    if (appItems.size > 1) {
      // false sorts before true, so white-listed apps come first; sortBy is stable and keeps
      // launcher order within each group.
      appItems.sortBy { it.isSelect }
    }
  }

  private fun setupNavigation() {
    navigation.setNavigationListener(object : NavigationView.NavigationListener {
      override fun onBack() {
        // Saved as "pkg;" per white-listed app, e.g. "a;b;". If every app is selected this writes
        // "", and the next load falls back to the defaults.
        val value = appItems.filter { !it.isSelect }.joinToString(separator = "") { it.appInfo.packageName + ";" }
        MMKV.defaultMMKV().encode("qlql_notification_white_list", value)
        ToastUtil.showToast(this@NotificationWhiteListActivity, "已保存")
        NotificationHelper.getInstance()?.reloadWhiteList()
        finish()
      }
    })
  }

  private fun setupRecycler() {
    val linearLayoutManager = LinearLayoutManager(getContext())
    linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
    recyclerView.layoutManager = linearLayoutManager
    val adapter = NotificationWhiteListAdapter(this, appItems)
    adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
      override fun onItemClick(baseAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // position indexes appItems directly, so the adapter's rows must stay in the same order as
        // appItems.
        appItems[position].isSelect = !appItems[position].isSelect
        baseAdapter.notifyItemChanged(position)
      }
    })
    adapter.bindToRecyclerView(recyclerView)
    recyclerView.adapter = adapter
    val context: Context = this
    recyclerView.addItemDecoration(DividerItemDecoration(context,
        0,
        DisplayUtils.dpToPx(context, 1f),
        resources.getColor(R.color.color_f4f4f4),
        0f,
        0f,
        DisplayUtils.dpToPx(context, 15f).toFloat(),
        DisplayUtils.dpToPx(context, 15f).toFloat()))
  }
}
