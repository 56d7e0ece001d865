/*
 * Hosts a ViewPager and passes touches made anywhere on the container to it. Clipping is turned
 * off, and drawing is done in a software layer, so pages outside the pager's bounds are drawn.
 */
package app.calendar

import android.content.Context
import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager

class PagerContainer(context: Context?) : FrameLayout(context!!), ViewPager.OnPageChangeListener {

    private var viewPager: ViewPager? = null
    private var scrolling = false
    private val center = Point()
    private val downPoint = Point()

    init {
        clipChildren = false
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        try {
            // The first child must be a ViewPager; a missing or wrong child ends in
            // IllegalStateException.
            viewPager = getChildAt(0) as ViewPager
            viewPager!!.setOnPageChangeListener(this)
        } catch (e: Exception) {
            throw IllegalStateException("The root child of PagerContainer must be a ViewPager")
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            downPoint.x = ev.x.toInt()
            downPoint.y = ev.y.toInt()
        }
        // Shift the touch so it lands on the pager relative to the container's center
        ev.offsetLocation(center.x - downPoint.x.toFloat(), center.y - downPoint.y.toFloat())
        return if (viewPager != null && viewPager!!.dispatchTouchEvent(ev)) {
            true
        } else false
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Point.set stores the container's centre, which is used for shifting touches.
        center[w / 2] = h / 2
    }

    override fun onPageScrollStateChanged(state: Int) {
        scrolling = state != ViewPager.SCROLL_STATE_IDLE
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // The container is redrawn only while the pager is moving, so side pages follow the
        // scroll.
        if (scrolling) {
            invalidate()
        }
    }

    override fun onPageSelected(position: Int) {}

}
