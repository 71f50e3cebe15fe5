/*
 * Draws a rotating scan sweep masked to a shield shape. After startAnimation, a repeating animator
 * moves progress from 0 to 100 every 1500 ms and redraws the view. Each frame paints a thin scan
 * wedge and a lighter trailing wedge, then draws the shield bitmap with DST_IN, so the wedges show
 * only where the shield image is opaque.
 */
package com.jalrivio.easy.clean.cache.activity.module.virus.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.jalrivio.easy.clean.cache.R
import kotlin.math.PI
import kotlin.math.sin

class ShieldCircleScanView : View {

    private val redPiePaint by lazy {
        Paint()
    }
    private val pinkPiePaint by lazy {
        Paint()
    }
    private val bitmapPaint by lazy {
        Paint()
    }

    private var animator: ValueAnimator? = null

    private var progress = 0f
    private val sweepAngle = 2f
    private var bitmap: Bitmap? = null

    constructor(context: Context) : super(context) {
        initPaints(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initPaints(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        initPaints(context)
    }

    /**
     * Takes 22/34 of the offered size on each axis using integer division, so an offered 340 px
     * width gives 220 px; the spec mode is ignored.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width * 22 / 34, height * 22 / 34)
    }

    /**
     * Drawing into a separate layer keeps the DST_IN mask from clipping anything beneath the view.
     * The shield must be drawn last because it acts as the mask.
     */
    override fun onDraw(canvas: Canvas?) {
        canvas ?: return
        //绘制透明背景
        canvas.drawARGB(0, 0, 0, 0)
        //创建单独的图层
        val layerId = canvas.saveLayer(
            0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(),
            null
        )
        //画扫描线扇形
        drawRedPie(canvas)
        //画扫描拖尾扇形
        drawPinkPie(canvas)
        //画盾牌图片
        drawShield(canvas)
        //恢复到前面保存的图层
        canvas.restoreToCount(layerId)
    }

    private fun initPaints(context: Context) {
        redPiePaint.run {
            color = this@ShieldCircleScanView.resources.getColor(R.color.color_2979ff)
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        pinkPiePaint.run {
            color = this@ShieldCircleScanView.resources.getColor(R.color.color_a5c9ff)
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        bitmapPaint.run {
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
    }

    /**
     * 画扫描线扇形
     */
    private fun drawRedPie(canvas: Canvas) {
        // The start angle runs clockwise from 12 o'clock at 3.6 degrees per progress unit:
        // progress 25 starts at 3 o'clock, and progress 100 completes the circle.
        canvas.drawArc(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            -90f + 3.6f * progress,
            sweepAngle, true, redPiePaint
        )
    }

    /**
     * 画扫描拖尾扇形，角度随进度按正弦变化
     */
    private fun drawPinkPie(canvas: Canvas) {
        val rectPinkPie = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // The trail swells and shrinks over each turn: 0 degrees at progress 0, 90 degrees at
        // progress 50, and near 0 again at 100. It ends exactly where the scan line starts, so it
        // lags behind the line.
        val pinkSweepAngle = 90f * sin(PI * progress / 100)
        canvas.drawArc(
            rectPinkPie, (-90f + 3.6f * progress - pinkSweepAngle).toFloat(),
            pinkSweepAngle.toFloat(), true, pinkPiePaint
        )
    }

    /**
     * 画盾牌
     */
    private fun drawShield(canvas: Canvas) {
        // The drawable is fetched from resources on every draw, and the cast throws if it is not a
        // BitmapDrawable.
        bitmap = (resources.getDrawable(R.drawable.virus_scan_shield_scan, null) as BitmapDrawable).bitmap
        bitmap?.let {
            canvas.drawBitmap(
                it, null,
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                bitmapPaint
            )
        }
    }

    fun startAnimation() {
        animator = ValueAnimator.ofFloat(0f, 100f).apply {
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            duration = 1500
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                postInvalidate()
            }
        }
        animator?.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cancelling on detach leaves the animator not started, so a reattached view resumes
        // scanning; before startAnimation the animator is null and nothing runs.
        animator?.takeIf { !it.isStarted }?.start()
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
