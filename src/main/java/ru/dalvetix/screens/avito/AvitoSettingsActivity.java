/*
 * Settings screen for the current master's Avito integration: a switch to agree and a description
 * with a clickable terms link. It also shows a legal-info line. The texts come from the master's
 * Avito settings when present, else from built-in strings. onCreate binds at once if a master is
 * loaded, loads the user first if a session key exists, and finishes otherwise. Toggling the
 * switch sends the new agreement value to the server through SalonRepository.
 */
package ru.dalvetix.screens.avito;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Objects;

import fonts.AppTypefaces;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import app.avito.MasterCallback;

import helpers.QueryBuilder;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.SettingsMasterWebOrderingActivity;
import ru.dalvetix.slideup.SlideUpActivity;

public class AvitoSettingsActivity extends SlideUpActivity {
   public static final int defaultId = 0;
   /**
    * Reacts to user toggles; each one sends "true" or "false" for the master field, and
    * MasterCallback gets the activity and the new value.
    */
   public SettingsMasterWebOrderingActivity.GuardedCheckedListener agreeListener = new SettingsMasterWebOrderingActivity.GuardedCheckedListener() {
      @Override
      public final void onUserChecked(CompoundButton button, boolean checked) {
         if (checked) {
            // Throws NullPointerException when Analytics has no instance, before the server update
            // runs.
            Objects.requireNonNull(Analytics.instance);
         }

         SalonRepository.getInstance().updateMasterStringField("is_agree_to_integrate_with_avito", checked ? "true" : "false", new MasterCallback(AvitoSettingsActivity.this, checked));
      }
   };
   public TextView descriptionView;
   public Switch integrationSwitch;
   public TextView legalInfoView;

   /**
    * Starts this screen from any activity through QueryBuilder's helper.
    */
   public static void start(Activity activity) {
      QueryBuilder.startActivity(activity, AvitoSettingsActivity.class);
   }

   /**
    * Needs the three views from onCreate and a non-null current master to show saved state; with
    * no master the switch keeps its layout default.
    */
   public final void bindContent() {
      Switch switchView = this.integrationSwitch;
      String title = "Получать новых клиентов от Avito";
      if (GlobalData.getInstance().getCurrentMaster() != null && GlobalData.getInstance().getCurrentMaster().masterSettings != null && GlobalData.getInstance().getCurrentMaster().masterSettings.avito_integration != null) {
         title = GlobalData.getInstance().getCurrentMaster().masterSettings.avito_integration.integration_screen.title;
      }

      switchView.setText(title);
      this.integrationSwitch.setTypeface(AppTypefaces.regular);
      this.descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
      this.descriptionView.setTypeface(AppTypefaces.regular);
      TextView description = this.descriptionView;
      // Built-in text holds an HTML link; Html.fromHtml renders it and the LinkMovementMethod set
      // above makes it clickable.
      String descriptionText = "Нажимая на эту кнопку вы принимаете <a href=\"https://app.example/avito\">условия соглашения</a>.";
      if (GlobalData.getInstance().getCurrentMaster() != null && GlobalData.getInstance().getCurrentMaster().masterSettings != null && GlobalData.getInstance().getCurrentMaster().masterSettings.avito_integration != null) {
         descriptionText = GlobalData.getInstance().getCurrentMaster().masterSettings.avito_integration.integration_screen.description;
      }

      description.setText(Html.fromHtml(descriptionText));
      this.legalInfoView.setTypeface(AppTypefaces.regular);
      TextView legalInfo = this.legalInfoView;
      String legalInfoText = "Юридическая информация";
      if (GlobalData.getInstance().getCurrentMaster() != null && GlobalData.getInstance().getCurrentMaster().masterSettings != null && GlobalData.getInstance().getCurrentMaster().masterSettings.avito_integration != null) {
         legalInfoText = GlobalData.getInstance().getCurrentMaster().masterSettings.avito_integration.integration_screen.legal_info;
      }

      legalInfo.setText(legalInfoText);
      if (GlobalData.getInstance().getCurrentMaster() != null) {
         this.integrationSwitch.setChecked(GlobalData.getInstance().getCurrentMaster().is_agree_to_integrate_with_avito);
      }

      // Attached after setChecked, so showing the saved state sends no update to the server.
      this.integrationSwitch.setOnCheckedChangeListener(this.agreeListener);
   }

   @Override
   public final View createContentView(LayoutInflater inflater) {
      // Inflated with no parent; SlideUpActivity places the returned view.
      return inflater.inflate(R.layout.activity_settings_avito, null, false);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Sets up analytics before the same non-null check used in the toggle handler.
      this.initAnalytics();
      Objects.requireNonNull(Analytics.instance);
      this.integrationSwitch = (Switch)this.findViewById(R.id.avito_switch);
      this.descriptionView = (TextView)this.findViewById(R.id.avito_description);
      this.legalInfoView = (TextView)this.findViewById(R.id.legal_info);
      this.slideUpLayout.setTitle(this.getString(R.string.avito_title));
      if (GlobalData.getInstance().getCurrentMaster() != null) {
         this.bindContent();
      } else if (!TextUtils.isEmpty(SalonRepository.getInstance().getSessionKey())) {
         SalonRepository.getInstance().loadCurrentUser(new Callback<User>() {
            @Override
            public void failure(RetrofitError error) {
               AvitoSettingsActivity.this.finish();
            }

            @Override
            public void success(User user, Response response) {
               // Checks GlobalData rather than the returned User, so the screen binds only if the
               // load produced a current master.
               if (GlobalData.getInstance().getCurrentMaster() != null) {
                  AvitoSettingsActivity.this.bindContent();
               } else {
                  AvitoSettingsActivity.this.finish();
               }

            }
         }, false);
      } else {
         // Finishes at once when there is neither a current master nor a session key.
         this.finish();
      }

   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      // 16908332 is the platform id of the action-bar home/Up item, so Up closes this screen;
      // other items go to the superclass.
      if (item.getItemId() == 16908332) {
         this.finish();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }
}
