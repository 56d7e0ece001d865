/*
 * Covers the profile's portfolio: adding a photo through the chooser and uploading it, and opening
 * the full gallery and the image viewer. The upload test writes a real PNG into the app cache and
 * delivers it as the chooser's ClipData result. The gallery test inserts six photo records, and
 * itemAt lays each RecyclerView out so that the row it needs exists to be clicked.
 */
package prof;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import ru.dalvetix.R;
import ru.dalvetix.screens.ImageViewerActivity;
import ru.dalvetix.screens.MainActivity;
import ru.eldenex.screens.profile.GalleryListActivity;
import ru.eldenex.screens.profile.view.portfolio.DBPortfolioNew;
import testing.Screens;
import testing.SignedInMaster;

/** The profile's portfolio "add" picks a photo from the gallery; it is uploaded to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioJobTest {

    @Test
    public void pickedPhotoIsUploaded() throws Exception {
        SignedInMaster master = SignedInMaster.create();
        MainActivity main = ProfScreens.profile(master);
        main.findViewById(R.id.portfolio_add_button).performClick();
        // The add button starts a chooser for a result; its intent is kept so the answer can be
        // routed back to it.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());

        File file = new File(master.app.getCacheDir(), "portfolio.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 bitmap compressed as PNG gives a real, decodable image file behind the
            // file URI.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent picked = new Intent();
        // The photo is returned as ClipData rather than as the intent's data URI.
        picked.setClipData(ClipData.newRawUri("photo", Uri.fromFile(file)));
        // receiveResult delivers the answer to the activity as if the chooser had returned it.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        // Exactly one gallery record means one upload: neither none nor a duplicate.
        SignedInMaster.waitFor("photo uploaded", () -> master.server.records(master.masterId, "/master/galleries").size() == 1);
    }

    /** Six photos: the strip's "more" cell opens the whole portfolio, where a tap on a photo shows it. */
    @Test
    public void galleryPhotoOpensViewer() {
        SignedInMaster master = SignedInMaster.create();
        // Photos 1 to 6 are inserted, each with its own file name and the master's id.
        for (int i = 1; i <= 6; i++) {
            JsonObject photo = new JsonObject();
            photo.addProperty("photo", "http://files.example/p" + i + ".jpg");
            photo.addProperty("master_id", master.masterId);
            master.insert("/master/galleries", photo);
        }
        MainActivity main = ProfScreens.profile(master);
        DBPortfolioNew strip = main.findViewById(R.id.profile_portfolio);
        // Wait until the strip's adapter holds all six before touching its rows.
        SignedInMaster.waitFor("portfolio", () -> strip.adapter.getItemCount() == 6);
        // Position 5, the sixth cell, is taken as the "more" cell that opens the whole portfolio.
        itemAt(strip.recycler, 5).performClick();
        GalleryListActivity gallery = Screens.next(main, GalleryListActivity.class);
        itemAt(gallery.findViewById(R.id.recycler), 0).performClick();
        ImageViewerActivity viewer = Screens.next(gallery, ImageViewerActivity.class);
        // The viewer receives the uri list of all 6 photos, not only the tapped one.
        assertEquals(6, viewer.getIntent().getStringArrayListExtra("uri").size());
    }

    /** The list laid out wide enough for all its items, and the row at the position. */
    static View itemAt(RecyclerView list, int position) {
        // A RecyclerView creates view holders only for positions that are laid out, so it is
        // measured at exactly 8000 by 4000 and laid out at that size to leave room for every item;
        // without this, findViewHolderForAdapterPosition returns null and itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 8000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
