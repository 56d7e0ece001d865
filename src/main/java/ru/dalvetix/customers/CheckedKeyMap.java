package ru.dalvetix.customers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Map from key to checked flag, iterated in the order of the list given to the constructor.
 */
public abstract class CheckedKeyMap<Key>
   extends LinkedHashMap<Key, Boolean>
{
   public CheckedKeyMap (List<Key> objects, int limit)
   {
      // Must stay before the loop: isChecked runs inside this constructor, before subclass fields
      // are initialised.
      limit_ = limit;

      // Initialize the map
      for (Key o : objects)
         put(o, isChecked(o));
   }

   public abstract boolean isChecked (Key object);

   // Keys that are checked in this map but not in the given one
   public final List<Key> checkedOnlyHere (CheckedKeyMap<Key> map)
   {
      List<Key> only = new ArrayList<Key>();
      for (Key key : keySet())
      {
         if ((get(key)) && (!map.get(key)))
            only.add(key);
      }
      return only;
   }

   // Keys that are checked in the given map but not in this one
   public final List<Key> checkedOnlyThere (CheckedKeyMap<Key> map)
   {
      List<Key> only = new ArrayList<Key>();
      for (Key key : keySet())
      {
         if ((!get(key)) && (map.get(key)))
            only.add(key);
      }
      return only;
   }

   public int limit_;
}
