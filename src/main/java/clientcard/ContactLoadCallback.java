package clientcard;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.model.Event;

public final class ContactLoadCallback implements Callback<ArrayList<Event>> {
   public final CustomerHistoryFragment fragment;

   public ContactLoadCallback(CustomerHistoryFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Items reach the adapter only while the fragment is attached. Moved events are dropped first.
    */
   @Override public void success(ArrayList<Event> arrayList, Response response) {
      if (this.fragment.getActivity() != null) {
         this.fragment.getAdapter().setItems(AppUtils.filterList(arrayList, event -> Event.EventPredicate.all.check(event)));
      }
   }

   @Override public void failure(RetrofitError retrofitError) {
      // errors are ignored
   }
}
