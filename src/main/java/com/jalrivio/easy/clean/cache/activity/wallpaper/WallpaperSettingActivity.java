/*
 * Opens the system live-wallpaper chooser with WallpaperAliveService preselected as the wallpaper
 * component, then closes itself once the chooser returns. onCreate starts the chooser with request
 * code 1000. If launching it throws, the activity shows a failure toast and finishes at once.
 * onActivityResult only logs the chooser's result code and whether LiveWallpaperManager reports
 * the wallpaper as applied, and it finishes for every result. Each lifecycle callback is forwarded
 * to DotActivityLifeCycleManager after the superclass call.
 */
package com.jalrivio.easy.clean.cache.activity.wallpaper;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalrivio.easy.clean.cache.common.util.ToastUtil;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.service.WallpaperAliveService;
import com.jalrivio.easy.clean.cache.core.LiveWallpaperManager;
import com.tendcloud.dot.DotActivityLifeCycleManager;

public class WallpaperSettingActivity extends AppCompatActivity
{
    private ClassLogger log = ClassLogger.getLogger(getClass());

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DotActivityLifeCycleManager.getInstance().dispatchActivityCreated(this, savedInstanceState);
        log.d("onCreate");

        // Failure path. The toast has its own try block, so an exception while showing it still
        // lets finish() run and the blank activity closes.
        if (!startLiveWallpaperChooser())
        {
            try
            {
                ToastUtil.show(this, "系统限制，开启失败");
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        log.d("onActivityResult");
        // 1000 is the request code passed to startActivityForResult in startLiveWallpaperChooser.
        // Other codes skip the logging but still reach finish().
        if (requestCode == 1000)
        {
            if (resultCode == RESULT_OK)
            {
                log.d("set wallpaper result success");
            } else
            {
                log.d("set wallpaper result failed");
            }
            // This is checked whatever resultCode was, so the chooser's own answer and the
            // manager's check are logged separately and can disagree.
            if (LiveWallpaperManager.getInstance().isWallpaperApplied())
            {
                log.d("set wallpaper api success");
            } else
            {
                log.d("set wallpaper api failed");
            }
        }
        // Runs for every request code, so the activity never stays open after the chooser returns.
        finish();
    }

    private boolean startLiveWallpaperChooser()
    {
        // The action and extra key are the platform's live-wallpaper constants written as literal
        // strings. The extra names this app's service as the component the chooser should show.
        Intent localIntent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
        localIntent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, WallpaperAliveService.class));
        try
        {
            // Any exception here, for example no activity handling the action, becomes false so
            // onCreate can show the toast and finish.
            startActivityForResult(localIntent, 1000);
            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        DotActivityLifeCycleManager.getInstance().dispatchActivityDestroyed(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        DotActivityLifeCycleManager.getInstance().dispatchActivityPaused(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        DotActivityLifeCycleManager.getInstance().dispatchActivityResumed(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        DotActivityLifeCycleManager.getInstance().dispatchActivityStarted(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        DotActivityLifeCycleManager.getInstance().dispatchActivityStopped(this);
    }
}
