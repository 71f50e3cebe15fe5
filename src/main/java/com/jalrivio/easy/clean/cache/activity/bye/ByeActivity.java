package com.jalrivio.easy.clean.cache.activity.bye;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseActivity;
import com.jalrivio.easy.clean.cache.ad.display.InterstitialAdManager;
import com.jalrivio.easy.clean.cache.event2.InterstitialCloseEvent;
import com.jalrivio.easy.clean.cache.helper.EventTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ByeActivity extends BaseActivity {

    @BindView(R.id.bye_text)
    TextView mTvBye;
    private boolean closeScheduled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bye);
        ButterKnife.bind(this);
        EventTracker.trackEvent(this, "show_bye_activity");
        EventBus.getDefault().register(this);
        // If no interstitial is shown, the activity closes at once. Otherwise it stays until an
        // ad-close event arrives.
        boolean showAd = InterstitialAdManager.getUnlockInstance().showAd(this,2);
        if (!showAd) {
            finish();
        }
    }



    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void scheduleClose() {
        // Repeated close events post nothing twice.
        if (closeScheduled) return;
        closeScheduled = true;
        // The text appears 500 ms after the event and the activity finishes at 1300 ms, so the
        // text shows for 800 ms.
        mTvBye.postDelayed(() -> mTvBye.setVisibility(View.VISIBLE), 500L);
        mTvBye.postDelayed(() -> finish(), 1300L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInterstitialAdClose(InterstitialCloseEvent indexEvent) {
        log.d("onInterstitialAdClose type = " + indexEvent.index);
        // Only events with index 3 close this screen; other indexes are just logged.
        if (indexEvent.index == 3) {
            scheduleClose();
        }
    }
}
