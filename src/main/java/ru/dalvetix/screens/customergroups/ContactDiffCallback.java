package ru.dalvetix.screens.customergroups;

import androidx.recyclerview.widget.RecyclerView;

import app.list.AdapterListUpdateCallback;

import ru.dalvetix.model.Contact;
import androidx.recyclerview.widget.SortedListAdapterCallback;

/**
 * Items are matched by id and their contents with equals. compare treats every pair as equal.
 */
public final class ContactDiffCallback extends AdapterListUpdateCallback<Contact>
 {
 public ContactDiffCallback(RecyclerView.Adapter adapter) {
   super(adapter);
   }

 @Override
 public boolean areItemsTheSame(Contact o1, Contact o2) {
   // Identity is the contact id alone.
   return o1.id == o2.id;
   }

 @Override
 public boolean areContentsTheSame(Contact o1, Contact o2) {
   return o1.equals(o2);
   }

 @Override
 public int compare(Contact o1, Contact o2) {
   return 0;
   }

 }
