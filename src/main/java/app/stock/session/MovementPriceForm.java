/*
 * Keeps a stock movement's quantity, total and unit-price label in step, and asks before a
 * differing unit price is written back to the stock item. stockItem.price and getTotalPrice are in
 * hundredths: the total field is shifted two places right when read, and each displayed price two
 * places left. Two text watchers share priceEditedByUser and priceMatches so that a total the code
 * fills in is not taken as a user's edit. confirmPriceChange is called at save time and hands the
 * rest of the save to a Runnable.
 */
package app.stock.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import java.math.BigDecimal;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.stock.StockItem;

public final class MovementPriceForm {
	public TextView priceLabel;
	public EditText quantityField;
	public EditText totalField;
	public StockItem stockItem;

	/**
	 * Set just before the quantity watcher writes the total, so the total watcher can tell that
	 * change came from code; the total watcher clears it after every change.
	 */
	public boolean priceEditedByUser = false;
	/**
	 * True while the entered total is zero or equals quantity times the stored price; only then
	 * does a quantity change rewrite the total.
	 */
	public boolean priceMatches;

	public boolean priceUpdateConfirmed = false;
	/**
	 * When false, confirmPriceChange never shows a dialog and always returns true.
	 */
	public boolean confirmPriceUpdates = false;

	public MovementPriceForm(View root, StockItem stockItem, boolean confirmPriceUpdates) {
		this.stockItem = stockItem;
		this.confirmPriceUpdates = confirmPriceUpdates;
		priceLabel = (TextView) root.findViewById(R.id.price_per_unit);
		quantityField = (EditText) root.findViewById(R.id.movement_number);
		totalField = (EditText) root.findViewById(R.id.movement_price);
		quantityField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (priceMatches) {
					// Example: price 1250 and quantity 4 give 5000, written as "50.00". setText
					// fires the total watcher at once, and that watcher sees this flag and skips
					// its own recalculation.
					priceEditedByUser = true;
					totalField.setText(getQuantity().multiply(stockItem.price)
							.movePointLeft(2).toString());
					priceLabel.setText(priceLabel.getContext().getString(
							R.string.store_details_price_header) + ": " + AppUtils.formatPrice(stockItem.price.movePointLeft(2)));
				}
			}
		});
		totalField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a user's edit re-evaluates the match and shows the unit price derived from
				// the total, so a mismatched total stops later quantity changes from overwriting
				// it.
				if (!priceEditedByUser) {
					priceMatches = isPriceConsistent();
					priceLabel.setText(priceLabel.getContext().getString(
							R.string.store_details_price_header) + ": " + AppUtils.formatPrice(computePricePerUnit().movePointLeft(2)));
				}
				priceEditedByUser = false;
			}
		});

		priceMatches = isPriceConsistent();
		if (priceMatches) {
			priceLabel.setText(priceLabel.getContext().getString(
					R.string.store_details_price_header) + ": " + AppUtils.formatPrice(stockItem.price.movePointLeft(2)));
		} else {
			priceLabel.setText(priceLabel.getContext().getString(
					R.string.store_details_price_header) + ": " + AppUtils.formatPrice(computePricePerUnit().movePointLeft(2)));
		}
	}

	/**
	 * A zero total counts as consistent, so empty fields never bring up the price dialog.
	 * BigDecimal.equals also compares scale, so both sides must match in scale as well as in
	 * value.
	 */
	public boolean isPriceConsistent() {
		if (!getTotalPrice().equals(BigDecimal.ZERO)) {
			if (!stockItem.price.multiply(getQuantity())
					.equals(getTotalPrice())) {
				return false;
			}
		}
		return true;
	}

	public BigDecimal computePricePerUnit() {
		// signum also catches zeros with a scale, such as "0.0"
		if (getQuantity().signum() == 0) {
			return stockItem.price;
		}
		// The 4 is BigDecimal's HALF_UP rounding-mode constant, not a scale, and the quotient
		// keeps the total's scale. Example: total "37.50" reads as 3750, divided by quantity 4
		// gives 937.5, rounded to 938, and it is shown as 9.38.
		return getTotalPrice().divide(getQuantity(), 4);
	}

	public BigDecimal getQuantity() {
		// An empty field reads as zero; text that is not a decimal number makes the BigDecimal
		// constructor throw NumberFormatException.
		return quantityField.getText().length() == 0 ? BigDecimal.ZERO
				: new BigDecimal(quantityField.getText().toString());
	}

	public BigDecimal getTotalPrice() {
		return totalField.getText().length() == 0 ? BigDecimal.ZERO
				: new BigDecimal(totalField.getText().toString()).movePointRight(2);
	}

	/**
	 * Returns true when no dialog is needed. Otherwise it shows the dialog, returns false, and the
	 * caller proceeds only through onConfirmation. Either answer sets priceUpdateConfirmed, so the
	 * dialog appears at most once, unless the save after a yes fails.
	 */
	public boolean confirmPriceChange(final Runnable onConfirmation) {
		// A dialog is shown only when all three hold: the fields disagree with the stored price,
		// no answer has been given yet, and confirmation is switched on.
		if (!isPriceConsistent() && !priceUpdateConfirmed && confirmPriceUpdates) {
			final Context context = priceLabel.getContext();
			String message = context.getString(R.string.stock_movement_price_update,
					AppUtils.formatPrice(computePricePerUnit().movePointLeft(2)),
					AppUtils.formatPrice(stockItem.price.movePointLeft(2)));

			new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
					.setTitle(context.getString(R.string.stock_movement_price_update_header))
					.setMessage(message)
					.setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							priceUpdateConfirmed = true;
							// On yes, the derived unit price replaces the stored one.
							// onConfirmation runs only after the save succeeds and the activity is
							// not finishing. A failed save restores the stored price and asks again
							// on the next try. The cast assumes the label's context is an Activity.
							final BigDecimal storedPrice = stockItem.price;
							stockItem.price = computePricePerUnit();
							AppUtils.setSyncing(false);
							SalonRepository.getInstance().saveStockItem(stockItem, new Callback<StockItem>() {
								@Override
								public void success(StockItem stockItem, Response response) {
									if (!((Activity) context).isFinishing()) {
										if (onConfirmation != null) onConfirmation.run();
									}
								}

								@Override
								public void failure(RetrofitError error) {
									stockItem.price = storedPrice;
									priceUpdateConfirmed = false;
								}
							});
						}
					})
					.setNegativeButton(R.string.alert_dialog_no, new DialogInterface.OnClickListener() {
						// No keeps the stored price and continues the caller's save right away.
						@Override public void onClick(DialogInterface dialog, int which) {
							priceUpdateConfirmed = true;
							if (onConfirmation != null) onConfirmation.run();
							dialog.dismiss();
						}
					})
					.show();
			return false;
		}
		return true;
	}
}
