/*
 * Plays a muted video from a Uri on this TextureView. A MediaPlayer is created only once a Uri is
 * set and the surface texture exists, and whichever of the two arrives last calls prepare. The
 * surfaceReady and preparing flags gate prepare. Playback starts in onPrepared. onCompletion
 * notifies the listener and, when autoReplay is on, builds a new player for the next run. When the
 * surface is destroyed, both the player and the Surface are released. A change in video size
 * resets the transform matrix so the video fills the view.
 */
package com.jalrivio.easy.clean.cache.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Utility class for easily using a TextureView for video. Once started, video will play automatically.
 * It can also be looping.
 */
public class VideoPlayer extends TextureView implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        TextureView.SurfaceTextureListener {
    private Uri videoUri = null;
    private MediaPlayer mediaPlayer;
    private Surface surface = null;
    private PlaybackCompletionListener completionListener;
    private Context context;
    /**
     * True from a successful prepareAsync until onPrepared or release. While it is true, further
     * prepare calls are ignored.
     */
    private boolean preparing;
    private boolean surfaceReady;
    /**
     * On by default, so each finished playback starts again unless a caller turns this off.
     */
    private boolean autoReplay = true;

    public interface PlaybackCompletionListener {
        void onPlaybackCompleted();
    }

    public VideoPlayer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPlayer(final Context context) {
        this(context, null);
    }

    private void init(final Context context) {
        this.context = context;
        setSurfaceTextureListener(this);
    }

    public void setVideoUri(Uri uri) {
        // Drops the player for any old Uri before preparing. If the surface does not exist yet,
        // prepare returns early and onSurfaceTextureAvailable retries later.
        videoUri = uri;
        release();
        prepare();
    }

    public void setAutoReplay(boolean autoReplay) {
        this.autoReplay = autoReplay;
    }

    public void setOnCompletionListener(PlaybackCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    private void prepare() {
        if (!surfaceReady) {
            return;
        }
        if (preparing) {
            return;
        }
        if (videoUri == null) {
            return;
        }
        try {
            // Throws away the previous player. On a replay this is the one that just finished,
            // because each run uses a fresh MediaPlayer rather than seeking back.
            release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context, videoUri);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            // Left and right volumes are zero, so the video always plays silently.
            mediaPlayer.setVolume(0,0);
            mediaPlayer.prepareAsync();
            // Set only if prepareAsync did not throw. If setDataSource fails, the exception is
            // printed and preparing stays false.
            preparing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // stop() is not allowed while preparing or after an error; release() still is
            }
            mediaPlayer.release();
        }
        mediaPlayer = null;
        // a released player can no longer finish preparing
        preparing = false;
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        // Returning false makes MediaPlayer call onCompletion after an error, so the listener and
        // the autoReplay path also run on failures.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        preparing = false;
        mediaPlayer.start();
    }

    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        if (completionListener != null) {
            completionListener.onPlaybackCompleted();
        }

        if (autoReplay) {
            prepare();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        updateTransform(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, final int width,
                                          final int height) {
        // Kept in a field so prepare can attach it to each new player.
        surface = new Surface(surfaceTexture);
        surfaceReady = true;
        prepare();
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surfaceTexture, final int width,
                                            final int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surfaceTexture) {
        surfaceReady = false;
        release();
        if (surface != null) {
            surface.release();
        }
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surfaceTexture) {

    }

    /**
     * By default a TextureView stretches the video to the view's size. setScale(sx, sy) undoes
     * that stretch, s scales evenly to cover the view, and the translation centres the result. For
     * a 1000x1000 view and a 1920x1080 video: sx=1.92 and sy=1.08. Since 1,080,000 < 1,920,000,
     * s=1000/1080≈0.926. That gives about 1778x1000 with an x offset of about -389, so the sides
     * are cropped.
     */
    private void updateTransform(float videoWidth, float videoHeight) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // Skips the transform while either size is unknown, such as before layout or when the
        // video reports zero dimensions.
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float sx = videoWidth / viewWidth;
        float sy = videoHeight / viewHeight;
        float s = viewWidth * videoHeight < viewHeight * videoWidth ? viewHeight / videoHeight : viewWidth / videoWidth;
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy, 0.0F, 0.0F);
        matrix.postScale(s, s, 0.0F, 0.0F);
        matrix.postTranslate((viewWidth - sx * viewWidth * s) * 0.5F, (viewHeight - sy * viewHeight * s) * 0.5F);
        this.setTransform(matrix);
    }
}
