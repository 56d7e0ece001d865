package clientcard;

import filters.EventFilters;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class ContactLoadCallback implements Callback<ArrayList> {
   public final ContactListFragment fragment;

   public ContactLoadCallback(ContactListFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Items reach the adapter only while the fragment is attached. Entries rejected by
    * eventNotMovedFilter are dropped first.
    */
   @Override public void success(ArrayList arrayList, Response response) {
      if (this.fragment.getActivity() != null) {
         this.fragment.getAdapter().setItems(AppUtils.filterList(arrayList, EventFilters.eventNotMovedFilter));
      }
   }

   @Override public void failure(RetrofitError retrofitError) {
      // errors are ignored
   }
}
