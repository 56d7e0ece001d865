/*
 * Serves as a consumer that appends keys whose expiresAt has already passed to a shared list, and
 * as a dialog action whose run adds more items to that same list. Because the list is raw, it can
 * hold both kinds of item.
 */
package app.cache;

import app.screens.FunctionalSelector;

import java.util.ArrayList;

import app.util2.AppUtils;

import app.data.SalonQueries;

import app.rx.Consumer;

import ru.dalvetix.model.GlobalData;

public final class ValidKeyCollector implements Consumer<ExpiringKey>, AppUtils.DialogAction {
  public final ArrayList keys;

  public ValidKeyCollector(final ArrayList keys) {
    this.keys = keys;
  }

  @Override
  public void call(final ExpiringKey key) {
    if (System.currentTimeMillis() > key.expiresAt)
      keys.add(key);
  }

  @Override
  public void run() {
    // Appends the blocked contacts of the current user to the same raw list.
    keys.addAll(AppUtils.select(SalonQueries.getContactListContacts(GlobalData
            .getInstance()
            .getCurrentUser()), FunctionalSelector.isContactBlocked));
  }
}
