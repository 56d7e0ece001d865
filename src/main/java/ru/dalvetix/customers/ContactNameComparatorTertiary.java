/*
 * Sorts contacts by name without regard to letter case, delegating the ordering to
 * String.compareToIgnoreCase on getName().
 */
package ru.dalvetix.customers;

import java.util.Comparator;

import ru.dalvetix.model.Contact;

public final class ContactNameComparatorTertiary implements Comparator
{
   public final int compare(Object o1, Object o2)
   {
      Contact c1 = (Contact)o1;
      Contact c2 = (Contact)o2;

      return c1.getName().compareToIgnoreCase(c2.getName());
   }
}
