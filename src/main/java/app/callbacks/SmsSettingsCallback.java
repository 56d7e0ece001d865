/*
 * A step in the startup chain. After the SMS settings request it stores the result on the current
 * master, then requests master settings through a callback that wraps MainStartupCallback. Success
 * and failure both start the same next request, so startup continues whether or not the SMS
 * settings load.
 */
package app.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.screens.MainActivity;

import app.api.callbacks.MasterSettingsCallback2;
import app.api.callbacks.SalonRepository;
import trust.ApiProvider;

public final class SmsSettingsCallback implements Callback<SmsSettings> {
	public final MainActivity activity;

	public SmsSettingsCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override public void success(SmsSettings smsSettings, Response response) {
		Master currentMaster = GlobalData.getInstance().getCurrentMaster();
		// With no current master the settings are dropped, but the chain still continues.
		if (currentMaster != null) {
			currentMaster.smsSettings = smsSettings;
			currentMaster.saveWithReferences();
		}

		// load the master settings, then continue the startup flow
		SalonRepository repository = SalonRepository.getInstance();
		MainStartupCallback startupCallback = new MainStartupCallback(activity);
		SalonsAPI api = ApiProvider.getApi();
		MasterSettingsCallback2 settingsCallback = new MasterSettingsCallback2(startupCallback);
		// The session key is read from the repository at call time, not when this callback was
		// built.
		api.getMasterSettings(repository.getSessionKey(), settingsCallback);
	}

	/**
	 * On failure the SMS settings are skipped, and startup continues with the master settings.
	 */
	@Override public void failure(RetrofitError error) {
		SalonRepository repository = SalonRepository.getInstance();
		MasterSettingsCallback2 settingsCallback = new MasterSettingsCallback2(new MainStartupCallback(activity));
		ApiProvider.getApi().getMasterSettings(repository.getSessionKey(), settingsCallback);
	}

}
