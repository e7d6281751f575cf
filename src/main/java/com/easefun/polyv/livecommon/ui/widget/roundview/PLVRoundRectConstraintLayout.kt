package com.easefun.polyv.livecommon.ui.widget.roundview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import com.pelrinex.thirdpart.blankj.utilcode.util.ConvertUtils

/**
 * A ConstraintLayout clipped, background included, to a rectangle whose chosen corners are rounded.
 */
class PLVRoundRectConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val radius = ConvertUtils.dp2px(16f).toFloat()
    private val path = Path()
    private var roundMode = 0

    /**
     * [mode] ORs the corners to round: 1 top left, 2 bottom left, 4 top right, 8 bottom right
     * (5 rounds the top edge, 3 the left edge); 0 rounds none.
     */
    fun setRoundMode(mode: Int) {
        roundMode = mode
        invalidate()
    }

    override fun draw(canvas: Canvas) {
        fun r(corner: Int) = if (roundMode and corner != 0) radius else 0f
        path.reset()
        path.addRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            floatArrayOf(r(1), r(1), r(4), r(4), r(8), r(8), r(2), r(2)),
            Path.Direction.CW
        )
        canvas.save()
        canvas.clipPath(path)
        super.draw(canvas)
        canvas.restore()
    }
}
