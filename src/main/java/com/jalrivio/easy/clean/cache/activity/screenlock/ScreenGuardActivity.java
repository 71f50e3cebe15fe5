package com.jalrivio.easy.clean.cache.activity.screenlock;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalrivio.easy.clean.cache.activity.base.BaseOutOfAppActivity;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.service.LocalService;
import com.jalrivio.easy.clean.cache.core.AmsActivityLauncher;
import com.jalrivio.easy.clean.cache.event.count.ScreenStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScreenGuardActivity extends BaseOutOfAppActivity {
    
    //启动后的 3s 内不消失
    private static final long HOLD_TIME = 3000;
    
    
    public static void start(Context context, int type) {
        ClassLogger.debug("ScreenGuardActivity startBgService() called, type = " + type);
        Intent intent = new Intent(context, ScreenGuardActivity.class);
        intent.putExtra("launch_type", type);
        AmsActivityLauncher.getInstance().startActivityByAms(context, ScreenGuardActivity.class, intent);
    }
    
    
    private View placeholderView;
    private long createTime;
    private int launchType;
    
    private boolean busRegistered = false;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Window window = getWindow();
        
        if (!("vivo".equalsIgnoreCase(Build.BRAND))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { //大于等于 android 9.0 的版本
                setShowWhenLocked(true); //设置显示在锁屏界面之上
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
            
        }
        
        placeholderView = new View(this);
        setContentView(placeholderView);
        
        launchType = getIntent().getIntExtra("launch_type", 0);
        createTime = System.currentTimeMillis();
        
        if (savedInstanceState != null) {
            launchType = savedInstanceState.getInt("launch_type", launchType);
            createTime = savedInstanceState.getLong("create_time",createTime);
        }
        
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = 1;
        params.height = 1;
        params.x = 0;
        params.y = 0;
        window.setAttributes(params);
        
        if (launchType == 1) {
            busRegistered = true;
            EventBus.getDefault().register(this);
        } else if (launchType == 2) {
            placeholderView.postDelayed(() -> {
                finish();
            }, 500);
            
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        LocalService.ensureRunning(this);
        
        if (launchType == 1 || launchType == 2) {
            if (System.currentTimeMillis() - createTime < HOLD_TIME) {
                log.log("onResume not finish");
                return;
            }
            
        }
        
        log.log("onResume finish");
        finish();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        log.log("dispatchTouchEvent");
        finish();
        return false;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putInt("launch_type", launchType);
            outState.putLong("create_time", createTime);
        }
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onDestroy() {
        if (busRegistered) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenMessage(ScreenStateEvent event) {
        // 0: 亮屏
        if (event.position == 0) {
            finish();
        }
    }
}
