/*
 * Keeps a floating overlay bubble on screen showing how many WhatsApp reminders are still unsent,
 * for as long as ReminderListFragment.countWhatsappReminders() is above zero. scheduleStart arms a
 * one-shot alarm five minutes ahead, onStartCommand clears any old views and posts showRunnable,
 * and showWidget adds a hidden remove target plus the bubble to the WindowManager. It stores both
 * in fields that clearViews2, onConfigurationChanged and the event handler read. NotSentEvent
 * posts over EventBus refresh the count, or stop the service when the count reaches zero. When the
 * count is zero at creation or when a show runs, the service stops itself, and on task removal it
 * schedules no restart.
 */
package ru.dalvetix.screens.master_sms;


import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bradavel.BradaVelManager;

import app.reminder.ReminderListFragment;


import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.reminder2.BubbleTouchListener;
import app.reminder2.SlideLeftTimer;
import app.reminder2.SlideRightTimer;

import java.util.Objects;

import app.handlers.ClickRouter;

import logging.AppLog;


import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.screens.MainActivity;

import helpers.QueryBuilder;

import app.util2.AppUtils;
import de.greenrobot.event.EventBus;
import androidx.core.content.ContextCompat;
import androidx.core.app.NotificationCompat;

public class WhatsappFloatingService
  extends Service
{
  /**
   * Compared against the reminder count; any count above it keeps the bubble alive.
   */
  public static final int ZERO = 0;
  /**
   * Set only in showWidget, so it is null until the first show; clearViews2 and
   * onConfigurationChanged use it only when a view field is non-null, and those fields are also
   * set in showWidget.
   */
  public WindowManager windowManager;

  /**
   * Built when the service is constructed, which the platform does on the main thread, so both
   * runnables run there, where window views may be touched.
   */
  public Handler handler = new Handler();

  /**
   * The bubble itself; null before the first show and after clearViews2 has taken it out of the
   * window.
   */
  public RelativeLayout notificationView;

  /**
   * Hidden target added together with the bubble; kept in a field so clearViews2 can remove it.
   */
  public RelativeLayout removeLayout;

  public ImageView removeIcon;

  /**
   * Filled by Display.getSize in showWidget and onConfigurationChanged; x is the width and y the
   * height in pixels.
   */
  public Point screenSize = new Point();

  public int startTouchX;
  public int startTouchY;
  public int startX;
  public int startY;
  /**
   * Posted 200 ms after each start. With reminders left, it cancels a pending hide, drops any old
   * views and shows a fresh bubble. If showing throws, half-added views are removed and the
   * exception goes to Crashlytics, leaving the service running without a bubble. With no reminders
   * it stops the service.
   */
  public Runnable showRunnable = new Runnable()
  {
    @Override
public final void run()
    {
      WhatsappFloatingService.this.log("showFloatingWidgetRunnable, run");
      Objects.requireNonNull(WhatsappFloatingService.this);
      if (ReminderListFragment.countWhatsappReminders() > ZERO) {
        // Cancelling first stops a queued hideRunnable from taking down the bubble created next.
        WhatsappFloatingService.this.handler.removeCallbacks(WhatsappFloatingService.this.hideRunnable);
        try
        {
          WhatsappFloatingService.this.clearViews2();
          WhatsappFloatingService.showWidget(WhatsappFloatingService.this);
          return;
        }
        catch (Exception e)
        {
          WhatsappFloatingService.this.log(QueryBuilder.newBuilder("showFloatingWidgetRunnable, exception: ").append(e.toString()).toString());
          WhatsappFloatingService.this.clearViews2();
          FirebaseCrashlytics.getInstance().recordException(e);
          return;
        }
      }
      WhatsappFloatingService.this.stopSelf();
    }
  };
  /**
   * Only removes the views; the service keeps running.
   */
  public Runnable hideRunnable = new Runnable()
  {
    @Override
public final void run()
    {
      WhatsappFloatingService.this.clearViews2();
    }
  };
  /**
   * Keeps the bubble inside the new screen bounds after rotation; before the first show
   * notificationView is null and nothing happens.
   */
  @Override
public final void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    if (this.notificationView == null) {
      return;
    }
    this.windowManager.getDefaultDisplay().getSize(this.screenSize);
    WindowManager.LayoutParams params2 = (WindowManager.LayoutParams)this.notificationView.getLayoutParams();
    if (params2 != null)
    {
      // 2 is Configuration.ORIENTATION_LANDSCAPE, where the height shrinks. With height 1080,
      // bubble height 200, margin 69 and y 900: 900 + 269 = 1169 exceeds 1080, so y becomes 1080 -
      // 269 = 811.
      if (newConfig.orientation == 2)
      {
        if (params2.y + this.notificationView.getHeight() + getMarginPx() > this.screenSize.y) {
          params2.y = (this.screenSize.y - (this.notificationView.getHeight() + getMarginPx()));

          this.windowManager.updateViewLayout(this.notificationView, params2);
        }
        // The snap is given the full width, so x in snapToEdge is above half the width and the
        // right-hand timer is used whenever the width is positive.
        if ((params2.x != 0) && (params2.x < this.screenSize.x))
          snapToEdge(this.screenSize.x);
      }
      else
      {
        // 1 is ORIENTATION_PORTRAIT; any other value leaves the layout as it is.
        if (newConfig.orientation != 1) {
          return;
        }
        if (params2.x > this.screenSize.x) {
          snapToEdge(this.screenSize.x);
        }
      }
    }
  }
  /**
   * startForeground comes before the stop checks because a service started with
   * startForegroundService must enter the foreground even if it stops at once. The service then
   * stops when there are no reminders, when overlay drawing is not permitted on API 26 and up,
   * when the floating panel setting is off, or when the reminders_via_messengers feature is not
   * allowed.
   */
  @Override
public final void onCreate()
  {
    super.onCreate();
    AppLog.instance.d("WhatsappFloatingService", "onCreate() enter");
    EventBus.getDefault().register(this);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      // Low importance keeps the notification silent.
      NotificationChannel channel = new NotificationChannel("ru.dalvetix.call_widget_channel_silent", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);

      NotificationManager nm = (NotificationManager)getSystemService("notification");

      nm.createNotificationChannel(channel);

      // A tap opens MainActivity through createContentIntent; FLAG_IMMUTABLE is required for
      // PendingIntents on recent Android, and UPDATE_CURRENT refreshes the extras of an existing
      // one.
      PendingIntent pi = PendingIntent.getActivity(this, 0, createContentIntent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      NotificationCompat.Builder b = new NotificationCompat.Builder(this, "ru.dalvetix.call_widget_channel_silent");
      b.setSmallIcon(R.drawable.ic_logo);
      b.setContentTitle(getString(R.string.app_name));
      b.setContentText(getString(R.string.notification_whatsapp_reminder));
      b.setContentIntent(pi);
      Notification n = b.build();
      startForeground(1, n);
    }
    // Overlay permission is checked here only from API 26, while scheduleStart checks it from API
    // 23.
    if ((ReminderListFragment.countWhatsappReminders() == ZERO) || ((Build.VERSION.SDK_INT >= 26) && (!Settings.canDrawOverlays(this))) || (!AppUtils.isFloatingPanelEnabled(this)) || (!BradaVelManager.isFeatureAllowed(this, "reminders_via_messengers"))) {
      AppLog.instance.d("WhatsappFloatingService", "onCreate, service stopped, panel disabled");

      stopSelf();
      return;
    }

    AppLog.instance.d("WhatsappFloatingService", "onCreate() exit");
  }
/**
 * EventBus calls this on the main thread for each posted NotSentEvent while the service is
 * registered, which is between onCreate and onDestroy. With no reminders left it stops the
 * service; otherwise it rewrites the count in a shown bubble and hides the subtext.
 */
public void onEventMainThread(NotSentEvent event)
  {
    if (ReminderListFragment.countWhatsappReminders() == ZERO)
    {
      stopSelf();
    }
    else if (this.notificationView != null)
    {
      TextView mainTextView = (TextView)this.notificationView.findViewById(R.id.text);

      TextView subTextView = (TextView)this.notificationView.findViewById(R.id.subtext);

      subTextView.setVisibility(View.GONE);
      mainTextView.setText(getString(R.string.whatsapp_notification_not_sent, new Object[] { Integer.valueOf(ReminderListFragment.countWhatsappReminders()) }));
    }
  }
  /**
   * When the app's task is swiped away while reminders remain, a one-shot alarm restarts the
   * service about one second later. ELAPSED_REALTIME does not wake the device, so on a sleeping
   * device the alarm is delivered on wake.
   */
  @Override
public final void onTaskRemoved(Intent rootIntent)
  {
    if (ReminderListFragment.countWhatsappReminders() > ZERO)
    {
      log("Scheduling restart");

      Intent restartServiceIntent = new Intent(SalonApp.instance, getClass());

      restartServiceIntent.setPackage(getPackageName());

      PendingIntent restartServicePendingIntent = PendingIntent.getService(SalonApp.instance, 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

      AlarmManager alarmService = (AlarmManager)SalonApp.instance.getSystemService("alarm");

      alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000L, restartServicePendingIntent);
    }
    else
    {
      log("Scheduling restart, no scheduling, disabled");
    }
  }
  /**
   * Binding is not supported; the service runs only through start commands.
   */
  @Override
public final IBinder onBind(Intent intent)
  {
    return null;
  }
  /**
   * Unregisters from EventBus to match onCreate, cancels a pending show so it cannot add views
   * after destruction, and removes both overlays.
   */
  @Override
public final void onDestroy()
  {
    log("onDestroy()");
    EventBus.getDefault().unregister(this);
    this.handler.removeCallbacks(this.showRunnable);
    clearViews2();
    super.onDestroy();
  }
  /**
   * START_STICKY asks the system to recreate the service after it is killed. clearViews2 runs here
   * and again inside showRunnable, so repeated starts end with a single bubble.
   */
  @Override
public final int onStartCommand(Intent intent, int flags, int startId)
  {
    log("onStartCommand()");
    clearViews2();
    this.handler.postDelayed(this.showRunnable, 200L);
    return START_STICKY;
  }
  /**
   * A view is removed only while it is attached, which a non-null getWindowToken shows, because
   * WindowManager.removeView throws for views it does not hold. The fields are nulled after
   * removal so later calls skip them.
   */
  public final void clearViews2()
  {
    log("clearViews()");
    if ((this.notificationView != null) && (this.notificationView.getWindowToken() != null))
    {
      this.windowManager.removeView(this.notificationView);
      this.notificationView = null;
    }
    if ((this.removeLayout != null) && (this.removeLayout.getWindowToken() != null))
    {
      this.windowManager.removeView(this.removeLayout);
      this.removeLayout = null;
    }
  }
  /**
   * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context;
   * CLEAR_TOP brings an existing MainActivity forward instead of stacking another.
   */
  public final Intent createContentIntent()
  {
    Intent result = new Intent(this, MainActivity.class);
    result.putExtra("notifications", "true");

    result.putExtra("skip_contact_request", true);
    result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return result;
  }
  /**
   * Converts 25 dp to pixels, rounding up; at density 2.75 that is 68.75, returned as 69.
   */
  public final int getMarginPx()
  {
    int dpMargin = 25;

    Resources r = getApplicationContext().getResources();
    return (int)Math.ceil(r.getDisplayMetrics().density * dpMargin);
  }
  public final void log(String message)
  {
    AppLog.instance.d("WhatsappFloatingService", message);
  }
  /**
   * Must run on the main thread, and without overlay permission addView throws, which showRunnable
   * catches. Callers clear old views first because these fields are overwritten.
   */
  public static void showWidget(WhatsappFloatingService context)
  {
    context.log("handleStart() enter");
    context.windowManager = (WindowManager)context.getSystemService("window");

    LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");

    context.removeLayout = ((RelativeLayout)inflater.inflate(R.layout.view_call_floating_layout_remove, null));

    WindowManager.LayoutParams params;
    // Top-left gravity, so x and y are absolute offsets.
    params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);

    params.gravity = Gravity.TOP | Gravity.LEFT;
    // The remove target is added hidden, so it takes no space until it is shown.
    context.removeLayout.setVisibility(View.GONE);
    context.removeIcon = ((ImageView)context.removeLayout.findViewById(R.id.remove_icon));

    context.windowManager.addView(context.removeLayout, params);


    context.notificationView = ((RelativeLayout)inflater.inflate(R.layout.view_watsapp_floating_layout, null));
    ImageView imageView = (ImageView)context.notificationView.findViewById(R.id.contact_icon);

    TextView mainTextView = (TextView)context.notificationView.findViewById(R.id.text);
    TextView subTextView = (TextView)context.notificationView.findViewById(R.id.subtext);
    ImageView closeButton = (ImageView)context.notificationView.findViewById(R.id.close);
    subTextView.setVisibility(View.GONE);

    closeButton.setOnClickListener(new ClickRouter(context, 5));

    mainTextView.setText(context.getString(R.string.whatsapp_notification_not_sent, new Object[] {Integer.valueOf(ReminderListFragment.countWhatsappReminders())}));


    context.windowManager.getDefaultDisplay().getSize(context.screenSize);
    // A second params object, since the first now belongs to removeLayout.
    params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);

    params.gravity = Gravity.TOP | Gravity.LEFT;
    params.x = 0;
    // Starts at the left edge, 96 dp above the vertical middle as converted by AppUtils.dpToPx; on
    // a 2000 px tall screen where that gives 264, y is 1000 - 264 = 736.
    params.y = (context.screenSize.y / 2 - AppUtils.dpToPx(96.0F, context));


    context.windowManager.addView(context.notificationView, params);
    context.notificationView.setOnTouchListener(new BubbleTouchListener(context));
    context.log("handleStart() exit");
  }
  /**
   * Arms a start 300000 ms, five minutes, ahead. It does nothing on API 34 and up, or from API 23
   * without overlay permission. The FLAG_NO_CREATE probe finds a PendingIntent still waiting from
   * an earlier call, and then no second alarm is set, so repeated calls within the five minutes
   * keep the first time.
   */
  public static void scheduleStart(Context context)
  {
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (!Settings.canDrawOverlays(context)))) {
      return;
    }
    Intent intent = new Intent(SalonApp.instance, WhatsappFloatingService.class);

    intent.setPackage(context.getPackageName());
    PendingIntent pendingIntent;
    boolean isNew;
    // From API 26 a background app may not start a plain service, so the PendingIntent starts a
    // foreground service; this is why onCreate calls startForeground.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      pendingIntent = PendingIntent.getForegroundService(SalonApp.instance, 1, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

      isNew = false;
      if (pendingIntent == null)
      {
        isNew = true;
        pendingIntent = PendingIntent.getForegroundService(SalonApp.instance, 1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
      }
    }
    else
    {
      pendingIntent = PendingIntent.getService(SalonApp.instance, 1, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

      isNew = false;
      if (pendingIntent == null)
      {
        isNew = true;
        pendingIntent = PendingIntent.getService(SalonApp.instance, 1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
      }
    }
    if (isNew)
    {
      AlarmManager alarmManager = (AlarmManager)SalonApp.instance.getSystemService("alarm");

      // Exact alarms are used when allowed: on API 31 and up as canScheduleExactAlarms reports, on
      // API 23 to 30 when SCHEDULE_EXACT_ALARM is granted; otherwise set lets the system defer the
      // start.
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? alarmManager.canScheduleExactAlarms() : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(SalonApp.instance, "android.permission.SCHEDULE_EXACT_ALARM") == 0)) {
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 300000L, pendingIntent);
      } else {
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 300000L, pendingIntent);
      }
    }
  }
  /**
   * Picks a slide direction by comparing x with half the screen width. With width 1080, x 400
   * starts SlideLeftTimer with 680, and x 700 starts SlideRightTimer with 700.
   */
  public final void snapToEdge(int x)
  {
    int screenWidth = this.screenSize.x;
    if (x <= screenWidth / 2)
    {
      SlideLeftTimer slideLeftTimer = new SlideLeftTimer(this, screenWidth - x);
      slideLeftTimer.start();
    }
    else
    {
      SlideRightTimer slideRightTimer = new SlideRightTimer(this, x);
      slideRightTimer.start();
    }
  }

  /**
   * Returns a decaying oscillation scaled by t0, with currentTime as the elapsed step; the service
   * argument is only null-checked. At step 0 the result is t0, and at step 10 it is e^-0.55 *
   * cos(0.8) * t0, roughly 0.40 * t0.
   */
  public static double dampedWave(WhatsappFloatingService whatsappFloatingService, long currentTime, long t0) {
    Objects.requireNonNull(whatsappFloatingService); double d = currentTime;
    return Math.exp(-0.055 * d) * t0 * Math.cos(d * 0.08);
  }

  public static final class Marker {}

  public static final class NotSentEvent {}

}
