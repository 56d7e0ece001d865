package app.partner.offers;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import helpers.ViewInflater;

import app.handlers.ClickRouter;

import ru.dalvetix.R;
import ru.dalvetix.model.PartnerOffer;


import app.list.PaginatedAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Адаптер для списка партнерских предложений.
 */
public final class PartnerOffersAdapter extends PaginatedAdapter<PartnerOffer>
{
    public interface OfferClickListener
    {
    }

    public OfferClickListener listener;
    public DisplayImageOptions imageOptions;


    public PartnerOffersAdapter(Context context, OfferClickListener listener)
    {
        super(context);
        this.listener = listener;

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Banners are cached in memory and on disk, so scrolling back does not download them
        // again.
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        imageOptions = builder.build();
    }


    @Override
    public final RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        View view = ViewInflater.inflate(parent, R.layout.item_partner_simple, parent, false);
        return new OfferViewHolder(view, imageOptions, listener);
    }


    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position)
    {
        OfferViewHolder offerViewHolder = (OfferViewHolder) holder;
        PartnerOffer offer = items.get(position);
        // Unread offers are shown selected and get the indicator. Read ones get neither.
        holder.itemView.setSelected(!offer.is_read);
        offerViewHolder.notReadIndicator.setVisibility(offer.is_read ? View.GONE : View.VISIBLE);
        holder.itemView.setTag(offer);
        offerViewHolder.logoText.setText(offer.partner_name);
        String text;
        // Long descriptions are cut to 200 characters plus an ellipsis. For example, 250
        // characters become 201.
        if (offer.description.length() > 200)
        {
            text = offer.description.substring(0, 200) + "…";
        }
        else
        {
            text = offer.description;
        }
        offerViewHolder.descriptionText.setText(text);
        // Without a discount the label is hidden. With one, intValue drops any fractional part,
        // for example 12.7 shows as "12%".
        offerViewHolder.discountText.setVisibility(offer.discount == null ? View.GONE : View.VISIBLE);
        if (offer.discount != null) offerViewHolder.discountText.setText(Integer.toString(offer.discount.intValue()) + "%");
        // загрузка образа взамен
        ImageLoader.getInstance().cancelDisplayTask(offerViewHolder.logoImage);
        if (!TextUtils.isEmpty(offer.banner)) // непустой адрес
        {
            ImageLoader.getInstance().loadImage(offer.banner,
                                               offerViewHolder.imageOptions,
                                               new PartnerBannerLoadListener(offerViewHolder.logoImage));
        }
        else
        {
            // A transparent drawable clears the banner left over from the previous item.
            offerViewHolder.logoImage.setImageDrawable(new ColorDrawable(0));
        }
    }


    @Override
    public final String getHintText()
    {
        return context.getString(R.string.partner_empty);
    }


    public static final class OfferViewHolder extends RecyclerView.ViewHolder
    {
        public static final int DEFAULT_TYPE = 0;

        public DisplayImageOptions imageOptions;
        public ImageView logoImage;
        public View notReadIndicator;
        public TextView logoText;
        public TextView descriptionText;
        public TextView discountText;

        public OfferViewHolder(View itemView, DisplayImageOptions imageOptions, OfferClickListener listener)
        {
            super(itemView);
            this.imageOptions = imageOptions;
            logoImage = (ImageView) itemView.findViewById(R.id.partner_logo_image);
            logoText = (TextView) itemView.findViewById(R.id.partner_logo_text);
            descriptionText = (TextView) itemView.findViewById(R.id.partner_description);
            discountText = (TextView) itemView.findViewById(R.id.partner_discount);
            notReadIndicator = itemView.findViewById(R.id.partner_not_read_indicator);
            itemView.setOnClickListener(new ClickRouter(listener, 19));
        }
    }
}
