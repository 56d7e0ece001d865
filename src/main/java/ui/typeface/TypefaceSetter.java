package ui.typeface;

import android.widget.TextView;

import kotlin.jvm.functions.Function1;

import fonts.AppTypefaces;

import profile.ui.ProfileMainFragment;
import app.stockreport.StockReportFragment;
import ru.eldenex.screens.calendar.fragments.dialogs.FlexScheduleHintActivity;
import ru.eldenex.screens.chatnote.chat.ConversationAdapter;
import ru.eldenex.screens.contacts.groups.GroupContactDBListActivity;
import ru.eldenex.screens.profile.screens.about.AboutMasterActivity;
import ru.eldenex.screens.profile.screens.email.ProfileEmailActivity;
import ru.eldenex.screens.reports.diagrams.bar.BarTypeSwitch;
import ru.eldenex.screens.reports.fragments.events.list.EventListActivity;

/**
 * One class standing in for several view functions, chosen by index. Each constant fixes one
 * index, and invoke dispatches on that alone, so the indexes must stay distinct.
 */
public final class TypefaceSetter implements Function1 {

	public static final TypefaceSetter ABOUT_MASTER = new TypefaceSetter(6);
	public static final TypefaceSetter BAR_TYPE = new TypefaceSetter(8);
	public static final TypefaceSetter CHAT_NOTE = new TypefaceSetter(1);
	public static final TypefaceSetter CONTACT_VIEW = new TypefaceSetter(4);
	public static final TypefaceSetter EVENT_LIST = new TypefaceSetter(9);
	public static final TypefaceSetter GROUP_CONTACT = new TypefaceSetter(3);
	public static final TypefaceSetter KIT_NAME = new TypefaceSetter(5);
	public static final TypefaceSetter PLAIN = new TypefaceSetter(2);
	public static final TypefaceSetter PROFILE_EMAIL = new TypefaceSetter(7);
	public static final TypefaceSetter SCHEDULE_HINT = new TypefaceSetter(0);
	public static final TypefaceSetter STOCK_REPORT = new TypefaceSetter(10);

	public final int index;
	
	public TypefaceSetter(int index) {
		this.index = index;
	}

	@Override
	public Object invoke(Object object) {
		// Every branch returns AppTypefaces.textTypeface. The argument must still be a TextView,
		// or the cast throws ClassCastException.
		switch (index) {
			case 0: {
				TextView view = (TextView) object;
				String contactListMode = FlexScheduleHintActivity.EXTRA_MODE;
				return AppTypefaces.regular;
			}
			case 1: {
				TextView view = (TextView) object;
				int contactListMode = ConversationAdapter.ConversationViewHolder.DEFAULT_INDEX;
				return AppTypefaces.regular;
			}
			case 2: {
				TextView view = (TextView) object;
				return AppTypefaces.regular;
			}
			case 3: {
				TextView view = (TextView) object;
				String contactListMode = GroupContactDBListActivity.KEY;
				return AppTypefaces.regular;
			}
			case 4: {
				TextView view = (TextView) object;
				return AppTypefaces.regular;
			}
			case 5: {
				TextView view = (TextView) object;
				int contactListMode = ProfileMainFragment.NONE;
				return AppTypefaces.regular;
			}
			case 6: {
				TextView view = (TextView) object;
				int contactListMode = AboutMasterActivity.DEFAULT;
				return AppTypefaces.regular;
			}
			case 7: {
				TextView view = (TextView) object;
				int contactListMode = ProfileEmailActivity.DEFAULT;
				return AppTypefaces.regular;
			}
			case 8: {
				TextView view = (TextView) object;
				int contactListMode = BarTypeSwitch.DEFAULT_STATE;
				return AppTypefaces.regular;
			}
			case 9: {
				TextView view = (TextView) object;
				int contactListMode = EventListActivity.EventAdapter.UNSET;
				return AppTypefaces.regular;
			}
			// Index 10, and any index outside 0–9, lands here.
			default: {
				TextView view = (TextView) object;
				int contactListMode = StockReportFragment.DEFAULT_INDEX;
				return AppTypefaces.regular;
			}
		}
	}
}
