/*
 * Shows an Avito promo banner on the onboarding-course layout, with the task header, video, back
 * and skip views hidden. The title comes from AvitoHelper. The description and button text come
 * from the current master's Avito settings when present, else from built-in text. One shared
 * listener closes the screen from back or close. From next it also opens AvitoSettingsActivity.
 */
package ru.dalvetix.screens.avito;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fonts.AppTypefaces;

import app.avito.AvitoHelper;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.BaseScreenActivity;

public class AvitoBannerActivity extends BaseScreenActivity {
   public static final int defaultFlags = 0;
   public TextView backButton;
   /**
    * Shared by the next, back, skip and close views; any id other than back, close or next,
    * including task_skip, is ignored.
    */
   public View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         int id = view.getId();
         if (id != R.id.back && id != R.id.close) {
            if (id == R.id.next) {
               // finish() only schedules the close, so the settings screen below still starts
               // using this activity as context.
               AvitoBannerActivity.this.finish();
               AvitoSettingsActivity.start(AvitoBannerActivity.this);
            }
         } else {
            AvitoBannerActivity.this.finish();
         }

      }
   };
   public View closeButton;
   public TextView nextButton;
   public TextView taskHeader;
   public TextView taskSkipButton;
   public TextView text;
   public TextView title;
   public View video;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Reuses the onboarding layout, so the unused views are hidden below instead of left out of
      // a layout.
      this.setContentView(R.layout.activity_onboarding_course);
      ImageView image = (ImageView) this.findViewById(R.id.image);
      this.taskHeader = (TextView)this.findViewById(R.id.task_header);
      this.title = (TextView)this.findViewById(R.id.title);
      this.text = (TextView)this.findViewById(R.id.text);
      this.video = this.findViewById(R.id.video);
      this.nextButton = (TextView)this.findViewById(R.id.next);
      this.backButton = (TextView)this.findViewById(R.id.back);
      this.taskSkipButton = (TextView)this.findViewById(R.id.task_skip);
      this.closeButton = this.findViewById(R.id.close);
      this.taskHeader.setTypeface(AppTypefaces.gilroyBold);
      this.title.setTypeface(AppTypefaces.gilroyBold);
      this.text.setTypeface(AppTypefaces.regular);
      this.nextButton.setTypeface(AppTypefaces.gilroyBold);
      this.backButton.setTypeface(AppTypefaces.regular);
      this.nextButton.setOnClickListener(this.clickListener);
      this.backButton.setOnClickListener(this.clickListener);
      this.taskHeader.setVisibility(View.GONE);
      this.title.setText(AvitoHelper.getBannerTitle());
      String description;
      // Guards the chain only down to avito_integration; a null banner inside it would still
      // throw.
      if (GlobalData.getInstance().getCurrentMaster() != null && GlobalData.getInstance().getCurrentMaster().masterSettings != null && GlobalData.getInstance().getCurrentMaster().masterSettings.avito_integration != null) {
         description = GlobalData.getInstance().getCurrentMaster().masterSettings.avito_integration.banner.description;
      } else {
         description = "Получать новых клиентов от Avito";
      }

      this.text.setText(description);
      this.video.setVisibility(View.GONE);
      this.backButton.setVisibility(View.GONE);
      String buttonText;
      if (GlobalData.getInstance().getCurrentMaster() != null && GlobalData.getInstance().getCurrentMaster().masterSettings != null && GlobalData.getInstance().getCurrentMaster().masterSettings.avito_integration != null) {
         buttonText = GlobalData.getInstance().getCurrentMaster().masterSettings.avito_integration.banner.button_text;
      } else {
         buttonText = "Получать";
      }

      // The button text comes from settings as given and is upper-cased with the default locale.
      this.nextButton.setText(buttonText.toUpperCase());
      this.taskSkipButton.setVisibility(View.GONE);
      // The skip view is hidden but still wired; a click on it would reach the listener and be
      // ignored.
      this.taskSkipButton.setOnClickListener(this.clickListener);
      this.closeButton.setOnClickListener(this.clickListener);
   }
}
