/*
 * Creates or edits a salon employee: first name, last name, avatar, specializations and services.
 * onCreate takes the master from the id argument, or leaves it null for a new employee. It seeds
 * both selection lists from that master or from the current master, and restores picks after
 * recreation; onViewCreated then fills the form. Avatar, specialization and service picks run
 * through child screens started with request codes 1, 3 and 2 and return through onActivityResult.
 * Save builds a JSON body and sends it as a PUT or POST, and EmployeeSaveCallback closes the
 * screen; delete goes through DeleteEmployeeListener.
 */
package app.employee;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util2.AppUtils;
import app.util2.ImageUtils;


import helpers.ViewInflater;


import app.calendar2.ImageCropper;

import app.connection.ConnectivityAwareActivity;

import app.data.SalonQueries;

import app.api.callbacks.SalonRepository;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.salons.EmployeeCredentialsActivity;
import ru.dalvetix.screens.salons.EmployeeServicesSelectionActivity;
import ru.dalvetix.screens.salons.EmployeeSpecializationsActivity;

import trust.ApiProvider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EmployeeProfileFragment extends ConnectivityAwareActivity implements View.OnClickListener {
    /**
     * These are the keys for the master id argument and for the photo path and both lists kept in
     * saved state. The master id key also carries the saved id back in EmployeeSaveCallback's
     * result.
     */
    public static final String EXTRA_MASTER_ID = ViewInflater.buildExtraKey(EmployeeProfileFragment.class, new StringBuilder(), ".EXTRA_MASTER_ID");
    public static final String EXTRA_PHOTO_PATH = ViewInflater.buildExtraKey(EmployeeProfileFragment.class, new StringBuilder(), ".PHOTO_PATH");
    public static final String EXTRA_SERVICES_KEY = ViewInflater.buildExtraKey(EmployeeProfileFragment.class, new StringBuilder(), ".KEY_SERVICES");
    public static final String EXTRA_SPECIALIZATIONS_KEY = ViewInflater.buildExtraKey(EmployeeProfileFragment.class, new StringBuilder(), ".KEY_SPECIALIZATIONS");
    public ImageView avatarView;
    public View credentialsLayout;
    public View deleteButton;
    public View hintView;
    public TextView lastNameView;
    /**
     * Null for a new employee until save creates one; whether it is set decides if the credentials
     * row and the delete button are shown.
     */
    public Master master;
    public TextView nameView;
    /**
     * Path of the cropped local image; when set, it is shown instead of the master's remote
     * avatar.
     */
    public String photoPath;
    /**
     * The current service picks. Along with specializations, they are compared with the master's
     * lists to detect unsaved changes and are sent as id arrays on save.
     */
    public ArrayList<Service> services;
    public View servicesLayout;
    public ArrayList<MasterKind> specializations;
    public View specializationsLayout;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the low 16 bits are kept, so a code that arrives with higher bits set still matches
        // the switch; for example 0x10003 becomes 3 and reaches the services case.
        requestCode &= 65535;
        super.onActivityResult(requestCode, resultCode, intent);
        ImageCropper.extractCroppedUri(requestCode, resultCode, intent);
        // Cancelled results leave the lists and photo unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // These codes pair with the ones onClick passes to startActivityForResult: 1 for the
            // image picker, 2 for specializations and 3 for services.
            switch (requestCode) {
                case 1:
                    if (intent != null) {
                        // The picked image goes to a square crop (ratio 1) before it is used.
                        ImageCropper.startCropWithRatio(this, intent.getData(), 1);
                        // The cropped file becomes the avatar shown now and uploaded on save.
                        ImageCropper.callback = croppedUri -> {
                            this.photoPath = croppedUri.getPath();
                            this.avatarView.setImageDrawable(new BitmapDrawable(getResources(), ImageUtils.decodeFile(this.photoPath, this.avatarView.getWidth())));
                            this.hintView.setVisibility(View.GONE);
                        };
                        break;
                    }
                    break;
                case 2:
                    // The returned list replaces the whole field; cases 2 and 3 read their extra
                    // from the result intent.
                    this.specializations = (ArrayList) intent.getSerializableExtra(EmployeeSpecializationsActivity.EXTRA_SPECIALIZATIONS);
                    return;
                case 3:
                    // Services come back under EmployeeServicesSelectionActivity.EXTRA_MASTER_ID,
                    // the same key onClick uses to send the current list out.
                    this.services = (ArrayList) intent.getSerializableExtra(EmployeeServicesSelectionActivity.EXTRA_MASTER_ID);
                    break;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.activity_employee_profile, viewGroup, false);
        this.avatarView = (ImageView) root.findViewById(R.id.profile_avatar);
        this.hintView = root.findViewById(R.id.choose_avatar_hint);
        this.nameView = (TextView) root.findViewById(R.id.profile_name);
        this.lastNameView = (TextView) root.findViewById(R.id.profile_last_name);
        this.specializationsLayout = root.findViewById(R.id.profile_specializations_layout);
        this.servicesLayout = root.findViewById(R.id.profile_services_layout);
        this.deleteButton = root.findViewById(R.id.delete_employee);
        this.credentialsLayout = root.findViewById(R.id.profile_credentials_layout);
        this.specializationsLayout.setOnClickListener(this);
        this.servicesLayout.setOnClickListener(this);
        this.avatarView.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.credentialsLayout.setOnClickListener(this);
        // onCreate has already resolved master, so the credentials row and the delete button
        // appear only for an existing employee. Their click handlers rely on this when they read
        // master.id.
        this.credentialsLayout.setVisibility(this.master != null ? View.VISIBLE : View.GONE);
        this.deleteButton.setVisibility(this.master == null ? View.GONE : View.VISIBLE);
        return root;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null && getArguments().containsKey(EXTRA_MASTER_ID)) {
            // The master is looked up in local data by the id argument; without the argument it
            // stays null and the screen creates a new employee.
            this.master = SalonQueries.getMasterById(getArguments().getInt(EXTRA_MASTER_ID, -1));
        }
        this.services = new ArrayList<>();
        this.specializations = new ArrayList<>();
        if (this.master != null) {
            AppUtils.addAll(this.services, this.master.getEmployeeServices());
            AppUtils.addAll(this.specializations, this.master.getMasterKinds());
        } else {
            // A new employee starts with the current master's services and specializations.
            AppUtils.addAll(this.services, SalonQueries.getServicesForMaster(GlobalData.getInstance().getCurrentMaster()));
            AppUtils.addAll(this.specializations, GlobalData.getInstance().getCurrentMaster().getMasterKinds());
        }
        // Restored picks and the photo path replace the seeded lists after recreation.
        if (bundle != null) {
            this.photoPath = bundle.getString(EXTRA_PHOTO_PATH);
            this.services.clear();
            this.specializations.clear();
            AppUtils.addAll(this.services, (ArrayList) bundle.getSerializable(EXTRA_SERVICES_KEY));
            AppUtils.addAll(this.specializations, (ArrayList) bundle.getSerializable(EXTRA_SPECIALIZATIONS_KEY));
        }
        ((BaseScreenActivity) getActivity()).setActionBarTitle(getString(R.string.employee));
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.edit_session, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // These keys are the ones onCreate reads back, so recreating the screen keeps the photo
        // path and both picks.
        bundle.putString(EXTRA_PHOTO_PATH, this.photoPath);
        bundle.putSerializable(EXTRA_SERVICES_KEY, this.services);
        bundle.putSerializable(EXTRA_SPECIALIZATIONS_KEY, this.specializations);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // A local photo path, set by a crop or restored from saved state, takes precedence over
        // the remote avatar.
        if (TextUtils.isEmpty(this.photoPath)) {
            if (this.master != null) {
                String avatar = this.master.avatar;
                if (!AppUtils.isEmpty(avatar)) {
                    // The remote avatar is cached in memory but not on disk; AvatarLoadListener
                    // rounds it and hides the hint once it loads.
                    DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
                    optionsBuilder.cacheInMemory(true);
                    optionsBuilder.cacheOnDisk(false);
                    ImageLoader.getInstance().displayImage(avatar, this.avatarView, optionsBuilder.build(), new AvatarLoadListener(this));
                }
            }
        } else {
            this.avatarView.setImageDrawable(new BitmapDrawable(getResources(), ImageUtils.decodeFile(this.photoPath, this.avatarView.getWidth())));
        }
        if (this.master != null) {
            // An empty name from the master leaves the view with its layout text.
            if (!TextUtils.isEmpty(this.master.first_name)) {
                this.nameView.setText(this.master.first_name);
            }
            if (!TextUtils.isEmpty(this.master.last_name)) {
                this.lastNameView.setText(this.master.last_name);
            }
        }
        super.onViewCreated(view, bundle);
    }

    // Asks for confirmation before leaving when the profile differs from the stored master.
    public final void confirmExitOrFinish() {
        // changed is true for any new employee, because master is null. Otherwise it is true when
        // either list or either name differs. List comparison is order-sensitive, so the same
        // services in a different order count as a change.
        boolean changed = !(this.master != null && this.services.equals(this.master.getEmployeeServices()) && this.specializations.equals(this.master.getMasterKinds()) && this.nameView.getText().toString().equals(this.master.first_name) && this.lastNameView.getText().toString().equals(this.master.last_name));
        if (changed) {
            // Yes closes the activity; no just dismisses the dialog and editing continues.
            new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.alert_dialog_exit_title).setMessage(R.string.alert_dialog_exit_msg).setNegativeButton(R.string.alert_dialog_no, null).setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    EmployeeProfileFragment.this.getActivity().finish();
                }
            }).show();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                confirmExitOrFinish();
                break;
            case R.id.action_save:
                // Saving needs at least one name: "Anna" with an empty last name passes, while
                // both empty shows a toast.
                if (!(TextUtils.isEmpty(this.nameView.getText()) && TextUtils.isEmpty(this.lastNameView.getText()))) {
                    // A one-element array, so the flag can be handed to EmployeeSaveCallback,
                    // which loads slots only for a master created by this save.
                    boolean[] isNewMaster = new boolean[]{false};
                    if (this.master == null) {
                        isNewMaster[0] = true;
                        this.master = new Master();
                    }
                    // The names are written into master itself and then copied from it into the
                    // request body.
                    this.master.first_name = this.nameView.getText().toString();
                    this.master.last_name = this.lastNameView.getText().toString();
                    AppUtils.setLoading(false);
                    SalonRepository instance = SalonRepository.getInstance();
                    Master master = this.master;
                    String photoPath = this.photoPath;
                    List selectedServices = this.services;
                    List selectedKinds = this.specializations;
                    EmployeeSaveCallback employeeSaveCallback = new EmployeeSaveCallback(this, isNewMaster);
                    SalonsAPI api = ApiProvider.getApi();
                    // Builds {"master": {...}}. Null names are left out, and each list becomes an
                    // array of ids, so kinds 4 and 7 give "master_kind_ids":[4,7] and an empty
                    // list gives [].
                    JsonObject jsonObject = new JsonObject();
                    String firstName = master.first_name;
                    if (firstName != null) {
                        jsonObject.addProperty("first_name", firstName);
                    }
                    String lastName = master.last_name;
                    if (lastName != null) {
                        jsonObject.addProperty("last_name", lastName);
                    }
                    if (selectedKinds != null) {
                        JsonArray kindIds = new JsonArray();
                        Iterator kindIterator = selectedKinds.iterator();
                        while (kindIterator.hasNext()) {
                            MasterKind masterKind = (MasterKind) kindIterator.next();
                            kindIds.add(new JsonPrimitive(Integer.valueOf(masterKind.id)));
                        }
                        jsonObject.add("master_kind_ids", kindIds);
                    }
                    if (selectedServices != null) {
                        JsonArray serviceIds = new JsonArray();
                        Iterator serviceIterator = selectedServices.iterator();
                        while (serviceIterator.hasNext()) {
                            Service service = (Service) serviceIterator.next();
                            serviceIds.add(new JsonPrimitive(Integer.valueOf(service.id)));
                        }
                        jsonObject.add("services_from_employer_ids", serviceIds);
                    }
                    JsonObject requestBody = new JsonObject();
                    requestBody.add("master", jsonObject);
                    // photoCallback receives the server reply first, together with the photo path
                    // and this screen's callback.
                    app.api.callbacks.EmployeeSaveCallback photoCallback = new app.api.callbacks.EmployeeSaveCallback(instance, photoPath, employeeSaveCallback);
                    // An id above zero means the employee already exists on the server and is
                    // updated with PUT; otherwise it is created with POST.
                    if (master.id > 0) {
                        api.putEmployee(master.id, instance.getSessionKey(), requestBody, photoCallback);
                    } else {
                        api.postEmployee(instance.getSessionKey(), requestBody, photoCallback);
                    }
                    return super.onOptionsItemSelected(menuItem);
                }
                AppUtils.showToast(getActivity(), R.string.warning_message_add_client_empty_name);
                return super.onOptionsItemSelected(menuItem);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.delete_employee:
                // Nothing is deleted until OK is pressed; DeleteEmployeeListener then calls the
                // API and closes the screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle(R.string.edit_client_dialog_remove_title);
                builder.setMessage(R.string.delete_employee_question);
                builder.setPositiveButton(android.R.string.ok, new DeleteEmployeeListener(this));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.create().show();
                return;
            case R.id.profile_avatar:
                // Request code 1 brings the picked image back to onActivityResult for cropping.
                intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                try {
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_image)), 1);
                    return;
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return;
                }
            case R.id.profile_credentials_layout:
                intent = new Intent(getActivity(), EmployeeCredentialsActivity.class);
                // Reachable only for an existing master, since this row is hidden otherwise.
                intent.putExtra(EmployeeCredentialsActivity.EXTRA_EMPLOYEE_ID, this.master.id);
                startActivity(intent);
                return;
            case R.id.profile_services_layout:
                intent = new Intent(getActivity(), EmployeeServicesSelectionActivity.class);
                // The current list is sent out and the returned one replaces it in
                // onActivityResult; codes 3 and 2 must stay paired with that switch.
                intent.putExtra(EmployeeServicesSelectionActivity.EXTRA_MASTER_ID, this.services);
                startActivityForResult(intent, 3);
                return;
            case R.id.profile_specializations_layout:
                intent = new Intent(getActivity(), EmployeeSpecializationsActivity.class);
                intent.putExtra(EmployeeSpecializationsActivity.EXTRA_SPECIALIZATIONS, this.specializations);
                startActivityForResult(intent, 2);
                return;
            default:
                return;
        }
    }
}
