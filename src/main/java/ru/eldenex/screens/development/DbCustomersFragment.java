/*
 * Builds a menu screen of cards. onCreateView inflates a layout, looks up each required child view
 * by id and fails fast if one is missing, then stores them all in a DbCustomersBinding and wires
 * click handlers, typefaces and the Avito card's visibility. The binding field is the state shared
 * by the methods: it is set only in onCreateView, and getBinding throws if it is read before that.
 * onResume uses the binding to recolor two status icons each time the screen comes back. onAttach
 * records the host activity in the application object.
 */
package ru.eldenex.screens.development;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.avito.AvitoHelper;
import app.connection.ConnectivityAwareActivity;
import app.dashboard.hints.ClickRouter;
import app.dashboard.hints.HintClickListener;
import app.screens.ProfileSettingsFragment;
import app.ui.binding.DbCustomersBinding;
import app.util2.ThrottledClickListener;

import fonts.AppTypefaces;


import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;

public final class DbCustomersFragment extends ConnectivityAwareActivity {
  /**
   * Set to 0 in the static initializer below and not changed anywhere in this class.
   */
  public static final int $stable;

  /**
   * Null until onCreateView has found every required view; read it through getBinding, which
   * throws while it is unset.
   */
  public DbCustomersBinding binding;

  static {
    $stable = 0;
  }

  @Override
  public final void onResume() {
    super.onResume();
    // getView is non-null only after onCreateView has returned, and that happens only after
    // binding is set, so getBinding cannot throw here; if the fragment is detached or has no view
    // yet, nothing is updated.
    if (getActivity() != null && getView() != null) {
      // The colors of the SMS status icon and the new-clients status icon come from the
      // ProfileSettingsFragment helpers, so they are refreshed on every resume and not only when
      // the view is created.
      ProfileSettingsFragment.updateSmsStatusColor(getActivity(), getBinding().smsStatus);
      ProfileSettingsFragment.updateMasterStatusColor(getActivity(), getBinding().newClientsStatus);
    }
  }

  @Override
  public final void onAttach(Activity activity) {
    // A null activity throws before super.onAttach runs, so nothing is recorded.
    Intrinsics.checkNotNullParameter(activity, "activity");
    super.onAttach(activity);
    // Overwrites the activity stored in the application object each time this fragment is
    // attached; onDetach below does not clear it.
    SalonApp.instance.currentActivity = activity;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  Intrinsics.checkNotNullParameter(inflater, "inflater");
  // attachToParent is false because the returned view is attached by the fragment host; the
  // container only supplies layout parameters.
  View root = inflater.inflate(R.layout.activity_db_customers_development, container, false);
  // Holds the id of the view being looked up. When a lookup returns null, the remaining nested ifs
  // are skipped and control falls through to the throw at the end with id still naming that view.
  // For example, if avito_status were missing, id would be R.id.avito_status and the message would
  // end in its resource name.
  int id;
    id = R.id.actions;
    CardView actions = ViewBindings.findChildViewById(root, R.id.actions);
    if (actions != null) {
      id = R.id.actions_caption;
      TextView actionsCaption = ViewBindings.findChildViewById(root, R.id.actions_caption);
      if (actionsCaption != null) {
        id = R.id.actions_title;
        TextView actionsTitle = ViewBindings.findChildViewById(root, R.id.actions_title);
        if (actionsTitle != null) {
          id = R.id.avito_customers;
          CardView avitoCustomers = ViewBindings.findChildViewById(root, R.id.avito_customers);
          if (avitoCustomers != null) {
            id = R.id.avito_customers_caption;
            TextView avitoCustomersCaption = ViewBindings.findChildViewById(root, R.id.avito_customers_caption);
            if (avitoCustomersCaption != null) {
              id = R.id.avito_customers_title;
              TextView avitoCustomersTitle = ViewBindings.findChildViewById(root, R.id.avito_customers_title);
              if (avitoCustomersTitle != null) {
                id = R.id.avito_status;
                ImageView avitoStatus = ViewBindings.findChildViewById(root, R.id.avito_status);
                if (avitoStatus != null) {
                  // The layout root is cast without a check, so a root of another type throws
                  // ClassCastException.
                  FrameLayout rootLayout = (FrameLayout) root;
                  id = R.id.customer_groups;
                  CardView customerGroups = ViewBindings.findChildViewById(root, R.id.customer_groups);
                  if (customerGroups != null) {
                    id = R.id.customers_caption;
                    TextView customersCaption = ViewBindings.findChildViewById(root, R.id.customers_caption);
                    if (customersCaption != null) {
                      id = R.id.customers_title;
                      TextView customersTitle = ViewBindings.findChildViewById(root, R.id.customers_title);
                      if (customersTitle != null) {
                        id = R.id.db_menu;
                        ImageView dbMenu = ViewBindings.findChildViewById(root, R.id.db_menu);
                        if (dbMenu != null) {
                          id = R.id.loyalty_program;
                          CardView loyaltyProgram = ViewBindings.findChildViewById(root, R.id.loyalty_program);
                          if (loyaltyProgram != null) {
                            id = R.id.loyalty_program_caption;
                            TextView loyaltyProgramCaption = ViewBindings.findChildViewById(root, R.id.loyalty_program_caption);
                            if (loyaltyProgramCaption != null) {
                              id = R.id.loyalty_program_title;
                              TextView loyaltyProgramTitle = ViewBindings.findChildViewById(root, R.id.loyalty_program_title);
                              if (loyaltyProgramTitle != null) {
                                id = R.id.marketing_settings;
                                CardView marketingSettings = ViewBindings.findChildViewById(root, R.id.marketing_settings);
                                if (marketingSettings != null) {
                                  id = R.id.marketing_settings_caption;
                                  TextView marketingSettingsCaption = ViewBindings.findChildViewById(root, R.id.marketing_settings_caption);
                                  if (marketingSettingsCaption != null) {
                                    id = R.id.marketing_settings_title;
                                    TextView marketingSettingsTitle = ViewBindings.findChildViewById(root, R.id.marketing_settings_title);
                                    if (marketingSettingsTitle != null) {
                                      id = R.id.new_clients_caption;
                                      TextView newClientsCaption = ViewBindings.findChildViewById(root, R.id.new_clients_caption);
                                      if (newClientsCaption != null) {
                                        id = R.id.new_clients_status;
                                        ImageView newClientsStatus = ViewBindings.findChildViewById(root, R.id.new_clients_status);
                                        if (newClientsStatus != null) {
                                          id = R.id.new_clients_title;
                                          TextView newClientsTitle = ViewBindings.findChildViewById(root, R.id.new_clients_title);
                                          if (newClientsTitle != null) {
                                            id = R.id.new_customers;
                                            CardView newCustomers = ViewBindings.findChildViewById(root, R.id.new_customers);
                                            if (newCustomers != null) {
                                              id = R.id.sms_dispatch;
                                              // The sms_dispatch card, together with its caption
                                              // and title, is stored under the bravaZa names and
                                              // becomes bravaZaCard in the binding.
                                              CardView bravaZa = ViewBindings.findChildViewById(root, R.id.sms_dispatch);
                                              if (bravaZa != null) {
                                                id = R.id.sms_dispatch_caption;
                                                TextView bravaZaCaption = ViewBindings.findChildViewById(root, R.id.sms_dispatch_caption);
                                                if (bravaZaCaption != null) {
                                                  id = R.id.sms_dispatch_title;
                                                  TextView bravaZaTitle = ViewBindings.findChildViewById(root, R.id.sms_dispatch_title);
                                                  if (bravaZaTitle != null) {
                                                    id = R.id.sms_settings;
                                                    CardView smsSettings = ViewBindings.findChildViewById(root, R.id.sms_settings);
                                                    if (smsSettings != null) {
                                                      id = R.id.sms_settings_caption;
                                                      TextView smsSettingsCaption = ViewBindings.findChildViewById(root, R.id.sms_settings_caption);
                                                      if (smsSettingsCaption != null) {
                                                        id = R.id.sms_settings_title;
                                                        TextView smsSettingsTitle = ViewBindings.findChildViewById(root, R.id.sms_settings_title);
                                                        if (smsSettingsTitle != null) {
                                                          id = R.id.sms_status;
                                                          ImageView smsStatus = ViewBindings.findChildViewById(root, R.id.sms_status);
                                                          if (smsStatus != null) {
                                                            // Arguments are positional, so their order must
                                                            // match the parameter order of the
                                                            // DbCustomersBinding constructor. The code below
                                                            // reads them back through fields such as
                                                            // customerGroupsCard and bravaZaCard.
                                                            binding = new DbCustomersBinding(rootLayout, actions, actionsCaption, actionsTitle, avitoCustomers, avitoCustomersCaption, avitoCustomersTitle, customerGroups, customersCaption, customersTitle, dbMenu, loyaltyProgram, loyaltyProgramCaption, loyaltyProgramTitle, marketingSettings, marketingSettingsCaption, marketingSettingsTitle, newClientsCaption, newClientsStatus, newClientsTitle, newCustomers, bravaZa, bravaZaCaption, bravaZaTitle, smsSettings, smsSettingsCaption, smsSettingsTitle, smsStatus);

                                                            // The menu icon gets its own HintClickListener and
                                                            // does not share the card listener below.
                                                            getBinding().dbMenu.setOnClickListener(new HintClickListener(this, 2));

                                                            // Picks the typeface of each text view by its text color
                                                            AppTypefaces.applyTextColor(getBinding().root, DbCustomersFragment$BlackTextChecker.INSTANCE);

                                                            // One ThrottledClickListener instance, wrapping a
                                                            // ClickRouter, is set on all eight cards, so any
                                                            // per-click state inside it is shared across the
                                                            // cards.
                                                            ThrottledClickListener clickListener = new ThrottledClickListener(new ClickRouter(this, 5));
                                                            getBinding().customerGroupsCard.setOnClickListener(clickListener);
                                                            getBinding().newCustomersCard.setOnClickListener(clickListener);
                                                            getBinding().smsSettingsCard.setOnClickListener(clickListener);
                                                            getBinding().loyaltyProgramCard.setOnClickListener(clickListener);
                                                            getBinding().actionsCard.setOnClickListener(clickListener);
                                                            getBinding().bravaZaCard.setOnClickListener(clickListener);
                                                            getBinding().marketingSettingsCard.setOnClickListener(clickListener);
                                                            getBinding().avitoCustomersCard.setOnClickListener(clickListener);

                                                            // GONE removes the Avito card from the layout, so it
                                                            // takes no space. The integration flag is checked
                                                            // only here, so a change takes effect the next time
                                                            // the view is created. The card's click listener
                                                            // stays set but cannot be reached while the card is
                                                            // hidden.
                                                            getBinding().avitoCustomersCard.setVisibility(AvitoHelper.isIntegrationEnabled() ? View.VISIBLE : View.GONE);

                                                            // The binding root is the FrameLayout inflated
                                                            // above, so the fragment shows the inflated layout
                                                            // itself.
                                                            return getBinding().root;
                                                          }
                                                        }
                                                      }
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  // Reached only when a lookup returned null. getResourceName turns the numeric id into its
  // package:type/entry name so the exception names the missing view.
  String missingId = root.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}

  /**
   * Only delegates; neither binding nor the activity stored in onAttach is cleared here.
   */
  @Override
  public final void onDetach() {
    super.onDetach();
  }

  /**
   * Accessor used by every other method in place of the field; it throws
   * UninitializedPropertyAccessException naming "binding" until onCreateView has set it.
   */
  public final DbCustomersBinding getBinding() {
    DbCustomersBinding currentBinding = binding;
    if (currentBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      throw null;
    }
    return currentBinding;
  }
}
