/*
 * Binds to a service in a separate SMS app and forwards calls to it through an AIDL interface.
 * runWhenConnected queues work until the first bind completes. The connection callback then runs
 * the queue, sends the current master's contacts, starts boot work and an event refresh.
 * connected, connecting and pendingActions are shared between those callbacks and the callers. The
 * forwarding calls do nothing while not connected, and the version checks need no connection.
 */
package ru.dalvetix.sms;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;


import app.data.SalonQueries;

import app.template.EventRefresher;

import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

import ru.dalvetix.SalonApp;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.managers.boot.BootCompleteJobService;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.smsscheduling.model.ContactData;
import ru.dalvetix.smsscheduling.model.SmsNotification;

import ru.dalvetix.smsautomator.SmsInterface;
import androidx.core.content.ContextCompat;

public final class SmsServiceConnector {
	public SmsInterface smsInterface;
	public Context context;
	public boolean connected = false;
	public boolean connecting = false;
	/**
	 * Actions waiting for the bind. They are run and cleared only after a successful connection,
	 * so they stay queued through a failed bind attempt.
	 */
	public ArrayList<Runnable> pendingActions = new ArrayList<>();

	public static SmsServiceConnector instance;

	public SmsServiceConnector(Context context) {
		this.context = context;
	}

	public ServiceConnection connection;

	public final void runWhenConnected(Runnable runnable) {
		// Without the permission, the action is dropped rather than queued.
		if (!hasSchedulePermission(SalonApp.instance)) {
			AppLog.instance.log("SmsServiceConnection", "no permission");
			return;
		}
		if (connected) {
			runnable.run();
		} else {
			pendingActions.add(runnable);
			// A bind already in progress will run this action too, so only the first caller starts
			// one.
			if (connecting) return;
			connecting = true;
			// A previous connection is dropped first. unbindService throws
			// IllegalArgumentException if it was never bound, and that case is only logged.
			if (connection != null) {
				try {
					context.unbindService(connection);
				} catch (IllegalArgumentException e) {
					AppLog.instance.log("SmsServiceConnection", "previous connection not bound");
				}
			}
			connection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					// Repeat callbacks while connected are ignored, so queued actions run once.
					if (!connected) {
						AppLog.instance.log("SmsServiceConnection", " service connection successful");
						connected = true;
						if (service == null) {
							smsInterface = null;
						} else {
							// A same-process binder yields the local object, and any other binder
							// is wrapped in a proxy.
							IInterface localInterface = service.queryLocalInterface("ru.dalvetix.smsautomator.ISmsInterface");
							smsInterface = localInterface instanceof SmsInterface
								? (SmsInterface) localInterface
								: new SmsInterface.Stub.Proxy(service);
						}
						// connected is already true here, so an action that calls runWhenConnected
						// again runs at once instead of changing the list mid-loop.
						for (Runnable runnable : pendingActions) {
							runnable.run();
						}

						if (connected) {
							try {
								if (GlobalData.getInstance().getCurrentMaster() != null) {
									List<Contact> contacts = SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentMaster());
									ArrayList<ContactData> items = new ArrayList<>();
									for (Contact c : contacts) {
										if (TextUtils.isEmpty(c.phone)) {
											continue;
										}
										ContactData item = new ContactData();
										item.phone = c.phone;
										item.active = c.isActive();
										item.avatarLarge = c.avatar;
										// The small avatar falls back to the full avatar when no
										// thumb version exists.
										String avatarSmall = c.avatar;
										if (c.avatar_versions != null) {
											if (c.avatar_versions.thumb != null) {
												avatarSmall = c.avatar_versions.thumb;
											}
										}
										item.avatarSmall = avatarSmall;
										item.sourceId = Integer.toString(c.id);
										item.firstName = c.first_name != null ? c.first_name : "";
										item.lastName = c.last_name != null ? c.last_name : "";
										item.name = c.getName();
										item.ownerId = Integer.toString(c.owner_id);
										items.add(item);
									}

									// All collected contacts go to the service as one JSON array
									// string.
									String s = GsonCustomFactory.getGson().toJson(items);
									smsInterface.removeNumber(s);
								}
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}

						BootCompleteJobService.enqueueWork(context, new Intent());

						if (!EventRefresher.fetched) {
							EventRefresher.refresh();
						}

						pendingActions.clear();
						connecting = false;
					}
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					AppLog.instance.log("SmsServiceConnection", "service disconnected");
					// Disconnect and binding death reset the state, so the next runWhenConnected
					// unbinds the old connection and binds again.
					connected = false;
					smsInterface = null;
					connecting = false;
				}

				@Override
				public void onBindingDied(ComponentName name) {
					AppLog.instance.log("SmsServiceConnection", "binding died");
					connected = false;
					smsInterface = null;
					connecting = false;
				}
			};

			AppLog.instance.log("SmsServiceConnection", "Sms service connection start 2.73.6/1.0.30");
			try {
				boolean result =
					context.bindService(
						new Intent().setComponent(new ComponentName("ru.dalvetix.moiprofisms", "ru.dalvetix.smsautomator.connection.InterfaceService"))
						, connection, Context.BIND_AUTO_CREATE);

				AppLog.instance.log("SmsServiceConnection", "Sms service connection start executed with result: " + Boolean.toString(result));
				// With a false result no callback will arrive, so connecting is reset to allow a
				// retry, while queued actions stay queued.
				if (!result) {
					connecting = false;
				}
			} catch (Throwable t) {
				connecting = false;
				AppLog.instance.log("SmsServiceConnection", "Sms service connection start failed: " + t.toString());
				AppLog.instance.logException(t);
			}
		}
	}

	// синхронизация статуса отправки смс
	public final void updateSmsStatus(String client_sms_info_id, Integer status) {
		if (connected) {
			try {
				// A null status is sent as an empty string.
				smsInterface.sendSms(client_sms_info_id, status == null ? "" : Integer.toString(status));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public final void scheduleSmsNotification(SmsNotification smsNotification) {
		if (connected) {
			try {
				// The notification is sent as JSON, and it is dropped while not connected.
				smsInterface.scheduleMessage(GsonCustomFactory.getGson().toJson(smsNotification));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public final boolean hasSchedulePermission(Context context) {
		return ContextCompat.checkSelfPermission(context, "ru.dalvetix.smsautomator.permission.SCHEDULE_SMS") == PackageManager.PERMISSION_GRANTED;
	}

	public final boolean canSendSms() {
		if (!connected) return false;
		try {
			// Returns false when not connected or when the remote call fails.
			return smsInterface.isEnabled();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public final boolean isSmsAppOutdated() {
		int reqVersion = 13;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo("ru.dalvetix.moiprofisms", 0);
			// Outdated means installed with versionCode below 13, e.g. 12. A missing package
			// counts as not outdated.
			return info.versionCode < reqVersion;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public final boolean isSmsAppSupported() {
		int reqVersion = 13;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo("ru.dalvetix.moiprofisms", 0);
			// Supported needs versionCode 13 or higher. A missing package is logged and reported
			// unsupported, so both checks return false for it.
			return info.versionCode >= reqVersion;
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.instance.log("SmsStatus", "Failed to get package: " + "ru.dalvetix.moiprofisms");
		}
		return false;
	}

	// смс-автомат запрашивает разрешения из нашего приложения
	public final void requestPermissionFromSmsApp(Activity context, final int requestCode) {

		// The explicit component sends the intent straight to the SMS app's main activity. Its
		// result returns to the given activity's onActivityResult under requestCode, and a missing
		// app is only logged.
		Intent intent = new Intent("request_permission");
		ComponentName componentName = new ComponentName("ru.dalvetix.moiprofisms", "ru.dalvetix.smsautomator.ui.SmsMainActivity");
		intent.setComponent(componentName);
		intent.putExtra("request_permission", true);
		try {
			context.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			AppLog.instance.logException(e);
		}
	}

}
