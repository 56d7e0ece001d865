package datastore.prefs

import datastore.DataStore

suspend fun DataStore<Preferences>.editPreferences(
  transform: suspend MutablePreferences.() -> Unit
): Preferences = this.updateData {
  // edit a mutable copy and hand it back as the new value
  val prefs = MutablePreferences(it.asMap().toMutableMap(), false)
  // Transform edits a new map copied from the incoming value, never that value's own map.
  prefs.transform()
  prefs
}
