/*
 * Drives the vaccination certificates from the data screen's vaccination row. Each test inserts
 * one certificate record and reaches it through certificateList, which waits for the single row
 * and lays the ListView out by hand so that row 0 exists. One test sends the certificate to
 * review. The other two go through editWithPickedFile, which answers the file picker with a file
 * URI, and then check the name shown and what "show" opens.
 */
package prof;

import testing.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import ru.dalvetix.R;
import ru.dalvetix.screens.vaccination.VaccCertEditActivity;
import ru.dalvetix.screens.vaccination.VaccinationCerfsActivity;
import ru.eldenex.screens.profile.screens.MainProfileDataActivity;
import testing.SignedInMaster;

/** Dashboard → profile → "data" → the vaccination row lists the certificates; one is sent to review. */
@RunWith(RobolectricTestRunner.class)
public class VaccinationJobTest {

    @Test
    public void certificateSentToReview() {
        SignedInMaster master = SignedInMaster.create();
        JsonObject cert = new JsonObject();
        // "out" is the status before review; the test expects the verify action to change it to
        // "in_review".
        cert.addProperty("review_status", "out");
        cert.addProperty("vaccinated_at", "2026-01-10");
        cert.addProperty("file", "http://files.example/cert.pdf");
        // insert returns the stored record with its id, which is passed as the item id of the
        // click below.
        int certId = master.insert("/master/vaccination_certificates", cert).get("id").getAsInt();

        VaccinationCerfsActivity list = certificateList(master);
        ListView rows = list.findViewById(R.id.list);
        View row = rows.getChildAt(0);
        // The row must show the year of the vaccinated_at value.
        assertTrue(Screens.texts(row).toString(), Screens.texts(row).toString().contains("2026"));
        // performItemClick fires the list's item-click listener with position 0 and the record id,
        // as a tap would.
        rows.performItemClick(row, 0, certId);

        VaccCertEditActivity edit = Screens.next(list, VaccCertEditActivity.class);
        View verify = edit.findViewById(R.id.cert_verify);
        // For a certificate with status "out", the verify button is shown.
        assertEquals(View.VISIBLE, verify.getVisibility());
        verify.performClick();
        // find reads the record from the store again on each check; the wait ends once its status
        // is "in_review".
        SignedInMaster.waitFor("sent to review", () -> "in_review".equals(
                master.server.store.find(master.masterId, "/master/vaccination_certificates", certId).get("review_status").getAsString()));
    }

    /** A picked file whose name has a percent sign is shown by its name, not decoded. */
    @Test
    public void pickedFileWithPercentInName() {
        SignedInMaster master = SignedInMaster.create();
        JsonObject cert = new JsonObject();
        cert.addProperty("review_status", "out");
        cert.addProperty("vaccinated_at", "2026-01-10");
        // The expected label is the file name exactly as given, percent sign included, even though
        // Uri.fromFile escapes it in the URI.
        VaccCertEditActivity edit = editWithPickedFile(master, cert, "scan 100%.pdf");
        assertEquals("scan 100%.pdf", ((TextView) edit.findViewById(R.id.vacc_cert_file)).getText().toString());
    }

    /** After a picked file of another type is refused, "show" opens the stored certificate, not the refused file. */
    @Test
    public void showAfterRefusedPickOpensStoredFile() {
        SignedInMaster master = SignedInMaster.create();
        JsonObject cert = new JsonObject();
        cert.addProperty("review_status", "out");
        cert.addProperty("file", "http://files.example/cert.pdf");
        // A .doc file is picked while the record holds a stored file URL.
        VaccCertEditActivity edit = editWithPickedFile(master, cert, "scan.doc");
        edit.findViewById(R.id.show).performClick();
        // The started intent's data must be the stored URL, which shows that the refused pick did
        // not replace it.
        assertEquals("http://files.example/cert.pdf", shadowOf(edit).getNextStartedActivity().getDataString());
    }

    /** The stored certificate's editor, opened from the list, after the file picker returned fileName. */
    private static VaccCertEditActivity editWithPickedFile(SignedInMaster master, JsonObject cert, String fileName) {
        // Each call stores the given record, so the list that follows holds just this one
        // certificate.
        int certId = master.insert("/master/vaccination_certificates", cert).get("id").getAsInt();

        VaccinationCerfsActivity list = certificateList(master);
        ListView rows = list.findViewById(R.id.list);
        rows.performItemClick(rows.getChildAt(0), 0, certId);

        VaccCertEditActivity edit = Screens.next(list, VaccCertEditActivity.class);
        // Tapping the file field starts the picker for a result; its intent is used to route the
        // answer back.
        edit.findViewById(R.id.vacc_cert_file).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        // The file is never written: only its URI, and so its name, reaches the editor.
        Intent picked = new Intent().setData(Uri.fromFile(new File(master.app.getCacheDir(), fileName)));
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        return edit;
    }

    /** Profile → data → the vaccination row, until the one stored certificate is listed and laid out. */
    private static VaccinationCerfsActivity certificateList(SignedInMaster master) {
        MainProfileDataActivity data = ProfScreens.data(master);
        data.findViewById(R.id.your_data_vaccination).performClick();
        VaccinationCerfsActivity list = Screens.next(data, VaccinationCerfsActivity.class);
        ListView rows = list.findViewById(R.id.list);
        // Exactly one row, the certificate this test inserted.
        SignedInMaster.waitFor("certificates", () -> rows.getAdapter().getCount() == 1);
        // measure(0, 0) is UNSPECIFIED on both axes; the layout to 480 by 800 that follows creates
        // the row views, so getChildAt(0) is not null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        return list;
    }
}
