/*
 * Animates the floating view against the right screen edge. Over 500 ms with 5 ms ticks, each tick
 * places the view's right side at screen width plus a dampedWave offset. onFinish pins it flush to
 * the edge.
 */
package app.reminder2;

import android.os.CountDownTimer;
import android.view.WindowManager;

import ru.dalvetix.screens.master_sms.WhatsappFloatingService;

public final class SlideRightTimer extends CountDownTimer {
  public final WhatsappFloatingService service;

  public final int distance;

  public WindowManager.LayoutParams layoutParams;

  public SlideRightTimer(WhatsappFloatingService service, int distance) {
    super(500, 5);
    this.service = service;
    this.distance = distance;
    // Read once, so notificationView must be non-null at construction. The ticks then reuse this
    // object.
    layoutParams = (WindowManager.LayoutParams) service.notificationView.getLayoutParams();
  }

  @Override
  public final void onFinish() {
    if (service.notificationView != null) {
      // Keeps the whole view on screen, e.g. a 1080 px screen and a 120 px view give x = 960.
      layoutParams.x = service.screenSize.x - service.notificationView.getWidth();
      service.windowManager.updateViewLayout(service.notificationView, layoutParams);
    }
  }

  @Override
  public final void onTick(long millisUntilFinished) {
    if (service.notificationView != null) {
      // Turns elapsed time into a tick index, e.g. 250 ms left gives (500 - 250) / 5 = 50.
      long step = (500 - millisUntilFinished) / 5;
      layoutParams.x = service.screenSize.x
              + (int) WhatsappFloatingService.dampedWave(service, step, distance)
              - service.notificationView.getWidth();
      service.windowManager.updateViewLayout(service.notificationView, layoutParams);
    }
  }
}
