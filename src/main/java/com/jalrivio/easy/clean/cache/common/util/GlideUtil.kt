/*
 * Wraps Glide image loads for URLs, URIs, files, video frames and drawables into an ImageView.
 * Each call builds its own request and hands it straight to Glide. Most loads catch and print or
 * log any exception, so a failed load never reaches the caller. Only loadUri checks first whether
 * the host Activity is finishing or destroyed.
 */
package com.jalrivio.easy.clean.cache.common.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.nio.charset.Charset
import java.security.MessageDigest

object GlideUtil {
    @JvmStatic
    fun loadUrl(url: String, imageView: ImageView) {
        try {
            Logger.log("[GlideUtil]loadUrl = $url")
            // Glide is bound to the application context, so the request follows the app's
            // lifecycle rather than the screen that holds the view.
            val mContext: Context = imageView.context
            Glide.with(mContext.applicationContext)
                .load(url)
                .into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun loadUri(context: Context, uri: Uri, imageView: ImageView) {
        // A load for a finishing or destroyed Activity returns without starting Glide.
        if (isContextDestroyed(context)) {
            return
        }
        try {
            Glide.with(context)
                .load(uri)
                .into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun loadUrlInContext(context: Context, url: String?, imageView: ImageView) {
        try {
            Logger.log("[GlideUtil]loadUrl = $url")
            Glide.with(context)
                .load(url)
                .into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun loadFile(
        context: Context,
        file: File,
        imageView: ImageView,
        spaceHolder: Drawable = ColorDrawable(0xe0e0e0)
    ) {
        try {
            // The same drawable serves as placeholder while loading and as the image shown on
            // failure.
            val options = RequestOptions()
                .placeholder(spaceHolder)
                .error(spaceHolder)
            Glide.with(context).load(file).apply(options).into(imageView)
        } catch (e: Exception) {
            Logger.log(e.toString())
        }
    }

    @JvmStatic
    fun loadVideoFrame(
        context: Context,
        file: File,
        imageView: ImageView,
        frameTime: Long
    ) {
        // Picks the frame at frameTime, passed to Glide as the frame time, with the extra decoder
        // frame option set.
        val options = RequestOptions.frameOf(frameTime)
            .set(VideoDecoder.FRAME_OPTION, 3)
            .transform(object : BitmapTransformation() {
                // Adding the package name plus a fixed suffix to the digest gives these frames a
                // disk cache key apart from untransformed loads of the same file.
                override fun updateDiskCacheKey(messageDigest: MessageDigest) {
                    try {
                        val app_id = context.packageName + "RotateTransform"
                        messageDigest.update(app_id.toByteArray(charset("utf-8")))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun transform(
                    pool: BitmapPool,
                    toTransform: Bitmap,
                    outWidth: Int,
                    outHeight: Int
                ): Bitmap {
                    // The bitmap is returned unchanged, so this transformation alters only the
                    // cache key, not the image.
                    return toTransform
                }
            })
        Glide.with(context)
            .load(file)
            .apply(options)
            .into(imageView)
    }

    @JvmStatic
    private fun isContextDestroyed(context: Context?): Boolean {
        // A null context counts as destroyed; a context that is not an Activity never does.
        if (context == null) return true
        if (context is Activity) {
            val activity = context
            if (activity.isFinishing) return true
            // isDestroyed is only consulted on API 17 and above; on older versions a non-finishing
            // Activity counts as alive.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed
        }
        return false
    }

    /**
     * 显示圆角图片
     */
    fun loadRoundedDrawable(context: Context, drawable: Drawable, radius: Int, imageView: ImageView) {
        // Corners are rounded by radius pixels through a bitmap transformation, and the result
        // goes straight into the view.
        val options: RequestOptions = RequestOptions.bitmapTransform(RoundedCorners(radius)).override(0, 0)
        Glide.with(context).load(drawable).apply(options).into(imageView)
    }
}
