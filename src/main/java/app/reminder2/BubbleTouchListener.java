package app.reminder2;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import ru.dalvetix.screens.master_sms.WhatsappFloatingService;
import de.greenrobot.event.EventBus;

/**
 * Drags the floating bubble window, opens a removal panel at the bottom after a long press, and
 * treats a short, nearly still press as a tap that opens the app.
 */
public final class BubbleTouchListener implements View.OnTouchListener {

  public final WhatsappFloatingService service;

  public BubbleTouchListener(WhatsappFloatingService service) {
    this.service = service;
  }

  /**
   * Время последнего нажатия на область иконки
   */
  public long lastTouchTime = 0;

  /**
   * Признак "открытости" панели для удаления иконки
   */
  public boolean panelOpen = false;

  /**
   * Признак нахождения view иконки в области удаления
   */
  public boolean inRemoveZone = false;

  /**
   * Начальная ширина иконки удаления
   */
  public int origWidth = 0;

  /**
   * Начальная высота иконки удаления
   */
  public int origHeight = 0;

  /**
   * Handler() binds to the looper of the thread that creates this listener, so longPressTask runs
   * on that thread.
   */
  public Handler handler = new Handler();

  /**
   * Открывает снизу панель с иконкой удаления всплывающей иконки
   */
  public ShowPanelTask longPressTask = new ShowPanelTask(this);

  /**
   * Shows the removal panel, centred horizontally and lifted by the margin from the bottom.
   * Example: screen 1080x1920, panel 200x200, margin 30 gives x = 440, y = 1690.
   */
  static final class ShowPanelTask implements Runnable {
    private final BubbleTouchListener listener;
    ShowPanelTask(BubbleTouchListener listener) {
      this.listener = listener;
    }

    @Override
    public void run() {
      if (listener.service.removeLayout != null) {

        // Set before the panel is shown so the next ACTION_MOVE already runs the hit test against
        // the removal zone.
        listener.panelOpen = true;

        listener.service.removeLayout.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams lp2 =
                (WindowManager.LayoutParams) listener.service.removeLayout.getLayoutParams();

        // rules: разместить иконку между (провалом сбоку-сбоку) и (внизу)
        int trX = (listener.service.screenSize.x - listener.service.removeLayout.getWidth()) / 2;
        int trY = listener.service.screenSize.y;
        int panelHeight = listener.service.removeLayout.getHeight();
        int trG = listener.service.getMarginPx();
        int paneldY = trY - (trG + panelHeight);

        lp2.x = trX;
        lp2.y = paneldY;
        listener.service.windowManager.updateViewLayout(listener.service.removeLayout, lp2);
      }
    }
  };

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Returning false leaves the event unconsumed when there is no bubble to move.
    if (service.notificationView == null) {
      return false;
    }

    WindowManager.LayoutParams lp =
            (WindowManager.LayoutParams) service.notificationView.getLayoutParams();
    int x = (int) event.getRawX();
    int y = (int) event.getRawY();

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: // ________________________________________________________

        // rules: раскрыть триггер для удаления после задержки в 600мс
        lastTouchTime = System.currentTimeMillis();
        // If ACTION_UP comes within 600 ms, removeCallbacks cancels this, so the panel only opens
        // on a held press.
        handler.postDelayed(longPressTask, 600);

        // The icon size at press time is saved so it can be restored after the icon is enlarged in
        // the removal zone.
        origWidth = service.removeIcon.getLayoutParams().width;
        origHeight = service.removeIcon.getLayoutParams().height;

        // Finger and window positions at press time. Every move and release is computed as an
        // offset from these.
        service.startX = x;
        service.startY = y;
        service.startTouchX = lp.x;
        service.startTouchY = lp.y;
        break;

      case MotionEvent.ACTION_UP: // __________________________________________________________

        if (service.removeLayout == null) { // защита
          break;
        }

        // rules: закрыть триггер для удаления
        panelOpen = false;
        service.removeLayout.setVisibility(View.GONE);
        // Restores the icon size in case the release came while it was enlarged.
        service.removeIcon.getLayoutParams().height = origHeight;
        service.removeIcon.getLayoutParams().width = origWidth;

        // rules: остановить задержку раскрытия панели-триггера для удаления
        handler.removeCallbacks(longPressTask);

        // rules: иконка отпущена в области удаления
        if (inRemoveZone) {

          // rules: "удалить и закрыть" - убить сервис и выпилить вьюхи
          service.stopSelf();
          // Called even after stopSelf(), because the overlay windows belong to the window manager
          // and are not removed with the service.
          service.clearViews2();
          inRemoveZone = false;

        } else {
          // перемещение закончено
          int marginDeltaX = x - service.startX;
          int marginDeltaY = y - service.startY;

          // обработать нажатие на иконку
          {
            // A tap means less than 5 px of travel on each axis and less than 300 ms since
            // ACTION_DOWN, so it always ends before the 600 ms panel delay.
            if ((Math.abs(marginDeltaX) < 5) && (Math.abs(marginDeltaY) < 5)) {
              if (System.currentTimeMillis() - lastTouchTime < 300) {

                // backend: работа с хендлером
                {
                  // Removing first leaves at most one pending hideRunnable. The delay of 0 still
                  // runs it later through the queue, not inline.
                  service.handler.removeCallbacks(service.hideRunnable);
                  service.handler.postDelayed(service.hideRunnable, 0);
                }

                // rules: убить сервис
                service.stopSelf();

                EventBus.getDefault().postSticky(new WhatsappFloatingService.Marker());

                // rules: открыть активити
                service.startActivity(service.createContentIntent());
              }
            }
          }

          {
            // обработать вертикальное перемещение иконки и ограничить ее перерисовку
            int pushTo = marginDeltaY + service.startTouchY;
            // Clamps the bubble between the top edge and the margin above the bottom. Example:
            // screen height 1920, bubble 150, margin 30 gives a largest y of 1740.
            int marginG = service.getMarginPx();

            if (pushTo < 0) {  // вытолкнут за верх экрана
              pushTo = 0;
            } else { // нет
              if ((pushTo + service.notificationView.getHeight() + marginG) > service.screenSize.y) { // вытолкнут за дно
                pushTo = service.screenSize.y - (service.notificationView.getHeight() + marginG);
              }
            }
            lp.y = pushTo;

            // The release ended outside the removal zone, so the flag is cleared for the next
            // gesture.
            inRemoveZone = false;

            // rules: "привязать" всплывающую иконку к ближай краю
            service.snapToEdge(x);

          }
        }

        break;

      case MotionEvent.ACTION_MOVE: // ________________________________________________________

        // новая позиция иконки с учетом смещения пальца
        int newX = service.startTouchX + (x - service.startX);
        int newY = service.startTouchY + (y - service.startY);

        // While the panel is open, the bubble is pulled into the removal zone instead of following
        // the finger.
        if (panelOpen) {
          // Hit Test
          // бета: если позиция вьюхи где-то рядом (достаточно рядом) с удалялкой - идет перемещение в область ее видимой
          // рядом - этом центр экрана снизу по ширине экрана в диапазоне (+- 1.5 размера иконки)

          int areaWidth = service.screenSize.x / 2; // центр экрана по горизонтали
          // Example: screen 1080 wide, icon 100x100. The zone is x in 390..690 and y at least
          // screen height - 150.
          int areaHeight = (int) (origHeight * 1.5); // высота области удаления - 1.5 высоты иконки
          int centralAreaWidth = (int) (origWidth * 1.5); // полуширина области удаления - 1.5 ширины иконки

          // центрированная по центру иконка
          if (x >= (areaWidth - centralAreaWidth) && x <= (areaWidth + centralAreaWidth)
                  && y >= (service.screenSize.y - areaHeight)) {

            inRemoveZone = true;

            // position
            int iconDX = (int) ((service.screenSize.x - origWidth * 1.5) / 2D);
            int iconDY = (int) (service.screenSize.y - (origHeight * 1.5 + service.getMarginPx()));

            // The size check makes the enlargement and window move happen only once per entry into
            // the zone, not on every move event.
            if (service.removeIcon.getLayoutParams().height == origHeight) {
              service.removeIcon.getLayoutParams().height = (int) (origHeight * 1.5);
              service.removeIcon.getLayoutParams().width = (int) (origWidth * 1.5);

              // переместить окно с иконкой для удаления
              WindowManager.LayoutParams lp2 =
                      (WindowManager.LayoutParams) service.removeLayout.getLayoutParams();
              lp2.x = iconDX;
              lp2.y = iconDY;
              service.windowManager.updateViewLayout(service.removeLayout, lp2);
            }

            // переукладка
            lp.x = iconDX +
                    Math.abs(service.removeLayout.getWidth() - service.notificationView.getWidth()) / 2;
            lp.y = iconDY +
                    Math.abs(service.removeLayout.getHeight() - service.notificationView.getHeight()) / 2;

          } else {
            // Leaving the zone restores the icon size and puts the panel back at its normal
            // centred position.
            inRemoveZone = false;

            service.removeIcon.getLayoutParams().height = origHeight;
            service.removeIcon.getLayoutParams().width = origWidth;

            // переместить окно с иконкой для удаления
            WindowManager.LayoutParams lp2 =
                    (WindowManager.LayoutParams) service.removeLayout.getLayoutParams();

            // rules: позиция для иконки удаления внутри области провала - центр экрана снизу
            int iconDX = (int) ((service.screenSize.x - service.removeLayout.getWidth()) / 2D);
            int iconDY = service.screenSize.y - (service.removeLayout.getHeight() + service.getMarginPx());

            lp2.x = iconDX;
            lp2.y = iconDY;
            service.windowManager.updateViewLayout(service.removeLayout, lp2);

            lp.x = newX;
            lp.y = newY;
          }

        } else {
          lp.x = newX;
          lp.y = newY;
        }

        // A single layout update per event for the bubble, whichever branch set lp.
        service.windowManager.updateViewLayout(service.notificationView, lp);

        break;
    }
    // Every event is consumed while the bubble exists, so the view gets no click handling of its
    // own.
    return true;
  }

}
