/*
 * Handles the certificate file area in the editor: action 0 lets the user pick a PDF or image to
 * attach, and any other action opens the file for viewing. When viewing, activity.fileUri is used
 * first, and the stored cert.file only when fileUri is null. Stored .jpg and .png files open in
 * ImageViewerActivity; other stored files go to whatever app handles the URL.
 */
package app.vaccination;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import androidx.core.app.ActivityCompat;

import ru.dalvetix.model.VaccinationCert;
import ru.dalvetix.screens.ImageViewerActivity;
import ru.dalvetix.screens.vaccination.VaccCertEditActivity;
import androidx.core.content.ContextCompat;

public final class VaccCertFileClickListener implements View.OnClickListener {
    public final VaccCertEditActivity activity;
    public final int action;

    public VaccCertFileClickListener(VaccCertEditActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // Attaching a file follows the same rule as the date: only rejected or out
                // certificates are editable.
                final boolean isEditable = activity.cert.review_status == VaccinationCert.State.rejected || activity.cert.review_status == VaccinationCert.State.out;

                if (!isEditable) {
                    return;
                }

                // Before Android 10 the picker opens only after storage permission is granted. Otherwise the
                // permission is requested with code 123, and the file picker is not opened.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    // setFlags replaces any flags already on the intent, leaving only the read
                    // grant.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // The wildcard type lets the picker accept any file, and EXTRA_MIME_TYPES then
                    // narrows the choice to PDF, JPG, JPEG and PNG.
                    intent.setType("*/*");

                    final String[] mimetypes = {"application/pdf", "image/jpg", "image/jpeg", "image/png"};
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);

                    // The picked file comes back to the activity's result handler under request
                    // code 2912.
                    activity.startActivityForResult(Intent.createChooser(intent, "Choose a file"), 2912);
                } else {
                    ActivityCompat.requestPermissions(
                        activity,
                        new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        123
                    );
                }
                break;
            default:
                // View cert or view selected cert.
                final Intent intent;
                if (activity.fileUri != null) {
                    intent = new Intent(Intent.ACTION_VIEW, activity.fileUri);
                    // The read grant lets the viewing app read fileUri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else if (TextUtils.isEmpty(activity.cert.file)) {
                    return;
                } else if (activity.cert.file.endsWith(".jpg") || activity.cert.file.endsWith(".png")) {
                    final ArrayList<String> urls = new ArrayList<>();
                    urls.add(activity.cert.file);

                    ImageViewerActivity.start(
                        activity,
                        urls
                    );
                    return;
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.cert.file));
                }

                activity.startActivity(intent);
        }
    }
}
