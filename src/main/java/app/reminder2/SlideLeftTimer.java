/*
 * Animates the floating view against the left screen edge. Over 500 ms, ticking every 5 ms, each
 * tick sets x to minus WhatsappFloatingService.dampedWave for the tick index, and onFinish pins x
 * at 0.
 */
package app.reminder2;

import android.os.CountDownTimer;
import android.view.WindowManager;

import ru.dalvetix.screens.master_sms.WhatsappFloatingService;

public final class SlideLeftTimer extends CountDownTimer {
    public final int distance;

    public WindowManager.LayoutParams layoutParams;

    public final WhatsappFloatingService service;

    public SlideLeftTimer(WhatsappFloatingService service, int distance) {
      super(500, 5);
      this.service = service;
      this.distance = distance;

      // Read once here, so notificationView must be non-null when the timer is built. Every tick
      // edits this same params object.
      layoutParams = (WindowManager.LayoutParams) service.notificationView.getLayoutParams();
    }

    @Override
    public final void onFinish() {
      if (service.notificationView != null) {
        layoutParams.x = 0;
        service.windowManager.updateViewLayout(service.notificationView, layoutParams);
      }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
      if (service.notificationView != null) {
        // Turns elapsed time into a tick index, e.g. 480 ms left gives (500 - 480) / 5 = 4.
        long step = (500 - millisUntilFinished) / 5;
        layoutParams.x = 0 - (int) WhatsappFloatingService.dampedWave(service, step, distance);
        service.windowManager.updateViewLayout(service.notificationView, layoutParams);
      }
    }
  }
