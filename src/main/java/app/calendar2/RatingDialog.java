/*
 * Counts the current master's rows in a given table and shows the app-rating dialog.
 * showRatingDialog puts a RatingBar view into a dialog the user cannot cancel and hands its
 * positive button to RateClickListener.
 */
package app.calendar2;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.TableInfo;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Model;

public final class RatingDialog {

    /**
     * Counts the rows of the table whose given column holds the current master's id.
     */
    public static int countRowsFor(Class<? extends Model> table, String crmIdColumn) {
        TableInfo tableInfo = Cache.getTableInfo(table);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        String masterId = String.valueOf(GlobalData.getInstance().getCurrentMaster().id);
        // The master id is passed as a bound argument; the table and column names are concatenated
        // into the SQL.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) as total FROM " + tableInfo.getTableName() + " WHERE " + crmIdColumn +
                "=?", new String[]{masterId});
        if (cursor.getCount() < 0) {
            cursor.close();
            return 0;
        }
        // COUNT(*) returns one row, so moving to the first row reads the total.
        cursor.moveToFirst();
        int res = cursor.getInt(cursor.getColumnIndex("total"));
        cursor.close();
        return res;
    }

    public static void showRatingDialog(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_rating_bar, null, false);
        AlertDialog dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(R.string.app_name)
                .setMessage(R.string.rate_app_message)
                .setCancelable(false)
                .setView(view)
                .setPositiveButton(R.string.alert_dialog_ok, new OkClickListener())
                .setNegativeButton(R.string.pro_dialog_later, new LaterClickListener())
                .create();
        dialog.setOnDismissListener(new RunOnDismissListener());
        // The dialog is shown before the button lookup because getButton returns null until then.
        dialog.show();
        RatingBar ratingBar = (RatingBar)view.findViewById(R.id.rating);
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Setting the button's own listener bypasses the dialog's auto-dismiss, so
        // RateClickListener decides when to close it.
        positiveButton.setOnClickListener(new RateClickListener(ratingBar, activity, dialog));
    }
}
