package dashboard3;

import bf.f_2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;

public final class DashboardState
{
	public final pf.b_2<Master> masterSubject;

	public final pf.b_2<Integer> countSubject;

	public final pf.b_2<Integer> unreadCountSubject;

	public final pf.b_2<List<ListItem>> itemsSubject;

	public final pf.b_2<Integer> idSubject;

	public final pf.b_2<BigDecimal> priceSubject;

	public final pf.b_2<List<Event>> eventsSubject;

	/**
	 * Each subscribe call appends the value returned by h; the shown code never removes entries.
	 */
	public ArrayList<f_2> stories;

	public DashboardState()
	{
		stories = new ArrayList<>();
		masterSubject = pf.b_2.k();
		countSubject = pf.b_2.k();
		unreadCountSubject = pf.b_2.k();
		itemsSubject = pf.b_2.k();
		idSubject = pf.b_2.k();
		priceSubject = pf.b_2.k();
		eventsSubject = pf.b_2.k();
	}

	/**
	 * Registers consumer on subject and keeps the returned value in stories.
	 */
	public final <T> void subscribe(pf.b_2<T> subject, ff.b_2<T> consumer)
	{
		stories.add(subject.h(consumer));
	}
}
