/*
 * Shows one partner offer received through the intent extra that start() puts. It reports
 * analytics, may post a read report, loads the banner, and fills name and description. It also
 * sets up two DropdownLayouts: one for the promo code, and one for contacts. Contacts come from
 * the offer's phone, email and url lists, and each row opens a dialer, mail app or browser through
 * an implicit intent.
 */
package ru.dalvetix.screens.partner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.callbacks.ClickDispatcher;
import app.analytics.Analytics;
import trust.ApiProvider;
import partner.EmptyRetrofitCallback;
import partner.PartnerImageLoadListener;
import app.api.callbacks.TextResponseCallback;
import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import java.util.ArrayList;


import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.PartnerOffer;
import ru.dalvetix.screens.BaseScreenActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PartnerDetailsActivity extends BaseScreenActivity {
    public static final int DEFAULT_VALUE = 0;
    public static final int ALL_PAYMENT = 0;

    /**
     * The intent must carry the offer extra; it is dereferenced right away in onCreate.
     */
    public PartnerOffer offer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.offer = (PartnerOffer) getIntent().getSerializableExtra("PartnerDetailsActivity.EXTRA_OFFER");

        Analytics.trackEvent("offer: " + offer.partner_name);
        Analytics.AnalyticsEvent.ViewOffers.send();
        boolean has_read = getIntent().getBooleanExtra("PartnerDetailsActivity.EXTRA_NEED_POST_READ", false);
        // A read report is wanted when the caller asked for one or the offer is not yet read.
        boolean needReadRequest = has_read || !offer.is_read;
        // The report is posted only when isOffline() returns true. Its result goes to an
        // EmptyRetrofitCallback wrapped in a TextResponseCallback.
        if (isOffline() && needReadRequest) {
            SalonRepository repository = SalonRepository.getInstance();
            int offerId = offer.id;
            EmptyRetrofitCallback readCallback = new EmptyRetrofitCallback();
            SalonsAPI api = ApiProvider.getApi();
            AppUtils.setLoadingState(false);
            api.postOfferIsRead(repository.getSessionKey(), offerId, new TextResponseCallback(readCallback));
        }

        setContentView(R.layout.activity_partner_offer_details);

        setActionBarTitle(offer.partner_name);
        ImageView partnerLogoImage = findViewById(R.id.partner_logo_image);
        // The banner is fetched only when present and is cached on disk and in memory. The
        // listener receives the logo view to fill.
        if (!TextUtils.isEmpty(offer.banner)) {
            DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
            optionsBuilder.cacheOnDisk(true);
            optionsBuilder.cacheInMemory(true);
            String imageUrl = offer.banner;
            DisplayImageOptions imageOptions = optionsBuilder.build();
            ImageLoader.getInstance().loadImage(imageUrl, imageOptions, new PartnerImageLoadListener(this, partnerLogoImage));
        }

        TextView nameTextView = findViewById(R.id.partner_name);
        nameTextView.setText(offer.partner_name);
        TextView descriptionTextView = findViewById(R.id.partner_description);
        descriptionTextView.setText(offer.description);

        //init promocode dropdown
        DropdownLayout promocodeLayout = findView(R.id.partner_dropdown_promocode);
        // The dropdown also shows for use_storage offers that have no code yet. Their code text
        // stays empty until PromocodeResultHandler writes it.
        final boolean showPromocode = !TextUtils.isEmpty(offer.promocode) || offer.use_storage;
        promocodeLayout.setVisibility(showPromocode ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(offer.promocode)) {
            TextView promocode = findViewById(R.id.partner_promocode);
            promocode.setText(offer.promocode);
        }
        promocodeLayout.setListener(new DropdownHandler(this));
        promocodeLayout.setPreExpandListener(new PreExpandHandler(this, promocodeLayout));

        //init buttons
        View buyButton = findViewById(R.id.partner_buy);
        // The buy button shows only when url_to_buy is non-empty; otherwise it is removed from the
        // layout.
        boolean useStorage = !TextUtils.isEmpty(offer.url_to_buy);
        if(useStorage) {
            buyButton.setOnClickListener(new ClickDispatcher(this, 18));
        } else {
            buyButton.setVisibility(View.GONE);
        }

        // Each row carries its value in its tag, so one listener serves every phone. ACTION_DIAL
        // opens the dialer without calling, and the resolveActivity check skips devices where no
        // app handles the intent.
        final View.OnClickListener phoneCallListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = (String) v.getTag();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }

            }
        };

        final View.OnClickListener mailToListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = (String) v.getTag();
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + email));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        };

        final View.OnClickListener linkToListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) v.getTag();
                if (!url.startsWith("http")) {
                    url = "https://" + url;
                }
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (i.resolveActivity(getPackageManager()) != null) {
                    startActivity(i);
                }
            }
        };

        //init cantacts dropdown
        DropdownLayout contactsLayout = findViewById(R.id.partner_dropdown_contacts);
        // Any non-empty list shows the dropdown; null lists are skipped below.
        boolean contactsNotEmpty = (offer.phones != null && !offer.phones.isEmpty());
        contactsNotEmpty = contactsNotEmpty || (offer.urls != null && !offer.urls.isEmpty());
        contactsNotEmpty = contactsNotEmpty || (offer.emails != null && !offer.emails.isEmpty());
        if (contactsNotEmpty) {
            if (offer.phones != null) {
                for (String phone : offer.phones) {
                    TextView phoneTextView = createContactView(1);
                    phoneTextView.setText(phone);
                    phoneTextView.setTag(phone);
                    phoneTextView.setOnClickListener(phoneCallListener);
                    // DropdownLayout.addView places the row inside its container and hides it.
                    contactsLayout.addView(phoneTextView);
                }
            }
            if (offer.emails != null) {
                for (String email : offer.emails) {
                    TextView emailTextView = createContactView(2);
                    emailTextView.setText(email);
                    emailTextView.setTag(email);
                    emailTextView.setOnClickListener(mailToListener);
                    contactsLayout.addView(emailTextView);
                }
            }
            if (offer.urls != null) {
                for (String url : offer.urls) {
                    TextView urlTextView = createContactView(3);
                    urlTextView.setText(url);
                    urlTextView.setTag(url);
                    urlTextView.setOnClickListener(linkToListener);
                    contactsLayout.addView(urlTextView);
                }
            }
        } else {
            contactsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one full-width contact row: 18dp left margin, 16dp side padding, 8dp top and bottom,
     * 16sp text, and an icon at the start. Type 1 gets the phone icon, type 2 the email icon, and
     * any other value, including the 3 used for urls, the link icon.
     */
    public final TextView createContactView(int type) {
        TextView contactTextView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int leftMargin = AppUtils.dpToPx(18.0F, this);
        params.setMargins(leftMargin, 0, 0, 0);
        contactTextView.setLayoutParams(params);
        int p16 = AppUtils.dpToPx(16.0F, this);
        contactTextView.setPadding(p16, p16 / 2, p16, p16 / 2);
        contactTextView.setCompoundDrawablePadding(p16);
        contactTextView.setTextSize(16);
        int drawable = R.drawable.ic_partner_link;
        switch (type) {
            case 1:
                drawable = R.drawable.ic_partner_phone;
                break;
            case 2:
                drawable = R.drawable.ic_partner_email;
                break;
            default:
        }
        contactTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        return contactTextView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /** The promo code dropdown's listener: expanding it copies the code (ClickRouter case 18). */
    public static final class DropdownHandler implements DropdownLayout.DropdownListener {
        public final PartnerDetailsActivity activity;

        public DropdownHandler(PartnerDetailsActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Asked before the promo code dropdown expands: an offer whose code is kept on the server gets
     * it first, and the answer fills and opens the dropdown (PromocodeResultHandler).
     */
    public static final class PreExpandHandler implements DropdownLayout.PreExpandListener {
        /**
         * PromocodeResultHandler's second constructor reads both fields.
         */
        public final PartnerDetailsActivity activity;
        public final DropdownLayout layout;

        public PreExpandHandler(PartnerDetailsActivity activity, DropdownLayout layout) {
            this.activity = activity;
            this.layout = layout;
        }
    }

    /*publics*/

    public static void start(Fragment fragment, PartnerOffer offer, boolean hasRead) {
        // The result comes back to the fragment under request code 3303. hasRead sets the extra
        // that forces a read report in onCreate.
        Intent intent = new Intent(fragment.getActivity(), PartnerDetailsActivity.class);
        intent.putExtra("PartnerDetailsActivity.EXTRA_OFFER", offer);
        intent.putExtra("PartnerDetailsActivity.EXTRA_NEED_POST_READ", hasRead);
        fragment.startActivityForResult(intent, 3303);
    }
}
