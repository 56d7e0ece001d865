/*
 * Draws a button-like text view whose background is a rounded rectangle, picked by
 * refreshBackground from the current state and colours and built by applyColors. Edit mode and the
 * disabled state get a plain shape. The enabled state gets the shape wrapped in a ripple drawable
 * from resources. applyColors stores the colours it is given, so later refreshes reuse them. Every
 * change to the enabled state rebuilds the background through setEnabled.
 */
package app.calendar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import ru.dalvetix.R

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
class SmartButton @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : AppCompatTextView(context!!, attrs, defStyleAttr) {

    private var fillColor = 0
    private var textColor = Color.WHITE
    private var defaultColor = 0
    /**
     * Tint for the ripple layer; when null, the resource's own ripple colour is kept.
     */
    private var rippleColor: Int? = null
    private var cornerRadius = 0

    companion object{
        const val SHAPE_RECTANGLE = GradientDrawable.RECTANGLE
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        refreshBackground()
    }

    fun refreshBackground() {
        // The layout preview gets a bare shape with no ripple or state handling.
        if (isInEditMode) {
            val backgroundDrawable = GradientDrawable()
            backgroundDrawable.shape = SHAPE_RECTANGLE
            backgroundDrawable.mutate()
            backgroundDrawable.cornerRadius = cornerRadius.toFloat()
            backgroundDrawable.setColor(fillColor)
            setBackgroundDrawable(backgroundDrawable)
            return
        }
        if (!isEnabled) {
            with(GradientDrawable()) {
                shape = SHAPE_RECTANGLE
                mutate()
                cornerRadius = this@SmartButton.cornerRadius.toFloat()
                setColor(defaultColor)
                setBackgroundDrawable(this)
            }
            return
        }
        // Use a plain background color if one was set and differs from the default
        if (background != null && background is ColorDrawable) {
            val colorDrawable = background as ColorDrawable
            if (colorDrawable.color != defaultColor) {
                applyColors(colorDrawable.color, textColor)
                return
            }
        }
        var fill: Int = fillColor
        var text: Int = textColor
        // A fill of 0 counts as unset: the background falls back to defaultColor and the text to a
        // fixed fallback colour.
        if (fillColor == 0) {
            fill = defaultColor
            text = Color.parseColor("#cacdd0") // Default
        }
        applyColors(fill, text)
    }

    /**
     * The colours are stored before drawing, so a later refreshBackground with no outside
     * ColorDrawable redraws with these same colours.
     */
    fun applyColors(fill: Int, text: Int) {
        fillColor = fill
        textColor = text
        with(GradientDrawable()) {
            shape = SHAPE_RECTANGLE
            mutate()
            cornerRadius = this@SmartButton.cornerRadius.toFloat()
            setColor(fill)
            // The ripple drawable is loaded from resources on each call, and its background layer
            // is replaced by this rounded shape.
            val rippleLayer: RippleDrawable = ContextCompat.getDrawable(context, R.drawable.smart_button_background) as RippleDrawable
            if (rippleColor != null) {
                rippleLayer.setColor(ColorStateList.valueOf(rippleColor!!))
            }
            rippleLayer.setDrawableByLayerId(R.id.ripple_background_layer, this)
            val stateListDrawable = StateListDrawable().apply {
                // An empty state set matches every state, so the ripple is always shown, with a
                // 150 ms fade when it leaves a state.
                addState(IntArray(0), rippleLayer)
                setExitFadeDuration(150)
            }
            background = stateListDrawable
            setTextColor(text)
        }
    }

}
