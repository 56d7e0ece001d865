/*
 * Forwards a tap on a contact row to that row's checkbox, which it finds through the ViewHolder
 * stored as the row's tag.
 */
package ru.dalvetix.customers;

import android.view.View;

public final class RowClickListener implements View.OnClickListener
{
   public void onClick(View v)
   {
      ContactListAdapter.ViewHolder holder = (ContactListAdapter.ViewHolder)v.getTag();
      holder.checkbox.performClick();
   }
}
