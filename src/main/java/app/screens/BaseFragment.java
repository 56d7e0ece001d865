/*
 * Base for the app's screens. It turns on options-menu callbacks, fans permission results out to
 * registered PermissionRequest listeners, and passes paid-feature checks to the paywall gate. In
 * menus it hides the account-switch item when the current master has no accounts, and it redraws
 * the calendar icon with today's day number. The account switcher offers the PRO upgrade to other
 * masters; a PRO master gets a dialog whose choice clears the session and restarts onboarding for
 * the chosen account. The three register methods fill the shared permissionListeners list, and
 * onRequestPermissionsResult reads it.
 */
package app.screens;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.accounts.AccountSelectionListener;
import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.dialog2.QuitDialog;
import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Account;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.onboarding2.Onboarding2Activity;
import ru.dalvetix.screens.BaseScreenActivity.PermissionRequest;
import salon.paywall.PaywallNavigator;

public abstract class BaseFragment extends Fragment {
    public static final class ProToastHandler extends Handler {
        /**
         * The context is held weakly so a handler passed to a dialog does not keep the activity
         * alive; once the context is collected, messages are ignored.
         */
        public final WeakReference<Context> contextRef;

        public ProToastHandler(final Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(final Message message) {
            // Message 1 is sent once the PRO account is active
            if (message.what == 1 && this.contextRef.get() != null) {
                app.util2.AppUtils.showToast(this.contextRef.get(), this.contextRef.get().getString(R.string.pro_account));
            }
        }
    }

    public View.OnClickListener onClickListener;
    /**
     * Every listener receives every permission result whatever its request code, so each listener
     * must check the code itself; nothing in this class removes entries.
     */
    public ArrayList<PermissionRequest> permissionListeners;

    public BaseFragment() {
        this.permissionListeners = new ArrayList<>();
    }

    public void onCreate(final Bundle bundle) {
        // Enabled for every subclass, so onCreateOptionsMenu and onOptionsItemSelected are called
        // without each screen having to opt in.
        this.setHasOptionsMenu(true);
        super.onCreate(bundle);
    }

    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Calls super first, then forwards the same arguments to each registered listener in the order
     * they were added; with no listeners only super runs.
     */
    public void onRequestPermissionsResult(final int n, final String[] array, final int[] array2) {
        super.onRequestPermissionsResult(n, array, array2);
        final Iterator<PermissionRequest> iterator = this.permissionListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onResult(n, array, array2);
        }
    }

    /**
     * There is no duplicate check: a listener added twice is called twice per result.
     */
    public final void addPermissionListener(final PermissionRequest permissionRequest) {
        this.permissionListeners.add(permissionRequest);
    }

    /**
     * Same as addPermissionListener; registerPermissionRequest below is a further alias.
     */
    public final void addPermissionRequest(final PermissionRequest permissionRequest) {
        addPermissionListener(permissionRequest);
    }

    public final void registerPermissionRequest(final PermissionRequest permissionRequest) {
        addPermissionListener(permissionRequest);
    }

    /**
     * Access to the paid feature s is decided by the paywall's feature gate; both runnables are
     * passed to it unchanged.
     */
    public final void requestPermission(final String s, final Runnable runnable, final Runnable runnable2) {
        PaywallNavigator.gate.gateFragment(this, s, runnable, runnable2);
    }

    /**
     * Same as requestPermission, with both runnables passed through.
     */
    public final void runWithPermission(final String s, final Runnable runnable, final Runnable runnable2) {
        requestPermission(s, runnable, runnable2);
    }

    /**
     * Must run while attached and on a menu that contains the action_today item, since the
     * activity's resources and that item are used without a null check; the switch-account item
     * may be absent.
     */
    public final void setupTodayIcon(final Menu menu) {
        final MenuItem item = menu.findItem(R.id.action_switch_account);
        // Throws NullPointerException when the application instance has not been set; the value
        // itself is not used.
        Objects.requireNonNull(SalonApp.instance);
        final List<Account> accountsForMaster = SalonQueries.getAccountsForMaster(GlobalData.getInstance().getCurrentMaster());
        boolean visible = true;
        // A null or empty account list hides the switch item; one or more accounts shows it.
        if (accountsForMaster == null || accountsForMaster.size() <= 0) {
            visible = false;
        }
        if (item != null) {
            item.setVisible(visible);
        }
        // The day number comes from a default Calendar, so the device clock and time zone decide
        // it.
        final int value = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        final Context context = this.getActivity();
        final String value2 = String.valueOf(value);
        final Resources resources = context.getResources();
        final float density = resources.getDisplayMetrics().density;
        final Bitmap bitmapResource = BitmapFactory.decodeResource(resources, R.drawable.ic_calendar);
        final Bitmap.Config config = bitmapResource.getConfig();
        // Bitmaps decoded from resources are not mutable, so a mutable copy is made for the
        // Canvas; a null config falls back to ARGB_8888.
        final Bitmap copy = bitmapResource.copy(config == null ? Bitmap.Config.ARGB_8888 : config, true);
        final Canvas canvas = new Canvas(copy);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, giving smooth text edges.
        final Paint paint = new Paint(1);
        paint.setColor(resources.getColor(R.color.views_background));
        // The text size is 12 dp in pixels: density 2.0 gives 24 px, and the int cast drops any
        // fraction, so density 1.5 gives 18.
        paint.setTextSize((int) (12.0f * density));
        final Rect rect = new Rect();
        paint.getTextBounds(value2, 0, value2.length(), rect);
        // Draw the day of month roughly centred inside the calendar icon
        final int x = (copy.getWidth() - rect.width() - 4) / 2 + 1;
        // Example: a 48 px wide icon and 14 px wide text give x = (48 - 14 - 4) / 2 + 1 = 16.
        final int height = copy.getHeight();
        // The baseline is half the icon height plus the text height, less 3: a 48 px icon with 10
        // px high text gives (20 + 48) / 2 - 3 = 31.
        canvas.drawText(value2, x, (rect.height() * 2 + height) / 2 - 3, paint);
        // Only the drawn copy is set as the icon; the decoded original is left as it was.
        menu.findItem(R.id.action_today).setIcon(new BitmapDrawable(this.getActivity().getResources(), copy));
    }

    /**
     * Does nothing without a current master; a master that is not PRO gets the upgrade dialog, and
     * only a PRO master gets the account picker.
     */
    public final void showAccountSwitcher() {
        Objects.requireNonNull(SalonApp.instance);
        final Master currentMaster = GlobalData.getInstance().getCurrentMaster();
        if (currentMaster == null) {
            return;
        }
        if (!currentMaster.is_pro) {
            // The handler shows its toast only for message 1, and only while the activity is still
            // reachable through its weak reference.
            app.util2.AppUtils.showProDialog(this.getActivity(), new ProToastHandler(this.getActivity()), this.getResources().getString(R.string.pro_dialog_title), this.getResources().getString(R.string.pro_dialog_description), this.getResources().getString(R.string.pro_dialog_get_pro), this.getResources().getString(R.string.pro_dialog_later));
            return;
        }
        final Dialog dialog = new QuitDialog(this.getActivity(), new AccountSelectionListener() {
            @Override
            public final void onAccountSelected(final int n) {
                // Clears the current session, then starts onboarding with CLEAR_TOP and the chosen
                // id as account_id, and finishes the hosting activity so it is not left behind the
                // new one.
                SalonRepository.getInstance().clearSessionData();
                final Intent intent = new Intent(BaseFragment.this.getActivity(), Onboarding2Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("account_id", n);
                BaseFragment.this.startActivity(intent);
                BaseFragment.this.getActivity().finish();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        // A colour of 0 is fully transparent, so only the dialog's own layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Any exception from show is printed and swallowed, leaving the screen as it was.
        try {
            dialog.show();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True while the fragment is added to an activity that is not finishing.
     */
    public final boolean isActive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }
}
