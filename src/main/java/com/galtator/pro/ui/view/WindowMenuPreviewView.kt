/*
 * Draws an animated preview: a light rounded panel with a 3×3 grid of grey rounded squares, plus a
 * grey dot whose opacity runs opposite to the grid's size. The XML attribute style picks one of
 * two layouts: grid centred in the view, or grid pinned near the right edge. On the first draw a
 * looping ValueAnimator starts; each frame it rewrites animatorFloat and both gap fields, and the
 * draw methods read them to size and space the squares. The selected flag only chooses which
 * stroke drawable becomes the background on each draw.
 */
package com.galtator.pro.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.galtator.pro.R

class WindowMenuPreviewView : View {

    /**
     * A value of 0 draws centerStyle and any other value draws tinyStyle. It is set only from
     * window_menu_style, which defaults to 0.
     */
    private var style: Int = 0
    private var selected: Boolean = false
    /**
     * Holds the animator's value, between 0 and 1. At 0 the grid is full size and the dot is
     * invisible; at 1 the grid shrinks to a point and the dot is opaque. It stays 0 until the
     * first update, so the first frame shows the full grid.
     */
    private var animatorFloat: Float = 0F
    private val paint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    /**
     * Gaps between neighbouring squares. The start values 12 and 24 match what the center style
     * gets at animator value 0. The update listener rewrites both on every frame.
     */
    private var horizonBlank: Float = 12F
    private var verticalBlank: Float = 24F

    constructor(context: Context) : super(context)

    /**
     * Passes defStyleAttr 0 so XML attributes are still read. The one-argument constructor skips
     * them and keeps the field defaults.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.WindowMenuPreviewView).apply {
                style = getInt(R.styleable.WindowMenuPreviewView_window_menu_style, 0)
                selected = getBoolean(R.styleable.WindowMenuPreviewView_window_menu_select, false)
                recycle()
            }
        }
    }

    /**
     * Uses the spec sizes whatever their mode, so wrap_content takes all the space the parent
     * offers.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return

        if (style == 0)
            centerStyle(canvas)
        else
            tinyStyle(canvas)

        // The background is picked again on every draw from selected. This is how a change made
        // through setSelect becomes visible.
        background =
            if (isSelect()) ContextCompat.getDrawable(context, R.drawable.bg_window_menu_style_stroke_on_select)
            else ContextCompat.getDrawable(context, R.drawable.bg_window_menu_style_stroke_not_select)


        // Only the first draw creates the animator. The flag stops later draws, including those
        // the animator itself causes, from stacking more animators.
        if (!isStartAnimator) {
            animation()
            isStartAnimator = true
        }
    }

    private var isStartAnimator = false
    private var previewAnimator: ValueAnimator? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        previewAnimator?.cancel()
        previewAnimator = null
        // The next draw after the view is attached again starts a new animator.
        isStartAnimator = false
    }

    /**
     * 是否已选择这种样式的悬浮球
     */
    fun isSelect(): Boolean = selected

    /**
     * 对悬浮球样式的默认选择状态
     */
    fun setSelect(isSelect: Boolean) {
        // Only the flag changes here. The matching stroke drawable is set as the background in the
        // next onDraw.
        selected = isSelect
        requestLayout()
    }

    /**
     * 居中的样式
     */
    private fun centerStyle(canvas: Canvas) {
        // These locals hide View.width and View.height and hold the centre point. That is why the
        // dot below uses this.width and this.height.
        val height = (height / 2).toFloat()
        val width = (width / 2).toFloat()
        // The square side shrinks linearly from 48 at value 0 to 0 at value 1.
        val edge = 48 * (1F - animatorFloat)
        paint.color = Color.parseColor("#F3F3F5")
        // The panel reaches 1.5 edges plus three horizontal gaps, or two vertical gaps, from the
        // centre. So it extends two gaps beyond the outer squares sideways and one gap beyond them
        // vertically. Example in a 300×300 view at value 0: left 150−72−36=42, top 150−72−48=30.
        canvas.drawRoundRect(
            RectF(
                (width - edge / 2 * 3) - horizonBlank * 3,
                (height - edge / 2 * 3) - verticalBlank * 2,
                (width + edge / 2 * 3) + horizonBlank * 3,
                (height + edge / 2 * 3) + verticalBlank * 2
            ),
            20F,
            20F,
            paint
        )

        paint.color = Color.parseColor("#C8C9CC")
        // The middle square. Each of the other eight is offset by one edge plus one gap, so
        // squares never overlap while the gaps are at least 0.
        canvas.drawRoundRect(RectF(width - edge / 2, height - edge / 2, width + edge / 2, height + edge / 2), 10F, 10F, paint)
        canvas.drawRoundRect(
            RectF(
                (width - edge / 2 * 3) - horizonBlank,
                height - edge / 2,
                (width - edge / 2) - horizonBlank,
                height + edge / 2
            ), 10F, 10F, paint
        )
        canvas.drawRoundRect(
            RectF(
                (width + edge / 2) + horizonBlank,
                height - edge / 2,
                (width + edge / 2 * 3) + horizonBlank,
                height + edge / 2
            ), 10F, 10F, paint
        )
        canvas.drawRoundRect(
            RectF(
                width - edge / 2,
                (height - edge / 2 * 3) - verticalBlank,
                width + edge / 2,
                (height - edge / 2) - verticalBlank
            ), 10F, 10F, paint
        )
        canvas.drawRoundRect(
            RectF(
                width - edge / 2,
                (height + edge / 2) + verticalBlank,
                width + edge / 2,
                (height + edge / 2 * 3) + verticalBlank
            ), 10F, 10F, paint
        )

        canvas.drawRoundRect(
            RectF(
                (width - edge / 2 * 3) - horizonBlank,
                (height - edge / 2 * 3) - verticalBlank,
                (width - edge / 2) - horizonBlank,
                (height - edge / 2) - verticalBlank
            ), 10F, 10F, paint
        )
        canvas.drawRoundRect(
            RectF(
                (width + edge / 2) + horizonBlank,
                (height - edge / 2 * 3) - verticalBlank,
                (width + edge / 2 * 3) + horizonBlank,
                (height - edge / 2) - verticalBlank
            ), 10F, 10F, paint
        )
        canvas.drawRoundRect(
            RectF(
                (width - edge / 2 * 3) - horizonBlank,
                (height + edge / 2) + verticalBlank,
                (width - edge / 2) - horizonBlank,
                (height + edge / 2 * 3) + verticalBlank
            ), 10F, 10F, paint
        )
        canvas.drawRoundRect(
            RectF(
                (width + edge / 2) + horizonBlank,
                (height + edge / 2) + verticalBlank,
                (width + edge / 2 * 3) + horizonBlank,
                (height + edge / 2 * 3) + verticalBlank
            ), 10F, 10F, paint
        )

        // Alpha is applied to the grey colour already set. The next draw's parseColor restores
        // full opacity before the grid is drawn.
        paint.alpha = (animatorFloat * 255).toInt()
        canvas.drawCircle(this.width - 50F, (this.height / 2).toFloat(), 20F, paint)
    }

    /**
     * 小尺寸的样式
     */
    private fun tinyStyle(canvas: Canvas) {
        // The side goes from 30 down to 0, smaller than the center style's 48.
        val edge = 30 * (1F - animatorFloat)
        // This works out to half the view height as a float; the grid is centred vertically.
        val height = (height / 2) + (((height / 2).toFloat() - (height / 2)) * (1F - (1F - animatorFloat)))
        // The centre x is placed so the right side of the outer squares (x + 1.5·edge + gap)
        // always lands 30px from the right edge. That is the dot's x, so the grid shrinks toward
        // the dot. Example: width 300, value 0, gap 6 gives 300−6−45−30=219, and 219+45+6=270.
        val width = width - horizonBlank - (edge / 2 * 3) - 30F
        paint.color = Color.parseColor("#F3F3F5")
        canvas.drawRoundRect(
            RectF(
                (width - edge / 2 * 3) - horizonBlank * 3,
                (height - edge / 2 * 3) - verticalBlank * 2,
                (width + edge / 2 * 3) + horizonBlank * 3,
                (height + edge / 2 * 3) + verticalBlank * 2
            ),
            20F,
            20F,
            paint
        )

        paint.color = Color.parseColor("#C8C9CC")
        paint.alpha = (animatorFloat * 255).toInt()
        canvas.drawCircle(this.width - 30F, (this.height / 2).toFloat(), 20F, paint)

        // The dot is drawn before the grid here, so alpha must go back to opaque or the squares
        // would fade with it.
        paint.alpha = 255
        canvas.drawRoundRect(RectF(width - edge / 2, height - edge / 2, width + edge / 2, height + edge / 2), 10F, 10F, paint)
        canvas.drawRoundRect(
            RectF(
                (width - edge / 2 * 3) - horizonBlank,
                height - edge / 2,
                (width - edge / 2) - horizonBlank,
                height + edge / 2
            ), 10F, 10F, paint
        )
        canvas.drawRoundRect(
            RectF(
                (width + edge / 2) + horizonBlank,
                height - edge / 2,
                (width + edge / 2 * 3) + horizonBlank,
                height + edge / 2
            ), 10F, 10F, paint
        )
        canvas.drawRoundRect(
            RectF(
                width - edge / 2,
                (height - edge / 2 * 3) - verticalBlank,
                width + edge / 2,
                (height - edge / 2) - verticalBlank
            ), 10F, 10F, paint
        )
        canvas.drawRoundRect(
            RectF(
                width - edge / 2,
                (height + edge / 2) + verticalBlank,
                width + edge / 2,
                (height + edge / 2 * 3) + verticalBlank
            ), 10F, 10F, paint
        )

        canvas.drawRoundRect(
            RectF(
                (width - edge / 2 * 3) - horizonBlank,
                (height - edge / 2 * 3) - verticalBlank,
                (width - edge / 2) - horizonBlank,
                (height - edge / 2) - verticalBlank
            ), 10F, 10F, paint
        )
        canvas.drawRoundRect(
            RectF(
                (width + edge / 2) + horizonBlank,
                (height - edge / 2 * 3) - verticalBlank,
                (width + edge / 2 * 3) + horizonBlank,
                (height - edge / 2) - verticalBlank
            ), 10F, 10F, paint
        )
        canvas.drawRoundRect(
            RectF(
                (width - edge / 2 * 3) - horizonBlank,
                (height + edge / 2) + verticalBlank,
                (width - edge / 2) - horizonBlank,
                (height + edge / 2 * 3) + verticalBlank
            ), 10F, 10F, paint
        )
        canvas.drawRoundRect(
            RectF(
                (width + edge / 2) + horizonBlank,
                (height + edge / 2) + verticalBlank,
                (width + edge / 2 * 3) + horizonBlank,
                (height + edge / 2 * 3) + verticalBlank
            ), 10F, 10F, paint
        )
    }

    /**
     * 动效
     */
    private fun animation() {
        // The five values are evenly spaced keyframes. The grid shrinks during the first quarter,
        // stays full size through the middle half, and shrinks again in the last quarter.
        val animator: ValueAnimator = ValueAnimator.ofFloat(1F, 0F, 0F, 0F, 1F)
        previewAnimator = animator
        animator.run {
            duration = 2500L
            // The value sequence is symmetric, so reversing repeats the same pattern without
            // interruption.
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                if (style == 0) {
                    // The as cast binds before the minus, so each gap scales with one minus the
                    // value. The tiny style below uses half these gaps.
                    horizonBlank = (1 - it.animatedValue as Float) * 12F
                    verticalBlank = (1 - it.animatedValue as Float) * 24F
                } else {
                    horizonBlank = (1 - it.animatedValue as Float) * 12F / 2
                    verticalBlank = (1 - it.animatedValue as Float) * 24F / 2
                }
                animatorFloat = it.animatedValue as Float
                // The draw methods read the fields written above when the view next draws.
                requestLayout()
            }
            start()
        }
    }
}
