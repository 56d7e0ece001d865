/*
 * Registration step for weekly working hours. It lists the current master's work slots, sets the
 * registration status to step4 and, on continue, uploads the slots with WorkSlotsCallback. Results
 * from the time chooser arrive with the day as the request code. They update that day's opening
 * time, closing time, day-off state or public fixed slots. The master is then saved locally and
 * the list rebuilt.
 */
package app.master.portfolio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;

import app.adapters.OperationTimeAdapter;
import app.adapters.Marker;
import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.screens.BaseFragment;

import ru.dalvetix.R;
import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;
import ru.dalvetix.screens.TimeChooseActivity;
import ru.dalvetix.view.TransparentButton;

public class TimeSlotsFragment extends BaseFragment implements View.OnClickListener
{
	public ListView slotList;
	/**
	 * WorkSlotsCallback casts this to WelcomeActivity, so it must hold one before an upload
	 * succeeds.
	 */
	public Marker adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_master_registration_step_4, container, false);
		slotList = (ListView)view.findViewById(R.id.choose_operation_time_list);
		TransparentButton btnReg = view.findViewById(R.id.btn_reg_continue);
		btnReg.setOnClickListener(this);
		// Guarded because refreshSlots dereferences both the master and its workSlots.
		if(GlobalData.getInstance().getCurrentMaster() != null && GlobalData.getInstance().getCurrentMaster().workSlots != null){
			refreshSlots();
		}


		Master me = GlobalData.getInstance().getCurrentMaster();
		if(me != null){
			me.registration_status = "step4";
			SalonRepository.getInstance().updateMaster(me, new SalonRepository.ApiCallback<>());
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public final void refreshSlots(){

		OperationTimeAdapter timeAdapter = new OperationTimeAdapter(getActivity(), GlobalData.getInstance().getCurrentMaster().workSlots, 1);
		slotList.setAdapter(timeAdapter);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if(id == R.id.btn_reg_continue){

			// The callback advances the flow and then uploads the public fixed slots, so those
			// follow only a successful work-slot save.
			SalonRepository.getInstance().saveWorkSlotsFor(GlobalData.getInstance().getCurrentMaster(), GlobalData.getInstance().getCurrentMaster().workSlots, new WorkSlotsCallback(this));

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than a cancel is applied.
		if(resultCode != Activity.RESULT_CANCELED){
			if(data != null && data.getExtras() != null){

				Bundle b = data.getExtras();
				boolean day_off = b.getBoolean("day_off", false);
				// A missing type_end defaults to 2, the fixed-slot case; a value outside the
				// enum's range makes values() throw.
				int value = b.getInt("type_end", 2);
				TimeChooseActivity.TimeChooseType type = TimeChooseActivity.TimeChooseType.values()[value];
				float time = b.getFloat("time", 0);
				Master master = GlobalData.getInstance().getCurrentMaster();
				WorkSlots slots = master.workSlots;
				if(slots != null){

					// The request code doubles as the day key.
					WeekDay day = slots.getFirstForDay(requestCode);
					if(day != null){
						if(day_off){
							// A day off is stored as start and end both equal to 0.
							day.start = 0;
							day.end = 0;
						} else{

							// 0: opening time, 1: closing time, 2: fixed time slots
							switch(type.ordinal()){

								case 0:
								{
									// Hours become quarter-hour units: 9.5 / 0.25 gives 38. An
									// unset end becomes 96, the end of the day, and an end before
									// the start is raised to the start.
									day.start = Math.round(time / 0.25f);
									if(day.end == 0){
										day.end = Math.round(24 * 4);
									} else if(day.end < day.start){
										day.end = day.start;
									}
									break;
								}
								case 1:
								{
									// For example 18.0 hours becomes 72 quarter-hours.
									day.end = Math.round(time / 0.25f);

									if(day.start == 0){
										day.start = Math.round(0 / 0.25f);
									}
									break;
								}
								case 2:
								{
									Serializable time_serialize = b.getSerializable("fixed_time_result");

									// The list is cast unchecked, and any exception while applying
									// it is printed rather than thrown.
									if(time_serialize instanceof ArrayList<?>) {

										try{
											ArrayList float_values = (ArrayList)time_serialize;
											if(float_values != null){
												FixedSlots public_fixed_slots = master.public_work_slots;
												if(public_fixed_slots != null){
													// Applied only when the master already has public
													// fixed slots.
													public_fixed_slots.setDaySlots(requestCode, float_values);
												}
											}
										}catch(Exception exc){
											exc.printStackTrace();
										}
									}
									break;
								}

								default:
									break;
							}
						}
					}

					// The master is saved and the list rebuilt even when no day matched the
					// request code.
					master.workSlots = slots;
					SalonQueries.saveModelSafely(master);
					refreshSlots();
				}
			}
		}
	}


}
