package app.callbacks;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.screens.MainActivity;

/**
 * Gets the loaded employees on MainActivity. The calendar shows one column per employee, so an
 * open calendar is rebuilt with them; other screens and a failure leave the screen as it is.
 */
public final class EmployeeListCallback implements Callback<List<Master>> {
    public final MainActivity activity;

    public EmployeeListCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void success(List<Master> employees, Response response) {
        if (!activity.isFinishing() && activity.currentScreen == 2) {
            activity.showCalendar();
        }
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
