/*
 * Edits one vaccination certificate that arrives as a parcel: the user picks a date and an image
 * or PDF file, with save, delete and review buttons. onCreate finishes if no master is signed in,
 * then reads the certificate and wires the views. vaccinationDate and fileUri hold the user's
 * pending changes on top of the stored cert. A date change goes through updateDateText and a file
 * change through updateFileName, and both end in updateButtonVisibility, so the buttons follow the
 * pending state and the review status. sendToReview copies the date into the cert and calls
 * SalonRepository with a save callback or a review callback.
 */
package ru.dalvetix.screens.vaccination;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.api.callbacks.SalonRepository;
import app.connection.ConnectivityAwareScreen;
import app.dialog.DatePickerFragment;
import app.registration3.ClickDispatcher;
import helpers.ViewInflater;
import logging.AppLog;
import app.util2.AppUtils;
import app.util2.FileUtils;
import app.vaccination.VaccCertClickListener;
import app.vaccination.VaccCertFileClickListener;
import app.vaccination.VaccCertAddCallback;
import app.vaccination.VaccCertSaveCallback;

import java.util.Calendar;
import java.util.Date;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.VaccinationCert;

public class VaccCertEditActivity extends ConnectivityAwareScreen implements DatePickerFragment.DateChosenListener {
    /**
     * Intent key for the VaccinationCert parcel; VaccinationCerfsActivity puts the tapped
     * certificate under it.
     */
    public static final String EXTRA_CERT = ViewInflater.concatName(VaccCertEditActivity.class, new StringBuilder(), "EXTRA_SERT");

    public TextView fileNameView;
    public TextView dateView;
    public View saveButton;
    public View deleteButton;
    public View verifyButton;
    public View showFileButton;
    public VaccinationCert cert;
    /**
     * Date picked on this screen; while it is null, the stored cert date still applies.
     */
    public Date vaccinationDate;
    /**
     * URI of the picked file, set only after the extension check in onActivityResult passes; this
     * URI is what saveVaccinationCert receives.
     */
    public Uri fileUri;
    public String filePath;

    @Override
    public final void onDateChosen(Calendar date) {
        this.vaccinationDate = date.getTime();
        updateDateText();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAnalytics();

        Master master = GlobalData.getInstance().getCurrentMaster();
        if (master == null) {
            finish();
            return;
        }

        cert = getIntent().getParcelableExtra(EXTRA_CERT);
        // A new certificate is one whose id is 0; such a certificate gets the add title and a
        // hidden delete button.
        setActionBarTitle(getString(isNewCert() ? R.string.vaccination_menu_add_sert : R.string.vaccination_menu_edit_sert));

        setContentView(R.layout.activity_vaccination_cerf_edit);
        fileNameView = (TextView) findView(R.id.vacc_cert_file);
        dateView = (TextView) findView(R.id.vacc_date);
        saveButton = findView(R.id.cert_save);
        deleteButton = findView(R.id.cert_delete);
        verifyButton = findView(R.id.cert_verify);
        showFileButton = findView(R.id.show);
        deleteButton.setVisibility(isNewCert() ? View.GONE : View.VISIBLE);
        updateFileName();
        updateDateText();

        fileNameView.setOnClickListener(new VaccCertFileClickListener(this, 0));
        dateView.setOnClickListener(new VaccCertClickListener(this, 0));
        saveButton.setOnClickListener(new ClickDispatcher(this, 17));
        verifyButton.setOnClickListener(v -> sendToReview());
        showFileButton.setOnClickListener(new VaccCertFileClickListener(this, 1));
        deleteButton.setOnClickListener(new VaccCertClickListener(this, 1));
    }

    /**
     * Sends the certificate to review. A new or changed certificate is saved first and then sent
     * (VaccCertSaveCallback); an unchanged one is sent as it is.
     */
    public final void sendToReview() {
        // The certificate belongs to the employee from resolveCurrentEmployee(false), which is not
        // necessarily the signed-in master. The picked date is copied into cert first so that
        // either request carries it.
        int employeeId = GlobalData.getInstance().resolveCurrentEmployee(false).id;
        if (vaccinationDate != null) {
            cert.vaccinated_at = vaccinationDate;
        }
        if (isNewCert() || vaccinationDate != null || fileUri != null) {
            SalonRepository.getInstance().saveVaccinationCert(employeeId, cert, fileUri, new VaccCertSaveCallback(this));
        } else {
            SalonRepository.getInstance().verifyVaccinationCert(employeeId, cert, new VaccCertAddCallback(this));
        }
    }

    public final boolean isNewCert() {
        return cert.id == 0;
    }

    public final void updateDateText() {
        Date date = vaccinationDate != null ? vaccinationDate : cert.vaccinated_at != null ? cert.vaccinated_at : null;
        if (date != null) {
            dateView.setText(AppUtils.formatDate(date));
        } else dateView.setText(R.string.vaccination_edit_date);
        updateButtonVisibility();
    }

    public final void updateButtonVisibility() {
        // Save shows only for a stored cert (id not 0) with a picked date or file, and only while
        // its status is neither in_review nor rejected.
        saveButton.setVisibility((cert.id == 0 || vaccinationDate != null || fileUri != null) && !isNewCert() && cert.review_status != VaccinationCert.State.in_review && cert.review_status != VaccinationCert.State.rejected ? View.VISIBLE : View.GONE);
        // Review shows for a new cert, for any cert whose status is out, and for a rejected cert
        // once a new date or file has been picked. For example, a stored rejected cert hides
        // review until a date is chosen; sendToReview then saves the cert with that date.
        verifyButton.setVisibility(!isNewCert() && (!(cert.id == 0 || vaccinationDate != null || fileUri != null) || cert.review_status != VaccinationCert.State.rejected) && (cert.review_status != VaccinationCert.State.out) ? View.GONE : View.VISIBLE);
        // The stored file can be viewed only when one exists and no newly picked file has replaced
        // it.
        showFileButton.setVisibility(TextUtils.isEmpty(cert.file) || fileUri != null ? View.GONE : View.VISIBLE);
    }

    public final void updateFileName() {
        // Name priority: resolved path, then picked URI, then the stored cert.file. Only the
        // last path segment is shown, decoded unless it comes from the resolved path.
        // Example: a URI ".../scan%20a.pdf" shows "scan a.pdf".
        String fileName = !TextUtils.isEmpty(filePath) ? filePath : fileUri != null && !TextUtils.isEmpty(fileUri.toString()) ? fileUri.toString() : !TextUtils.isEmpty(cert.file) ? cert.file : null;
        if (!TextUtils.isEmpty(fileName)) {
            if (TextUtils.isEmpty(filePath)) fileName = Uri.decode(fileName);
            int index = fileName.lastIndexOf('/');
            if (index >= 0) fileNameView.setText(fileName.substring(index + 1));
            else fileNameView.setText(fileName);
        } else fileNameView.setText(R.string.vaccination_edit_file);
        updateButtonVisibility();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a file was picked for the certificate
        if (resultCode == RESULT_OK && requestCode == 2912 && data.getData() != null) {
            Uri selectedFile = data.getData();
            filePath = null;
            try {
                // A file-system path is tried first, with resolvePath as the fallback. Each
                // failure is only logged, leaving filePath null or empty.
                filePath = FileUtils.getPath(this, selectedFile);
            } catch (Exception exc) {
                AppLog.instance.logException(exc);
            }
            if (TextUtils.isEmpty(filePath))
                try {
                    filePath = FileUtils.resolvePath(selectedFile, this);
                } catch (Exception exc) {
                    AppLog.instance.logException(exc);
                }
            if (filePath != null) {
                // Only the extensions jpg, png and pdf are accepted, in any case, so scan.PDF
                // passes. A path with no dot, or a dot only at its start, ends here without a
                // message; a null path or any other extension gets the type-error message.
                int dotIndex = filePath.lastIndexOf('.');
                if (dotIndex <= 0) return;
                String extension = filePath.substring(dotIndex + 1);
                if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("pdf")) {
                    fileUri = data.getData();
                    updateFileName();
                    return;
                }
            }
            AppUtils.showMessage(VaccCertEditActivity.this, R.string.vaccination_edit_file_type_error);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like Back and is consumed here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
