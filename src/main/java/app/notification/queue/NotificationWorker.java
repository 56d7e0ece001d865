/*
 * Runs forever on a background thread, consuming event ids from the shared
 * NotificationQueueWorker. Each pass takes the lock, waits until online, takes one id and resolves
 * it to a notification through a cached list that is refetched once on a miss. For notifications
 * about a created event, it fetches the event and, if the event passes the origin check, hands it
 * to the main thread to record an alarm and schedule a refresh. A failure resets the queue on 401,
 * requeues the id or drops it, then pauses 5 s.
 */
package app.notification.queue;

import android.text.TextUtils;

import app.connection.ConnectionManager;

import trust.ApiProvider;

import app.util2.AppUtils;

import retrofit.RetrofitError;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.IdMatcher;
import ru.dalvetix.model.Notification;
import ru.dalvetix.screens.NewClientsSettingsActivity;

import logging.AppLog;

import app.api.callbacks.SalonRepository;

import newclients.state.NewClientStateManager;

import tasks.MaintenanceTask;

/**
 * Рабочий цикл обработки очереди событий.
 */
public final class NotificationWorker implements Runnable
{

    public final NotificationQueueWorker worker;

    public NotificationWorker(final NotificationQueueWorker notificationQueueWorker) {
        worker = notificationQueueWorker;
    }

    @Override
    public final void run()
    {
        //noinspection InfiniteLoopStatement
        while (true)
        {
            // ждём соединение
            worker.lock.lock();
            // This is a loop rather than a single await, because await can return spuriously and a
            // signal sent before waiting is lost. Interruption is swallowed and the check repeats.
            while (!ConnectionManager.instance.isOnline())
            {
                try
                {
                    worker.onlineCondition.await();
                }
                catch (InterruptedException ignored)
                {
                }
            }
            // ждём событие

            NotificationQueueWorker.PendingEventId pendingEvent = null;
            try
            {
                pendingEvent = worker.queue.take();
                // проверяем сессию
                if (TextUtils.isEmpty(SalonRepository.getInstance().getSessionKey()))
                {
                    // без сессии событие пропускается
                    worker.lock.unlock();
                    // continue skips the unlock at the end of the pass, hence the unlock just
                    // above; the taken id is not requeued.
                    continue;
                }

                NewClientAlarmService.log("NotificationIdWorker: processing event");

                final int eventId = pendingEvent.eventId;

                final SalonsAPI salonsAPI = ApiProvider.getApi();

                // ищем уведомление по id
                if (worker.notificationsMaster == null)
                {
                    worker.notificationsMaster =
                            salonsAPI.getNotificationsMaster(1, SalonRepository.getInstance().getSessionKey());
                }

                Notification notification = AppUtils.findFirst(worker.notificationsMaster.notifications, new IdMatcher(eventId, 1));
                if (notification == null)
                {
                    // переполучаем все уведомления и повторяем поиск
                    worker.notificationsMaster =
                            salonsAPI.getNotificationsMaster(1, SalonRepository.getInstance().getSessionKey());
                    notification = AppUtils.findFirst(worker.notificationsMaster.notifications, new IdMatcher(eventId, 1));
                    // A second miss drops the id without requeueing it.
                    if (notification == null)
                    {
                        worker.lock.unlock();
                        continue;
                    }
                }

                // реагируем только на создание записи
                if (notification.kind == Notification.NotificationKind.event_created ||
                    notification.kind == Notification.NotificationKind.event_created_by_customer_for_employer)
                {
                    // получаем встречу и проверяем, пришла ли она через маркетплейс
                    final Event masterEvent = salonsAPI.getEventMaster(notification.data.id, SalonRepository.getInstance().getSessionKey());
                    // Only events for which either origin check is true go further; all others end
                    // the pass with no action.
                    if (masterEvent.thanks_to_moiprofi || masterEvent.isAvitoChain())
                    {
                        // ставим событие в очереди напоминаний на главном потоке
                        worker.mainHandler.post(new Runnable()
                        {
                            @Override
                            public void run() {
                                // Runs on mainHandler's thread. listener must be a
                                // NewClientAlarmService.EventListener, or this cast throws.
                                // queueEmpty is read when this runs, not when it was posted.
                                NewClientAlarmService.EventListener eventListener =
                                        (NewClientAlarmService.EventListener) worker.listener;
                                boolean queueEmpty = worker.queue.isEmpty();
                                NewClientAlarmService.log("Event prepared for alarm: " + masterEvent.id);
                                if (NewClientsSettingsActivity.isAlarmEnabled(eventListener.service))
                                {
                                    PendingAlarms pendingAlarms = eventListener.service.getPendingAlarms();
                                    PendingAlarms.Entry entry = new PendingAlarms.Entry(masterEvent.id);
                                    // An entry is added only when contains finds no equal one,
                                    // which keeps each event once; update runs either way.
                                    if (!pendingAlarms.entries.contains(entry))
                                    {
                                        pendingAlarms.entries.add(entry);
                                    }
                                    pendingAlarms.update();
                                    NewClientStateManager syncQueue = NewClientStateManager.instance;
                                    NewClientStateManager.QueueEntry item = new NewClientStateManager.QueueEntry(masterEvent.id);
                                    if (!syncQueue.queue.contains(item))
                                    {
                                        syncQueue.queue.add(item);
                                    }
                                    // Removing before reposting means refreshTask runs 60 s after
                                    // the last qualifying event, not once for each event.
                                    syncQueue.handler.removeCallbacks(syncQueue.refreshTask);
                                    syncQueue.handler.postDelayed(syncQueue.refreshTask, 60000L);
                                }
                                // The wake lock is released only when no ids remain queued, and
                                // the isHeld check avoids releasing a lock that is not held.
                                if (queueEmpty && eventListener.service.wakeLock.isHeld())
                                {
                                    eventListener.service.wakeLock.release();
                                }
                            }
                        });
                    }
                }

            }
            catch (InterruptedException ignored)
            {
            }
            catch (Exception e)
            {
                // A 401 response clears every pending id and posts MaintenanceTask.notifyInstance,
                // and any other Retrofit error drops the id. Any non-Retrofit exception puts the
                // id back for a later pass.
                if (e instanceof RetrofitError)
                {
                    if (((RetrofitError) e).getResponse() != null &&
                        ((RetrofitError) e).getResponse().getStatus() == 401)
                    {
                        worker.queue.clear();
                        worker.mainHandler.post(MaintenanceTask.notifyInstance);
                        NewClientAlarmService.log("NotificationIdWorker: unauthorized, queue and session reset");
                    }
                }
                else
                {
                    worker.queue.add(pendingEvent);
                }
                NewClientAlarmService.log("NotificationIdWorker: processing failed");
                AppLog.logger.report(e);

                try
                {
                    // The pause happens while the lock is still held, so the next pass starts no
                    // sooner than 5 s later.
                    Thread.sleep(5000);
                }
                catch (InterruptedException ex)
                {
                    ex.printStackTrace();
                }
            }
            NewClientAlarmService.log("NotificationIdWorker: processing successful");

            // The single unlock for every pass that reaches here, caught failures included; paths
            // that continue early unlock themselves.
            worker.lock.unlock();

        }
    }
}
