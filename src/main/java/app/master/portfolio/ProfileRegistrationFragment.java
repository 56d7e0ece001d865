package app.master.portfolio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Objects;

import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import app.calendar2.ImageCropper;
import app.util2.AppUtils;
import app.util2.ImageUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Place;
import ru.dalvetix.screens.PlaceChooserActivity;
import ru.dalvetix.view.CountryPhoneView;
import ru.dalvetix.view.PlaceInputView;
import ru.dalvetix.view.TransparentButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * First registration step: name, phone, place and avatar. Submitting sends them as a profile
 * update.
 */
public class ProfileRegistrationFragment extends Fragment implements View.OnClickListener {

	public EditText firstNameInput;
	public EditText lastNameInput;
	public PlaceInputView placeInput;
	public CountryPhoneView phoneInput;
	public ImageView avatarView;
	public View avatarHintView;
	public String avatarUri;

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than OK is ignored for every request code.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		data.getExtras();

		Objects.requireNonNull(placeInput);
		// Request code 1432 returns the chosen place under PlaceChooserActivity.placeExtraKey.
		if (resultCode == Activity.RESULT_OK && requestCode == 1432) {
			placeInput.setPlaceSelected((Place) data.getParcelableExtra(PlaceChooserActivity.EXTRA_PLACE));
		}

		// 1: image picked from the gallery, 203: cropped image returned
		if (requestCode == 1) {
			// Starts cropping the picked image, with 1 as the ratio argument.
			ImageCropper.startCropWithRatio(this, data.getData(), 1);

		} else if (requestCode == 203) {
			Uri tempUri = ImageCropper.extractCroppedUri(requestCode, resultCode, data);
			avatarUri = AppUtils.getPathFromUri(getActivity(), tempUri);
			// Decodes the cropped file sized to the avatar view's current width. The file path,
			// not the Uri, is kept in avatarUri for upload after submit.
			Bitmap imageBitmap = ImageUtils.decodeFile(avatarUri, avatarView.getWidth());
			avatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			avatarView.setImageDrawable(ImageUtils.toRoundedRectDrawable(imageBitmap));

			avatarView.setVisibility(View.VISIBLE);
			avatarHintView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		HashMap<String, String> params = new HashMap<>();

		final String name = firstNameInput.getText().toString();
		final String lastName = lastNameInput.getText().toString();
		final String phone = phoneInput.getPhone();

		// All three fields are required. If one is empty, a toast is shown and nothing is sent.
		if (AppUtils.isEmpty(name) || AppUtils.isEmpty(lastName) || AppUtils.isEmpty(phone)) {
			AppUtils.showToast(getActivity(), R.string.registration_toast_text_empty);
			return;
		}

		// A place must be chosen before the profile is sent.
		if (!placeInput.hasPlace()) {
			AppUtils.showAlert(getActivity(),
					getString(R.string.warning_title),
					getString(R.string.profile_error_loading_place));
			return;
		}

		final CountryPhoneView.FullPhone fullPhone = phoneInput.getFullPhone();
		params.put("first_name", name);
		params.put("last_name", lastName);
		// The same full phone value is sent as both the nickname and the phone.
		params.put("moiprofi_nickname", fullPhone.fullPhone);
		params.put("phone", fullPhone.fullPhone);
		params.put("country_code", fullPhone.countryCode);
		params.put("place_id", String.valueOf(placeInput.getPlace().id));

		AppUtils.showProgress(false);

		// True only when the entered number equals the stored master's phone and that phone is
		// already verified.
		boolean isPhoneVerified = false;
		final Master currentMaster = GlobalData.getInstance().getCurrentMaster();
		if (currentMaster != null) {
			if (fullPhone.fullPhone.equals(currentMaster.phone) && currentMaster.is_phone_verified) {
				isPhoneVerified = true;
			}
		}

		Callback<Master> lCallback = new Callback<Master>() {
			@Override
			public void success(Master master, Response response) {
				// The returned master is stored and made current first, because the avatar upload
				// reads the current master.
				SalonRepository.getInstance().saveUserLocally(master);
				GlobalData.getInstance().setCurrentMaster(master);

				// The upload runs only when an image was cropped on this screen. Its failure is
				// reported by AvatarUploadCallback.
				if (avatarUri != null) {
					SalonRepository.getInstance().updateMasterAvatar(GlobalData.getInstance().getCurrentMaster(), Uri.parse(avatarUri), new AvatarUploadCallback(ProfileRegistrationFragment.this));
				}
				Objects.requireNonNull(ProfileRegistrationFragment.this);
			}

			@Override
			public void failure(RetrofitError error) {

			}
		};
		SalonRepository.getInstance().updateMasterProfile(params, lCallback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_master_registration_step_1, container, false);

		firstNameInput = (EditText) rootView.findViewById(R.id.profile_first_name);
		lastNameInput = (EditText) rootView.findViewById(R.id.profile_last_name);
		phoneInput = (CountryPhoneView) rootView.findViewById(R.id.country_phone_view);
		avatarView = (ImageView) rootView.findViewById(R.id.profile_avatar);
		// One listener opens the image picker with request code 1, from both the avatar and the
		// hint.
		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.pickImage(ProfileRegistrationFragment.this, 1);
			}
		};
		avatarView.setOnClickListener(listener);
		((TransparentButton) rootView.findViewById(R.id.btn_reg_continue)).setOnClickListener(this);
		placeInput = (PlaceInputView) rootView.findViewById(R.id.place_title);
		placeInput.setFragment(this);

		avatarHintView = rootView.findViewById(R.id.choose_avatar_hint);
		avatarHintView.setOnClickListener(listener);

		// INVISIBLE rather than GONE keeps the view laid out, so its width is available when a
		// cropped image is decoded.
		avatarView.setVisibility(View.INVISIBLE);
		Objects.requireNonNull(Analytics.instance);

		final Master master = GlobalData.getInstance().getCurrentMaster();
		// Prefills the form from the stored master when there is one. The place is set only if
		// present.
		if (master != null) {
			firstNameInput.setText(master.first_name, TextView.BufferType.EDITABLE);
			lastNameInput.setText(master.last_name, TextView.BufferType.EDITABLE);

			phoneInput.setPhoneNumber(master.phone, master.country_code);
			if (master.place != null) {
				placeInput.setPlace(master.place);
			}

			final String avatar = master.avatar;
			if (!AppUtils.isEmpty(avatar)) {
				DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
				optionsBuilder.cacheOnDisk(true);
				optionsBuilder.cacheInMemory(false);
				avatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(avatar, avatarView, optionsBuilder.build(), new AvatarImageListener(this));
			}
			SalonRepository.getInstance().updateMaster(master, new SalonRepository.ApiCallback<>());
		}

		return rootView;
	}

	@Override
	public final void onPause() {
		super.onPause();

		//сохранение данных
		final Master currentMaster = GlobalData.getInstance().getCurrentMaster();
		if (currentMaster != null) {
			currentMaster.first_name = firstNameInput.getText().toString();
			currentMaster.last_name = lastNameInput.getText().toString();
			currentMaster.place = placeInput.getPlace();
			SalonRepository.getInstance().updateMaster(currentMaster, new SalonRepository.ApiCallback<>());
		}
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();

		// AvatarImageListener checks avatarView against null, so image loads that finish after
		// this leave the views alone.
		avatarView = null;

		firstNameInput = null;
		lastNameInput = null;
		phoneInput = null;
	}
}
