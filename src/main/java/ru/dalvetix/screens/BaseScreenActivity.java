/*
 * Base activity that screens extend to share connection-state handling, permission requests and
 * tracking of the current activity. onCreate caches the application, records whether automatic
 * time and automatic time zone are both on, and builds the offline banner. onStart registers with
 * ConnectionManager and onStop unregisters; between them, connection changes show or remove the
 * banner. onResume and onActivityResult mark this activity as the app's current one, and onPause
 * and onDestroy clear that mark only while it still points here. Permission results go to every
 * PermissionRequest in permissionRequests, and each one acts only on its own request code.
 */
package ru.dalvetix.screens;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.analytics.Analytics;
import app.connection.ConnectionManager;
import app.connection.ConnectionStateListener;
import app.dispatch.ActivityHelper;
import app.rx.Consumer;
import logging.AppLog;
import salon.paywall.PaywallNavigator;
import schedule.SyncRequestEvent;
import tasks.TaskManager;
import app.util2.ActivityLinkSpan;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.GlobalData;
import de.greenrobot.event.EventBus;
import androidx.appcompat.widget.AppCompatTextView;

public class BaseScreenActivity extends FragmentActivity implements ConnectionStateListener
{
	public static final int DEFAULT_REQUEST_CODE = 0;

	/**
	 * Pairs a set of permissions with callbacks. requestIfNeeded runs onGranted at once when
	 * everything is already granted and otherwise asks the system; onResult later passes the
	 * answer back when the request codes match.
	 */
	public static final class PermissionRequest
	{
    		public String[] permissions;
    		public Runnable onGranted;
    		public Consumer<List<String>> onDenied;
    		/**
    		 * The array constructors always use 8345 or 6954, so two requests built with the same
    		 * constructor share a code and both react to a single result.
    		 */
    		public final int requestCode;

    		/**
    		 * Checks against the application context and, unlike hasPermissions, gives
    		 * write-storage no exemption on Android 10 and later.
    		 */
    		public final boolean areGranted()
    		{
    			boolean granted = true;
    			for (String permission : permissions)
    				granted = granted && ContextCompat.checkSelfPermission(SalonApp.instance, permission) == PackageManager.PERMISSION_GRANTED;
    			
    			return granted;
    		}

    		/**
    		 * onDenied stays null here, so a denial is not reported.
    		 */
    		public PermissionRequest(String permission, Runnable onGranted, int requestCode)
    		{
    			this.permissions = new String[] { permission };
    			this.onGranted = onGranted;
    			this.requestCode = requestCode;
    		}

    		public PermissionRequest(String[] permissions, Runnable onGranted)
    		{
    			this.permissions = permissions;
    			this.onGranted = onGranted;
    			this.requestCode = 8345;    			
    		}

    		/**
    		 * Only denials are reported, because onGranted is null and a grant does nothing.
    		 */
    		public PermissionRequest(String[] permissions, Consumer<List<String>> onDenied)
    		{
    			this.permissions = permissions;
    			onGranted = null;
    			this.onDenied = onDenied;
    			this.requestCode = 6954;
    		}
	
    		public final void requestIfNeeded(Activity activity)
    		{
    			if(hasPermissions(activity))
    				{ if (onGranted != null) onGranted.run(); }
    			else
    				ActivityCompat.requestPermissions(activity, permissions, requestCode);
    		}

    		/**
    		 * The check goes through the fragment's activity, so the fragment must be attached
    		 * when this is called.
    		 */
    		public final void requestIfNeeded(Fragment fragment)
    		{
    			if(hasPermissions(fragment.getActivity()))
    				{ if (onGranted != null) onGranted.run(); }
    			else
    				fragment.requestPermissions(permissions, requestCode);
    		}

    		/**
    		 * Every permission must pass, but WRITE_EXTERNAL_STORAGE passes on API 29+ without a
    		 * check. For example, {WRITE_EXTERNAL_STORAGE, CAMERA} on Android 10 depends only on
    		 * CAMERA.
    		 */
    		public final boolean hasPermissions(Activity activity)
    		{
    			boolean granted = true;
    			// From Android 10 the image pickers that ask for it need no storage permission.
    			for(String p : permissions)
    				granted = granted && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p)
    						|| ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED);
    			return granted;
    		}

    		public final void onResult(int requestCode, String[] permissions, int[] grantResults)
    		{
    			if (requestCode == this.requestCode)
    			{
    				// An empty result array, as when the request is interrupted, counts as not
    				// granted.
    				boolean granted = grantResults.length > 0;
    				for (int grantResult : grantResults) granted &= grantResult == PackageManager.PERMISSION_GRANTED;

				if (granted)
					{ if (onGranted != null) onGranted.run(); }
				else
				if (onDenied != null)
    					{
    						List<String> denied = new ArrayList<>();
    						// Collects only the names whose result is PERMISSION_DENIED. It
    						// indexes both arrays with the same index, so they are expected to
    						// have the same length.
    						for (int i = 0; i < permissions.length; i++) if (grantResults[i] == PackageManager.PERMISSION_DENIED) denied.add(permissions[i]);
    						onDenied.call(denied);
    					}
			}    		
    		}
    	}

	/**
	 * Set in onCreate; onPause, onResume, onDestroy and onActivityResult read it.
	 */
	public SalonApp app;
    	public OfflineBanner offlineBanner;
	/**
	 * Only the keys are used in this class: onDestroy dismisses every dialog registered here.
	 */
	public HashMap<Dialog, DialogInterface.OnDismissListener> dismissListeners = new HashMap<>();

    	/**
    	 * Every request listed here receives each permission result delivered to this activity.
    	 */
    	public ArrayList<PermissionRequest> permissionRequests = new ArrayList<>();

	/**
	 * When online but not yet connected, hands the function to TaskManager.runNow and posts a
	 * SyncRequestEvent to start a sync; otherwise runs it at once. A null function is skipped.
	 */
	public final void runWhenSyncReady(Runnable function)
	{
		TaskManager taskManager = TaskManager.instance;
		if(taskManager.isOnline() && !taskManager.isConnected())
		{
			taskManager.runNow(() -> {
				if (function != null) function.run();
			});
			EventBus.getDefault().post(new SyncRequestEvent());
		}
		else if (function != null)
			function.run();
	}

	/**
	 * The cast is unchecked, so if the caller expects the wrong view type it fails with
	 * ClassCastException where the result is used.
	 */
	@SuppressWarnings("unchecked")
	public final <V extends View> V findView(final int id)
	{
		return (V)super.findViewById(id);
	}

	/**
	 * Reading Analytics.instance forces the Analytics class to initialise; onResume posts this
	 * call so it runs after resume finishes.
	 */
	public void initAnalytics()
	{
		Analytics.instance.getClass();
	}

	public boolean isOffline()
	{
		return !ConnectionManager.instance.isOfflineRequired();
	}

	/**
	 * True whenever ConnectionManager does not require offline mode.
	 */
	public final boolean isOnline()
	{
		return !ConnectionManager.instance.isOfflineRequired();
	}

	/**
	 * Shows the window action bar with its home button going up.
	 */
	public final void setupActionBar()
	{
		ActionBar actionBar = getActionBar();
		if (actionBar != null)
		{
			actionBar.show();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}
	}

	/**
	 * Refreshes the banner text from the offline preference, then attaches the banner if it is not
	 * attached yet. It goes into the content FrameLayout at 180x50 dp, bottom-right, or as a
	 * window overlay of the same size when there is no such frame. Any failure is logged and not
	 * thrown.
	 */
	public final void showOfflineBanner()
	{	
		try
		{
			offlineBanner.setText(ConnectionManager.instance.isOfflinePreferred() ? getString(R.string.offline_status_message) : getString(R.string.offline_status_message_offline_disabled));
			if (!offlineBanner.isAttachedToWindow())
			{
				View content = super.findViewById(android.R.id.content);
				if (content != null && content instanceof FrameLayout)
				{
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppUtils.dpToPx(180.0f, this), AppUtils.dpToPx(50.0f, this), Gravity.BOTTOM | Gravity.RIGHT);
					((ViewGroup) content).addView(offlineBanner, params);
				}
				else
				{
					WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
					// The overlay type depends on the API level: TYPE_APPLICATION_OVERLAY from
					// Android 8, TYPE_SYSTEM_OVERLAY before that.
					WindowManager.LayoutParams params = new WindowManager.LayoutParams(AppUtils.dpToPx(180.0f, this), AppUtils.dpToPx(50.0f, this), 
						android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, PixelFormat.TRANSLUCENT);
					params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
					wm.addView(offlineBanner, params);
				}
			}
		}
		catch(Throwable e)
		{ 
			AppLog.instance.error(e);
		}	
	}

	/**
	 * Mirrors the two attach paths of showOfflineBanner; because of the isAttachedToWindow check,
	 * repeat calls do nothing. Exceptions are reported to Crashlytics instead of being thrown.
	 */
	public final void removeOfflineBanner()
	{
		try
		{
			if(offlineBanner.isAttachedToWindow())
			{
				View content = super.findViewById(android.R.id.content);
				if (content != null && content instanceof FrameLayout)
					((ViewGroup)content).removeView(offlineBanner);
				else
				{
					WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
					wm.removeView(offlineBanner);
				}
			}
		}
		catch(Exception ifWindowAlreadyDestroyed)
		{ 
			FirebaseCrashlytics.getInstance().recordException(ifWindowAlreadyDestroyed);
		}
	}	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Marks this activity current again before the result is handled, since onPause cleared
		// the mark when the other screen opened.
		app.currentActivity = this;
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onConnectionLost()
	{
		showOfflineBanner();
	}

	public void onConnectionRestored()
	{
		removeOfflineBanner();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Cached first, because the other lifecycle methods use app.
		app = (SalonApp)getApplicationContext();
		ActivityHelper.init();

		GlobalData globalData = GlobalData.getInstance();
		String autoTime = Settings.System.getString(getContentResolver(), Settings.Global.AUTO_TIME);
		String autoTimeZone = Settings.System.getString(getContentResolver(), Settings.Global.AUTO_TIME_ZONE);
		// Time counts as synced only when both settings read exactly "1"; a missing setting reads
		// as null and gives false.
		globalData.setTimeSynced(autoTime != null && autoTimeZone != null && autoTime.contentEquals("1") && autoTimeZone.contentEquals("1"));

		// Built once per activity and only attached or detached later; showOfflineBanner sets the
		// text again each time.
		offlineBanner = new OfflineBanner(this);
		offlineBanner.setText(getString(ConnectionManager.instance.isOfflinePreferred() ? R.string.offline_status_message : R.string.offline_status_message_offline_disabled));
		offlineBanner.setGravity(Gravity.CENTER);
		offlineBanner.setBackgroundColor(0x20000000);
		offlineBanner.setTextColor(0xa0505050);
		
		if(getIntent().hasExtra("notification_id")) Analytics.AnalyticsEvent.AppStartNotifications.track();
	}

	@Override
	public void onDestroy() {
		// Cleared only if it still points here, so a newer activity that has already taken the
		// slot keeps it.
		if (app.currentActivity != null && app.currentActivity.equals(this))
			app.currentActivity = null;

		// Errors from dismissing, such as a dialog whose window is already gone, are swallowed so
		// teardown carries on.
		for (Dialog dialog : dismissListeners.keySet()) {
			try
			{
				dialog.dismiss();
			}
			catch (Exception ex)
			{

			}
  		}
		super.onDestroy();
	}

	@Override
	public void onConnectionStateChanged(ConnectionManager.ConnectionState value)
	{
		// Switches on the ordinal: 0 counts as restored, 1 and 2 as lost, and any other value is
		// ignored. Reordering the ConnectionState constants would change this mapping.
		switch(value.ordinal())
		{
			case 0:
				onConnectionRestored();
				break;

			case 1:
			case 2:
				onConnectionLost();
				break;
		}
	}

	@Override
	public void onPause()
	{
		if (app.currentActivity != null && app.currentActivity.equals(this)) app.currentActivity = null;
		super.onPause();
	}

	/**
	 * Does not use PermissionRequest: the permission and callback go to the paywall gate together
	 * with this activity.
	 */
	public final void requestPermission(final String permission, final Runnable function)
	{
		PaywallNavigator.gate.gateActivityFeature(this, permission, function, null);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Forwards the result to every listed request; each ignores codes that are not its own.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		for(PermissionRequest r : permissionRequests)
			r.onResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		app.currentActivity = this;
		SalonApp.instance.getClass();
		// Posting to a Handler defers initAnalytics until after the current resume pass returns.
		new Handler().post(this::initAnalytics);
	}

	@Override
	public void onStart()
	{
  		super.onStart();
  		// Connection callbacks arrive only between onStart and onStop. The current state is
  		// checked at once so the banner appears without waiting for a change.
  		ConnectionManager.instance.addListener(this);
  		if(ConnectionManager.instance.isOfflineRequired())
  			showOfflineBanner();
	}

	@Override
	public void onStop()
	{
  		ConnectionManager.instance.removeListener(this);
  		// The banner is detached on every stop, and onStart shows it again if offline mode is
  		// still required.
  		removeOfflineBanner();
  		super.onStop();
	}

	/**
	 * Same setup as setupActionBar, plus a transparent icon and a title wrapped in an
	 * ActivityLinkSpan that covers the whole text.
	 */
	public final void setActionBarTitle(String title)
	{
		ActionBar actionBar = getActionBar();
		if (actionBar != null)
		{
			actionBar.show();
			actionBar.setDisplayHomeAsUpEnabled(true);
        		actionBar.setDisplayShowTitleEnabled(true);
        		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
			SpannableString spanString = new SpannableString(title);
			spanString.setSpan(new ActivityLinkSpan(this), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			actionBar.setTitle(spanString);
		}
	}

	@Override
	public final void attachBaseContext(Context baseContext)
	{
		// Copies the current configuration with fontScale forced to 1.0, so the system font-size
		// setting does not scale text in any activity built on this one.
		Configuration override = new Configuration(baseContext.getResources().getConfiguration());
		override.fontScale = 1.0f;
		super.attachBaseContext(baseContext.createConfigurationContext(override));
	}

    	@Override
    	public final boolean onMenuItemSelected(int featureId, final MenuItem item)
    	{		
    		return super.onMenuItemSelected(featureId, item);
    	}

	/**
	 * A plain text view; its overrides only call the superclass.
	 */
	public final class OfflineBanner extends AppCompatTextView
	{
		public OfflineBanner(Context context)
		{
			super(context);
		}

		@Override
		public final void onAttachedToWindow()
		{
			super.onAttachedToWindow();
		}

		@Override
		public final void onDetachedFromWindow()
		{
			super.onDetachedFromWindow();
		}
	}
}
