package ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;

/**
 * Service view.
 */
public final class ServiceView extends RelativeLayout implements View.OnClickListener {

  /** Service. */
  public IService service;
  /** Title view. */
  public TextView titleView;
  /** Subtitle view. */
  public TextView subtitleView;
  /** Subtitle view (cost). */
  public TextView costView;
  /** Edit button. */
  public ImageView editButton;
  /** Listener. */
  public ServiceEditListener listener;

  /**
   * Construct a view.
   *
   * @param context the context
   * @param mslr the service
   * @param promo show promo price
   * @param listener the listener
   */
  public ServiceView(
      final Context context,
      final IService mslr,
      final boolean promo,
      final ServiceEditListener listener) {
    // Null attributes, so this view is built from code with no XML styling.
    super(context, null);
    final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Attaching to this view makes the layout's children its own, so lookups on the returned view
    // find them.
    final View view = inflater.inflate(R.layout.view_service, this, true);
    this.service = mslr;
    this.listener = listener;
    this.titleView = (TextView) view.findViewById(R.id.service_view_title);
    this.titleView.setText(mslr.getName());
    this.subtitleView = (TextView) view.findViewById(R.id.service_view_subtitle_time);
    // Shows the duration formatted as a time, followed by a trailing space.
    this.subtitleView.setText(AppUtils.formatTime(mslr.getDuration()) + " ");
    this.costView = (TextView) view.findViewById(R.id.service_view_subtitle_cost);
    // With promo true the service must be an EventService, or the cast throws; the discounted
    // price is wrapped in the action string.
    this.costView.setText(promo
        ? context.getString(R.string.action_service_price, AppUtils.formatPrice(context, ((EventService) mslr).price_with_discount, this.getCurrentMasterName())) : AppUtils.formatPrice(context, mslr.getPrice(), this.getCurrentMasterName()));
    this.editButton = (ImageView) view.findViewById(R.id.service_view_edit);
    this.editButton.setImageResource(R.drawable.ic_edit_green);
    // Without a listener the button is INVISIBLE rather than GONE, so it still takes its space and
    // rows stay aligned.
    if (this.listener != null) {
      this.editButton.setOnClickListener(this);
    } else {
      this.editButton.setVisibility(View.INVISIBLE);
    }
    this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
  }

  /**
   * @return name used when formatting prices.
   */
  public final String getCurrentMasterName() {
    // Requires a current master; its currency (or the default one) is passed to price formatting.
    return GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault().name;
  }

  /* {@inheritDoc} */
  @Override
  public void onClick(final View view) {
    // Only registered when a listener was given, so the listener is non-null here.
    this.listener.onServiceEdit(service);
  }
  /**
   * Edit listener.
   * */
  public interface ServiceEditListener {
    /**
     * @param mslr the service to edit
     */
    void onServiceEdit(IService mslr);

  }
}
