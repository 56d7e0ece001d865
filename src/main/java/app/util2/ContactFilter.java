/*
 * Selects contacts by a list of selectors: an empty list or one holding "all" returns every
 * contact, otherwise each entry is a digits-only contact id or a "g_" group id.
 */
package app.util2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.dispatch2.IdMatchPredicate;
import ru.dalvetix.model.Contact;

public final class ContactFilter {

  public final List<Contact> filter(Collection<Contact> node, List<String> second) {
    ArrayList<Contact> result = new ArrayList<>();
    if (second.isEmpty() || second.contains("all")) {
      // Все контакты
      result.addAll(node);
    } else {
      // A contact matched by several entries is added once per match, so the result can hold
      // duplicates; entries of any other form are skipped.
      for (String contactId : second) {
        // A digits-only value too large for int, such as "3000000000", makes parseInt throw
        // NumberFormatException.
        if (TextUtils.isDigitsOnly(contactId)) {
          // Указан id - ищем контакт
          int id = Integer.parseInt(contactId);
          Object value = AppUtils.findFirst(node, new IdMatchPredicate(id, 4));
          if (value != null) {
            result.add((Contact) value);
          }
        } else if (contactId.startsWith("g_")) {
          String groupIdString = contactId.substring(2);
          int groupId = Integer.parseInt(groupIdString);
          result.addAll(AppUtils.filter(node, contact -> contact.hasContactGroup(groupId)));
        }
      }
    }
    return result;
  }
}
