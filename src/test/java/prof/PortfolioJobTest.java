package prof;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import testing.SignedInMaster;

/** Job 37: the profile's portfolio "add" picks a photo from the gallery; it is uploaded to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioJobTest {

    @Test
    public void pickedPhotoIsUploaded() throws Exception {
        SignedInMaster master = SignedInMaster.create();
        MainActivity main = ProfScreens.profile(master);
        main.findViewById(R.id.portfolio_add_button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());

        File file = new File(master.app.getCacheDir(), "portfolio.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("photo", Uri.fromFile(file)));
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        SignedInMaster.waitFor("photo uploaded", () -> master.server.records(master.masterId, "/master/galleries").size() == 1);
    }
}
