/*
 * Holds the state shared between a connection listener and the NotificationWorker loop. That state
 * is a persistent queue of pending event ids, the last fetched notifications list, and a lock
 * whose condition the loop awaits until the device is online. onConnectionStateChanged signals
 * that condition on ONLINE so a waiting loop re-checks the connection. The loop uses mainHandler
 * and listener to hand results to the handler's thread.
 */
package app.notification.queue;

import android.os.Handler;

import java.io.Serializable;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import helpers.ViewInflater;

import app.connection.ConnectionManager;
import app.connection.ConnectionStateListener;

import ru.dalvetix.api.results.NotificationsResult;

public final class NotificationQueueWorker implements ConnectionStateListener
{
    /**
     * Список ожидающих обработки id уведомлений.
     */
    public PersistentQueue<PendingEventId> queue;

    /**
     * Последний полученный список уведомлений.
     */
    public NotificationsResult notificationsMaster = null;

    /**
     * Блокировка ожидания соединения.
     */
    public ReentrantLock lock = new ReentrantLock();

    /**
     * Условие, оправляемое обработчиком соединения получении онлайн-статуса.
     */
    public Condition onlineCondition;

    /**
     * Рабочий поток сервиса.
     */
    public Thread workerThread;

    /**
     * Обработчик на главном потоке.
     */
    public Handler mainHandler = new Handler();

    /**
     * Приёмщик сообщений.
     */
    public interface NotificationListener
    {
    }

    /**
     * Приёмник уведомлений.
     */
    public NotificationListener listener;

    /**
     * Сериализуемый идентификатор события в очереди.
     */
    public static final class PendingEventId implements Serializable
    {
        /**
         * eventId alone defines identity: equals and hashCode both use it, so two instances with
         * the same id count as the same entry.
         */
        public int eventId;

        public PendingEventId(int eventId)
        {
            this.eventId = eventId;
        }

        @Override
        public final boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (o == null || getClass() != o.getClass())
            {
                return false;
            }

            PendingEventId that = (PendingEventId) o;

            return eventId == that.eventId;

        }

        @Override
        public final int hashCode()
        {
            return eventId;
        }
    }

    public NotificationQueueWorker(final String name, NotificationListener listener) {
        // The queue's name is built from name plus a fixed suffix, so different names give
        // different queue names.
        queue = new PersistentQueue<>(ViewInflater.concat(name, "/queue/NotificationIdWorker_queue"));
        this.listener = listener;
    }

    @Override
    public final void onConnectionStateChanged(ConnectionManager.ConnectionState state)
    {
        // Other states are ignored, because the loop re-checks isOnline itself before waiting.
        if (state == ConnectionManager.ConnectionState.ONLINE)
        {
            // если не получается лочить и посылать сигнал продолжаем как ни в чём не бывало
            if (lock.tryLock())
            {
                // tryLock fails while the loop holds the lock during a pass, and the signal is
                // then dropped. That does no harm, because the loop checks isOnline before each
                // await.
                try
                {
                    // signal needs the lock the condition belongs to, so onlineCondition has to be
                    // a condition of lock.
                    onlineCondition.signal();
                }
                finally
                {
                    lock.unlock();
                }
            }
        }
    }
}
