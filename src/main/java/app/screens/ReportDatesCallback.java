/*
 * Turns a JSON object of per-category float totals into a sorted map for OutcomeReportFragment. It
 * sorts the keys with FloatValueComparator over the parsed map, keeps only entries above 0, and
 * feeds the result to the legend, the ring chart and the period text. On failure it shows an error
 * message while the fragment is attached.
 */
package app.screens;

import android.view.View;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import app.util2.AppUtils;

public final class ReportDatesCallback implements Callback<JsonElement> {

	public final OutcomeReportFragment fragment;

	public ReportDatesCallback(OutcomeReportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void success(JsonElement element, Response response) {
		if (this.fragment.getActivity() != null && this.fragment.isAdded()) {
			Gson gson = new Gson();
			// StringFloatMapTypeToken supplies the generic Map<String, Float> type that Gson needs
			// to parse the object.
			Map<String, Float> map = gson.fromJson(element, new StringFloatMapTypeToken().getType());
			ArrayList keys = new ArrayList();
			keys.addAll(map.keySet());
			Collections.sort(keys, new FloatValueComparator(map));
			// LinkedHashMap keeps the comparator order for the legend and the chart.
			Map linkedHashMap = new LinkedHashMap();
			Iterator it = keys.iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				// Zero and negative totals are dropped. For example, {"a":0,"b":5,"c":2} keeps
				// only b and c, in sorted order.
				if (map.get(key).floatValue() > 0.0f) {
					linkedHashMap.put(key, map.get(key));
				}
			}
			OutcomeReportFragment fragment = this.fragment;
			fragment.totalsByCategory = linkedHashMap;
			fragment.legendAdapter.setValues(linkedHashMap);
			OutcomeReportFragment fragment2 = this.fragment;
			// The legend hides when no category is
			// positive.
			fragment2.legendList.setVisibility(fragment2.totalsByCategory.isEmpty() ? View.GONE : View.VISIBLE);
			this.fragment.ringChart.setData(linkedHashMap);
			this.fragment.updatePeriodText();
		}
	}

	@Override
	public final void failure(RetrofitError retrofitError) {
		if (this.fragment.getActivity() != null && this.fragment.isAdded()) {
			AppUtils.showMessage(this.fragment.getActivity(), R.string.error_message_fail_to_load_report_date);
		}
	}
}
