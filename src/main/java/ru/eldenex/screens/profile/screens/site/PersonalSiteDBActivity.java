/*
 * Shows the current master's moiprofi link on a personal page screen and lets the user open it in
 * an in-app web view, copy it through the right drawable of the field, or share it through a
 * system chooser. GlobalData's current master is the shared state. onCreate closes the screen when
 * there is none, and each listener and openShareWindow read it again at call time rather than
 * keeping the instance from onCreate. The chooser is started under request code 8454, and
 * onActivityResult reports to CourseManager when that code comes back.
 */
package ru.eldenex.screens.profile.screens.site;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import activity.HeaderSecondaryActivity;

import app.adapters.TextViewStyler;
import app.calendar2.InviteSection;
import app.handlers.CourseManager;
import app.util2.AppUtils;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.WebViewActivity;
import ru.eldenex.screens.profile.view.TextViewDrawableClickable;

public class PersonalSiteDBActivity extends HeaderSecondaryActivity {
    public static final int NO_FLAGS = 0;

    public TextViewDrawableClickable profileLinkView;
    public TextView shareView;

    /**
     * Reacts to request code 8454 whatever the result code is, so a dismissed chooser is tracked
     * the same as a finished share.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8454) {
            CourseManager.INSTANCE.trackAction(6, this);
        }
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_db_profile_site;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.personal_page));
        requireInit();

        // Returns before any view lookup, so no listener below is attached when no master is set.
        Master currentMaster = GlobalData.getInstance().getCurrentMaster();
        if (currentMaster == null) {
            finish();
            return;
        }

        profileLinkView = (TextViewDrawableClickable) this.findViewById(R.id.moiprofi_link);
        profileLinkView.setText(currentMaster.getMoiprofiLinkOrEmpty());
        profileLinkView.setDrawableClickListener(new TextViewDrawableClickable.OnDrawableClickListener() {
            @Override
            public void onDrawableClick(DrawablePosition drawablePosition) {
                // Only a tap on the right-hand drawable copies the link, and the master is checked
                // again because it may have been cleared since onCreate.
                if (drawablePosition == DrawablePosition.RIGHT && GlobalData.getInstance().getCurrentMaster() != null) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClip = ClipData.newPlainText(getString(R.string.onboarding2_present_site_clipboard), GlobalData.getInstance().getCurrentMaster().getMoiprofiLinkOrEmpty());
                    clipboard.setPrimaryClip(mClip);
                    Toast.makeText(PersonalSiteDBActivity.this, R.string.onboarding2_present_site_clipboard_message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        shareView = (TextView) this.findViewById(R.id.share);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonalSiteDBActivity.this.openShareWindow();
            }
        });
        // A tap on the link text opens it in WebViewActivity under the url_extra key, and a blank
        // link is ignored.
        profileLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Master master = GlobalData.getInstance().getCurrentMaster();
                if (master == null) {
                    return;
                }
                String url = master.getMoiprofiLinkOrEmpty();
                if (!AppUtils.isBlank(url)) {
                    Intent intent = new Intent(PersonalSiteDBActivity.this, WebViewActivity.class);
                    intent.putExtra("url_extra", url);
                    PersonalSiteDBActivity.this.startActivity(intent);
                }
            }
        });
        new InviteSection(this).inflateInvite((ViewGroup) findViewById(R.id.root));
        // Runs after the invite section has been added to the root, so that section is already in
        // place when typefaces are applied to the root view.
        AppTypefaces.apply(this.findViewById(R.id.root), TextViewStyler.KIND_7);
    }

    private void openShareWindow() {
        Master master = GlobalData.getInstance().getCurrentMaster();
        if (master == null) {
            return;
        }
        // Builds a plain-text SEND intent whose text is the profile_share_text template filled in
        // with the link, and launches the chooser for a result so that onActivityResult can match
        // 8454.
        Intent sharingIntent = new Intent("android.intent.action.SEND");
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sharingIntent.putExtra("android.intent.extra.TEXT", getString(R.string.profile_share_text, new Object[]{master.getMoiprofiLinkOrEmpty()}));
        startActivityForResult(Intent.createChooser(sharingIntent, getString(R.string.profile_share)), 8454);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Any other item id goes to the superclass, while this id closes the screen and consumes
        // the event.
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
