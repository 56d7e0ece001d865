/*
 * Shows one client's card, with avatar, name, phone, note, e-mail, birthday and loyalty discount,
 * above a list of that client's sessions, and opens the related screens from its buttons.
 * getContact lazily builds a ContactsHolder from the "contact_id" argument and keeps a copy as a
 * baseline. onCreateView builds the views, and bindContact and updateButtons fill them from the
 * holder. onResume asks the server for the contact and reloads sessions, from the server when
 * online or from local data otherwise. Results from the edit screen (request code 1) and the note
 * editor (request code 2) come back through onActivityResult.
 */
package app.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.LoyaltyProgram;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.screens.EditReviewCustomerActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.customergroups.ContactToGroupsActivity;
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder;
import ru.dalvetix.view.CountryPhoneView;
import ru.dalvetix.view.ToggleSelectionView;
import ru.dalvetix.view.TransparentButton;
import app.adapters.ClientSessionsAdapter;
import app.api.callbacks.SalonRepository;
import app.connection.ConnectionManager;
import app.connection.ConnectivityAwareActivity;
import app.data.SalonQueries;
import app.reflect.EntityChangeTracker;
import app.util2.AppUtils;
import app.util2.ImageScaleListener;
import app.util2.ImageUtils;
import helpers.QueryBuilder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ClientViewFragment extends ConnectivityAwareActivity implements View.OnClickListener, ClientSessionsAdapter.SessionListener {
	public static final int DEFAULT_FLAGS = 0;
	public ImageView avatarImage;
	public ImageView backImage;
	public TextView birthdayText;
	public View chatView;
	public LinearLayout clientBackLayout;
	public TextView emailText;
	public MenuItem editMenuItem;
	/**
	 * Owns the live contact. It is created on the first getContact call, and onActivityResult code
	 * 1 replaces its contents.
	 */
	public ContactsHolder contactHolder;
	/**
	 * Copy of the contact taken when the holder is first created. recordChange compares it with
	 * the edited contact after a note change.
	 */
	public Contact contact;
	public TransparentButton invitationSmsButton;
	public FrameLayout headerFrame;
	public TextView discountText;
	public View groupsView;
	public TransparentButton newSessionButton;
	public TextView nameText;
	public TextView noteText;
	public CountryPhoneView phoneView;
	public View ratingView;
	/**
	 * Built empty in onCreateView. The offline path of reloadSessions replaces it with an adapter
	 * that holds local events.
	 */
	public ClientSessionsAdapter sessionsAdapter;
	public HeaderListView sessionsList;
	public ToggleSelectionView sessionsTypeSwitch;
	public View smsView;

	@Override
	public void onClick(View view) {
		Intent intent;
		// Dispatches by clicked view id. Each branch that reads the contact returns without action
		// when no contact is loaded, except the chat branch.
		switch (view.getId()) {
			case R.id.client_send_sms:
				// Builds an "smsto:" URI from the full international phone number and sends an
				// empty body, so the messaging app opens with a blank text.
				Uri parse = Uri.parse(QueryBuilder.newBuilder("smsto:").append(this.phoneView.getFullPhone().fullPhone).toString());
				intent = new Intent("android.intent.action.SENDTO", parse);
				intent.putExtra("sms_body", "");
				// Checks that some app handles SENDTO before starting it. Otherwise startActivity
				// would throw ActivityNotFoundException, so a message is shown instead.
				if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
					startActivity(intent);
					return;
				} else {
					AppUtils.showMessage(getActivity(), R.string.error_message_no_activity_to_sms);
					return;
				}
			case R.id.client_view_note:
				if (getContact() != null) {
					intent = new Intent(getActivity(), ContactActivity.class);
					intent.putExtra("note", getContact().note);
					// Request code 2 makes onActivityResult write the returned "note" extra back
					// into the contact.
					startActivityForResult(intent, 2);
					return;
				}
				return;
			// The phone row opens the same note editor as the note row, with the same request code
			// 2.
			case R.id.client_view_phone:
				if (getContact() != null) {
					intent = new Intent(getActivity(), ContactActivity.class);
					intent.putExtra("note", getContact().note);
					startActivityForResult(intent, 2);
					return;
				}
				return;
			case R.id.client_view_rating:
				// Needs a saved contact (id > 0). The review screen receives profile_id, not the
				// local id.
				if (this.contactHolder.getContact() != null && this.contactHolder.getContact().id > 0) {
					intent = new Intent(getActivity(), EditReviewCustomerActivity.class);
					intent.putExtra(EditReviewCustomerActivity.CUSTOMER_ID, this.contactHolder.getContact().profile_id);
					startActivityForResult(intent, 3);
					return;
				}
				return;
			case R.id.view_client_invitation_sms:
				if (getContact() != null) {
					// An invitation needs a phone number, so a blank phone shows an alert and no
					// request is made.
					if (AppUtils.isBlank(getContact().phone)) {
						AppUtils.showAlert(getActivity(), getString(R.string.view_client_invitation_phone_empty_title), getString(R.string.view_client_invitation_phone_empty_desc));
						return;
					} else {
						// Requests the invitation text with an empty parameter map.
						// InviteSmsCallback continues from the response.
						SalonRepository.getInstance().getMasterInviteText(new HashMap<String, String>(), new InviteSmsCallback(this));
						return;
					}
				}
				return;
			case R.id.view_client_new_session:
				if (getContact() != null) {
					Intent intent2 = new Intent(getActivity(), SessionActivity.class);
					intent2.putExtra("new_from_contact", true);
					intent2.putExtra("contact_id", getContact().id);
					startActivity(intent2);
					return;
				}
				return;
			case R.id.client_groups:
				// Group membership is keyed by the saved id, so unsaved contacts (id <= 0) are
				// ignored.
				if (getContact() != null && getContact().id > 0) {
					int intExtra = getContact().id;
					intent = new Intent(getActivity(), ContactToGroupsActivity.class);
					intent.putExtra("CONTACT_ID", intExtra);
					startActivity(intent);
					return;
				}
				return;
			case R.id.client_open_chat:
				ChatActivity.openChatWithRecipientAndCalls(getActivity(), getContact().getProfileKey(), getContact().getName());
				return;
			default:
				return;
		}
	}

	@Override
	public final void onConnectionStateChanged(ConnectionManager.ConnectionState connectionState) {
		// rejects a null state
		connectionState.ordinal();
		// editMenuItem is assigned only when the menu was inflated, so it can still be null here.
		if (this.editMenuItem != null) {
			this.editMenuItem.setVisible(isOnlineAllowed());
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Keeps only the low 16 bits, so a code delivered as 65538 (0x10002) is handled as 2.
		requestCode &= 65535;
		// Cancelled results change nothing.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		// Code 1 is the edit screen opened from onOptionsItemSelected.
		if (requestCode == 1) {
			// RESULT_OK is passed up so the caller knows the contact changed.
			getActivity().setResult(Activity.RESULT_OK);
			// If the edit returns a "contact_id", that contact is reloaded from salon data into
			// the holder and the card is rebound. Without it, the host activity is finished.
			if (intent.hasExtra("contact_id")) {
				int contactId = intent.getExtras().getInt("contact_id");
				this.contactHolder.replaceSingle(SalonQueries.getContactForSalon(contactId));
				bindContact();
				return;
			}
			getActivity().finish();
			return;
		} else if (requestCode == 2 && getContact() != null) {
			String string = intent.getExtras().getString("note");
			getContact().note = string;
			this.noteText.setText(string);
			EntityChangeTracker.recordChange(getContact().id, this.contact, getContact());
			return;
		} else {
			return;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called for its side effect: it creates the holder and the baseline copy before any view
		// is built.
		getContact();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		// Cleared first, then the edit menu is inflated only for an active contact owned by the
		// current user.
		menu.clear();
		if (getContact() != null && getContact().owner_id == GlobalData.getInstance().getCurrentUser().getUserId() && getContact().isActive()) {
			menuInflater.inflate(R.menu.client_view_menu, menu);
			this.editMenuItem = menu.findItem(R.id.action_edit_client);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		// The root layout holds the list and the background views. The client header is a separate
		// layout added as a list header, so it scrolls with the sessions.
		View linearLayout = layoutInflater.inflate(R.layout.fragment_client_view, viewGroup, false);
		this.sessionsList = (HeaderListView) linearLayout.findViewById(R.id.client_sessions_view);
		LinearLayout linearLayout2 = (LinearLayout) layoutInflater.inflate(R.layout.list_header_view_client, null);
		this.headerFrame = (FrameLayout) linearLayout2.findViewById(R.id.client_view_frame);
		// A divider of 0.5 dp, converted to pixels for this screen.
		this.sessionsList.getListView().setDividerHeight(AppUtils.dpToPx(0.5f, getActivity()));
		this.sessionsList.getListView().addHeaderView(linearLayout2);
		this.sessionsAdapter = new ClientSessionsAdapter(getActivity());
		this.sessionsAdapter.listener = this;
		this.sessionsList.setAdapter(this.sessionsAdapter);
		this.sessionsTypeSwitch = (ToggleSelectionView) linearLayout2.findViewById(R.id.client_view_sessions_type_switch);
		this.sessionsTypeSwitch.setListener(new ToggleSelectionView.OnSelectionChangedListener() {
			@Override
			public final void onSelectionChanged(int i) {
				if (ClientViewFragment.this.sessionsAdapter != null) {
					if (i == 0) {
						ClientViewFragment.this.sessionsAdapter.showPastEvents();
					} else {
						ClientViewFragment.this.sessionsAdapter.showUpcomingEvents();
					}
				}
			}
		});
		this.smsView = linearLayout2.findViewById(R.id.client_send_sms);
		this.chatView = linearLayout2.findViewById(R.id.client_open_chat);
		this.avatarImage = (ImageView) linearLayout2.findViewById(R.id.client_view_avatar);
		this.backImage = (ImageView) linearLayout.findViewById(R.id.client_view_back);
		this.clientBackLayout = (LinearLayout) linearLayout.findViewById(R.id.client_view_client_back);
		this.nameText = (TextView) linearLayout2.findViewById(R.id.client_view_name);
		this.phoneView = (CountryPhoneView) linearLayout2.findViewById(R.id.client_view_phone);
		this.noteText = (TextView) linearLayout2.findViewById(R.id.client_view_note);
		// updateButtons reads phoneView, noteText, smsView and chatView, which are all assigned
		// above. bindContact, at the end, needs every remaining view.
		updateButtons();
		this.newSessionButton = (TransparentButton) linearLayout2.findViewById(R.id.view_client_new_session);
		this.newSessionButton.setOnClickListener(this);
		this.invitationSmsButton = (TransparentButton) linearLayout2.findViewById(R.id.view_client_invitation_sms);
		this.invitationSmsButton.setOnClickListener(this);
		this.emailText = (TextView) linearLayout2.findViewById(R.id.client_view_email);
		this.birthdayText = (TextView) linearLayout2.findViewById(R.id.client_view_birthday);
		this.ratingView = linearLayout2.findViewById(R.id.client_view_rating);
		this.ratingView.setOnClickListener(this);
		this.groupsView = linearLayout2.findViewById(R.id.client_groups);
		this.groupsView.setOnClickListener(this);
		this.smsView.setOnClickListener(this);
		this.chatView.setOnClickListener(this);
		this.discountText = (TextView) linearLayout2.findViewById(R.id.client_view_discount);
		bindContact();
		return linearLayout;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() != R.id.action_edit_client) {
			return super.onOptionsItemSelected(menuItem);
		}
		// Refuses (returns false) for a missing or inactive contact. Otherwise it opens the editor
		// with request code 1.
		if (getContact() == null || !getContact().isActive()) {
			return false;
		}
		Intent intent = new Intent(getActivity(), ContactActivity.class);
		intent.putExtra("edit_contact_id", getContact().id);
		startActivityForResult(intent, 1);
		return true;
	}

	@Override
	public final void onResume() {
		super.onResume();
		Bundle arguments = getArguments();
		if (arguments != null) {
			// A missing "contact_id" reads as 0, which skips the server load. The progress
			// indicator appears only when no local contact exists yet.
			int i = arguments.getInt("contact_id");
			if (getContact() == null) {
				AppUtils.showProgress(true);
			}
			if (i > 0) {
				SalonRepository.getInstance().getContact(i, new ContactLoadCallback(this));
			}
		}
		// Sessions reload on every resume, so changes made on other screens appear.
		reloadSessions();
	}

	public final void reloadSessions() {
		// Does nothing without an active contact or while detached from an activity.
		if (getContact() != null && getContact().isActive() && getActivity() != null) {
			Calendar instance;
			// Online, sessions come from the server through the profile contact, and only when one
			// with id > 0 exists. ServiceListCallback handles the response.
			if (isOnlineAllowed()) {
				Contact findProfileContact = SalonQueries.findProfileContact(getContact().profile_id);
				if (findProfileContact != null && findProfileContact.id > 0) {
					SalonRepository.getInstance().getMasterEventsByCustomer(findProfileContact, new ServiceListCallback(this));
					return;
				}
				return;
			}
			// Offline window: the start is day 1 of the current month one year back. The end is
			// that start plus 3 months and 1 year. For example, for any day in month M of year Y,
			// it runs from day 1 of M in Y−1 to day 1 of M+3 in Y.
			instance = Calendar.getInstance();
			instance.set(Calendar.DAY_OF_MONTH, 1);
			instance.add(Calendar.YEAR, -1);
			Calendar calendar = (Calendar) instance.clone();
			calendar.add(Calendar.MONTH, 3);
			calendar.add(Calendar.YEAR, 1);
			List<Event> contactEvents = SalonQueries.getContactEvents(getContact(), instance, calendar);
			// A new adapter holds the local events, and the past/upcoming switch is made visible
			// for it.
			this.sessionsAdapter = new ClientSessionsAdapter(getActivity(), contactEvents);
			this.sessionsTypeSwitch.setVisibility(View.VISIBLE);
			this.sessionsAdapter.listener = this;
			this.sessionsList.setAdapter(this.sessionsAdapter);
			return;
		}
	}

	public final void updateButtons() {
		if (getContact() != null) {
			if (getContact().isActive()) {
				this.noteText.setOnClickListener(this);
			}
			Contact contact = SalonQueries.findProfileContact(getContact().profile_id);
			// The phone is hidden only when both this contact and its profile contact are
			// submissive. A missing profile contact keeps it visible.
			this.phoneView.setVisibility((!getContact().isSubmissive() || contact == null || !contact.isSubmissive()) ? View.VISIBLE : View.GONE);
			this.smsView.setVisibility(!TextUtils.isEmpty(getContact().phone) ? View.VISIBLE : View.GONE);
			// Chat is shown only for a contact that is not submissive, is real, and has chat
			// enabled globally.
			this.chatView.setVisibility((getContact().isSubmissive() || !getContact().isReal().booleanValue() || !GlobalData.getInstance().isChatEnabled(getContext())) ? View.GONE : View.VISIBLE);
		}
	}

	public final void bindContact() {
		Master currentMaster = GlobalData.getInstance().getCurrentMaster();
		// Does nothing until the contact, the current master and the views all exist, so early
		// calls before onCreateView are harmless.
		if (getContact() != null && currentMaster != null && this.avatarImage != null && this.nameText != null && this.phoneView != null && this.noteText != null) {
			this.backImage.setImageDrawable(null);
			this.clientBackLayout.setBackgroundResource(R.color.transparent);
			// Avatars are cached on disk but not in memory, with the placeholder icon shown while
			// loading and on failure.
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheOnDisk(true);
			builder.cacheInMemory(false);
			builder.showImageOnLoading(R.drawable.ic_profile_placeholder_icon);
			builder.showImageOnFail(R.drawable.ic_profile_placeholder_icon);
			// On success, the bitmap becomes a circular avatar and the raw background image. On
			// failure, or when the bitmap is null, the placeholder is centred instead.
			ImageLoader.getInstance().displayImage(getContact().getAvatarUrl(), this.avatarImage, builder.build(), new ImageScaleListener() {
				@Override
				public final void onLoadingFailed(String str, View view, FailReason appTypefaces) {
					super.onLoadingFailed(str, view, appTypefaces);
					ClientViewFragment.this.avatarImage.setScaleType(ImageView.ScaleType.CENTER);
				}

				@Override
				public final void onLoadingComplete(String str, View view, Bitmap bitmap) {
					super.onLoadingComplete(str, view, bitmap);
					if (bitmap != null) {
						ClientViewFragment.this.avatarImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
						((ImageView) view).setImageDrawable(ImageUtils.toCircleDrawable(bitmap));
						ClientViewFragment.this.backImage.setImageBitmap(bitmap);
						// getResources needs the screen to be attached, so the tint is skipped
						// after detach.
						if (ClientViewFragment.this.isAdded() && !ClientViewFragment.this.isDetached()) {
							ClientViewFragment.this.clientBackLayout.setBackgroundColor(ClientViewFragment.this.getResources().getColor(R.color.client_background_blure));
							return;
						}
						return;
					}
					ClientViewFragment.this.avatarImage.setScaleType(ImageView.ScaleType.CENTER);
				}
			});
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
			// Without a legal name only the name is shown. With one, two labelled lines show the
			// name and then the legal name.
			if (TextUtils.isEmpty(getContact().legal_name)) {
				spannableStringBuilder.append(getContact().getName());
			} else {
				spannableStringBuilder.append(getString(R.string.create_client_name)).append(": ").append(getContact().getName()).append("\n");
				spannableStringBuilder.append(getString(R.string.create_client_public_name)).append(": ").append(getContact().legal_name);
			}
			if (getContact().isBlocked()) {
				String string = getString(R.string.call_panel_blocked);
				// The colour span covers just the appended label.
				spannableStringBuilder.append('\n').append(string.toLowerCase()).setSpan(new ForegroundColorSpan(-24416), spannableStringBuilder.length() - string.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			this.nameText.setText(spannableStringBuilder);
			this.phoneView.setPhoneNumber(getContact().phone, getContact().country_code);
			this.noteText.setText(getContact().note);
			if (!TextUtils.isEmpty(getContact().email)) {
				this.emailText.setVisibility(View.VISIBLE);
				this.emailText.setText(getContact().email);
			} else {
				this.emailText.setVisibility(View.GONE);
			}
			if (getContact().birthday != null) {
				this.birthdayText.setVisibility(View.VISIBLE);
				this.birthdayText.setText(AppUtils.formatDate(getContact().birthday));
			} else {
				this.birthdayText.setVisibility(View.GONE);
			}
			// For a contact that is not real, the invitation button appears and the header grows.
			// The dimension in pixels divided by density gives dp for dpToPx; for example, 240 px
			// at density 2 passes 120.
			if (!getContact().isReal()) {
				this.invitationSmsButton.setVisibility(View.VISIBLE);
				this.headerFrame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(getResources().getDimension(R.dimen.client_view_header_height_send_invitation) / getResources().getDisplayMetrics().density, getActivity())));
			}
			// Starting a session and managing groups are offered only for active contacts.
			this.newSessionButton.setVisibility(getContact().isActive().booleanValue() ? View.VISIBLE : View.GONE);
			this.groupsView.setVisibility(getContact().isActive().booleanValue() ? View.VISIBLE : View.GONE);
			// The discount is shown only when the master's loyalty program is on, the contact is
			// not excluded, and the discount is above 0.
			if (!(!currentMaster.loyalty_program_enabled || getContact().is_excluded_from_loyalty_program || getContact().getLoyaltyDiscount() <= 0)) {
				this.discountText.setVisibility(View.VISIBLE);
				LoyaltyProgram loyaltyProgram = getContact().loyalty_program;
				// A missing loyalty program counts as 0 required events.
				int i = loyaltyProgram != null ? loyaltyProgram.events_required : 0;
				if (i != 0) {
					// The plural form is chosen by the required count. For example, discount 10
					// with 5 events gives the form for 5, with arguments (10, 5). A count of 0
					// uses the next-session text instead.
					this.discountText.setText(getResources().getQuantityString(R.plurals.view_client_sessions_to_discount, i, new Object[]{Integer.valueOf(getContact().getLoyaltyDiscount()), Integer.valueOf(i)}));
					return;
				} else {
					this.discountText.setText(getString(R.string.view_client_sessions_next_session_discount, new Object[]{Integer.valueOf(getContact().getLoyaltyDiscount())}));
					return;
				}
			}
			this.discountText.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the holder once, from the "contact_id" argument. bindContact is handed to it as its
	 * callback.
	 */
	public final Contact getContact() {
		if (this.contactHolder == null) {
			Bundle arguments = getArguments();
			if (arguments != null) {
				this.contactHolder = new ContactsHolder(this, SalonQueries.getContactForSalon(arguments.getInt("contact_id")), this::bindContact);
				if (this.contactHolder.getContact() != null) {
					// The copy is the baseline for later change tracking; without a contact, no
					// copy is made.
					this.contact = this.contactHolder.getContact().copy();
				}
			}
		}
		return this.contactHolder.getContact();
	}
}
