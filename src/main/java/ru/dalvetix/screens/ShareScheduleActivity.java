/*
 * Displays a server-rendered image of the schedule for a period starting today (one week, two
 * weeks or a month) and lets the user share it. The three segment buttons in
 * segmentControlContainer map to segments 0, 1 and 2; each click reloads the image through
 * loadScheduleForPeriod and moves the selected state to the clicked button. The API callback keeps
 * the resulting file Uri in shareImageUri and shows it in the zoomable image view. The share menu
 * item turns that Uri into a FileProvider content Uri and opens a chooser with it, and falls
 * through to the default handling while no image is loaded.
 */
package ru.dalvetix.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.view.ActionProvider;

import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import app.api.callbacks.ScheduleImageCallback;
import app.util2.AppUtils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;

import trust.ApiProvider;
import androidx.core.content.FileProvider;
import com.davemorrissey.labs.subscaleview.ImageSource;

public class ShareScheduleActivity extends BaseScreenActivity {

    public static final int DEFAULT_SEGMENT = 0;

    public SubsamplingScaleImageView scheduleImage;
    public ViewGroup segmentControlContainer;

    public Uri shareImageUri;

    //region Создание активности

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAnalytics();

        // requestFeature must be called before setContentView, otherwise Android throws.
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        // Создаем внешний вид активности
        setContentView(R.layout.activity_share_schedule);

        // Настраиваем action bar
        setActionBarTitle(getString(R.string.share_schedule));

        scheduleImage = (SubsamplingScaleImageView) findViewById(R.id.schedule_image);
        segmentControlContainer = (ViewGroup) findViewById(R.id.segment_control_container);

        segmentControlContainer.findViewById(R.id.btn_segment_week).setOnClickListener(segmentClickListener);
        segmentControlContainer.findViewById(R.id.btn_segment_two_weeks).setOnClickListener(segmentClickListener);
        segmentControlContainer.findViewById(R.id.btn_segment_month).setOnClickListener(segmentClickListener);

        // The week button starts selected to match DEFAULT_SEGMENT 0, which is loaded next.
        segmentControlContainer.findViewById(R.id.btn_segment_week).setSelected(true);

        loadScheduleForPeriod(DEFAULT_SEGMENT);
    }

    //endregion

    public View.OnClickListener segmentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int segment;

            switch (view.getId()) {
                case R.id.btn_segment_week:
                    segment = 0;
                    break;
                case R.id.btn_segment_two_weeks:
                    segment = 1;
                    break;
                case R.id.btn_segment_month:
                    segment = 2;
                    break;
                default:
                    // Any other id gives -1, which loadScheduleForPeriod treats as no offset, so
                    // the period starts and ends today.
                    segment = -1;
                    break;
            }

            loadScheduleForPeriod(segment);

            // Every child is deselected first so that only the clicked button stays selected.
            for (int i = 0; i < segmentControlContainer.getChildCount(); i++) {
                segmentControlContainer.getChildAt(i).setSelected(false);
            }

            view.setSelected(true);
        }
    };

    /**
     * Builds a date range from now to an end date chosen by segment and requests the schedule
     * image for it. Segment 0 adds 6 days, giving 7 days counting today; segment 1 adds 13, giving
     * 14 days; segment 2 adds one month and then subtracts a day, so a start on the 10th ends on
     * the 9th of the next month. Any other value leaves the end date equal to today.
     */
    public final void loadScheduleForPeriod(int segment) {
        SalonRepository salonRepository = SalonRepository.getInstance();

        Date firstDate = new Date();
        Date secondDate;

        Calendar calendar = Calendar.getInstance();

        switch (segment) {
            case 0:
                // week
                calendar.add(Calendar.DAY_OF_YEAR, 6);
                break;
            case 1:
                // two weeks
                calendar.add(Calendar.DAY_OF_YEAR, 13);
                break;
            case 2:
                // month
                calendar.add(Calendar.MONTH, 1);
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                break;
        }

        secondDate = calendar.getTime();

        Callback apiCallback = new Callback() {
            @Override
            public final void success(Object result, Response response) {
                // The result is taken as the Uri of the rendered image file and kept in
                // shareImageUri, which the share menu item reads.
                Uri uri = (Uri) result;
                shareImageUri = uri;
                Objects.requireNonNull(uri, "Uri must not be null");
                scheduleImage.setImage(ImageSource.uri(uri));
            }

            // A failed request clears the previous image and shareImageUri, so no stale period is
            // shown or shared.
            @Override
            public final void failure(RetrofitError error) {
                shareImageUri = null;
                scheduleImage.recycle();
            }
        };

        // The progress indicator is set invisible before the request is sent.
        AppUtils.setProgressVisible(false);

        SalonsAPI api = ApiProvider.getApi();
        ScheduleImageCallback imageCallback = new ScheduleImageCallback(salonRepository, apiCallback);

        // Without a current master no request is made, and the image and shareImageUri from any
        // previous load stay as they were.
        if (GlobalData.getInstance().getCurrentMaster() == null)
            return;

        // When the resolved current employee is the master itself, the master's own schedule
        // endpoint is called; otherwise the employee endpoint is called with that employee's id.
        // Both send the same dates and session key, and ScheduleImageCallback wraps apiCallback
        // together with the repository.
        if (GlobalData.getInstance()
                .resolveCurrentEmployee(false).id ==
                GlobalData.getInstance().getCurrentMaster().id) {
            api.getScheduleImageForPeriod(
                    AppUtils.formatApiDate(firstDate),
                    AppUtils.formatApiDate(secondDate),
                    salonRepository.getSessionKey(), imageCallback);
        } else {
            api.getEmployeeScheduleImageForPeriod(
                    GlobalData.getInstance().resolveCurrentEmployee(false).id,
                    AppUtils.formatApiDate(firstDate),
                    AppUtils.formatApiDate(secondDate),
                    salonRepository.getSessionKey(), imageCallback);
        }
    }

    //region Создаем меню активности

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Подключаем меню
        this.getMenuInflater().inflate(R.menu.schedule_share, menu);

        // Получаем провайдер расшаривания
        MenuItem item = menu.findItem(R.id.menu_item_share);
        // Reads the share action provider the way MenuItemCompat.getActionProvider does: items
        // that are not a SupportMenuItem give null with a warning.
        ActionProvider actionProvider;
        if (item instanceof SupportMenuItem) {
            actionProvider = ((SupportMenuItem) item).getSupportActionProvider();
        } else {
            Log.w("MenuItemCompat", "getActionProvider: item does not implement SupportMenuItem; returning null");
            actionProvider = null;
        }
        ShareActionProvider mShareActionProvider = (ShareActionProvider) actionProvider;

        return super.onCreateOptionsMenu(menu);
    }

    //endregion

    //region Обработчики кнопок меню

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();

            return true;
        }
        switch (item.getItemId()) {
            case R.id.menu_item_share: {
                Analytics.AnalyticsEvent.ShareSchedule.send();

                // With no loaded image the share item is not consumed here and falls through to
                // super.
                if (shareImageUri != null) {
                    // The authority is the package name plus ".managers.file.AppFileProvider"; it
                    // has to match a FileProvider declared for the app, and the file has to lie in
                    // that provider's configured paths, otherwise getUriForFile throws.
                    Uri shareUri = FileProvider.getUriForFile(this, getApplicationContext()
                            .getPackageName() + ".managers.file.AppFileProvider", new File(shareImageUri.getPath()));

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("image/jpeg");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    // The same free_time text, filled with the current master's link or an empty
                    // string, is used both as the shared text and as the chooser title.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.free_time,
                            GlobalData.getInstance().getCurrentMaster().getMoiprofiLinkOrEmpty()));
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.free_time,
                            GlobalData.getInstance().getCurrentMaster().getMoiprofiLinkOrEmpty())));

                    return true;
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    //endregion

}
