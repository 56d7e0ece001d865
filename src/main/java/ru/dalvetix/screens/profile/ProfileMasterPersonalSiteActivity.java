/*
 * Shows the current master's personal page link. Tapping the link opens it in the in-app web view,
 * and the share button sends it as plain text through a system chooser. Both click handlers read
 * the master from GlobalData again at click time rather than keeping the one from onCreate. The
 * share request code ties the chooser's return to a tracking call in onActivityResult.
 */
package ru.dalvetix.screens.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.calendar2.InviteSection;
import app.handlers.CourseManager;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.WebViewActivity;

public class ProfileMasterPersonalSiteActivity extends BaseScreenActivity {
    public TextView siteLinkView;
    public TextView shareButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_site);
        setActionBarTitle(getString(R.string.personal_page));

        initAnalytics();

        // With no current master there is nothing to show, so the screen closes, and the return
        // skips wiring the views below.
        Master master = GlobalData.getInstance().getCurrentMaster();
        if(master == null) {
            finish();
            return;
        }

        siteLinkView = (TextView) findViewById(R.id.moiprofi_link);
        siteLinkView.setText(master.getMoiprofiLinkOrEmpty());

        shareButton = (TextView) findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                Master master = GlobalData.getInstance().getCurrentMaster();
                if(master == null) {
                    return;
                }
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.profile_share_text, master.getMoiprofiLinkOrEmpty()));
                // Request code 8454 must match the check in onActivityResult, which makes the
                // tracking call when the chooser returns, whatever its result code.
                startActivityForResult(Intent.createChooser(sendIntent, getString(R.string.profile_share)), 8454);
            }
        });

        siteLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Master master = GlobalData.getInstance().getCurrentMaster();
                if(master == null) {
                    return;
                }

                String masterLink = master.getMoiprofiLinkOrEmpty();
                // A blank link opens nothing, so a master with no page link never reaches the web
                // view.
                if(!AppUtils.isBlank(masterLink)) {
                    Intent intent = new Intent(ProfileMasterPersonalSiteActivity.this, WebViewActivity.class);
                    intent.putExtra("url_extra", masterLink);
                    startActivity(intent);
                }
            }
        });

        // The invite block goes into the root layout after the link and share views are wired.
        new InviteSection(this).inflateInvite((ViewGroup) findView(R.id.root));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 8454) {
            CourseManager.INSTANCE.trackAction(6, this);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes this screen directly, and every other item goes to the base class.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
