/*
 * Sets up a client's contact options from the fragment's view: one button dials the client's
 * phone, the other is labelled for sending an SMS and handed to ClickHandler, and taps on the
 * surrounding layout go to a ClickDispatcher. Setup stops early when the phone field is empty, and
 * hideOptions fades the layout out and then sets it to GONE.
 */
package app.clients.options;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import fonts.AppTypefaces;
import app.marketing.dispatch.ClickHandler;
import app.registration3.ClickDispatcher;

import ru.dalvetix.R;
import ru.eldenex.screens.contacts.view.CountryPhoneViewDBCustomer;
import android.content.Intent;
import android.net.Uri;
import app.util2.AppUtils;

public final class ClientOptionsPanel {
    public CountryPhoneViewDBCustomer phoneView;
    public ViewGroup optionsLayout;

    public ClientOptionsPanel(final Fragment fragment, View fragmentView) {
        optionsLayout = (ViewGroup) fragmentView.findViewById(R.id.list_options_layout);
        phoneView = fragmentView.findViewById(R.id.edit_client_phone);

        // The phone is checked once, at construction; with an empty number the buttons keep the
        // layout's own text and get no listeners.
        String phone = phoneView.getFullPhone().fullPhone;
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        Button remove = optionsLayout.findViewById(R.id.invite_selection);
        Button move = optionsLayout.findViewById(R.id.group_selection);

        // Clearing the transformation method shows the labels exactly as the string resources
        // spell them, without a theme's all-caps transform.
        remove.setTransformationMethod(null);
        move.setTransformationMethod(null);

        remove.setText(R.string.call);
        move.setText(R.string.view_client_send_sms);

        AppTypefaces.applyFont(AppTypefaces.gilroyMedium, remove,move);

        optionsLayout.setOnClickListener(new ClickDispatcher(this, 26));

        remove.setOnClickListener(v -> {
            // The number is read again at tap time, so later edits to the phone field are used;
            // ACTION_DIAL only fills in the dialer and does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneView.getFullPhone().fullPhone));
            // The dialer opens only if some app handles it; the panel hides in both cases.
            if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
                AppUtils.setPinCheckOnResume(false);
                fragment.startActivity(intent);
            }
            hideOptions();
        });

        move.setOnClickListener(new ClickHandler(this, fragment, 10));
    }

    public void hideOptions() {
        // Alpha is forced to 1 so the 200 ms fade always starts fully opaque; afterwards the view
        // is GONE with alpha left at 0, so code that shows it again must restore alpha.
        optionsLayout.setAlpha(1f);
        optionsLayout.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        optionsLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        optionsLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }
}
