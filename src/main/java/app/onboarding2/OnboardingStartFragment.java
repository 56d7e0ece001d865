/*
 * First onboarding screen: it sets the fonts of its title, body text, two buttons and
 * user-agreement line, sends the register and login buttons to their click handlers, and turns
 * part of the agreement line into a link that opens the agreement page in WebViewActivity.
 */
package app.onboarding2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import app.handlers.ClickRouter;

import app.util2.TextLinkHelper;

import fonts.AppTypefaces;

import chat.SalonClickListener;

import ru.dalvetix.R;
import android.content.Intent;
import ru.dalvetix.screens.WebViewActivity;

public class OnboardingStartFragment extends OnboardingFragment {

    public final static int POSITION = 0;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The title gets the bold face and the other four text views the regular one; every id
        // must name a TextView in fragment_onboarding2_start.
        applyTypefaceToIds(
                AppTypefaces.gilroyBold,
                R.id.title
        );

        applyTypefaceToIds(
                AppTypefaces.regular,
                R.id.text,
                R.id.register,
                R.id.login,
                R.id.user_agreement
        );

        // Both listeners go through setClickListenerById, which reads getView(), so this wiring
        // has to stay in onViewCreated or later.
        setClickListenerById(R.id.register, new SalonClickListener(this, 14));
        setClickListenerById(R.id.login, new ClickRouter(this, 15));

        TextView tvUag = view.findViewById(R.id.user_agreement);

        TextLinkHelper uagHelper = new TextLinkHelper(
                getActivity()
        );

        // setLink gets the TextView, a string resource and a callback; the callback starts
        // WebViewActivity with the page address under the "url_extra" extra key.
        uagHelper.setLink(
                tvUag,
                getString(R.string.onboarding2_user_agreement_link),
                () -> {
                    // getActivity() is read at tap time, so the intent is built from whichever
                    // activity hosts the fragment then.
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url_extra", "https://app.example/user_agreement/");
                    startActivity(intent);
                }
        );
    }

    @Override
    public final
    @LayoutRes
    int getLayoutId() {
        return R.layout.fragment_onboarding2_start;
    }

    @Override
    public final int getStepIndex() {
        return 1;
    }
}
