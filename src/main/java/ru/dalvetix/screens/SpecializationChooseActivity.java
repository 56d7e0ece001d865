/*
 * Lets the current master pick specializations in SpecializationChooseFragment and saves them
 * through an OK or cancel button in a custom action bar. OK replaces all MasterToMasterKind rows
 * for the master with one row per chosen kind, stores the kinds on the master, sends updateMaster,
 * sets RESULT_OK and finishes; cancel only finishes. onCreate builds the action bar and, after
 * recreation, reuses the fragment already in the container.
 */
package ru.dalvetix.screens;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;


import app.screens.SpecializationChooseFragment;
import helpers.QueryBuilder;
import helpers.ViewInflater;
import app.api.callbacks.SalonRepository;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.MasterToMasterKind;
import ru.dalvetix.view.TransparentButton;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public class SpecializationChooseActivity extends BaseScreenActivity implements View.OnClickListener {

    public ActionBar actionBar;
    public SpecializationChooseFragment fragment;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_button_ok:
                Master master = GlobalData.getInstance().getCurrentMaster();

                // All existing links for the master are deleted before the new ones are inserted,
                // so kinds that were deselected disappear.
                ViewInflater.deleteFrom(MasterToMasterKind.class).where("MasterId = ?",
                        master.id).execute();

                List<MasterKind> kinds = new ArrayList<>();
                // With no fragment the list stays empty, so every link is removed and master_kinds
                // becomes empty.
                if (fragment != null) {
                    kinds = fragment.getMasterKinds();
                }
                for (MasterKind kind : kinds) {
                    // The lookup skips kinds that are already linked, so a kind listed twice gets
                    // only one row; kinds A, A, B give rows for A and B.
                    if (QueryBuilder.selectFrom(MasterToMasterKind.class).where("MasterId = ?",
                            master.id).and("MasterKindId = ?", kind.id).executeSingle() == null) {
                        MasterToMasterKind link = new MasterToMasterKind();
                        link.setMasterIdFromMaster(master);
                        link.setMasterKindIdFromKind(kind);
                        link.save();
                    }
                }

                master.master_kinds = kinds;
                // The update request is sent with a fresh ApiCallback, and the screen finishes
                // without waiting for the reply.
                SalonRepository.getInstance().updateMaster(master, new SalonRepository.ApiCallback<>());
                SpecializationChooseActivity.this.setResult(RESULT_OK);
            // The OK case has no break and falls through here, so both buttons end by finishing
            // the activity.
            case R.id.action_bar_button_cancel:
                SpecializationChooseActivity.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialization_choose);

        // Настройка action bar
        actionBar = this.getActionBar();
        // The platform action bar shows only the custom OK and cancel view, with no home icon or
        // title.
        actionBar.setDisplayShowHomeEnabled(false);

        actionBar.setDisplayShowTitleEnabled(false);

        @SuppressLint("InflateParams")
        View customNav = getLayoutInflater().inflate(R.layout.action_bar_edit_layout, null);
        actionBar.setCustomView(customNav);
        actionBar.setDisplayShowCustomEnabled(true);

        TransparentButton okButton = (TransparentButton) customNav.findViewById(R.id.action_bar_button_ok);
        okButton.setOnClickListener(this);

        TransparentButton cancelButton = (TransparentButton) customNav.findViewById(R.id.action_bar_button_cancel);
        cancelButton.setOnClickListener(this);

        // Создание фрагмента
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // After recreation the FragmentManager has already re-added the fragment; looking it up
        // avoids placing a second copy in the container.
        if (savedInstanceState != null) {
            fragment = (SpecializationChooseFragment) fragmentManager.findFragmentById(R.id.container);
        }
        if (fragment == null) {
            fragment = new SpecializationChooseFragment();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.replace(R.id.container, fragment, null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The references are cleared once the activity is destroyed.
        actionBar = null;
        fragment = null;
    }
}
