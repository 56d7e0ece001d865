/*
 * Compound view that pairs a decimal-filtered amount field with a currency label and converts
 * between the field's text and BigDecimal through getCost and setCost.
 */
package ru.dalvetix.screens.newclients.card.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import inputfilter.DecimalFilter;

import ru.dalvetix.R;

import app.util2.AppUtils;

public class SessionMoneyInput extends LinearLayout {

    public TextView currencyView;
    public EditText moneyInput;

    public static final int SESSION_DEFAULT_VALUE = 0;

    public SessionMoneyInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching the inflated layout to this view lets the findViewById calls below find its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_session_money_input, this, true);
        moneyInput = (EditText) findViewById(R.id.money_value);
        currencyView = (TextView) findViewById(R.id.currency);
        moneyInput.setFilters(new InputFilter[] { new DecimalFilter() });
    }

    /**
     * Parses the current text directly. Empty or non-numeric text makes the BigDecimal constructor
     * throw NumberFormatException, so callers must check the field first.
     */
    public BigDecimal getCost() {
        return new BigDecimal(
                new String(moneyInput
                        .getText()
                        .toString()));
    }

    public EditText getMoneyInput() {
        return moneyInput;
    }

    public void setCost(BigDecimal c) {
        // The number is shown as AppUtils.formatDecimal renders it, and getCost returns the same
        // value only if that text parses as a BigDecimal.
        moneyInput.setText(AppUtils.formatDecimal(c));
    }

    public void setCurrencyName(String c) {
        currencyView.setText(c);
    }

    public void setAmountHint(String c) {
        moneyInput.setHint(c);
    }
}
