/*
 * Shows three status rows for the companion SMS app: whether it is installed and current, whether
 * the schedule-SMS permission is granted, and whether sending is possible. Tapping a row starts
 * the step that fixes it. updateStatusViews redraws all rows from SmsServiceConnector.instance. It
 * runs on create, after any activity result and after a granted permission request. When a
 * returned result shows every condition met, the screen finishes with RESULT_OK, so callers of
 * launchForResult or launchFromFragment learn that SMS sending is ready.
 */
package ru.dalvetix.managers.new_sms.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dispatch.TaskRunnable;

import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.sms.SmsServiceConnector;
import androidx.core.app.ActivityCompat;
import ru.dalvetix.screens.settings.SmsModuleInstallActivity;

public class SmsStatusActivity extends BaseScreenActivity {
    public static final int UNSET_CODE = 0;

    public TextView statusText;
    public TextView statusView;
    public TextView permissionText;
    public TextView permissionView;
    public TextView defaultHandlerText;
    public TextView defaultHandlerView;
    public LinearLayout statusLayout;
    public LinearLayout permissionLayout;
    public LinearLayout defaultLayout;

    /**
     * Reads all state from SmsServiceConnector.instance on each call, so it can be rerun at any
     * time. The first two rows are set synchronously, while the sending row may be filled in
     * later, once the connector is connected.
     */
    public void updateStatusViews() {
        // The permission and sending captions appear disabled whenever the connector reports the
        // SMS app as unsupported.
        permissionText.setEnabled(SmsServiceConnector.instance.isSmsAppSupported());
        defaultHandlerText.setEnabled(SmsServiceConnector.instance.isSmsAppSupported());

        SmsServiceConnector connector = SmsServiceConnector.instance;
        boolean installed = false;
        try {
            // Installation is detected by asking the package manager for the app's package.
            // NameNotFoundException leaves installed false, which shows the red "not installed"
            // text.
            connector.context.getPackageManager().getPackageInfo("ru.dalvetix.moiprofisms", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            // SMS app is not installed
        }

        if (installed) {
            // An installed but outdated app gets the same red colour as a missing one, and both
            // are handled through the status row, which opens the install screen.
            if (!SmsServiceConnector.instance.isSmsAppOutdated()) {
                statusView.setText(R.string.sms_app_status_application_installed);
                statusView.setTextColor(Color.BLACK);
            } else {
                statusView.setText(R.string.sms_app_status_application_outdate);
                statusView.setTextColor(getResources().getColor(R.color.event_bg_red));
            }
        } else {
            statusView.setText(R.string.sms_app_status_application_not_installed);
            statusView.setTextColor(getResources().getColor(R.color.event_bg_red));
        }

        if (SmsServiceConnector.instance.hasSchedulePermission(this)) {
            permissionView.setText(R.string.sms_app_status_permission_available);
            permissionView.setTextColor(Color.BLACK);
        } else {
            permissionView.setText(R.string.sms_app_status_permission_unavailable);
            permissionView.setTextColor(getResources().getColor(R.color.event_bg_red));
        }

        // Sending counts as available only while the SMS app is bound and enabled.
        Runnable showSmsStatus = () -> {
            boolean canSend = SmsServiceConnector.instance.canSendSms();
            defaultHandlerView.setText(canSend ? R.string.sms_app_status_permission_available : R.string.sms_app_status_permission_unavailable);
            defaultHandlerView.setTextColor(canSend ? Color.BLACK : getResources().getColor(R.color.event_bg_red));
        };
        // The sending row waits for a connection only when the app is supported and the permission
        // is held; otherwise it is drawn at once from canSendSms instead of waiting on a
        // connection.
        if (SmsServiceConnector.instance.isSmsAppSupported() && SmsServiceConnector.instance.hasSchedulePermission(this)) {
            SmsServiceConnector.instance.runWhenConnected(showSmsStatus);
        } else {
            showSmsStatus.run();
        }
    }

    /**
     * Every request code is handled alike, including the install screen (4346) and the SMS app's
     * own request (4348). The rows are redrawn; if the app is supported, permitted and able to
     * send, the screen closes with RESULT_OK, otherwise refreshAfterPermissionGrant runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateStatusViews();
        if (SmsServiceConnector.instance.isSmsAppSupported() && SmsServiceConnector.instance.hasSchedulePermission(this) && SmsServiceConnector.instance.canSendSms()) {
            setResult(RESULT_OK);
            finish();
        } else {
            refreshAfterPermissionGrant();
        }
    }

    /**
     * Does nothing unless the app is supported and the schedule permission is held; in that case
     * it queues a TaskRunnable for this activity, to run once the connector is connected.
     */
    public void refreshAfterPermissionGrant() {
        if (SmsServiceConnector.instance.isSmsAppSupported() && SmsServiceConnector.instance.hasSchedulePermission(this)) {
            SmsServiceConnector.instance.runWhenConnected(new TaskRunnable(this, 8));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted first result for request 4347 redraws the rows; a denial, an empty result
        // or any other code leaves them unchanged.
        Runnable onGranted = this::updateStatusViews;
        // 4347 is the request code of the SMS permission request
        if (requestCode == 4347 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onGranted.run();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sms_status);

        setActionBarTitle(getString(R.string.alert_dialog_send_sms_title));

        statusText = (TextView) findView(R.id.status_text);
        statusView = (TextView) findView(R.id.status);
        permissionText = (TextView) findView(R.id.permission_text);
        permissionView = (TextView) findView(R.id.permission);
        defaultHandlerText = (TextView) findView(R.id.default_handler_text);
        defaultHandlerView = (TextView) findView(R.id.default_handler);
        statusLayout = (LinearLayout) findView(R.id.status_layout);
        permissionLayout = (LinearLayout) findView(R.id.permission_layout);
        defaultLayout = (LinearLayout) findView(R.id.default_layout);

        statusLayout.setOnClickListener(clickListener);
        permissionLayout.setOnClickListener(clickListener);
        defaultLayout.setOnClickListener(clickListener);

        updateStatusViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each row starts its own fix. The status row opens the install screen for a result, the
     * permission row asks the system for SCHEDULE_SMS under code 4347, and the sending row
     * delegates to the SMS app under code 4348.
     */
    public View.OnClickListener clickListener = v -> {
        int id = v.getId();
        if (id == R.id.status_layout) {
            // A missing or outdated SMS app is installed from the module screen.
            startActivityForResult(new Intent(this, SmsModuleInstallActivity.class), 4346);
        } else if (id == R.id.permission_layout) {
            ActivityCompat.requestPermissions(this, new String[]{"ru.dalvetix.smsautomator.permission.SCHEDULE_SMS"}, 4347);
        } else if (id == R.id.default_layout) {
            // The SMS app asks for its own permissions; its result refreshes the rows.
            SmsServiceConnector.instance.requestPermissionFromSmsApp(this, 4348);
        }
    };

    /**
     * The given code comes back in the caller's onActivityResult, with RESULT_OK once every check
     * has passed.
     */
    public static void launchForResult(Activity activity, int code) {
        activity.startActivityForResult(new Intent(activity, SmsStatusActivity.class), code);
    }

    /**
     * Does nothing while the fragment is detached, because getActivity() is then null. Otherwise
     * the result is delivered to the fragment itself.
     */
    public static void launchFromFragment(Fragment fragment, int code) {
        if (fragment.getActivity() != null) {
            fragment.startActivityForResult(new Intent(fragment.getActivity(), SmsStatusActivity.class), code);
        }
    }
}
