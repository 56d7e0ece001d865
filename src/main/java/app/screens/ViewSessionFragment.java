/*
 * Shows one booked session (an Event) and the actions allowed on it. The event is read from local
 * storage in onCreate, refreshed from the server in onResume, and drawn by refreshContent, which
 * calls bindEvent, bindContact, bindServices and updatePictures in turn. bindEvent maps the
 * event's state, its date and the connection state to a status label, colours and a set of action
 * buttons. Button presses go through actionsListener and checkEmployerPermission. Reject and
 * cancel first open a reason screen, and its result sends a message to eventHandler or
 * CancelHandler, which sync the change and rebind or close the screen.
 */
package app.screens;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.PaymentAmount;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.PrepaymentSettings;
import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.EditReviewActivity;
import ru.dalvetix.screens.EventRejectReasonActivity;
import ru.dalvetix.screens.PromoDescriptionActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.prepayment.PrepaymentSessionViewActivity;
import ru.dalvetix.view.EventActionsView;
import ru.dalvetix.view.PortfolioView;
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity;

import app.api.callbacks.SalonRepository;
import app.connection.ConnectionManager;
import app.connection.ConnectivityAwareActivity;
import app.calendar.sync.CancelEventTransaction;
import app.calendar.sync.RejectEventTransaction;
import app.calendarsync2.GoogleCalendarSync;
import app.data.ServiceCallback;
import app.data.SalonQueries;
import app.notification.queue.NewClientAlarmService;
import app.bradavel.BradaVelManager;
import app.profile.DashboardFragment;
import app.sessioncard.ContactCaller;
import app.task.TransactionManager;
import app.util2.AppUtils;
import app.util2.EventCache;
import app.util2.HelpLinkHelper;
import app.util2.ImageScaleListener;
import app.util2.ImageUtils;
import app.util2.LinkAction;
import movements.MovementItemSync;
import ui.widgets.ServiceView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import androidx.core.content.ContextCompat;
import ru.dalvetix.screens.DebtReminderActivity;

public class ViewSessionFragment extends ConnectivityAwareActivity implements View.OnClickListener {
	public static final int NO_FLAGS = 0;

	public TextView dateView;
	public TextView sumView;
	public TextView clientNameView;
	public TextView stateView;
	public ImageView avatarView;
	public TextView newClientStatusView;
	public ImageView backView;
	public RelativeLayout clientBackLayout;
	public LinearLayout servicesContainer;
	public LinearLayout commentsContainer;
	public LinearLayout commentContainer;
	public LinearLayout moneyContainer;
	public LinearLayout employeeLayout;
	public TextView moneyView;
	public TextView commentView;
	public PortfolioView portfolioView;
	public TextView photosTitleView;
	public TextView promocodeView;
	public View promoInfoView;
	public View chatView;
	public View promocodeLayout;
	public TextView employeeNameView;
	public TextView prepaymentView;

	public boolean isLoaded = false;
	/**
	 * The event on screen. It is loaded locally in onCreate and replaced by the server's copy
	 * after a reject. refreshContent also writes it into the hosting SessionActivity.
	 */
	public Event event;
	public TextView statusTextView;
	/**
	 * First review returned by loadReview. Once non-null, it makes the review container visible
	 * while online.
	 */
	public Review review;
	public LinearLayout reviewContainer;
	public RatingBar reviewRating;
	public TextView reviewText;
	public EventActionsView actionsView;
	public TextView loyaltyView;
	public View stockListView;
	public BaseScreenActivity.PermissionRequest permissionHelper;
	/**
	 * Set by launchRejectReason before the reason screen opens. When that screen returns OK, it
	 * decides whether eventHandler (reject) or CancelHandler (cancel) gets the message. It is
	 * saved in onSaveInstanceState so the choice survives recreation.
	 */
	public boolean rejectPending;

	/**
	 * Request code 7428 must match the case in onActivityResult. The flag is stored first because
	 * the reason screen's result is the only place that reads it.
	 */
	public static void launchRejectReason(ViewSessionFragment fragment, boolean toReject) {
		fragment.rejectPending = toReject;
		EventRejectReasonActivity.startForResult(fragment, fragment.event.id, 7428);
	}

	/**
	 * Does nothing while detached, because every step needs the activity. The bind calls run
	 * before the prepayment check, so the status, contact and services are drawn even if the
	 * payment request later fails or never starts.
	 */
	public final void refreshContent() {
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
			((SessionActivity) getActivity()).event = event;
			bindEvent();
			bindContact();
			bindServices();
			updatePictures();

			// Prepayment text is shown only when the current master has prepayment settings on and
			// the event's prepayment is accepted with a non-zero amount. Otherwise prepaymentView
			// keeps whatever visibility it already has.
			if (GlobalData.getInstance().getCurrentMaster().isPrepaymentSettingsEnabled() && event.prepayment != null && event.prepayment.accept) {
				if (event.prepayment.amount != null && !BigDecimal.ZERO.equals(event.prepayment.amount)) {
					// Only online, own events ask the server what has been paid. Offline or
					// foreign events just show the view without updating its text.
					if (isOnlineAllowed() && !isForeignEvent(event)) {
						SalonRepository.getInstance().getEventPayments(event.id, new Callback<PaymentAmount>() {
							@Override
							public void success(PaymentAmount criterion, Response response) {
								// The response may arrive after detach, so getContext() is checked
								// before string resources are used.
								if (getContext() != null) {
									prepaymentView.setVisibility(event.prepayment != null ? View.VISIBLE : View.GONE);
									// Successful and held payments are summed. For example,
									// prepayment 5000, success 3000 and hold 2000 give a total of
									// 5000, and 5000 - 5000 = 0, so "received". With only 3000
									// paid, the remainder is 2000 > 0, so "waiting for".
									BigDecimal fullPaymentAmount = BigDecimal.ZERO;
									PrepaymentSettings.PaymentSetting prepayment = event.prepayment;
									BigDecimal successAmount = criterion.amount.success;
									if (successAmount != null) fullPaymentAmount = fullPaymentAmount.add(successAmount);
									BigDecimal holdAmount = criterion.amount.hold;
									if (holdAmount != null) fullPaymentAmount = fullPaymentAmount.add(holdAmount);

									// Nothing left to pay: the prepayment counts as received
									if (BigDecimal.ZERO.compareTo(prepayment.amount.subtract(fullPaymentAmount)) >= 0) {

										// movePointLeft(2) shifts the stored amount two decimal
										// places before formatting, so 150000 is shown as 1500.00
										// in the event's currency.
										prepaymentView.setText(getContext().getString(R.string.prepayment_received, AppUtils.formatMoney(event.prepayment.amount.movePointLeft(2), event.getCurrencyName())));
									} else {
										prepaymentView.setText(getContext().getString(R.string.prepayment_waiting_for, AppUtils.formatMoney(event.prepayment.amount.movePointLeft(2), event.getCurrencyName())));
									}
								}
							}

							@Override
							public void failure(RetrofitError error) {
								// On failure the view is made visible but its text is not changed.
								prepaymentView.setVisibility(event.prepayment != null ? View.VISIBLE : View.GONE);
							}
						});
					} else {
						prepaymentView.setVisibility(event.prepayment != null ? View.VISIBLE : View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Runs only when the event lists images. It then reads the matching Photo rows locally, and
	 * the photos title and portfolio are shown together or hidden together depending on whether
	 * any rows were found.
	 */
	public final void updatePictures() {
		if (event != null && event.images != null && !event.images.isEmpty()) {
			List<Photo> photos = SalonQueries.getPhotosForEvent(event);
			if (event != null) {
				if (photos.size() != 0) {
					photosTitleView.setVisibility(View.VISIBLE);
					portfolioView.setVisibility(View.VISIBLE);
					portfolioView.setPicturesList((ArrayList<Photo>) photos);
				} else {
					photosTitleView.setVisibility(View.GONE);
					portfolioView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Only server-known (positive id), own events are queried, and only while online. Just the
	 * first review in the list is used, and an empty list or a failure leaves the current review
	 * and views untouched.
	 */
	public final void loadReview() {
		if (event != null && isOnlineAllowed() && event.id > 0 && !isForeignEvent(event)) {
			SalonRepository.getInstance().loadReviews(event.id, new Callback<List<Review>>() {
				@Override
				public void success(List<Review> reviews, Response response) {
					if (reviews != null && !reviews.isEmpty()) {
						review = reviews.get(0);
						reviewRating.setRating(review.rating);
						reviewText.setText(review.body);
						updateReviewVisibility();
					}
				}

				@Override
				public void failure(RetrofitError error) {

				}
			}, false);
		}
	}

	/**
	 * An owner_id of 0 or less means no separate owner, so the event is not foreign. Busy blocks
	 * are never foreign. For example, owner 5, current master 7 and kind not busy gives true;
	 * owner 7 gives false.
	 */
	public final boolean isForeignEvent(Event event) {
		return event.owner_id > 0 && event.owner_id != GlobalData.getInstance().getCurrentMaster().id && event.getKind() != Event.EventType.busy;
	}

	/**
	 * Draws everything derived from the event and rebuilds the action buttons. The buttons are
	 * chosen first by state, then replaced for special cases (moved chains and the
	 * thanks_to_moiprofi flag), then overridden again when offline or the event is local only, and
	 * built last. A later step therefore wins over an earlier one.
	 */
	public final void bindEvent() {
		// stateView is null after onDestroyView, so callers that run later (network callbacks,
		// connection changes) return here instead of touching released views.
		if (stateView == null) {
			return;
		} else {
			stateView.setVisibility(View.INVISIBLE);
		}
		promocodeView.setVisibility(View.GONE);
		if (event == null) {
			return;
		}
		// Stock items come from two sources: MovementItemSync, given the list through
		// ServiceCallback, and the event's own stock_movements, appended after it.
		List<MovementItem> stockItems = new ArrayList<>();
		MovementItemSync.applyToCalendarEvent(event.id, new ServiceCallback(stockItems, 3));
		if (event.stock_movements != null) {
			stockItems.addAll(event.stock_movements);
		}
		// The stock list appears only when there are items and the "storage" feature is allowed.
		// Its click listener gets this same list.
		if (!stockItems.isEmpty() &&
				BradaVelManager.isFeatureAllowed(getActivity(), "storage")) {
			stockListView.setVisibility(View.VISIBLE);
			stockListView.setOnClickListener(new SessionClickListener(this, stockItems, 0));
		} else {
			stockListView.setVisibility(View.GONE);
		}
		updateReviewVisibility();
		// Chat is offered only for a real, non-submissive contact and when chat is enabled
		// globally.
		chatView.setVisibility((event.contact != null && !event.contact.isSubmissive() && event.contact.isReal() && GlobalData.getInstance().isChatEnabled(getContext())) ? View.VISIBLE : View.GONE);

		EventActionsView.ActionsBuilder actionsBuilder = new EventActionsView.ActionsBuilder();
		// The label backgrounds are GradientDrawables that are recoloured in place in the branches
		// below and set back on the views afterwards.
		GradientDrawable background = (GradientDrawable) stateView.getBackground();
		GradientDrawable newClientBackground = (GradientDrawable) newClientStatusView.getBackground();
		stateView.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the badge's space in the layout.
		newClientStatusView.setVisibility(event.thanks_to_moiprofi ? View.VISIBLE : View.INVISIBLE);
		// Accepted events that have already ended get "do" as the main button plus "retry". Future
		// accepted events get change, cancel and retry, all low priority.
		if (event.state == Event.EventState.accepted) {
			if (event.getEndDate().before(new Date())) {
				stateView.setText(R.string.session_state_accepted_past);
				background.setColor(getResources().getColor(R.color.event_bg_purple));
				newClientBackground.setColor(getResources().getColor(R.color.event_bg_purple));
				actionsBuilder.addButton(R.string.view_session_do, actionsListener::onEdit);
				actionsBuilder.addLowPriorityButton(R.string.view_session_retry, actionsListener::onRepeat);
			} else {
				actionsBuilder.addLowPriorityButton(R.string.view_session_change, actionsListener::onEdit);
				actionsBuilder.addLowPriorityButton(R.string.view_session_cancel, actionsListener::onCancel);
				actionsBuilder.addLowPriorityButton(R.string.view_session_retry, actionsListener::onRepeat);

				stateView.setText(R.string.session_state_accepted);
				background.setColor(getResources().getColor(R.color.event_bg_green));
				newClientBackground.setColor(getResources().getColor(R.color.event_bg_green));
			}
		} else if (event.state == Event.EventState.waiting) {
			// A waiting event the master has confirmed is shown yellow. An unconfirmed one is
			// shown red with accept as the main button and reject beside it.
			if (event.isConfirmedByMaster()) {
				stateView.setText(R.string.session_state_waiting);
				background.setColor(getResources().getColor(R.color.event_bg_yellow));
				newClientBackground.setColor(getResources().getColor(R.color.event_bg_yellow));

				if (event.getEndDate().before(new Date())) {
					actionsBuilder.addLowPriorityButton(R.string.view_session_retry, actionsListener::onRepeat);
					actionsBuilder.addButton(R.string.view_session_do, actionsListener::onEdit);
				} else {
					actionsBuilder.addLowPriorityButton(R.string.view_session_change, actionsListener::onEdit);
					actionsBuilder.addLowPriorityButton(R.string.view_session_cancel, actionsListener::onCancel);
				}
			} else {
				actionsBuilder.addButton(R.string.view_session_accept, actionsListener::onAccept);
				actionsBuilder.addLowPriorityButton(R.string.view_session_reject, actionsListener::onReject);

				stateView.setText(R.string.session_state_accept_required);
				background.setColor(getResources().getColor(R.color.event_bg_red));
				newClientBackground.setColor(getResources().getColor(R.color.event_bg_red));
			}

		} else if (event.state == Event.EventState.rejected) {
			stateView.setText(R.string.session_state_rejected);
			background.setColor(getResources().getColor(R.color.event_bg_red));
			newClientBackground.setColor(getResources().getColor(R.color.event_bg_red));
		} else if (event.state == Event.EventState.canceled) {
			stateView.setText(R.string.session_state_canceled);
			background.setColor(getResources().getColor(R.color.event_bg_red));
			newClientBackground.setColor(getResources().getColor(R.color.event_bg_red));
			actionsBuilder.addLowPriorityButton(R.string.view_session_retry, actionsListener::onRepeat);
		} else if (event.state == Event.EventState.moved) {
			stateView.setText(R.string.session_state_moved);
			background.setColor(getResources().getColor(R.color.event_bg_red));
			newClientBackground.setColor(getResources().getColor(R.color.event_bg_red));
		} else if (event.state == Event.EventState.done) {
			stateView.setText(R.string.session_state_done);
			background.setColor(getResources().getColor(R.color.event_bg_blue));
			newClientBackground.setColor(getResources().getColor(R.color.event_bg_blue));
			// Done events offer retry only once their end date has passed, while change is always
			// offered for them.
			if (event.getEndDate().before(new Date())) {
				actionsBuilder.addLowPriorityButton(R.string.view_session_retry, actionsListener::onRepeat);
			}
			actionsBuilder.addLowPriorityButton(R.string.view_session_change, actionsListener::onEdit);
		} else if (event.state == Event.EventState.not_sync) {
			stateView.setText(R.string.session_state_not_sync);
			background.setColor(getResources().getColor(R.color.event_bg_purple));
			newClientBackground.setColor(getResources().getColor(R.color.event_bg_purple));
		}
		stateView.setBackground(background);
		newClientStatusView.setBackground(newClientBackground);

		// Canceled, rejected and moved events keep the buttons chosen above. Only moved events may
		// gain a link to where they moved.
		if (event.state == Event.EventState.canceled || event.state == Event.EventState.rejected || event.state == Event.EventState.moved) {
			Event actual = event;
			if (event.state == Event.EventState.moved) {
				// Follow the chain of moves to the current event
				do {
					actual = SalonQueries.getEventByOriginalId(actual.id);
				} while (actual != null && actual.state == Event.EventState.moved);

				// The link is added only if the final event is live. A chain ending in a rejected
				// or canceled event, or an unknown one, gets no link.
				if (actual != null && actual.state != Event.EventState.moved &&
						actual.state != Event.EventState.rejected &&
						actual.state != Event.EventState.canceled) {
					final int actualId = actual.id;
					actionsBuilder.addLowPriorityButton(R.string.view_session_moved_actual,
							() -> ((SessionActivity) getActivity()).showViewSession(actualId));
				}
			}
		} else if (event.thanks_to_moiprofi && !event.isConfirmedByMaster()) {
			actionsBuilder.clear();
			actionsBuilder.addLowPriorityButton(R.string.view_session_accept, actionsListener::onAccept);
			actionsBuilder.addLowPriorityButton(R.string.view_session_reject, actionsListener::onReject);
		} else if (event.thanks_to_moiprofi && event.isConfirmedByMaster() && !event.isPast()) {
			actionsBuilder.clear();
			actionsBuilder.addLowPriorityButton(R.string.view_session_cancel, actionsListener::onCancel);
		} else if (event.thanks_to_moiprofi && event.isConfirmedByMaster() && !event.isPast()) {
			actionsBuilder.clear();
			actionsBuilder.addLowPriorityButton(R.string.view_session_do, actionsListener::onEdit);
			actionsBuilder.addLowPriorityButton(R.string.view_session_retry, actionsListener::onRepeat);
		}

		// The end time is start_slot + duration, and both ends go through AppUtils.formatTime.
		String timeInterval = getActivity().getString(R.string.interval, AppUtils.formatTime(event.start_slot), AppUtils.formatTime(event.start_slot + event.duration));
		dateView.setText(AppUtils.formatDate((event.date)) + " " + timeInterval);
		sumView.setText(AppUtils.formatMoney(event.getPaymentAmount(), getSalonName(event)));

		boolean hasDiscount = false;
		// The loop stops at the first service with a discount_id above zero, so hasDiscount is
		// true if any service carries its own discount.
		for (EventService service : event.event_services) {
			hasDiscount = service.discount_id > 0;
			if (hasDiscount) {
				break;
			}
		}
		// Loyalty and promocode details are shown only when no service has its own discount.
		if (!hasDiscount) {
			Event.PriceModifierType priceModifierType = event.price_buff_kind == null ? Event.PriceModifierType.none : event.price_buff_kind;
			if (priceModifierType == Event.PriceModifierType.bonus_points) {
				loyaltyView.setVisibility(View.VISIBLE);
				// For bonus points, the shown discount is total_price minus
				// total_price_with_discount. For example, 2000 - 1700 gives 300.
				loyaltyView.setText(getString(R.string.view_session_bonus_discount, AppUtils.formatMoney(event.total_price.subtract(event.total_price_with_discount), event.getCurrencyName())));
			} else if (event.getMaxLoyaltyDiscount() != 0) {
				loyaltyView.setVisibility(View.VISIBLE);
				loyaltyView.setText(getString(R.string.view_session_loyalty_discount,
						event.getMaxLoyaltyDiscount(), AppUtils.formatMoney(event.getPaymentAmount(), getSalonName(event))));
			} else if (event.participates_in_loyalty_program) {
				loyaltyView.setVisibility(View.VISIBLE);
				loyaltyView.setText(getString(R.string.view_session_loyalty_affected));
			}

			if (!TextUtils.isEmpty(event.promocode)) {
				promocodeLayout.setVisibility(View.VISIBLE);
				promocodeView.setVisibility(View.VISIBLE);
				StringBuilder text = new StringBuilder();
				// A second line with the promocode discount is added only when that discount is
				// positive. The info button appears only if there is a description for
				// PromoDescriptionActivity to show.
				text.append(getString(R.string.view_session_promocode, event.promocode));
				if (event.promocode_discount > 0) {
					text.append('\n');
					text.append(getString(R.string.view_session_promocode_discount, event.promocode_discount));
				}
				promocodeView.setText(text.toString());
				promoInfoView.setVisibility(TextUtils.isEmpty(event.promocode_description) ? View.GONE : View.VISIBLE);
			}
		}
		// The comments block is visible if there are notes or received money. Each inner part is
		// toggled on its own, so money alone shows just the money row.
		boolean hasNotes = event.getTrimmedComment() != null && event.getTrimmedComment().length() != 0;
		boolean hasMoney = event.getReceivedMoney().compareTo(BigDecimal.ZERO) != 0;
		commentsContainer.setVisibility((hasNotes || hasMoney) ? View.VISIBLE : View.GONE);
		moneyContainer.setVisibility(hasMoney ? View.VISIBLE : View.GONE);
		commentContainer.setVisibility(hasNotes ? View.VISIBLE : View.GONE);
		moneyView.setText(AppUtils.formatMoney(event.getReceivedMoney(), getSalonName(event)));
		if (hasNotes) {
			commentView.setText(event.getTrimmedComment());
		}

		// Offline, or for a local-only event (negative id), the server-bound actions are replaced
		// by a single button. Reject is used for unconfirmed events and cancel for confirmed ones,
		// while terminal states keep their earlier buttons.
		if (!isOnlineAllowed() || event.id < 0) {
			if (event.state != Event.EventState.canceled && event.state != Event.EventState.rejected && event.state != Event.EventState.moved) {
				if (!event.isConfirmedByMaster()) {
					actionsBuilder.clear();
					actionsBuilder.addLowPriorityButton(
							R.string.view_session_reject,
							actionsListener::onReject
					);
				} else if (event.isConfirmedByMaster()) {
					actionsBuilder.clear();
					actionsBuilder.addLowPriorityButton(
							R.string.view_session_cancel,
							actionsListener::onCancel
					);
				}
			}
		}

		// Only this call hands the built buttons to the view, so every change to actionsBuilder
		// must come before it.
		actionsView.setState(actionsBuilder.build());

		if (event != null) {
			// The status line is shown only for events flagged thanks_to_moiprofi. Its text
			// depends on whether the start has passed, whether the event still awaits
			// confirmation, and is_paid_conversion.
			if (event.thanks_to_moiprofi) {
				statusTextView.setVisibility(View.VISIBLE);
				if (event.getStartCalendar().getTimeInMillis() < System.currentTimeMillis()) {
					if (event.is_paid_conversion) {
						statusTextView.setText(R.string.view_session_status_message_past);
						HelpLinkHelper helper = new HelpLinkHelper(getActivity());
						Spannable linkString = helper.linkify(statusTextView);
						TextView linkTextView = statusTextView;
						String linkWord = getString(R.string.profile_commission_pay);
						// The link opens the unpaid-commission screen with its pay action.
						Runnable callback = () -> startActivity(new Intent(getActivity(), DebtReminderActivity.class));
						// Finds the pay-link word in the shown text, ignoring case. The spans are
						// added only when the word is found.
						int start = linkString.toString().toLowerCase().indexOf(linkWord.toLowerCase());
						if (start > 0) {
							int end = start + linkWord.length();
							LinkAction linkAction = new LinkAction(callback);
							// The click span and the green colour share the same range.
							// LinkMovementMethod is needed for the TextView to pass taps to the
							// ClickableSpan-style LinkAction.
							linkString.setSpan(linkAction,start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							linkString.setSpan(new ForegroundColorSpan(helper.context.getResources().getColor(R.color.main_green)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
							linkTextView.setText(linkString);
						}
					} else {
						statusTextView.setText(R.string.view_session_status_message_past_no_comission);
					}
				} else if (event.state == Event.EventState.waiting && !event.isConfirmedByMaster()) {
					if (event.is_paid_conversion) {
						statusTextView.setText(R.string.view_session_status_message_waiting);
					} else {
						statusTextView.setText(R.string.view_session_status_message_waiting_no_commission);
					}
				} else {
					statusTextView.setText(R.string.view_session_status_message_confirmed);
				}
			} else {
				statusTextView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called both from bindEvent and after a review loads, so the container reflects the current
	 * review and connectivity whichever comes last.
	 */
	public final void updateReviewVisibility() {
		reviewContainer.setVisibility(review != null && isOnlineAllowed() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Handles message what == 1, sent from onActivityResult after the reject-reason screen returns
	 * OK. When calendar sync is available, the reject goes through a RejectEventTransaction;
	 * otherwise it is posted straight to the server.
	 */
	public Handler eventHandler = new Handler() {
		@Override
		public final void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				if (ViewSessionFragment.this.event != null) {
					if (GoogleCalendarSync.instance.canSync()) {
						RejectEventTransaction transaction = new RejectEventTransaction(ViewSessionFragment.this.event) {
							@Override
							public final void onSuccess() {
								// The cached day is invalidated so day lists re-read the rejected
								// event. The transaction's result replaces the shown event only
								// when non-null, and the view is rebound before notifications are
								// sent.
								EventCache.getInstance().invalidateDay(event.date);
								Event responseEvent = result;
								if (responseEvent != null) {
									ViewSessionFragment.this.event = responseEvent;
								}
								bindEvent();
								NotificationSetting.dispatchEventNotifications(ViewSessionFragment.this.event, NotificationSetting.Type.rejected_event);
							}
						};
						TransactionManager.instance.submit(transaction);
					} else {
						SalonRepository.getInstance().postActionEvent(ViewSessionFragment.this.event,
								new retrofit.Callback<Event>() {
									@Override
									public void success(Event event, Response response) {
										if (event != null) {
											ViewSessionFragment.this.event = event;
										}
										// Local data for the event is cleared before rebinding,
										// and the rejected-event notification uses the event as
										// returned by the server when one was returned.
										DashboardFragment.clearLocalData(ViewSessionFragment.this.event);
										bindEvent();
										NotificationSetting.dispatchEventNotifications(ViewSessionFragment.this.event, NotificationSetting.Type.rejected_event);
									}

									@Override
									public void failure(RetrofitError error) {
									}
								}, 2, null
						);
					}
				}
				break;
			}
		}
	};

	/**
	 * Handles the cancel message from onActivityResult. It holds the screen through a
	 * WeakReference, so a pending request does not keep a closed screen from being
	 * garbage-collected. Success clears local data, finishes the activity and dispatches the
	 * canceled-event notification.
	 */
	public static final class CancelHandler extends Handler {
		public final WeakReference<ViewSessionFragment> hostRef;

		public CancelHandler(ViewSessionFragment fragment) {
			this.hostRef = new WeakReference<>(fragment);
		}

		@Override
		public final void handleMessage(Message message) {
			switch (message.what) {
				case 1:
					if (hostRef.get().event != null) {
						if (GoogleCalendarSync.instance.canSync()) {
							CancelEventTransaction transaction = new CancelEventTransaction(hostRef.get().event) {
								@Override
								public final void onSuccess() {
									// The base onSuccess runs first, and the screen is touched
									// only while it and its activity still exist.
									super.onSuccess();
									if (hostRef.get() != null && hostRef.get().getActivity() != null) {
										DashboardFragment.clearLocalData(hostRef.get().event);
										hostRef.get().getActivity().finish();
										NotificationSetting.dispatchEventNotifications(hostRef.get().event, NotificationSetting.Type.canceled_event);
									}
								}
							};
							TransactionManager.instance.submit(transaction);
						} else {
							SalonRepository.getInstance().cancelEvent(hostRef.get().event,
									new retrofit.Callback<Event>() {
										@Override
										public void success(Event event, Response response) {
											if (hostRef.get() != null && hostRef.get().getActivity() != null) {
												DashboardFragment.clearLocalData(event);
												hostRef.get().getActivity().finish();
												NotificationSetting.dispatchEventNotifications(hostRef.get().event, NotificationSetting.Type.canceled_event);
											}
										}

										@Override
										public void failure(RetrofitError error) {
										}
									}
							);
						}
					}
					break;
			}
		}
	}

	/**
	 * Every action button from bindEvent calls into this listener, which sends each action through
	 * checkEmployerPermission before it runs.
	 */
	public EventActionsView.ActionsListener actionsListener = new EventDetailLoader();

	/**
	 * Maps the five button actions to three runnable classes. Accept and repeat share
	 * EventActionsRunnable, and cancel and reject share EventDeleteRunnable; the second argument
	 * (0 or 1) tells the variants apart.
	 */
	public final class EventDetailLoader implements EventActionsView.ActionsListener {
		public final ViewSessionFragment fragment = ViewSessionFragment.this;

		@Override
		public void onAccept() {
			checkEmployerPermission(new EventActionsRunnable(this, 0));
		}

		@Override
		public void onCancel() {
			checkEmployerPermission(new EventDeleteRunnable(this, 0));
		}

		@Override
		public void onEdit() {
			checkEmployerPermission(new SessionActionRunnable(this, 0));
		}

		@Override
		public void onRepeat() {
			checkEmployerPermission(new EventActionsRunnable(this, 1));
		}

		@Override
		public void onReject() {
			checkEmployerPermission(new EventDeleteRunnable(this, 1));
		}
	}

	/**
	 * Whatever the new state, the menu is rebuilt and the event rebound. Both the edit menu and
	 * the offline button override in bindEvent depend on isOnlineAllowed().
	 */
	@Override
	public final void onConnectionStateChanged(ConnectionManager.ConnectionState state) {
		switch (state) {
		case ONLINE:
			break;
		case LOST:
			break;
		case OFFLINE:
			break;
		default:
			break;
		}
		getActivity().invalidateOptionsMenu();
		bindEvent();
	}

	/**
	 * Clicks that arrive before an event is loaded are ignored.
	 */
	@Override
	public void onClick(View view) {
		if (view == null || event == null) {
			return;
		}

		switch (view.getId()) {
		case R.id.view_session_call:
			// For unconfirmed flagged events where canCall() is false, call availability is first
			// checked through getChat. Other cases go straight to the CALL_PHONE permission
			// request, whose runnable (set up in onCreate) dials.
			if (this.event.thanks_to_moiprofi && !this.event.isConfirmedByMaster() && !this.event.canCall()) {
				SalonRepository.getInstance().getChat(this.event.contact.getProfileKey(), new CallAvailabilityCallback(this));
			} else {
				permissionHelper.requestIfNeeded(this);
			}
			break;
		case R.id.view_session_client_name:
			if (event != null && event.contact != null && getActivity() != null) {
				ComponentActivity activity = getActivity();
				Contact contact = event.contact;
				Intent intent = new Intent(activity, CustomerCardDBActivity.class);
				intent.putExtra("contact_id", contact.id);
				// Started from the activity rather than from this screen, so the result with code
				// 123 goes to the activity's onActivityResult.
				activity.startActivityForResult(intent, 123);
			}
			break;
		case R.id.view_session_prepayment: {
			Intent intent = new Intent(getActivity(), PrepaymentSessionViewActivity.class);
			intent.putExtra("event_id", event.id);
			startActivityForResult(intent, 9422);
			break;
		}
		case R.id.view_session_promo_info: {
			Activity activity = getActivity();
			String promocode_description = event.promocode_description;
			Intent intent = new Intent(activity, PromoDescriptionActivity.class);
			intent.putExtra(PromoDescriptionActivity.descriptionExtraKey, promocode_description);
			activity.startActivity(intent);
			break;
		}
		case R.id.view_session_review_container: {
			Intent intent = new Intent(getActivity(), EditReviewActivity.class);
			intent.putExtra(EditReviewActivity.EVENT_ID, event.id);
			// Request code 1 matches the case in onActivityResult that reloads the review after an
			// OK result.
			startActivityForResult(intent, 1);
			break;
		}
		case R.id.client_open_chat:
			ChatActivity.openChatWithRecipientAndCalls(getActivity(), event.contact.getProfileKey(), event.contact.getName());
			break;
		}
	}

	/**
	 * The menu is cleared first, so it stays empty unless the event is server-known (positive id),
	 * the app is online and the event is not canceled, rejected or moved.
	 */
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
		if (event != null && isOnlineAllowed() && event.id > 0 &&
				event.state != Event.EventState.canceled && event.state != Event.EventState.rejected && event.state != Event.EventState.moved) {
			inflater.inflate(R.menu.view_session_menu, menu);
		}
	}

	/**
	 * Looks up every view that the bind methods use. The portfolio and its title start hidden
	 * until updatePictures finds photos.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_view_session, container, false);
		dateView = (TextView) view.findViewById(R.id.view_session_date);
		sumView = (TextView) view.findViewById(R.id.view_session_sum);
		clientNameView = (TextView) view.findViewById(R.id.view_session_client_name);
		clientNameView.setOnClickListener(this);
		View callButton = view.findViewById(R.id.view_session_call);
		callButton.setOnClickListener(this);
		stateView = (TextView) view.findViewById(R.id.view_session_state);
		newClientStatusView = (TextView) view.findViewById(R.id.view_new_client_status);
		promocodeView = (TextView) view.findViewById(R.id.view_session_promocode);
		promoInfoView = view.findViewById(R.id.view_session_promo_info);
		promocodeLayout = view.findViewById(R.id.view_session_promocode_layout);
		promoInfoView.setOnClickListener(this);
		avatarView = (ImageView) view.findViewById(R.id.view_session_contact_avatar);
		backView = (ImageView) view.findViewById(R.id.view_session_back);
		clientBackLayout = (RelativeLayout) view.findViewById(R.id.view_session_client_back);
		servicesContainer = (LinearLayout) view.findViewById(R.id.view_session_services_container);
		commentsContainer = (LinearLayout) view.findViewById(R.id.view_session_comments_container);
		commentContainer = (LinearLayout) view.findViewById(R.id.view_session_comment_container);
		moneyContainer = (LinearLayout) view.findViewById(R.id.view_session_money_container);
		reviewContainer = (LinearLayout) view.findViewById(R.id.view_session_review_container);
		employeeLayout = (LinearLayout) view.findViewById(R.id.host_employee_layout);
		moneyView = (TextView) view.findViewById(R.id.view_session_money);
		commentView = (TextView) view.findViewById(R.id.view_session_comment);
		employeeNameView = (TextView) view.findViewById(R.id.host_employee_name);
		prepaymentView = (TextView) view.findViewById(R.id.view_session_prepayment);
		prepaymentView.setOnClickListener(this);
		chatView = view.findViewById(R.id.client_open_chat);
		chatView.setOnClickListener(this);
		portfolioView = (PortfolioView) view.findViewById(R.id.session_view_portfolio);
		// setType(3) selects a PortfolioView mode whose meaning is defined by PortfolioView.
		portfolioView.setType(3);
		portfolioView.setVisibility(View.GONE);
		photosTitleView = (TextView)view.findViewById(R.id.view_session_photos_title);
		photosTitleView.setVisibility(View.GONE);
		reviewRating = (RatingBar) reviewContainer.findViewById(R.id.view_session_review_rating);
		reviewText = (TextView) reviewContainer.findViewById(R.id.view_session_review_text);
		statusTextView = (TextView) view.findViewById(R.id.view_session_status_text);
		loyaltyView = (TextView) view.findViewById(R.id.view_session_loyalty_affected);
		actionsView = (EventActionsView) view.findViewById(R.id.view_session_state_buttons_block);
		stockListView = view.findViewById(R.id.stock_list);

		return view;
	}

	@Override
	public final void onDetach() {
		Context context = SalonApp.instance;
		Intent intent = new Intent("ru.dalvetix.push.newclients.NewClientAlarmService.ACTION_CHECK_SHOW_NOTIFICATION");
		intent.setComponent(new ComponentName(context.getPackageName(), NewClientAlarmService.class.getName()));
		context.startService(intent);
		super.onDetach();
	}

	/**
	 * While online, a positive event_id triggers a fresh server load. setNeedsRefresh is set first
	 * when the local event or its contact is missing.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		Bundle args = getArguments();
		if (args != null) {
			int eventID = args.getInt("event_id");
			if (isOnlineAllowed() && eventID > 0) {
				if (event == null || event.contact == null) {
					AppUtils.setNeedsRefresh(true);
				}
				SalonRepository.getInstance().getEvent(eventID, new EventLoadCallback(this));
			}
			// The employee line is shown only for foreign events whose owner is found locally. It
			// is hidden for own events, and it is not touched when there are no arguments.
			if (event != null && isForeignEvent(event)) {
				Master master = SalonQueries.getMasterById(event.owner_id);
				if (master != null) {
					employeeLayout.setVisibility(View.VISIBLE);
					employeeNameView.setText(getString(R.string.salon_session_for_employee, master.getName()));
				}
			} else {
				employeeLayout.setVisibility(View.GONE);
			}
		}
		// The screen is redrawn here only when the event's contact resolves to an owned profile
		// contact. Otherwise the drawing waits for the server load.
		Contact cont = event != null && event.contact != null ? SalonQueries.findOwnedProfileContact(event.contact.profile_id) : null;
		if (cont != null) {
			refreshContent();
		}
	}

	/**
	 * Runs the action at once unless the event belongs to another master and the "can_be_employer"
	 * feature is off. For example, master_id 5, current master 7 and feature off means
	 * requestPermission is called first, and the action runs later only if the screen is still
	 * attached.
	 */
	public final void checkEmployerPermission(Runnable runnable) {
		if (event.master_id != GlobalData.getInstance().getCurrentMaster().id &&
				!BradaVelManager.isFeatureAllowed(getActivity(), "can_be_employer")) {
			// The runnable runs only while the fragment is still attached.
			requestPermission("can_be_employer", () -> {
				if (getActivity() != null) {
					runnable.run();
				}
			}, null);
		} else {
			runnable.run();
		}
	}

	/**
	 * Needs both a contact and a live view. The call button is made visible when there is a phone
	 * number or canCall() is true; it is not hidden here otherwise.
	 */
	public final void bindContact() {
		if (event != null && event.contact != null && getView() != null) {
			String name = event.contact.getName();
			clientNameView.setText(name == null ? "" : name);
			if (!TextUtils.isEmpty(event.contact.getContactPhone())
					|| event.canCall()) {
				View callButton = getView().findViewById(R.id.view_session_call);
				callButton.setVisibility(View.VISIBLE);
			}
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The avatar is cached on disk but not in memory, and the ic_profile drawable is shown
			// while loading, for an empty URL and on failure.
			DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
			optionsBuilder.cacheOnDisk(true);
			optionsBuilder.cacheInMemory(false);
			optionsBuilder.showImageForEmptyUri(R.drawable.ic_profile);
			optionsBuilder.showImageOnFail(R.drawable.ic_profile);
			optionsBuilder.showImageOnLoading(R.drawable.ic_profile);
			imageLoader.displayImage(event.contact.getAvatarUrl(), avatarView, optionsBuilder.build(),
					new ImageScaleListener() {
						@Override
						public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if (loadedImage != null && avatarView != null) {
								Drawable circleImage = ImageUtils.toCircleDrawable(loadedImage);
								((ImageView) view).setImageDrawable(circleImage);
								avatarView.setImageDrawable(circleImage);
								backView.setImageBitmap(loadedImage);
								clientBackLayout.setBackgroundColor(getResources().getColor(R.color.client_background_blure));
							}
						}
					});

		}
	}

	/**
	 * Old rows are removed first, so repeated refreshes do not duplicate services. Each row is
	 * told whether its service has its own discount.
	 */
	public final void bindServices() {
		if (event == null) return;

		servicesContainer.removeAllViews();
		for (EventService eventService : event.event_services) {
			ServiceView serviceView = new ServiceView(getActivity(), eventService, eventService.discount_id > 0, null);
			servicesContainer.addView(serviceView);
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the lower 16 bits of the request code are compared. For example, 0x00011D04 still
		// matches 7428 (0x1D04).
		int code = requestCode & 0x0000FFFF;
		switch (code) {
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					loadReview();
				}
				break;
			case 7428:
				if (resultCode == Activity.RESULT_OK) {
					// A new CancelHandler is created per result, while rejects reuse the
					// eventHandler field. Both act on what == 1.
					Handler handler = rejectPending ? eventHandler : new CancelHandler(this);
					handler.sendMessage(Message.obtain(null, 1, 0));
				}
				break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores which action the reason screen was opened for, so a result delivered after
		// recreation goes to the right handler.
		if (savedInstanceState != null) {
			rejectPending = savedInstanceState.getBoolean("reject_pending", rejectPending);
		}
		Bundle args = getArguments();
		if (args != null) {
			int eventId = args.getInt("event_id");
			// The local copy lets the screen draw before the server load in onResume. The review
			// is requested only once per instance, while review is still null.
			event = SalonQueries.getEventById(eventId);
			if (event != null && review == null) {
				loadReview();
			}
		}
		setHasOptionsMenu(true);

		// Request code 8384 routes the permission result through onRequestPermissionsResult. The
		// runnable checks the grant again and the activity before dialling.
		permissionHelper = new BaseScreenActivity.PermissionRequest(android.Manifest.permission.CALL_PHONE, new Runnable() {
			@Override
			public final void run() {
				if (getActivity() == null) return;
				if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					ContactCaller.callContact(getActivity(), event);
				}
			}
		},  8384);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Same key as read back in onCreate.
		outState.putBoolean("reject_pending", rejectPending);
	}

	/**
	 * The view references are released, and bindEvent returns early once stateView is null.
	 */
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		dateView = null;
		sumView = null;
		clientNameView = null;
		stateView = null;
		newClientStatusView = null;
		backView = null;
		clientBackLayout = null;
		avatarView = null;
		servicesContainer = null;
		commentsContainer = null;
		commentContainer = null;
		moneyContainer = null;
		moneyView = null;
		commentView = null;
		portfolioView = null;
		photosTitleView = null;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		case R.id.action_edit:
			// Edit from the menu goes through the same permission check as the edit button.
			checkEmployerPermission(() -> ((SessionActivity) getActivity()).showEditSession());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Lets permissionHelper match its own request code and run the call runnable when it
		// applies.
		permissionHelper.onResult(requestCode, permissions, grantResults);
	}

	/**
	 * Returns the current master's currency name (or the default currency), which callers pass as
	 * the currency label to formatMoney.
	 */
	public final String getSalonName(Event event) {
		SalonApp mainActivity = (SalonApp) getActivity().getApplicationContext();
		return GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault().name;
	}
}
