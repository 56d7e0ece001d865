/*
 * Runs the second registration step, where the master picks specializations. A child
 * SpecializationChooseFragment does the picking. Opening the step marks the master's registration
 * status as step2 and saves it. On continue, the master's stored kind links are rebuilt from the
 * selection. Every click is then passed on to the inherited onClickListener.
 */
package app.master.portfolio;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import app.screens.BaseFragment;
import app.screens.SpecializationChooseFragment;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.MasterToMasterKind;
import ru.dalvetix.view.TransparentButton;

public class RegistrationKindsFragment extends BaseFragment implements View.OnClickListener {

	public SpecializationChooseFragment kindSelector;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_master_registration_step_2, container, false);

		// The selector is a new child fragment placed in R.id.container on each view creation.
		// onDestroyView clears this reference.
		kindSelector = new SpecializationChooseFragment();
		FragmentManager childFragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
		{
			fragmentTransaction.replace(R.id.container, kindSelector, null);
		}
		fragmentTransaction.commit();

		((TransparentButton) rootView.findViewById(R.id.btn_reg_continue)).setOnClickListener(this);

		final Master currentMaster = GlobalData.getInstance().getCurrentMaster();

		if (currentMaster != null) {
			// The status is recorded as soon as the step opens, before any choice is made.
			currentMaster.registration_status = "step2";
			SalonRepository.getInstance().updateMaster(currentMaster, new SalonRepository.ApiCallback<>());
		}
		Objects.requireNonNull(Analytics.instance);

		return rootView;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();

		kindSelector = null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_reg_continue) {
			final Master master = GlobalData.getInstance().getCurrentMaster();
			// All existing links for this master are deleted first, so kinds removed from the
			// selection disappear and the saved set matches the new choice.
			new Delete()
					.from(MasterToMasterKind.class)
					.where("MasterId = ?", master.id)
					.execute();

			List<MasterKind> masterKinds = new ArrayList<>();
			// If the selector is already gone, the list stays empty and the master ends up with no
			// kind links.
			if (kindSelector != null) {
				masterKinds = kindSelector.getMasterKinds();
			}

			for (MasterKind masterKind : masterKinds) {
				MasterToMasterKind cm2cm =
						new Select().from(MasterToMasterKind.class)
								.where("MasterId = ?", master.id)
								.and("MasterKindId = ?", masterKind.id)
								.executeSingle();

				// The lookup keeps a kind that appears twice in the selection from producing a
				// second link row.
				if (cm2cm == null) {
					MasterToMasterKind masterToMasterKind = new MasterToMasterKind();
					masterToMasterKind.setMasterIdFromMaster(master);
					masterToMasterKind.setMasterKindIdFromKind(masterKind);
					masterToMasterKind.save();
				}
			}

			// The in-memory master gets the same list that was written to the database.
			master.master_kinds = masterKinds;
		}
		// The click is forwarded after the save, so the listener sees the links already rebuilt.
		View.OnClickListener onClickListener = this.onClickListener;
		if (onClickListener != null) {
			onClickListener.onClick(v);
		}
	}
}
