/*
 * Shows the catalog placement rules as HTML-formatted text and reports acceptance to the caller.
 * The accept button returns RESULT_OK, while the home button closes without setting a result.
 */
package ru.dalvetix.screens.discount;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;

public class CatalogPlacementTermsActivity extends BaseScreenActivity {
   public TextView textView;
   public View acceptButton;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      initAnalytics();

      setContentView(R.layout.activity_discount_terms);
      textView = (TextView) findViewById(R.id.text);
      acceptButton = findViewById(R.id.action_accept);

      setActionBarTitle(getString(R.string.action_catalog_rules_header));

      // Html.fromHtml turns the tags in the string resource into styled spans before display.
      SpannableString ss = new SpannableString(Html.fromHtml(getString(R.string.action_catalog_rules_text)));

      textView.setText(ss);
      acceptButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // This is the only result the screen sets; leaving any other way gives the caller
            // RESULT_CANCELED.
            setResult(RESULT_OK);
            finish();
         }
      });
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
         finish();
         return true;
      }
      return super.onOptionsItemSelected(item);
   }
}
