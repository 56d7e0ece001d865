package currency;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.util2.AppUtils;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.R;
import ru.dalvetix.model.Currency;

/**
 * Receives the currency list asked for by the profile data screen's currency row and shows the
 * picker over that screen; a failed load only hides the progress and says so.
 */
public final class CurrencyListHandler implements Callback<ArrayList<Currency>> {
	public final FragmentActivity activity;

	public CurrencyListHandler(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(ArrayList<Currency> currencies, Response response) {
		AppUtils.hideProgress(true);
		if (activity.isFinishing() || currencies == null || currencies.isEmpty()) {
			return;
		}
		CurrencyDialog.newInstance(currencies).show(activity.getSupportFragmentManager(), "currency");
	}

	@Override
	public void failure(RetrofitError error) {
		AppUtils.hideProgress(true);
		if (!activity.isFinishing()) {
			AppUtils.showToast(activity, R.string.home_currency_load_error);
		}
	}
}
