package ru.dalvetix.push.newclients;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;

import app.notification.queue.NewClientAlarmService;

import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.MainActivity;

/**
 * Активити для показа маленького экранчика с проигрыванием звука о записывающемся клиенте
 */
public class NewClientsAlarmActivity extends BaseScreenActivity {

    /**
     * Плеер будильника
     */
    public Ringtone ringtone;

    /**
     * Мы должны быть уверены, что останемся активны хотя бы на время работы в экране
     */
    public PowerManager.WakeLock wakeLock;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // не позволять экрану отключаться
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // сначала пробуем воспроизвести будильник
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        // если его нет, то хотя бы рингтон сработает
        if (ringtone == null) {
            ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        }
        // если и его нет, то несладко
        if (ringtone != null) {
            // With neither sound available the screen still shows, just silently. Every later use
            // of ringtone checks it for null.
            ringtone.play();
        }
        // будим экран и держим его включенным, даже если он был заблокирован
        PowerManager p = (PowerManager) getSystemService(POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken. The lock has no
        // timeout, so it stays held until onDestroy releases it.
        wakeLock = p.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "SalonsApp:NewClientAlarmLock");
        wakeLock.acquire();

        setActionBarTitle(getString(R.string.new_client_notification_message));
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(false);
        }
        setContentView(R.layout.activity_new_client_alarm);

        // рисуем кнопку
        findViewById(R.id.to_session).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int eventId = getIntent().getIntExtra("event_id", 0);
                // Without a positive event_id the button does nothing, and the sound keeps
                // playing.
                if (eventId > 0) {
                    Intent intent = new Intent(NewClientsAlarmActivity.this, MainActivity.class);
                    intent.putExtra("event_id", eventId);
                    // CLEAR_TOP brings an existing MainActivity forward and closes activities
                    // above it, so the event opens in the main screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    if (ringtone != null && ringtone.isPlaying())
                        ringtone.stop();
                    finish();
                }
            }
        });
        findViewById(R.id.alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ringtone != null && ringtone.isPlaying()) {
                    ringtone.stop();
                    // The button hides only after the sound is stopped. A tap while nothing plays
                    // leaves it visible.
                    v.setVisibility(View.INVISIBLE);
                }
            }
        });
        NewClientAlarmService.log("alarm is showing");
    }

    @Override
    public final void onDestroy() {
        // останавливаем плеер
        NewClientAlarmService.log("alarm  hid");
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        // отпускаем блокировку, если она была
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        super.onDestroy();
    }
}
