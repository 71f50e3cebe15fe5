/*
 * Builds the rows of a result screen: suggestion rows, up to two native ad rows, and the handling
 * of taps on them. setType stores the screen type and calls loadItems. loadItems asks the cleaner
 * and scanner singletons for state, drops the section that matches the type, trims some rows at
 * random, places the ads, and gives the list to ResultAdapter. loadAd starts both ad slots, and
 * each callback stores its ad and calls loadItems again. onItemClick needs the view's context to
 * be an Activity. It either opens another screen or, through pendingAction, waits until refresh is
 * called.
 */
package com.jalrivio.easy.clean.cache.view.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.result.AdResultView;
import com.jalrivio.easy.clean.cache.activity.module.battery.BatterySaveActivity;
import com.jalrivio.easy.clean.cache.activity.module.cache.CleanCacheActivity;
import com.jalrivio.easy.clean.cache.activity.module.cool.CPUCoolActivity;
import com.jalrivio.easy.clean.cache.activity.module.notification.CleanNotificationActivity;
import com.jalrivio.easy.clean.cache.activity.module.speed.SpeedActivity;
import com.jalrivio.easy.clean.cache.activity.module.video.CleanVideoActivity;
import com.jalrivio.easy.clean.cache.activity.module.virus.CleanVirusActivity;
import com.jalrivio.easy.clean.cache.activity.module.virus.loader.VirusItemLoader;
import com.jalrivio.easy.clean.cache.activity.module.virus.scanitem.ScanItemBean;
import com.jalrivio.easy.clean.cache.activity.module.wechat.CleanWechatActivity;
import com.jalrivio.easy.clean.cache.activity.permission.PermissionActivity;
import com.jalrivio.easy.clean.cache.ad.data.AdRequest;
import com.jalrivio.easy.clean.cache.ad.display.AdConfig;
import com.jalrivio.easy.clean.cache.adapter.ResultAdapter;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.core.AppScanManager;
import com.jalrivio.easy.clean.cache.core.BatteryMonitor;
import com.jalrivio.easy.clean.cache.core.PushPermissionManager;
import com.jalrivio.easy.clean.cache.core.RemoteConfigManager;
import com.jalrivio.easy.clean.cache.cleaner.BatteryCleaner;
import com.jalrivio.easy.clean.cache.cleaner.CacheCleaner;
import com.jalrivio.easy.clean.cache.cleaner.CpuCleaner;
import com.jalrivio.easy.clean.cache.cleaner.SpeedCleaner;
import com.jalrivio.easy.clean.cache.cleaner.VirusCleaner;
import com.jalrivio.easy.clean.cache.cleaner.WechatCleaner;
import com.jalrivio.easy.clean.cache.wechat.CacheScanner;
import com.jalrivio.easy.clean.cache.wechat.WeChatCacheScanner;
import com.jalrivio.easy.clean.cache.net.CleanResult;
import com.jalrivio.easy.clean.cache.core.stats.StatsReporter;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;
import com.jalrivio.easy.clean.cache.helper.RandomUtil;
import com.jalrivio.easy.clean.cache.helper.SizeFormatter;
import com.jalrivio.easy.clean.cache.model.CleanSectionModel;
import com.jalrivio.easy.clean.cache.model.WechatCacheModel;
import com.jalrivio.easy.clean.cache.permission.FloatWindowChecker;
import com.jalrivio.easy.clean.cache.permission.NotificationPermissionChecker;
import com.jalrivio.easy.clean.cache.permission.PermissionHelper;
import com.jalrivio.easy.clean.cache.permission.UsageAccessChecker;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CleanResultView extends AdResultView implements ResultAdapter.ResultAdapterListener {

	/**
	 * These values serve as item.type codes that onItemClick matches and as pendingAction values
	 * that refresh reads, so they must not clash with the other numeric type codes in the switch.
	 */
	private static final int ACTION_VIDEO = 3;
	private static final int ACTION_WECHAT = 2;

	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;

	/**
	 * It is created once in initView, and each loadItems call replaces its whole row list through
	 * setItems.
	 */
	private ResultAdapter adapter;

	private ClassLogger logger = ClassLogger.getLogger(getClass());

	/**
	 * It holds the storage-gated action that was tapped while the permission was missing, so
	 * refresh can repeat it later; it stays 0 until such a tap happens.
	 */
	private int pendingAction;

	/**
	 * loadItems sets it to true when its last build produced no rows; before the first build it is
	 * already true.
	 */
	private boolean empty = true;
	/**
	 * The value comes from setType, and each section in loadItems checks it against its own number
	 * so that the section matching the current result is skipped, for example type 3 hides the CPU
	 * row.
	 */
	private int type;
	/**
	 * Once the battery tip has been added, this flag keeps it in later rebuilds of the same view,
	 * even though the date stamp then matches today and isBatteryTipDue would return false.
	 */
	private boolean batteryTipShown;

	/**
	 * Every constructor calls initView after super, so the bound RecyclerView and the adapter
	 * exist before setType or loadAd can use them.
	 */
	public CleanResultView(Context context) {
		super(context);
		initView(context, null);
	}

	public CleanResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public CleanResultView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	@Override
	public void setData(Object o) {

	}

	public void setResultTitle(CharSequence s) {

	}

	private void initView(Context context, AttributeSet attrs) {
		this.context = context;

		setFocusable(true);
		setFocusableInTouchMode(true);
		// The layout is inflated with attachToRoot set to true, so its views become children of
		// this view, and ButterKnife can then find recycler_view inside it.
		View rootView = LayoutInflater.from(context).inflate(R.layout.view_clean_result, this, true);
		// This must run before the RecyclerView is set up below; until then mRecyclerView is null.
		ButterKnife.bind(this, rootView);

		LinearLayoutManager lm = new LinearLayoutManager(context);
		lm.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(lm);
		mRecyclerView.addItemDecoration(new ResultAdapter.ResultSpacingDecoration(context));

		adapter = new ResultAdapter(context);
		// Registering this view as the listener sends row taps to onItemClick and ad events to
		// onAdClosed and onAdFinished.
		adapter.setListener(this);
		mRecyclerView.setAdapter(adapter);
	}

	@Override
	public void setType(int type) {
		// Setting the type rebuilds the list at once, so the type should be set before loadAd;
		// otherwise the first ad callback builds the rows with the default type 0.
		this.type = type;
		loadItems();
	}

	@Override
	public void showAd() {
		// This only warms both ad positions. Ad rows appear later, through loadAd and the
		// showFinishAd methods.
		AdConfig.getInstance(AdConfig.AdPosition.FINISH).preload();
		AdConfig.getInstance(AdConfig.AdPosition.FINISH2).preload();
	}

	/**
	 * Clearing the ad fields means the next loadItems drops the ad rows. A slot whose ad had not
	 * yet loaded is reported as failed under key 6 or 12, and its pending callback in loadAd
	 * becomes a no-op.
	 */
	@Override
	public void hideAd() {
		if (primaryAdView != null) {
			primaryAdView.reset();
			primaryAdView = null;
			primaryAdInfo = null;
		}
		if (secondAdView != null) {
			secondAdView.reset();
			secondAdView = null;
			secondAdInfo = null;
		}

		// The flags are checked after the views are cleared. A true flag means loadAd started a
		// load whose callback has not run yet.
		if (primaryAdReady) {
			primaryAdReady = false;
			StatsReporter.report(6, false);
		}
		if (secondAdReady) {
			secondAdReady = false;
			StatsReporter.report(12, false);
		}
	}

	/**
	 * The method returns false and changes nothing unless the FINISH position is ready and gives a
	 * request with non-null AdData. On success it stores both, hooks up reporting and rebuilds the
	 * list.
	 */
	private boolean showFinishAd() {

		logger.log("showAd1View");
		if (!AdConfig.getInstance(AdConfig.AdPosition.FINISH).isReady()) {
			return false;
		}

		AdRequest ad = AdConfig.getInstance(AdConfig.AdPosition.FINISH).getAd();
		if (ad == null) {
			return false;
		}
		AdData adResult = ad.getAdResult();
		if (adResult == null) {
			return false;
		}
		logger.log("showAdView not return");

		primaryAdView = ad;
		primaryAdInfo = adResult;

		// The listener forwards show and click events from the ad SDK to the primary report
		// methods. Close events are not acted on here.
		primaryAdView.bind(new AdRequest.AdEventListener() {
			@Override
			public void onShow() {
				reportAdShow();
			}

			@Override
			public void onClick() {
				reportAdClick();
			}

			@Override
			public void onClose() {

			}
		});
		// loadItems reads primaryAdInfo, so it is called after the field is set to make the new ad
		// row appear.
		loadItems();
		return true;
	}

	/**
	 * This follows the same steps as showFinishAd, but for the FINISH2 position, the second-ad
	 * fields and the reportAd2 callbacks.
	 */
	private boolean showFinishAd2() {

		logger.log("showAd2View");
		if (!AdConfig.getInstance(AdConfig.AdPosition.FINISH2).isReady()) {
			return false;
		}

		AdRequest ad = AdConfig.getInstance(AdConfig.AdPosition.FINISH2).getAd();
		if (ad == null) {
			return false;
		}
		AdData adResult = ad.getAdResult();
		if (adResult == null) {
			return false;
		}
		logger.log("showAdView not return");

		secondAdView = ad;
		secondAdInfo = adResult;

		secondAdView.bind(new AdRequest.AdEventListener() {
			@Override
			public void onShow() {
				reportAd2Show();
			}

			@Override
			public void onClick() {
				reportAd2Click();
			}

			@Override
			public void onClose() {

			}
		});
		loadItems();
		return true;
	}

	/**
	 * The build uses three lists. items takes the top recommendation rows, extra takes the cleaner
	 * rows, and adItems takes the ads. Trimming and ad placement then work on them, and items plus
	 * extra become the adapter's list. The method is called again by setType and by each
	 * successful ad display, so randomized rows can change on every rebuild.
	 */
	private void loadItems() {
		List items = new ArrayList<>();
		List extra = new ArrayList<>();

		List adItems = new ArrayList<>();

		// The flag ends up true only when the install source equals the literal above and the
		// remote switch is on. In that case the primary ad row is left out, while the second ad
		// row is still added.
		boolean huaWei = "huawei".equals(PackageUtil.getInstallSource(CleanApp.getInstance()));

		if (huaWei && RemoteConfigManager.getInstance().isEnabled()) {
			huaWei = true;
		} else {
			huaWei = false;
		}

		//-----------------------------------------------------------------------------
		//　推荐项
		//-----------------------------------------------------------------------------
		boolean hasRecommend = false;
		{
			// The battery tip needs both permission checks and must not have been shown today,
			// unless this view already shows it. When it is added, the notification and virus
			// rows are excluded.
			if (PushPermissionManager.getInstance().hasPermissions(context)
					&& needsPermission()
					&& (batteryTipShown || isBatteryTipDue())) {
				ResultAdapter.ResultRecommendItem item = new ResultAdapter.ResultRecommendItem();
				item.title = "\u624b\u673a\u5bb9\u6613\u4e2d\u6bd2\uff1f";
				item.description = "\u5141\u8bb8\u540e\u53f0\u8fd0\u884c\uff0c\u5b9e\u65f6\u4fdd\u62a4\u60a8\u7684\u624b\u673a\u5b89\u5168\uff01";
				item.iconRes = R.drawable.result_recommend_virus;
				// Type 4 goes to case 4 in onItemClick, the same target as the virus row.
				item.type = 4;
				item.buttonText = "\u53bb\u5f00\u542f";
				item.buttonColor = Color.parseColor("#E76B4B");
				items.add(item);
				hasRecommend = true;
				batteryTipShown = true;

				// Stamps today's date so the tip appears once per day. The stamp is written during
				// the build; a rebuild of this view (for example after an ad loads) keeps the row
				// already shown.
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				// Calendar.MONTH is zero-based and the fields have no padding. isBatteryTipDue
				// builds the string the same way, so the two match exactly only within the same
				// day.
				String timeStr = String.format("%d:%d:%d", year, month, day);
				MMKV.defaultMMKV().encode("qlql_battery_optimization_show_time", timeStr);
			}

			// 是否启用通知推荐
			boolean hasNotification = type != 6
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
					&& !NotificationPermissionChecker.isEnabled(context)
					&& !hasRecommend;

			// The row requires hasRecommend to be false, so it never appears together with the
			// battery tip. It is also skipped when type is 6 or when notification access is
			// already enabled.
			if (hasNotification) {
				ResultAdapter.ResultItem item = new ResultAdapter.ResultRecommendItem();
				item.title = "\u592a\u591a\u901a\u77e5\u9a9a\u6270\uff1f";
				item.description = "\u5783\u573e\u901a\u77e5\u6b63\u5728\u62d6\u6162\u4f60\u7684\u624b\u673a\uff01";
				item.iconRes = R.drawable.result_recommend_notification;
				item.type = 0;
				item.buttonText = "\u53bb\u5c4f\u853d";
				item.buttonColor = Color.parseColor("#E79649");
				items.add(item);
			}
		}

		//-----------------------------------------------------------------------------
		//　病毒　
		//-----------------------------------------------------------------------------
		if (type != 8 && !VirusCleaner.getInstance().isRecentlyCleaned()) {
			// This point is reached only when no battery tip was added. The row is added only if
			// at least one scan bean reports a warning, and the loop stops at the first one so the
			// row is added once.
			if (!hasRecommend) {
				// 病毒
				ResultAdapter.VirusResultItem item = new ResultAdapter.VirusResultItem();
				item.items = VirusItemLoader.INSTANCE.getBasicItems();
				item.items.addAll(VirusItemLoader.INSTANCE.getExtraItems());
				item.buttonText = "\u4fee\u590d";
				item.iconRes = R.drawable.virus_scan_result_private_icon;
				item.type = 4;

				for (ScanItemBean bean : item.items) {
					if (bean.isWarning()) {
						items.add(item);
						break;
					}
				}
			}
		}

		//-----------------------------------------------------------------------------
		//　微信垃圾
		//-----------------------------------------------------------------------------
		if (type != 4
				&& !WechatCleaner.getInstance().isRecentlyCleaned()
				&& WeChatCacheScanner.getInstance().getResult() != null) {
			// Sizes are summed into a long in bytes.
			long size = 0;
			// The result is fetched again and checked for null here, even though the condition
			// above already checked it. The sum is 0 if the list is empty.
			CleanResult result = WeChatCacheScanner.getInstance().getResult();
			if (result != null) {
				List<WechatCacheModel> list = WechatCacheModel.createWechatList(result);
				for (WechatCacheModel model : list) {
					size += model.size;
				}
			}
			// Any total up to 100 MiB (104,857,600 bytes) is replaced: a random count in the range
			// the helper returns for 200 and 500 is multiplied by 1,048,576. For example, 300
			// gives 314,572,800 bytes. Even 500 MiB stays within int range before it widens to
			// long.
			if (size <= 100 * 1024 * 1024) {
				size = RandomUtil.randomRange(200, 500) * 1024 * 1024;
			}
			SizeFormatter.SizeResult sizeResult = SizeFormatter.toSizeResult(size);

			ResultAdapter.ResultItem item = new ResultAdapter.ResultItem();
			item.title = Html.fromHtml("\u53d1\u73b0<font color='#ff0000'>" + sizeResult.number + sizeResult.unit + "</font>\u5fae\u4fe1\u5783\u573e");
			item.description = "\u6e05\u7406\u5fae\u4fe1\u5783\u573e\uff0c\u804a\u5929\u66f4\u987a\u7545";
			item.iconRes = R.drawable.result_recommend_wechat;
			item.type = ACTION_WECHAT;
			item.buttonText = "\u6e05\u7406";
			item.buttonColor = Color.parseColor("#4CAF50");
			extra.add(item);
		}

		//-----------------------------------------------------------------------------
		//　电池省电
		//-----------------------------------------------------------------------------
		if (type != 1
				&& !BatteryCleaner.getInstance().isRecentlyCleaned()) {
			ResultAdapter.ResultItem item = new ResultAdapter.ResultItem();
			// The level picks the branch. Under 30 the row shows the level. From 30 to 59 it shows
			// a random count. At 60 or above no battery row is added.
			int level = BatteryMonitor.getInstance().getBatteryLevel();
			if (level < 30) {
				item.title = Html.fromHtml("\u624b\u673a\u7535\u91cf\u53ea\u5269<font color='#FF0000'>" + level + "%</font>");
				item.iconRes = R.drawable.result_recommend_battery;
				item.description = "\u6e05\u9664\u8017\u7535\u8fdb\u7a0b\uff0c\u5ef6\u957f\u5f85\u673a\u65f6\u957f";
				item.type = 5;
				item.buttonText = "\u7701\u7535";
				item.buttonColor = Color.parseColor("#E79649");
				extra.add(item);
			} else if (level < 60) {
				int num = RandomUtil.randomRange(1, 7);
				item.title = Html.fromHtml("<font color='#FF0000'>" + num + "</font>\u4e2a\u5e94\u7528\u6b63\u5728\u5927\u91cf\u8017\u7535");
				item.iconRes = R.drawable.result_recommend_battery_hight_level;
				item.description = "\u7535\u91cf\u6d41\u5931\u8fc5\u901f\uff0c\u6bd4\u6b63\u5e38\u5feb40%";
				item.type = 5;
				item.buttonText = "\u7701\u7535";
				item.buttonColor = Color.parseColor("#E79649");
				extra.add(item);
			}
		}

		//-----------------------------------------------------------------------------
		//　垃圾扫描
		//-----------------------------------------------------------------------------
		if (!needsPermission()
				&& !CacheCleaner.getInstance().isRecentlyCleaned()
				&& type != 2
				&& CacheScanner.getInstance().getResult() != null) {
			// This row needs needsPermission to return false, while the battery tip needs it to
			// return true. Within a single build, the two therefore never appear together.
			long size = CleanSectionModel.calculateCacheSize(CleanSectionModel.createCacheList(CacheScanner.getInstance().getResult()));
			SizeFormatter.SizeResult sizeResult = SizeFormatter.toSizeResult(size);

			ResultAdapter.ResultItem item = new ResultAdapter.ResultItem();
			item.title = Html.fromHtml("\u53d1\u73b0<font color='#ff0000'>" + sizeResult.number + sizeResult.unit + "\u5783\u573e\u6587\u4ef6</font>");
			item.iconRes = R.drawable.result_recommend_permission;
			item.description = "\u5220\u9664\u5783\u573e\uff0c\u91ca\u653e\u66f4\u591a\u624b\u673a\u7a7a\u95f4";
			item.type = 9;
			item.buttonText = "\u6e05\u7406";
			item.buttonColor = Color.parseColor("#E76B4B");
			extra.add(item);
		}

		//-----------------------------------------------------------------------------
		//　应用加速
		//-----------------------------------------------------------------------------
		if (type != 0
				&& !SpeedCleaner.getInstance().isRecentlyCleaned()
				&& AppScanManager.getInstance().getScanResult() != null) {

			// Math.random is in the range [0,1), so after the int cast the number is between 20
			// and 39. For example, 0.55 gives 20 + 11 = 31.
			int speed = (int) (20 + Math.random() * 20);

			ResultAdapter.ResultItem item = new ResultAdapter.ResultItem();
			item.title = Html.fromHtml("<font color='#FF0000'>" + speed + "</font>\u4e2a\u5e94\u7528\u6b63\u5728\u62d6\u6162\u624b\u673a");
			item.iconRes = R.drawable.result_recommend_app;
			item.description = "\u6e05\u7406\u540e\u53f0\u5e94\u7528\uff0c\u544a\u522b\u5361\u987f";
			item.type = 6;
			item.buttonText = "\u52a0\u901f";
			item.buttonColor = Color.parseColor("#4C83E8");
			extra.add(item);
		}

		//-----------------------------------------------------------------------------
		//　CPU降温
		//-----------------------------------------------------------------------------
		if (type != 3 && !CpuCleaner.getInstance().isRecentlyCleaned()) {
			// The shown temperature is whatever int CpuCleaner currently holds as its result, and
			// it is put into the title as is.
			int temperature = CpuCleaner.getInstance().getResult();

			ResultAdapter.ResultItem item = new ResultAdapter.ResultItem();
			item.title = Html.fromHtml("CPU\u6e29\u5ea6\u8fc7\u9ad8\uff0c\u5df2\u8fbe<font color='#FF0000'>" + temperature + "\u2103</font>");
			item.iconRes = R.drawable.result_recommend_cpu;
			item.description = "CPU\u6e29\u5ea6\u8fc7\u9ad8\u4f1a\u635f\u574f\u624b\u673a";
			item.type = 7;
			item.buttonText = "\u964d\u6e29";
			item.buttonColor = Color.parseColor("#2AAEEE");
			extra.add(item);
		}

		//-----------------------------------------------------------------------------
		//　广告条目
		//-----------------------------------------------------------------------------
		if (!huaWei && primaryAdInfo != null) {
			// Ad item type 1 marks the primary slot and type 2 marks the second slot, which lets
			// the adapter tell them apart.
			ResultAdapter.AdItem adItem = new ResultAdapter.AdItem();
			adItem.type = 1;
			adItem.adData = primaryAdInfo;
			adItems.add(adItem);
		}


		if (secondAdInfo != null) {
			ResultAdapter.AdItem adItem = new ResultAdapter.AdItem();
			adItem.type = 2;
			adItem.adData = secondAdInfo;
			adItems.add(adItem);
		}


		// 如果有两个推荐项随机显示一个
		if (items.size() == 2) {
			// This size is reachable only when the notification row and the virus row are both
			// present. Math.random()*10 gives 0 to 9, and %2 turns that into 0 or 1. For example,
			// 0.73 gives 7, then 1, which removes the virus row.
			int index = (int) (Math.random() * 10) % 2;
			items.remove(index);
		}

		// 如果条目超过3个,则随机取出部分展示
		if (extra.size() > 3) {
			// Picks are made with replacement into a HashSet, so repeats collapse. Fewer than num
			// rows can remain, and the HashSet order replaces the original section order.
			Set randomItem = new HashSet<>();
			int num = RandomUtil.randomRange(2, 4);
			for (int i = 0; i < num; i++) {
				randomItem.add(extra.get(RandomUtil.randomRange(0, extra.size())));
			}
			extra.clear();
			extra.addAll(randomItem);
		}

		// 把广告条目插入额外条目中
		if (extra.size() > 0) {
			// Ads are placed only when there is at least one extra row, so index 1 is always
			// valid. With extra rows [A,B] and two ads, the result is [A, ad1, B, ad2]. A single
			// ad, from either slot, goes after A.
			if (adItems.size() == 1) {
				extra.add(1, adItems.get(0));
			}else if(adItems.size() == 2){
				extra.add(1, adItems.get(0));
				extra.add(adItems.get(1));
			}
		}

		// The final order is the recommendation row first, then the extra rows with the ads placed
		// among them.
		items.addAll(extra);

		if (items.isEmpty()) {
			empty = true;
		} else {
			empty = false;
		}

		adapter.setItems(items);
	}

	@Override
	public void loadAd() {
		// The view-shown event is reported with the current type before any ad work starts.
		reportResultViewShow(type);

		// After 300 ms the list gets focus and is scrolled to the top. This runs after the
		// visibility change and the first layout.
		mRecyclerView.postDelayed(() -> {
			mRecyclerView.requestFocus();
			mRecyclerView.scrollTo(0, 0);
		}, 300);

		setVisibility(VISIBLE);

		// The flag is set before the load starts. The callback acts only while the flag is still
		// true and then clears it, so each load reports at most once. If hideAd runs first, the
		// callback does nothing.
		primaryAdReady = true;
		AdConfig.getInstance(AdConfig.AdPosition.FINISH).load(getContext(), () -> {
			if (primaryAdReady) {
				primaryAdReady = false;
				if (showFinishAd()) {
					StatsReporter.report(6, true);
				} else {
					StatsReporter.report(6, false);
				}
			}

		});

		// This works like the primary slot, but reports under key 12 and fills secondAdInfo
		// through showFinishAd2.
		secondAdReady = true;
		AdConfig.getInstance(AdConfig.AdPosition.FINISH2).load(getContext(), () -> {
			if (secondAdReady) {
				secondAdReady = false;
				if (showFinishAd2()) {
					StatsReporter.report(12, true);
				} else {
					StatsReporter.report(12, false);
				}
			}

		});

	}

	// 使用情况、通知和悬浮窗权限是否都已授予
	private boolean needsPermission() {
		// The usage check counts only on API 21 and above where usage access is supported, and the
		// notification check only on API 18 and above. For example, on API 19 only the
		// notification and float-window checks decide the result.
		boolean granted;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				&& UsageAccessChecker.isSupported(context)
				&& !UsageAccessChecker.isGranted(context)) {
			granted = false;
		} else {
			granted = true;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if (granted && NotificationPermissionChecker.isEnabled(context)) {
				granted = true;
			} else {
				granted = false;
			}
		}

		// The float-window check applies at every API level and is evaluated last.
		return granted && FloatWindowChecker.isGranted(context);
	}


	@Override
	public void refresh() {
		// This repeats the action stored by onItemClick when storage permission was missing. Any
		// other pendingAction value does nothing.
		if (pendingAction == ACTION_VIDEO) {
			openVideoClean();
		} else if (pendingAction == ACTION_WECHAT) {
			openWechatClean();
		}
	}

	@Override
	public void onItemClick(ResultAdapter.ActionItem item) {
		// This cast throws ClassCastException if the view was built with a non-Activity context.
		// Most cases also finish this activity after starting the next screen.
		Activity activity = (Activity) context;
		switch (item.type) {
			// 垃圾扫描
			case 9:
				// The click codes reported here differ from the item.type codes; for example, type
				// 9 reports 10 and type 4 reports 8.
				reportResultViewClick(10);
				Intent intent = new Intent(context, CleanCacheActivity.class);
				// Every screen launched from this switch gets from_type 2, except
				// PermissionActivity and the app-settings screen.
				intent.putExtra("from_type", 2);
				context.startActivity(intent);
				activity.finish();
				break;
			// 应用加速
			case 6:
				reportResultViewClick(6);
				Intent intent2 = new Intent(context, SpeedActivity.class);
				intent2.putExtra("from_type", 2);
				context.startActivity(intent2);
				activity.finish();
				break;

			case 5:
				reportResultViewClick(5);
				Intent intent3 = new Intent(context, BatterySaveActivity.class);
				intent3.putExtra("from_type", 2);
				context.startActivity(intent3);
				activity.finish();
				break;

			case 4:
				// Both the battery tip and the virus row use type 4, so both report 8 and open the
				// virus screen.
				reportResultViewClick(8);
				Intent intent4 = new Intent(context, CleanVirusActivity.class);
				intent4.putExtra("from_type", 2);
				context.startActivity(intent4);
				activity.finish();
				break;

			case ACTION_WECHAT:
				reportResultViewClick(4);

				// With storage permission the WechatCleaner screen opens at once. Without it, the
				// action is stored for refresh and the permission request is started.
				if (PermissionHelper.hasStoragePermission(context)) {
					openWechatClean();
				} else {
					pendingAction = ACTION_WECHAT;
					PermissionHelper.requestStoragePermission(activity);
				}
				break;

			case 7:
				reportResultViewClick(7);
				Intent intent6 = new Intent(context, CPUCoolActivity.class);
				intent6.putExtra("from_type", 2);
				context.startActivity(intent6);
				activity.finish();
				break;

			case 0:
				// The key is written as true before leaving, so other code that reads it sees that
				// this row has been used.
				MMKV.defaultMMKV().encode("qlql_first_notification_permission", true);
				reportResultViewClick(1);
				Intent intent7 = new Intent(context, CleanNotificationActivity.class);
				intent7.putExtra("from_type", 2);
				context.startActivity(intent7);
				activity.finish();
				break;

			case ACTION_VIDEO:
				reportResultViewClick(3);
				if (PermissionHelper.hasStoragePermission(context)) {
					openVideoClean();
				} else {
					pendingAction = ACTION_VIDEO;
					PermissionHelper.requestStoragePermission(activity);
				}
				break;

			case 8:
				reportResultViewClick(9);
				// This is the only case that opens the settings screen and leaves the current
				// activity running.
				PermissionHelper.openAppSettings(context);
				break;

			case 1:

				reportResultViewClick(2);
				// This is the only Activity launch in the switch without the from_type extra.
				Intent intent8 = new Intent(context, PermissionActivity.class);
				context.startActivity(intent8);
				activity.finish();
				break;

			default:
				break;
		}
	}

	@Override
	public boolean isAdLoaded() {
		return empty;
	}

	@Override
	public void onAdClosed(AdData data) {
		if (data == secondAdInfo) {
			reportAd2Click();
		} else {
			reportAdClick();
		}
	}

	@Override
	public void onAdFinished(AdData data) {
		// The ad data is compared by reference: only the stored secondAdInfo counts as the second
		// ad, and any other value is reported as the primary ad.
		if (data == secondAdInfo) {
			reportAd2Show();
		} else {
			reportAdShow();
		}

		// This takes the adapter position of the first attached child and scrolls there, which
		// settles the list at the first item currently shown.
		int position = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
		mRecyclerView.smoothScrollToPosition(position);
	}

	public void openWechatClean() {
		// This is reached from a tap or from refresh once permission is available. It finishes the
		// host activity after starting the screen.
		Intent intent = new Intent(context, CleanWechatActivity.class);
		intent.putExtra("from_type", 2);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	public void openVideoClean() {
		// This mirrors openWechatClean for the video screen, with the same extra and the same
		// finish call.
		Intent intent = new Intent(context, CleanVideoActivity.class);
		intent.putExtra("from_type", 2);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	/**
	 * 如果今天未显示电池优化推荐，能够在结果页面显示推荐
	 */
	private boolean isBatteryTipDue() {
		// 上次显示时间
		String showTime = MMKV.defaultMMKV()
				.decodeString("qlql_battery_optimization_show_time", "");

		// The method returns true when the stored stamp differs in any way from today's string in
		// the same format. Because of that, a stamp from an earlier day makes the tip due again.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String nowTime = String.format("%d:%d:%d", year, month, day);

		showTime.compareTo(nowTime);
		return showTime.compareTo(nowTime) != 0;
	}
}
