package app.ui.actions;

import android.view.View;

import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;
import ru.dalvetix.screens.stock.movement.main.MovementFilterActivity;

/**
 * Stateless click handlers chosen by index. The four shared constants cover indexes 0 to 3.
 */
public final class IndexedClickListener implements View.OnClickListener {

    /**
     * Instances hold nothing but the index, so one per index can be shared by many views.
     */
    public static final IndexedClickListener firstAction = new IndexedClickListener(0);
    public static final IndexedClickListener secondAction = new IndexedClickListener(1);
    public static final IndexedClickListener thirdAction = new IndexedClickListener(2);
    public static final IndexedClickListener fourthAction = new IndexedClickListener(3);
    public final int actionIndex;

    public IndexedClickListener(int actionIndex) {
        this.actionIndex = actionIndex;
    }

    @Override
    public void onClick(View view) {
        // Each action only reads a static field of its owner class; the click is consumed without further effect.
        switch (actionIndex) {
            case 0: {
                int rejectIndex = RejectReasonFragment.defaultIndex;
                break;
            }
            case 2: {
                String notificationContext = ModernNotificationEditActivity.EXTRA_NOTIFICATION_EDIT_CONTEXT;
                break;
            }
            // Every index other than 0 and 2 lands here, negative ones included.
            default: {
                int tabItems = MovementFilterActivity.TAB_ITEMS;
                break;
            }
        }
    }
}
