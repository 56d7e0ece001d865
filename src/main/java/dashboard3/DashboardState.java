/*
 * Holds the dashboard's data as one RxJava BehaviorSubject per value: producers such as
 * UserCallback push with onNext, views register through subscribe, and each new subscriber first
 * gets the latest value, if any, then later ones.
 */
package dashboard3;


import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import rx.Subscription;
import rx.subjects.BehaviorSubject;
import rx.functions.Action1;

public final class DashboardState
{
	public final BehaviorSubject<Master> masterSubject;

	public final BehaviorSubject<Integer> countSubject;

	public final BehaviorSubject<Integer> unreadCountSubject;

	public final BehaviorSubject<List<ListItem>> itemsSubject;

	public final BehaviorSubject<Integer> idSubject;

	public final BehaviorSubject<BigDecimal> priceSubject;

	public final BehaviorSubject<List<Event>> eventsSubject;

	/**
	 * Each subscribe call appends the returned subscription; the shown code never removes entries.
	 */
	public ArrayList<Subscription> stories;

	public DashboardState()
	{
		stories = new ArrayList<>();
		// Created with no initial value, so a subscriber registered before the first onNext
		// receives nothing until a value arrives.
		masterSubject = BehaviorSubject.create();
		countSubject = BehaviorSubject.create();
		unreadCountSubject = BehaviorSubject.create();
		itemsSubject = BehaviorSubject.create();
		idSubject = BehaviorSubject.create();
		priceSubject = BehaviorSubject.create();
		eventsSubject = BehaviorSubject.create();
	}

	/**
	 * The Subscription goes into stories rather than back to the caller, so stories is the only
	 * handle for unsubscribing later.
	 */
	public final <T> void subscribe(BehaviorSubject<T> subject, Action1<T> consumer)
	{
		stories.add(subject.subscribe(consumer));
	}
}
