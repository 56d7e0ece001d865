package ru.eldenex.screens.contacts.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.adapters.CountryPhoneCodeAdapter;
import app.registration3.ClickDispatcher;
import app.util2.CountryCodes;

import ru.dalvetix.R;
import ru.dalvetix.screens.registration.view.SlideUpLayout;

/**
 * Slide-up list of the supported countries for a phone field. The caller sets countryLetterCode
 * (the current country), listener and fragmentManager, then adds the picker under the back-stack
 * entry "SlideUp". Tapping a country stores its letter code in selectedCountryCode and hands the
 * click to ClickDispatcher, whose country branch passes the code to the listener's phone view and
 * dismisses the picker.
 */
public class CountryPickerDialog extends Fragment {

    /**
     * Kind of ClickDispatcher with no case of its own, which is the country branch.
     */
    public static final int COUNTRY_SELECTED = 29;

    /**
     * Receives the chosen country; ClickDispatcher reads the phone view it belongs to.
     */
    public interface OnCountrySelectedListener {
    }

    public OnCountrySelectedListener listener;
    public String countryLetterCode;
    public String selectedCountryCode;
    public FragmentManager fragmentManager;
    public SlideUpLayout slideUpLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        slideUpLayout = new SlideUpLayout(getActivity());
        slideUpLayout.setTitle(R.string.choose_country);
        slideUpLayout.setBackgroundClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(0xFFFFFFFF);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(params);
        listView.setPadding(0, (int) (56 * getResources().getDisplayMetrics().density), 0, 0);
        listView.setAdapter(new CountryPhoneCodeAdapter(getActivity(), CountryCodes.countryIsoCodes));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (int i = 0; i < CountryCodes.countryIsoCodes.length; i++) {
            if (CountryCodes.countryIsoCodes[i].equals(countryLetterCode)) {
                listView.setItemChecked(i, true);
            }
        }
        final ClickDispatcher onSelected = new ClickDispatcher(this, COUNTRY_SELECTED);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCountryCode = CountryCodes.countryIsoCodes[position];
                onSelected.onClick(view);
            }
        });
        slideUpLayout.addContent(listView);
        slideUpLayout.show();
        return slideUpLayout;
    }

    /**
     * Slides the list out, then takes the picker off the back stack.
     */
    public void dismiss() {
        if (slideUpLayout == null) {
            close();
            return;
        }
        slideUpLayout.hide(new SlideUpLayout.SlideUpCallback() {
            @Override
            public void onSlideFinished() {
                close();
            }
        });
    }

    public final void close() {
        FragmentManager manager = fragmentManager != null ? fragmentManager : getParentFragmentManager();
        if (!manager.isStateSaved()) {
            manager.popBackStack();
        }
    }
}
