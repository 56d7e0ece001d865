/*
 * Timer task that the stability monitor runs every 3 seconds while it forces offline mode. Each
 * run sends one ping and times its round trip to decide whether to end forced offline.
 */
package app.connection;

import android.util.Log;

import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;
import trust.ApiProvider;

public final class PingTask extends TimerTask {
    public final ConnectionStabilityMonitor monitor;

    public PingTask(ConnectionStabilityMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        Log.d("ConnectionStability", "Timer task fired");
        // The run is skipped when forced offline was cleared or an earlier ping is unanswered, so
        // at most one ping is in flight.
        if (monitor.forcedOffline && !monitor.pingPending) {
            final long startTime = System.currentTimeMillis();
            SalonsAPI api = ApiProvider.getApi();
            monitor.pingPending = true;
            api.ping(new Callback<String>() {
                @Override
                public final void success(String body, Response response) {
                    monitor.pingPending = false;
                    long elapsedTime = System.currentTimeMillis() - startTime;
                    Log.d("ConnectionStability", "Ping successful, elapsed: " + elapsedTime);
                    // A fast enough ping switches forced offline off on the main thread
                    if (elapsedTime <= monitor.getPingTimeout()) {
                        // Example: a 700 ms ping against the default 1000 ms limit posts the
                        // reset, while a 1500 ms ping leaves forced offline on for the next run.
                        // Removing first keeps only one reset queued.
                        monitor.handler.removeCallbacks(monitor.timeoutRunnable);
                        monitor.handler.post(monitor.timeoutRunnable);
                    }
                }

                @Override
                public final void failure(RetrofitError error) {
                    // Clearing the flag on failure lets the next run ping again.
                    monitor.pingPending = false;
                    Log.d("ConnectionStability", "Ping failed: " + error.getMessage());
                }
            });
        }
    }

}
