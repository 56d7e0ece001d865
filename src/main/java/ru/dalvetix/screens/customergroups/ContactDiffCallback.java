package ru.dalvetix.screens.customergroups;

import androidx.recyclerview.widget.RecyclerView;


import ru.dalvetix.model.Contact;
import androidx.recyclerview.widget.SortedListAdapterCallback;

/**
 * Items are matched with equals and their contents by id. compare treats every pair as equal.
 */
public final class ContactDiffCallback extends SortedListAdapterCallback<Contact>
 {
 public ContactDiffCallback(RecyclerView.Adapter adapter) {
   super(adapter);
   }

 @Override
 public boolean areItemsTheSame(Contact o1, Contact o2) {
   return o1.equals(o2);
   }

 @Override
 public boolean areContentsTheSame(Contact o1, Contact o2) {
   return o1.id == o2.id;
   }

 @Override
 public int compare(Contact o1, Contact o2) {
   return 0;
   }

 }
