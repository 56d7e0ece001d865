/*
 * Shows the dashboard's two one-time hints in turn and records progress in the "salon_preferences"
 * store. The first showHints call launches the profile hint around the root view, the next
 * launches the notifications hint around the top-right button, and later calls do nothing. Each
 * hint is a snapshot of its view drawn over a white rounded card. That bitmap and the view's Y
 * position go to a dialog activity started for a result with no transition animation. showHints
 * must run first, since it stores the fragment that both show methods read.
 */
package app.dashboard.hints;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.util2.AppUtils;
import logging.AppLog;

import ru.eldenex.screens.dashboard.dialogs.DBNotificationsHintDialogActivity;
import ru.eldenex.screens.dashboard.dialogs.DBProfileHintDialogActivity;

public final class DashboardHintController {
    private static final String KEY_FIRST_SHOWN = "DashboardHintController.KEY_FIRST_SHOWN";
    private static final String KEY_SECOND_SHOWN = "DashboardHintController.KEY_SECOND_SHOWN";
    public Fragment fragment;
    public View rootView;
    public View topRightView;
    public boolean hintShown = false;

    public DashboardHintController(View root, View topRightButton) {
        this.rootView = root;
        this.topRightView = topRightButton;
    }

    /**
     * Настроить и показать хинты
     */
    public final void showHints(Fragment dashboardFragment) {
        this.fragment = dashboardFragment;
        // Without an attached activity nothing is marked, so the same hint is attempted again on
        // the next call.
        if (dashboardFragment.getActivity() == null) {
            return;
        }
        SharedPreferences prefs = dashboardFragment.getActivity().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);

        String key;
        if (prefs.contains(KEY_FIRST_SHOWN)) {
            // Проверяем отобразился ли хинт
            key = KEY_SECOND_SHOWN;
            if (prefs.contains(KEY_SECOND_SHOWN)) {
                return;
            }
            showTopRightHint(topRightView);
        } else {
            key = KEY_FIRST_SHOWN;
            showRootHint(rootView);
        }
        // The flag is written with the synchronous commit after the show call, whatever happened
        // inside it. A root view of zero size, or a launch failure caught in showRootHint, still
        // counts as shown, and that hint is not retried.
        prefs.edit().putBoolean(key, true).commit();
    }

    private void showRootHint(final View root) {
        if (fragment.getActivity() == null) {
            return;
        }
        // An unmeasured root has nothing to snapshot, and Bitmap.createBitmap rejects zero
        // dimensions.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), DBProfileHintDialogActivity.class);

        int shift = AppUtils.dpToPx(8f, fragment.getContext());
        // The margin is added above and below only. If 8dp converts to 21px, a 1080×300 root
        // yields a 1080×342 bitmap, and the translate below shifts the view 21px down so equal
        // white bands show at top and bottom.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight() + shift * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shapePaint.setColor(Color.WHITE);
        int radius = AppUtils.dpToPx(32f, fragment.getContext());
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, shapePaint);
        canvas.translate(0, shift);
        root.draw(canvas);
        // getY is the view's float offset within its parent, not a screen coordinate.
        intent.putExtra("EXTRA_POSITION", root.getY());
        intent.putExtra(DBProfileHintDialogActivity.EXTRA_HEADER, bitmap);
        try {
            fragment.startActivityForResult(intent, 4546);
            fragment.getActivity().overridePendingTransition(0, 0);
        } catch (RuntimeException e) {
            AppLog.logger.error(e);
        }
    }

    private void showTopRightHint(final View vTopRight) {
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), DBNotificationsHintDialogActivity.class);
        int shift = AppUtils.dpToPx(16f, fragment.getActivity());
        // Unlike the root hint, the margin is added on all four sides and no zero-size check is
        // made.
        Bitmap bitmap = Bitmap.createBitmap(vTopRight.getWidth() + shift * 2, vTopRight.getHeight() + shift * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shapePaint.setColor(Color.WHITE);
        int radius = AppUtils.dpToPx(32f, fragment.getActivity());
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, shapePaint);
        canvas.translate(shift, shift);
        vTopRight.draw(canvas);
        intent.putExtra("EXTRA_POSITION", vTopRight.getY());
        intent.putExtra(DBNotificationsHintDialogActivity.EXTRA_HEADER, bitmap);
        // No catch here, so a failed launch propagates out of showHints before the flag is
        // committed.
        fragment.startActivityForResult(intent, 3594);
        fragment.getActivity().overridePendingTransition(0, 0);
    }

}
