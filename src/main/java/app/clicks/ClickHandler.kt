/*
 * Maps a click to a screen action by type: 0 opens the fragment's notifications, and any other
 * value opens the host activity's navigation drawer.
 */
package app.clicks

import android.view.View
import ru.dalvetix.screens.MainActivity

class ClickHandler(val frag: DashboardFragment, val type : Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when(type) {
            0 -> frag.showNotificationsFragment()
            else -> {
                // The drawer is skipped when the fragment has no attached activity.
                if (frag.activity != null) {
                    val main = frag.activity as MainActivity
                    main.openNavigationDrawer()
                }
            }
        }
    }
}
