/*
 * Shows the customer contact list with a search field, a group filter selector and a multi-select
 * action panel. One ListLoader at a time fills the list. A new loader is built for each filter
 * position, takes over the search text of the one it replaces, and hands its results to
 * showContacts. showContacts rebuilds the adapter's sorted items and switches between the list and
 * the empty view. onCreateView must run before anything that calls getBinding or
 * getActionsController, because both throw until their fields are set there. Results from the
 * contact card screen refresh or remove single rows, and permission results go to the
 * READ_CONTACTS request helper.
 */
package app.ui.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.callbacks.SelectionFilter;
import app.clients.BlockedContactsLoader;
import app.clients.ContactsListLoader;
import app.clients.FromMpContactsLoader;
import app.clients.ListLoader;
import app.clients.PassiveContactsLoader;
import app.clients.RemoteListLoader;
import app.contacts.invite.ContactListHintController;
import app.contacts.invite.ContactOptionsPanel;
import app.data.SalonQueries;
import app.reflect.EntityChangeTracker;
import app.runnables.ActionRunnable;
import app.ui.binding.ContactsBinding;
import app.ui.binding.EmptyViewBinding;
import app.ui.binding.NotificationSwitchBinding;
import app.util2.AppUtils;
import contacts.ContactItem;
import contacts.ContactsAdapter;
import t.ListOptionsHelper;
import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.eldenex.screens.contacts.card.CustomerCardDBActivity;
import ru.eldenex.screens.contacts.edit.CustomerDBEditActivity;
import ru.eldenex.screens.contacts.view.GroupsListSelectorView;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;
import kotlin.jvm.internal.Ref.IntRef;
import salon.paywall.PaywallNavigator;
import settings.notification.ClickDispatcher;
import app.dispatch.TaskDispatcher;
import fonts.AppTypefaces;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.SortedList;

public final class ContactsFragment extends Fragment implements AddCustomersDialogFragment.AddCustomersDialogListener {
	/**
	 * Argument key for selection mode. Only its presence is checked (see isSelectionMode), never
	 * its value.
	 */
	private static final String SELECTION_MODE = "selection_mode";
	public static final Companion Companion = new Companion();
	/**
	 * Request helper for READ_CONTACTS with request code 9843. It gets the launcher with kind 0,
	 * and onRequestPermissionsResult forwards every permission result to it.
	 */
	public final BaseScreenActivity.PermissionRequest permissionHelper = new BaseScreenActivity.PermissionRequest(Manifest.permission.READ_CONTACTS, new ContactScreenLauncher(this, 0), 9843);
	/**
	 * Created once in the constructor and kept across every loader swap, so rows and selection
	 * live here and not in the loaders.
	 */
	public final ContactsAdapter adapter;
	public ContactOptionsPanel actionsController;
	public ContactListHintController hintControlled;
	/**
	 * The current loader. It starts as the contacts loader for filter position 0, is swapped by
	 * replacePresenter and is destroyed in onDetach.
	 */
	public ListLoader presenter;
	public ContactsBinding binding;
	/**
	 * The group of the chosen filter option. It is null for the four fixed positions 0 to 3, and a
	 * non-null value marks a custom group.
	 */
	public CustomerGroup selectedGroup;
	/**
	 * Position picked in the filter selector. Values above 3 are custom groups.
	 */
	public int groupFilter;
	
	public static final class Companion {
	}
	
	public static final class ContactViewHolder extends RecyclerView.ViewHolder {
		public final NotificationSwitchBinding binding;
		
		/**
		 * Wraps a NotificationSwitchBinding and sets its text view to the regular typeface as soon
		 * as the holder is built.
		 */
		public ContactViewHolder(NotificationSwitchBinding notificationSwitchBinding) {
			super((LinearLayout) notificationSwitchBinding.rootView);
			binding = notificationSwitchBinding;
			((TextView) notificationSwitchBinding.containerView).setTypeface(AppTypefaces.regular);
		}
	}
	
	/**
	 * Only sets up the adapter and the default loader. The listener bodies call getBinding, so
	 * they work only once onCreateView has run.
	 */
	public ContactsFragment() {
		ContactsAdapter contactsAdapter = new ContactsAdapter();
		contactsAdapter.listener = new ContactsAdapter.ContactsAdapterListener() {
			@Override
			public final void onContactClicked(Contact contact) {
				AppUtils.hideKeyboard(getActivity(), getBinding().searchField);
				// Request code 4921 is matched in onActivityResult to refresh or drop the row of
				// the contact that comes back.
				CustomerCardDBActivity.Companion.start(ContactsFragment.this, contact, 4921);
			}
			
			@Override
			public final void onItemChanged(ContactItem contactItem) {
				AppUtils.hideKeyboard(getActivity(), getBinding().searchField);
				getActionsController().refreshEnabled();
			}
			
			@Override
			public final void onSelectionChanged(boolean selected) {
				AppUtils.hideKeyboard(getActivity(), getBinding().searchField);
				ContactOptionsPanel actionsController = getActionsController();
				// Positions 0 to 3 are the fixed lists, so for example position 5 gives true and
				// position 2 gives false.
				boolean customGroup = groupFilter > 3;
				actionsController.updateButtons(customGroup, selected, selectedGroup);
			}
		};
		contactsAdapter.checkable = true;
		contactsAdapter.notifyOnChange = true;
		contactsAdapter.hasHeader = true;
		contactsAdapter.animated = true;
		adapter = contactsAdapter;
		// The default loader shows its results with the ids preselected in the arguments ticked.
		presenter = new ContactsListLoader(this, list -> showContacts(list, getPreselectedIds()));
	}
	
	/**
	 * Swaps the current loader for listLoader. The old one is destroyed whether or not the new one
	 * gets loaded. When the fragment has no activity, the new loader is stored but not loaded.
	 * Otherwise it gets the old query and loads, so a search for "ann" stays applied after a
	 * filter change.
	 */
	public static final void replacePresenter(ContactsFragment contactsFragment, ListLoader listLoader) {
		ListLoader previousLoader = contactsFragment.presenter;
		String filter = previousLoader.query;
		previousLoader.onDestroy();
		contactsFragment.presenter = listLoader;
		if (contactsFragment.getActivity() == null) {
			return;
		}
		// The new loader keeps the search text of the one it replaces.
		ListLoader currentLoader = contactsFragment.presenter;
		currentLoader.query = filter;
		currentLoader.load();
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ContactListHintController contactListHintController = hintControlled;
		if (contactListHintController == null) {
			// Throws when onCreateView has not yet created the hint controller.
			Intrinsics.throwUninitializedPropertyAccessException("hintControlled");
			contactListHintController = null;
		}
		// An OK result for 4546 shows the hint again on the controller's own fragment.
		if (resultCode == Activity.RESULT_OK && requestCode == 4546) {
			contactListHintController.showHint(contactListHintController.fragment);
		}
		// A returned contact card is handled only with an OK result and a non-zero "contact_id".
		// An id of 0 or a missing extra leaves the list as it is.
		if (requestCode == 4921 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("contact_id")) {
			int contactId = data.getIntExtra("contact_id", 0);
			if (contactId == 0) {
				return;
			}
			// Linear search for the row whose contact has that id. Rows without a contact are
			// skipped.
			int index = 0;
			while (true) {
				if (index >= adapter.items.size()) {
					break;
				}
				Contact contact = adapter.items.get(index).contact;
				if (contact != null && adapter.items.get(index).contact.id == contactId) {
					break;
				}
				index++;
			}
			// No row shows that contact, so nothing changes.
			if (index >= adapter.items.size()) {
				return;
			}
			// Re-reads the contact. It stays as a row only if it still exists and is flagged from
			// the contact list. A missing contact, or a flag of null or false, removes the row.
			// For example, a null flag is taken as false, so the row is removed at 179.
			Contact contactForSalon = SalonQueries.getContactForSalon(contactId);
			if (contactForSalon != null) {
				Boolean isFromContactList = contactForSalon.isFromContactList;
				if (isFromContactList == null) {
					isFromContactList = Boolean.FALSE;
				}
				if (isFromContactList) {
					Contact changedContact = EntityChangeTracker.applyChange(contactForSalon.id, contactForSalon);
					ContactItem newItem = new ContactItem(changedContact, false);
					// The row is replaced in place when it sorts the same, otherwise it moves to its
					// new sort position.
					adapter.items.updateItemAt(index, newItem);
					adapter.notifyItemChanged(index);
					return;
				}
			}
			adapter.items.removeItemAt(index);
			return;
		}
		// All other results: an OK result leaves selection mode and then resets the selector. A
		// non-OK result resets the selector only for request 9392 and returns for every other
		// code. For example, an OK result for 49245 clears selectionMode and resets the filter.
		if (resultCode != Activity.RESULT_OK) {
			if (requestCode != 9392) {
				return;
			}
		} else {
			adapter.selectionMode = false;
		}
		getBinding().filterType.reset();
	}
	
	@Override
	public final void onAddManuallySelected() {
		// Adding manually first goes through the READ_CONTACTS request helper.
		permissionHelper.requestIfNeeded(this);
	}
	
	@Override
	public final void onExportSelected() {
		String editKey = CustomerDBEditActivity.EXTRA_CONTACT_KEY;
		// Opens the edit screen with request code 49245. Its result goes to the generic branch at
		// the end of onActivityResult.
		startActivityForResult(new Intent(getActivity(), CustomerDBEditActivity.class), 49245);
	}
	
	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		Activity activity = getActivity();
		View inflate = activity.getLayoutInflater().inflate(R.layout.fragment_db_contacts, viewGroup, false);
		int missingId = R.id.add;
		// Leaving this labeled block goes straight to the throw at the end, which reports
		// missingId.
		missingView:
		{
			if (((Button) ViewBindings.findChildViewById(inflate, R.id.add)) != null) {
				missingId = R.id.button_layout;
				LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.button_layout);
				if (linearLayout != null) {
					missingId = R.id.db_menu;
					if (((ImageView) ViewBindings.findChildViewById(inflate, R.id.db_menu)) != null) {
						missingId = R.id.filter_type;
						GroupsListSelectorView groupsListSelectorView = (GroupsListSelectorView) ViewBindings.findChildViewById(inflate, R.id.filter_type);
						if (groupsListSelectorView != null) {
							missingId = R.id.header_layout;
							LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.header_layout);
							if (linearLayout2 != null) {
								missingId = R.id.host_layout;
								LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.host_layout);
								if (linearLayout3 != null) {
									missingId = R.id.list;
									RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(inflate, R.id.list);
									if (recyclerView != null) {
										missingId = R.id.list_empty_view;
										View findView = ViewBindings.findChildViewById(inflate, R.id.list_empty_view);
										if (findView != null) {
											// Children of the empty view track their own id, and
											// it is reported against the empty view's resources.
											int missingEmptyId = R.id.add_manually;
											Button button2 = (Button) ViewBindings.findChildViewById(findView, R.id.add_manually);
											if (button2 != null) {
												LinearLayout emptyRoot = (LinearLayout) findView;
												missingEmptyId = R.id.export;
												Button button3 = (Button) ViewBindings.findChildViewById(findView, R.id.export);
												if (button3 != null) {
													missingEmptyId = R.id.image;
													if (((ImageView) ViewBindings.findChildViewById(findView, R.id.image)) != null) {
														missingEmptyId = R.id.text;
														TextView textView = (TextView) ViewBindings.findChildViewById(findView, R.id.text);
														if (textView != null) {
															missingEmptyId = R.id.title;
															TextView textView2 = (TextView) ViewBindings.findChildViewById(findView, R.id.title);
															if (textView2 != null) {
																EmptyViewBinding emptyViewBinding = new EmptyViewBinding(button2, emptyRoot, button3, textView, textView2);
																View findView2 = ViewBindings.findChildViewById(inflate, R.id.list_options_layout);
																if (findView2 != null) {
																	ListOptionsHelper.bind(findView2);
																	ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(inflate, R.id.progress_bar);
																	if (progressBar != null) {
																		EditTextDrawableClickable editTextDrawableClickable = (EditTextDrawableClickable) ViewBindings.findChildViewById(inflate, R.id.search);
																		if (editTextDrawableClickable != null) {
																			// The second and third buttons are only checked for
																			// presence and are not kept in the binding.
																			if (((Button) ViewBindings.findChildViewById(inflate, R.id.second)) != null) {
																				if (((Button) ViewBindings.findChildViewById(inflate, R.id.third)) != null) {
																					// The binding is set here, before the first
																					// getBinding call below.
																					binding = new ContactsBinding((FrameLayout) inflate, linearLayout, groupsListSelectorView, linearLayout2, linearLayout3, recyclerView, emptyViewBinding, progressBar, editTextDrawableClickable);
																					hintControlled = new ContactListHintController();
																					getBinding().headerLayout.setVisibility(View.INVISIBLE);
																					getBinding().filterType.setSelectedListener(new GroupsListSelectorView.SelectorListener() {
																						@Override
																						public final void onGroupSelected(GroupsListSelectorView.GroupOption groupOption, int position) {
																							// Ignores picks made while the fragment has no
																							// activity.
																							if (getActivity() == null) {
																								return;
																							}
																							// Keeps the old position so that DeferredAction can
																							// select it again if the paywall denies the group.
																							int previousFilter = groupFilter;
																							groupFilter = position;
																							selectedGroup = groupOption.group;
																							if (selectedGroup == null) {
																								if (position == 0) {
																									replacePresenter(ContactsFragment.this, new ContactsListLoader(ContactsFragment.this, list -> showContacts(list, getPreselectedIds())));
																								} else if (position == 1) {
																									// The remote loaders drive the progress bar.
																									// Positions 1 and 2 show their results through
																									// showContactsList, so nothing is preselected.
																									RemoteListLoader listLoader = new FromMpContactsLoader(ContactsFragment.this, getBinding().progressBar, list -> showContactsList(ContactsFragment.this, list));
																									replacePresenter(ContactsFragment.this, listLoader);
																								} else if (position == 2) {
																									RemoteListLoader listLoader = new BlockedContactsLoader(ContactsFragment.this, getBinding().progressBar, new ListCallback(ContactsFragment.this, 0));
																									replacePresenter(ContactsFragment.this, listLoader);
																								} else if (position == 3) {
																									RemoteListLoader listLoader = new PassiveContactsLoader(ContactsFragment.this, getBinding().progressBar, new SearchFieldListener(ContactsFragment.this));
																									replacePresenter(ContactsFragment.this, listLoader);
																								}
																								// The group is null here, so the panel is told that
																								// this is not a custom group.
																								getActionsController().updateButtons(false, isSelectionMode(), selectedGroup);
																								// In selection mode rows stop being checkable once
																								// the filter is changed.
																								if (isSelectionMode()) {
																									adapter.checkable = false;
																								}
																								adapter.selectionMode = isSelectionMode();
																							} else {
																								// Customer groups are a paid feature; when denied the previous filter is selected again.
																								PaywallNavigator.gate.gateFragment(ContactsFragment.this, "contact_groups", new TaskDispatcher(ContactsFragment.this, groupOption, 16), new DeferredAction(ContactsFragment.this, previousFilter, 0));
																							}
																							// In selection mode the adapter is refreshed after
																							// every filter pick, including a gated group.
																							if (adapter.selectionMode) {
																								adapter.refresh();
																							}
																							AppUtils.hideKeyboard(getActivity(), getBinding().searchField);
																						}
																						
																						@Override
																						public final void onLockedGroupClicked() {
																							// A tap on a locked group goes through the
																							// contact-groups gate with the launcher of kind 1.
																							PaywallNavigator.FeatureGate featureGate = PaywallNavigator.gate;
																							ContactsFragment contactsFragment = ContactsFragment.this;
																							featureGate.gateContactGroups(contactsFragment, new ContactScreenLauncher(contactsFragment, 1));
																						}
																					});
																					// The list stays hidden until results arrive.
																					getBinding().listView.setVisibility(View.INVISIBLE);
																					// 1 is vertical, and false keeps the normal top-down
																					// order of the list.
																					getBinding().listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
																					getBinding().listView.setAdapter(adapter);
																					// Holds the text length seen after the last edit. It
																					// starts at 0, which matches the empty field.
																					final IntRef textWatcherState = new IntRef();
																					getBinding().searchField.addTextChangedListener(new TextWatcher() {
																						@Override
																						public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
																						}
																						
																						@Override
																						public final void afterTextChanged(Editable editable) {
																							// Every edit passes the whole current text to the
																							// loader's filter.
																							presenter.filter(String.valueOf(editable));
																							if (editable != null) {
																								// For example, typing "a" into an empty field (state
																								// 0, length 1) shows the clear icon. Typing "b"
																								// (state 1, length 2) leaves the icons alone.
																								// Deleting everything (state 2, length 0) leaves
																								// clearIcon at 0, so only the search icon stays.
																								int length = editable.length();
																								int clearIcon = 0;
																								// The clear icon is only swapped when the field turns empty or non-empty.
																								if ((textWatcherState.element == 0 && length > 0) || (textWatcherState.element > 0 && length == 0)) {
																									EditTextDrawableClickable searchField = getBinding().searchField;
																									Integer valueOf = Integer.valueOf(R.drawable.ic_db_contact_search);
																									if (editable.length() > 0) {
																										clearIcon = R.drawable.ic_dash_profile_clear;
																									}
																									// The left drawable is always the search icon. The
																									// right one is the clear icon, or 0 for none.
																									searchField.setCompoundDrawablesWithIntrinsicBounds(valueOf.intValue(), 0, Integer.valueOf(clearIcon).intValue(), 0);
																								}
																								textWatcherState.element = length;
																							}
																						}
																						
																						@Override
																						public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
																						}
																					});
																					// Taps on the search field's drawables go to
																					// SearchFieldListener.
																					getBinding().searchField.setDrawableClickListener(new SearchFieldListener(this));
																					getBinding().optionsButton.setOnClickListener(new ClickDispatcher(this, 13));
																					// The first load runs with an empty query, and only
																					// while the fragment has an activity.
																					if (getActivity() != null) {
																						ListLoader listLoader = presenter;
																						listLoader.query = "";
																						listLoader.load();
																					}
																					// The empty view starts hidden, and showContacts
																					// decides when to show it.
																					getBinding().emptyView.root.setVisibility(View.GONE);
																					getBinding().emptyView.addManuallyButton.setOnClickListener(new app.registration3.ClickDispatcher(this, 24));
																					// Import from the phone book asks for READ_CONTACTS first, as the add dialog does.
																				getBinding().emptyView.exportButton.setOnClickListener(view -> permissionHelper.requestIfNeeded(this));
																					AppTypefaces.applyTypeface(getBinding().rootView, TypefaceSetter.INSTANCE);
																					// The action panel is created last. Its buttons
																					// start as not a custom group with no selection.
																					actionsController = new ContactOptionsPanel(this, getBinding().rootView, adapter);
																					getActionsController().updateButtons(false, false, selectedGroup);
																					return getBinding().rootView;
																				}
																				missingId = R.id.third;
																				break missingView;
																			}
																			missingId = R.id.second;
																			break missingView;
																		}
																		missingId = R.id.search;
																		break missingView;
																	}
																	missingId = R.id.progress_bar;
																	break missingView;
																}
																missingId = R.id.list_options_layout;
																break missingView;
															}
														}
													}
												}
											}
											// Reached when a child of the empty view is absent.
											throw new NullPointerException("Missing required view with ID: ".concat(findView.getResources().getResourceName(missingEmptyId)));
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Reached through the labeled block when a top-level view is absent.
		throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
	}
	
	/**
	 * Replaces all rows with list, using list2 as the preselected contact ids, and then sets up
	 * the empty state. An empty list in a custom group keeps the options bar but hides the import
	 * and add buttons and the text. An empty list with no group hides the options bar and shows
	 * the full empty view. A non-empty list hides the empty view.
	 */
	public final void showContacts(List<? extends Contact> list, List<Integer> list2) {
		// Batching makes the sorted list send one combined change for the clear and add, not one
		// per item.
		adapter.items.beginBatchedUpdates();
		adapter.items.clear();
		adapter.items.addAll(AppUtils.mapList(list, new SelectionFilter(list2, 3)));
		adapter.items.endBatchedUpdates();
		ContactsAdapter contactsAdapter = adapter;
		if (contactsAdapter.notifyOnChange) {
			contactsAdapter.notifyItemChanged(contactsAdapter.items.size());
		}
		// These three are set visible again on every call, so hiding them for an empty custom
		// group does not carry over to the next result.
		getBinding().emptyView.exportButton.setVisibility(View.VISIBLE);
		getBinding().emptyView.addManuallyButton.setVisibility(View.VISIBLE);
		getBinding().emptyView.textView.setVisibility(View.VISIBLE);
		if (list.isEmpty()) {
			if (selectedGroup != null) {
				getBinding().listOptions.setVisibility(View.VISIBLE);
				getBinding().emptyView.exportButton.setVisibility(View.GONE);
				getBinding().emptyView.addManuallyButton.setVisibility(View.GONE);
				getBinding().emptyView.textView.setVisibility(View.GONE);
			} else {
				getBinding().listOptions.setVisibility(View.GONE);
			}
			getBinding().emptyView.root.setVisibility(View.VISIBLE);
			getBinding().listView.setVisibility(View.GONE);
		} else {
			getBinding().emptyView.root.setVisibility(View.GONE);
			getBinding().listOptions.setVisibility(View.VISIBLE);
			// Runs ActionRunnable kind 1 through the list view's post queue, so it runs after this
			// call returns.
			getBinding().listView.post(new ActionRunnable(this, 1));
		}
		getActionsController().refreshEnabled();
		ContactListHintController contactListHintController = hintControlled;
		if (contactListHintController == null) {
			Intrinsics.throwUninitializedPropertyAccessException("hintControlled");
			contactListHintController = null;
		}
		// The hint controller gets the current contacts. It shows its hint at most once, and a new
		// controller is made with each onCreateView.
		contactListHintController.contacts.clear();
		contactListHintController.contacts.addAll(list);
		if (!contactListHintController.hintShown) {
			contactListHintController.hintShown = true;
			contactListHintController.showHint(this);
		}
	}
	
	/**
	 * Shows a loader's results with no preselected ids.
	 */
	public static void showContactsList(ContactsFragment contactsFragment, List list) {
		contactsFragment.showContacts(list, new ArrayList<>());
	}
	
	@Override
	public final void onDetach() {
		// The current loader is destroyed when the fragment leaves its activity.
		presenter.onDestroy();
		super.onDetach();
	}
	
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		permissionHelper.onResult(requestCode, permissions, grantResults);
	}
	
	/**
	 * Throws UninitializedPropertyAccessException until onCreateView sets the panel. The null
	 * return is never reached.
	 */
	public final ContactOptionsPanel getActionsController() {
		ContactOptionsPanel contactOptionsPanel = actionsController;
		if (contactOptionsPanel != null) {
			return contactOptionsPanel;
		}
		Intrinsics.throwUninitializedPropertyAccessException("actionsController");
		return null;
	}
	
	/**
	 * Throws UninitializedPropertyAccessException until onCreateView sets the binding.
	 */
	public final ContactsBinding getBinding() {
		ContactsBinding contactsBinding = binding;
		if (contactsBinding != null) {
			return contactsBinding;
		}
		Intrinsics.throwUninitializedPropertyAccessException("binding");
		return null;
	}
	
	/**
	 * Ids of the contacts the picker opens with already ticked ("selected_contacts"); empty when
	 * none were passed.
	 */
	public final List<Integer> getPreselectedIds() {
		ArrayList<Integer> ids = getArguments() != null ? getArguments().getIntegerArrayList("selected_contacts") : null;
		return ids != null ? ids : new ArrayList<>();
	}
	
	/**
	 * Only the key is checked, so a stored value of false still counts as selection mode.
	 */
	public final boolean isSelectionMode() {
		if (getArguments() == null) {
			return false;
		}
		Bundle arguments = getArguments();
		return arguments.containsKey(SELECTION_MODE);
	}
}
