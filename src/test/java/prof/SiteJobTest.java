/*
 * Stores a page link on the master record and waits until GlobalData's current master holds it.
 * "My page" is then opened from the profile. The page must show the link, and tapping it must load
 * that link in WebViewActivity's web view. Share must start a chooser whose wrapped send intent
 * has text containing the link.
 */
package prof;

import testing.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.eldenex.screens.profile.screens.site.PersonalSiteDBActivity;
import testing.SignedInMaster;

/** The profile's "my page" shows the booking page link, opens it and shares it. */
@RunWith(RobolectricTestRunner.class)
public class SiteJobTest {

    @Test
    public void myPageOpensAndSharesLink() {
        SignedInMaster master = SignedInMaster.create();
        // Built from the master id so the link is specific to this master.
        String link = "https://app.example/m/" + master.masterId;
        master.server.store.master(master.masterId).addProperty("moiprofi_link", link);

        MainActivity main = ProfScreens.profile(master);
        // Wait until the profile load has put the link on GlobalData's current master, so the page
        // opened next has it to show.
        SignedInMaster.waitFor("profile loaded", () -> link.equals(GlobalData.getInstance().getCurrentMaster().moiprofi_link));
        main.findViewById(R.id.db_my_page).performClick();
        PersonalSiteDBActivity site = Screens.next(main, PersonalSiteDBActivity.class);
        TextView linkView = site.findViewById(R.id.moiprofi_link);
        assertEquals(link, linkView.getText().toString());

        linkView.performClick();
        WebViewActivity page = Screens.next(site, WebViewActivity.class);
        // The shadow records the last URL the web view loaded, which must be the link itself.
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        site.findViewById(R.id.share).performClick();
        // Share starts a chooser for a result; the actual send intent is wrapped inside it under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(site).getNextStartedActivityForResult().intent;
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains(link));
    }
}
