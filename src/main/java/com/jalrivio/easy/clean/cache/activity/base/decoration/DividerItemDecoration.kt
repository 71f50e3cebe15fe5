/*
 * Draws thin separators between RecyclerView children in a LinearLayoutManager list, using an
 * optional Drawable and a fill Paint that only the secondary constructor creates. getItemOffsets
 * reserves dividerSize below each item. onDraw picks one of two drawing loops based on the
 * orientation checked at construction. The four offsets shorten each separator at its start and
 * end.
 */
package com.jalrivio.easy.clean.cache.activity.base.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 列表div
 */
class DividerItemDecoration(context: Context, private val orientation: Int) : RecyclerView.ItemDecoration() {

    private var divider: Drawable? = null
    /**
     * Thickness in px of both the reserved gap and the drawn strip. It stays 2 when the primary
     * constructor is used.
     */
    private var dividerSize: Int = 2
    private var paint: Paint? = null
    private var bottomOffset: Float = .0f
    private var leftOffset: Float = 0f
    private var rightOffset: Float = 0f
    private var topOffset: Float = 0f

    init {
        // Runs before any secondary constructor body, so an unsupported orientation throws
        // IllegalArgumentException before paint or the offsets are assigned.
        require(orientation == LinearLayoutManager.VERTICAL || orientation == LinearLayoutManager.HORIZONTAL) { "请输入正确的参数！" }
    }

    constructor(context: Context, orientation: Int, dividerSize: Int, color: Int, topOffset: Float = 0f, bottomOffset: Float = .0f, leftOffset: Float = 0f, rightOffset: Float = 0f) : this(context, orientation) {
        this.dividerSize = dividerSize
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint?.color = color
        paint?.style = Paint.Style.FILL
        this.bottomOffset = bottomOffset
        this.leftOffset = leftOffset
        this.rightOffset = rightOffset
        this.topOffset = topOffset
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Every item, the last one included, gets dividerSize at its bottom and nothing on the
        // other sides, whatever the orientation.
        outRect.set(0, 0, 0, dividerSize)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent)
        } else {
            drawHorizontal(c, parent)
        }
    }

    /**
     * Draws one strip under each visible child, spanning the padded width minus leftOffset and
     * rightOffset.
     */
    private fun drawHorizontal(canvas: Canvas, view: RecyclerView) {
        val left = view.paddingLeft.toFloat() + leftOffset
        val right = (view.measuredWidth - view.paddingRight).toFloat() - rightOffset
        val childCount = view.childCount
        for (i in 0 until childCount) {
            val child = view.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The strip starts below the child's bottom margin. A bottom of 200, a margin of 8 and
            // a dividerSize of 2 give a strip from 208 to 210.
            val top = child.bottom + params.bottomMargin
            val bottom = top + dividerSize
            divider?.let {
                it.setBounds(left.toInt(), top, right.toInt(), bottom)
                it.draw(canvas)
            }
            // When the primary constructor was used, paint is null and nothing is drawn here.
            paint?.let {
                canvas.drawRect(left, top.toFloat(), right, bottom.toFloat(), it)
            }
        }
    }

    /**
     * Draws one strip to the right of each visible child, spanning the padded height minus
     * topOffset and bottomOffset.
     */
    private fun drawVertical(canvas: Canvas, view: RecyclerView) {
        val top = view.paddingTop.toFloat() + topOffset
        val bottom = (view.measuredHeight - view.paddingBottom).toFloat() - bottomOffset
        val childCount = view.childCount
        for (i in 0 until childCount) {
            val child = view.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val left = child.right + params.rightMargin
            val right = left + dividerSize

            divider?.let {
                it.setBounds(left, top.toInt(), right, bottom.toInt())
                it.draw(canvas)
            }
            paint?.let {
                canvas.drawRect(left.toFloat(), top, right.toFloat(), bottom, it)
            }
        }
    }
}
