package com.jalrivio.easy.clean.cache.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.jalrivio.easy.clean.cache.core.LiveWallpaperManager;

/**
 * The app's live wallpaper: the user's previous wallpaper with the chosen picture over it, the
 * picture kept to the top (scale mode 1) or the bottom (2) of the screen.
 */
public class WallpaperAliveService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new Engine() {
            @Override
            public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
                draw(holder);
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible) {
                    draw(getSurfaceHolder());
                }
            }
        };
    }

    private static void draw(SurfaceHolder holder) {
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            draw(canvas);
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    static void draw(Canvas canvas) {
        LiveWallpaperManager manager = LiveWallpaperManager.getInstance();
        Rect screen = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        Bitmap background = manager.getCachedBitmap();
        if (background != null) {
            canvas.drawBitmap(background, null, screen, null);
        }
        Bitmap picture = manager.loadWallpaperBitmap();
        if (picture != null) {
            int height = picture.getHeight() * screen.width() / Math.max(picture.getWidth(), 1);
            Rect target = manager.getScaleMode() == 1
                    ? new Rect(0, 0, screen.width(), height)
                    : new Rect(0, screen.height() - height, screen.width(), screen.height());
            canvas.drawBitmap(picture, null, target, null);
        }
    }
}
