package currency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import app.dashboard.hints.ClickRouter;
import clicks.ClickDispatcher;
import ru.dalvetix.R;
import ru.dalvetix.model.Currency;
import ru.dalvetix.model.GlobalData;

/**
 * Currency picker of the profile data screen. Rows are the loaded currencies, the master's own
 * currency chosen at first; a row click (ClickRouter 12) moves the choice, OK (ClickDispatcher 1)
 * sends it to the server and close (ClickRouter 11) leaves it as it was.
 */
public final class CurrencyDialog extends DialogFragment {
	public final List<Currency> currencies = new ArrayList<>();
	public View selectedView;
	public Currency selectedCurrency;

	public static CurrencyDialog newInstance(List<Currency> currencies) {
		CurrencyDialog dialog = new CurrencyDialog();
		Bundle args = new Bundle();
		args.putParcelableArrayList("currencies", new ArrayList<>(currencies));
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments outlive a turn of the screen, so a recreated picker lists the same rows.
		currencies.addAll(requireArguments().<Currency>getParcelableArrayList("currencies"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_home_currency, container, false);
		LinearLayout list = root.findViewById(R.id.currency_list);
		int currentId = GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault().id;
		ClickRouter rowClick = new ClickRouter(new AppColors(), 12);
		for (Currency currency : currencies) {
			View row = inflater.inflate(R.layout.item_home_currency, list, false);
			((TextView) row.findViewById(R.id.currency_name)).setText(currency.name);
			int flag = Currency.getFlagResId(currency.id);
			if (flag != 0) {
				((ImageView) row.findViewById(R.id.currency_flag)).setImageResource(flag);
			}
			row.setTag(currency);
			row.setOnClickListener(rowClick);
			list.addView(row);
			// The first row stands chosen until the master's own currency is met.
			if (selectedView == null || currency.id == currentId) {
				if (selectedView != null) {
					selectedView.findViewById(R.id.is_selected).setSelected(false);
				}
				selectedView = row;
				selectedCurrency = currency;
				row.findViewById(R.id.is_selected).setSelected(true);
			}
		}
		root.findViewById(R.id.currency_close).setOnClickListener(new ClickRouter(this, 11));
		root.findViewById(R.id.currency_ok).setOnClickListener(new ClickDispatcher(this, 1));
		return root;
	}

	/** Click target of the rows; the router reaches the dialog through outer. */
	public final class AppColors {
		public final CurrencyDialog outer = CurrencyDialog.this;
	}
}
