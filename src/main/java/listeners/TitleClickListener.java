package listeners;

import android.content.Context;
import android.content.Intent;

import ru.eldenex.screens.profile.view.TextViewDrawableClickable;
import ru.eldenex.screens.reports.dialogs.CellInfoDialogActivity;
import ru.eldenex.screens.reports.view.ReportHeaderTextView;

/**
 * A tap on a report header's drawable opens its explanation card (CellInfoDialogActivity) with the
 * header's title and subtitle, placed just below the header.
 */
public final class TitleClickListener implements TextViewDrawableClickable.OnDrawableClickListener {
    public final ReportHeaderTextView header;

    public TitleClickListener(ReportHeaderTextView header) {
        this.header = header;
    }

    @Override
    public void onDrawableClick(DrawablePosition target) {
        Context context = header.getContext();
        int[] location = new int[2];
        header.getLocationOnScreen(location);
        Intent intent = new Intent(context, CellInfoDialogActivity.class);
        intent.putExtra("EXTRA_TITLE", header.title);
        intent.putExtra("EXTRA_INFO", header.subtitle);
        intent.putExtra("EXTRA_POSITION", location[1] + header.getHeight());
        context.startActivity(intent);
    }
}
