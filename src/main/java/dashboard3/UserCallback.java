/*
 * Feeds a fetched user into a DashboardState; a failed request emits nothing, so subscribers keep
 * their last values.
 */
package dashboard3;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;

public final class UserCallback implements Callback<User>
{
	public final DashboardState dashboard;

	public UserCallback(DashboardState dashboardState)
	{
		dashboard = dashboardState;
	}

	@Override
	public final void success(User data, Response response)
	{
		// The cast requires data to be a Master at runtime, otherwise ClassCastException; the
		// master is emitted before the unread count.
		dashboard.masterSubject.onNext((Master)data);
		// The count is read from GlobalData's current master, not from data.
		dashboard.unreadCountSubject.onNext(GlobalData.getInstance().getCurrentMaster().unread_notifications_count);
	}

	@Override
	public final void failure(RetrofitError error)
	{

	}
}
