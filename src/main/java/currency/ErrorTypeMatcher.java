package currency;

import app.util2.AppUtils;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

/**
 * Answer to the currency picker's OK: the master returned by the server brings the new currency,
 * which the current master takes, and the picker closes. On failure the picker stays open.
 */
public final class ErrorTypeMatcher implements Callback<Master> {
	public final CurrencyDialog dialog;

	public ErrorTypeMatcher(CurrencyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void success(Master master, Response response) {
		GlobalData.getInstance().getCurrentMaster().currency = master.getCurrencyOrDefault();
		if (dialog.isAdded()) {
			dialog.dismiss();
		}
	}

	@Override
	public void failure(RetrofitError error) {
		if (dialog.getContext() != null) {
			AppUtils.showToast(dialog.getContext(), R.string.home_currency_save_error);
		}
	}
}
