/*
 * Slide-up dialog that confirms the purchase of one tariff. onViewCreated binds its views by hand
 * under the container's first child and sets fonts and click handlers. It then reads the saved
 * tariff list as JSON from shared preferences and picks the tariff whose month count equals the
 * ARG_TARIF_INDEX argument. That tariff's texts fill the views, and the next button is rewired to
 * send the purchase. A successful purchase runs FetchCallback, then DismissCallback, which closes
 * the dialog and its activity.
 */
package paywall.confirm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dashboard.hints.ClickRouter;
import app.api.callbacks.SalonRepository;
import app.dialog.SlideUpDialogFragment;
import app.ui.binding.PaywallConfirmBinding;
import app.util2.AppUtils;


import fonts.AppTypefaces;

import java.util.List;

import settings.notification.ClickDispatcher;
import trust.ApiProvider;

import paywall.PaywallExamplesScreen;

import ru.dalvetix.R;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.eldenex.screens.paywall.PaywallTariffDataSource$TariffStore$SavedTariffListType;
import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;

public final class PaywallConfirmDialog extends SlideUpDialogFragment {
    public static final Companion COMPANION = new Companion();
    /**
     * Set once in onViewCreated; reading it through getBinding() before then throws.
     */
    public PaywallConfirmBinding binding;

    public static final class Companion {
    }

    public final PaywallConfirmBinding getBinding() {
        PaywallConfirmBinding binding = this.binding;
        if (binding != null) {
            return binding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        // Unreachable, since the call above always throws; it only satisfies the compiler.
        throw null;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_paywall_confirm;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up under the container's first child, and the binding below casts that
        // child to LinearLayout.
        View rootView = slideUpLayout.getContainer().getChildAt(0);

        TextView discont = (TextView) ViewBindings.findChildViewById(rootView, R.id.economy);
        TextView mouth = (TextView) ViewBindings.findChildViewById(rootView, R.id.month);
        TextView rez = (TextView) ViewBindings.findChildViewById(rootView, R.id.next);
        TextView premiem = (TextView) ViewBindings.findChildViewById(rootView, R.id.premiumRow);
        TextView price = (TextView) ViewBindings.findChildViewById(rootView, R.id.price);
        TextView osum = (TextView) ViewBindings.findChildViewById(rootView, R.id.priceWeek);
        TextView clearPrice = (TextView) ViewBindings.findChildViewById(rootView, R.id.total);
        TextView yourChoice = (TextView) ViewBindings.findChildViewById(rootView, R.id.you_choose);

        // Первая отсутствующая обязательная view приводит к исключению с её ID
        int missingId;
        // The chain tests views in a fixed order, so only the first missing one is reported, e.g.
        // with both month and price absent the message names month.
        if (discont == null) {
            missingId = R.id.economy;
        } else if (mouth == null) {
            missingId = R.id.month;
        } else if (rez == null) {
            missingId = R.id.next;
        } else if (premiem == null) {
            missingId = R.id.premiumRow;
        } else if (price == null) {
            missingId = R.id.price;
        } else if (osum == null) {
            missingId = R.id.priceWeek;
        } else if (clearPrice == null) {
            missingId = R.id.total;
        } else if (yourChoice == null) {
            missingId = R.id.you_choose;
        } else {
            missingId = 0;
        }
        if (missingId != 0) {
            // getResourceName gives the full package:type/name form, so the exception says exactly
            // which view is missing.
            String resourceName = rootView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        PaywallConfirmBinding binding = new PaywallConfirmBinding(
                (LinearLayout) rootView, discont, mouth, rez, premiem, price, osum, clearPrice, yourChoice);

        this.binding = binding;
        View fragmentView = getView();
        if (fragmentView != null) {
            fragmentView.setFocusableInTouchMode(false);
        }

        // The slide-up layout fills its parent, while the content container below only wraps its
        // height and sits at the bottom.
        FrameLayout.LayoutParams slideUpLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.BOTTOM
        );
        slideUpLayout.setLayoutParams(slideUpLayoutParams);

        // LayoutParams для контента - WRAP_CONTENT
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
        );

        // Every child first gets the regular typeface from LabelProvider; the call below then
        // overrides five labels with the medium one. Swapping the two calls would reset those five
        // labels to regular.
        AppTypefaces.applyToChildren(getBinding().root, LabelProvider.INSTANCE);

        AppTypefaces.applyTo(AppTypefaces.gilroyMedium,
                getBinding().youChoose,
                getBinding().premiumRow,
                getBinding().total,
                getBinding().economy,
                getBinding().price
        );

        // Applied after the font calls; the order between them is free.
        slideUpLayout.getContainer().setLayoutParams(containerLayoutParams); // Применяем к контейнеру с контентом

        slideUpLayout.setBackgroundClickListener(new ClickRouter(this, 6));

        // Giving the container a click listener makes it clickable, so taps on the content itself
        // are consumed by the container.
        slideUpLayout.getContainer().setOnClickListener(ContainerClickListener.CONTAINER_CLICK);

        this.getBinding().next.setOnClickListener(new ClickDispatcher(this, 24));

        // БЕРЕМ ИНДЕКС ИЗ АРГУМЕНТОВ
        Bundle arguments = getArguments();
        // Throws if the dialog was shown without arguments. A missing key makes getInt return 0,
        // and 0 is then matched against months.
        Intrinsics.checkNotNull(arguments);
        int tarifIndex = arguments.getInt("ARG_TARIF_INDEX");

        // ЗАГРУЖАЕМ ДАННЫЕ
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        // Private preferences file from which the tariff list is read.
        SharedPreferences prefs = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);

        List<TariffData> tariffDataList = null;
        // Without the saved key the list stays null and the month, price and savings views keep
        // their layout text.
        if (prefs.contains("PaywallTariffDataSource.KEY_TARIFF_DATA")) {
            String json = prefs.getString(
                    "PaywallTariffDataSource.KEY_TARIFF_DATA",
                    ""
            );
            // The type token from SavedTariffListType tells Gson to build a list; the cast to
            // List<TariffData> is unchecked.
            tariffDataList = (List<TariffData>) GsonCustomFactory.getGson().fromJson(json,
                    new PaywallTariffDataSource$TariffStore$SavedTariffListType().getType());
        }

        // НАХОДИМ ТАРИФ ПО ИНДЕКСУ
        if (tariffDataList != null) {
            // Despite its name, the argument is a month count: with 6 the tariff whose months
            // equals 6 is chosen, and if none matches nothing below runs.
            TariffData selectedTariff = (TariffData) AppUtils.find(tariffDataList,
                    tariff -> tariff.months == tarifIndex
            );

            if (selectedTariff != null) {
                TextView tvMonth = getBinding().month;

                Context context1 = getContext();
                Intrinsics.checkNotNull(context1);
                Resources resources = context1.getResources();

                int numberMonth = selectedTariff.months;
                // The plural form is picked by the count and the count is also the format
                // argument, e.g. 6 selects the form for 6 and inserts "6".
                String title = resources.getQuantityString(
                        R.plurals.monthes,
                        numberMonth,
                        numberMonth
                );
                tvMonth.setText(title);

                // weekPrice is a float, so String.valueOf writes a decimal part, e.g. 149f becomes
                // "149.0".
                getBinding().priceWeek.setText(getString(
                        R.string.paywall_tariff_a_week,
                        String.valueOf(selectedTariff.weekPrice)
                ));

                getBinding().economy.setText(getString(
                        R.string.paywall_tariff_economy,
                        String.valueOf(selectedTariff.savings)
                ));

                // The full price goes through formatGroupedCurrency rather than String.valueOf.
                getBinding().price.setText(PaywallExamplesScreen.Companion.formatGroupedCurrency(selectedTariff.price));

                // Обработчик кнопки: buys the chosen period (the price list's keys); FetchCallback
                // reloads the master and closes the paywall once the purchase went through
                int months = selectedTariff.months;
                // Any month count other than 12 or 6 is sent as "month", e.g. a 3-month tariff is
                // bought with period "month".
                String period = months == 12 ? "year" : months == 6 ? "half_year" : "month";
                // The session key is read when the button is tapped, not when the dialog opens.
                this.getBinding().next.setOnClickListener(v -> ApiProvider.getApi().postBuyPremiumTariff(
                        SalonRepository.getInstance().getSessionKey(), period, new FetchCallback(this)));
            }
        }
    }

}
