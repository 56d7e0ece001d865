package datastore.prefs

import datastore.DataStore
import kotlinx.coroutines.flow.Flow

/**
 * Forwards to [delegate] and marks every [MutablePreferences] returned by an
 * update as committed, so it is no longer edited after the update is written.
 */
class DataStoreDelegate(
  private val delegate: DataStore<Preferences>
): DataStore<Preferences> {
  override val data: Flow<Preferences> get() = delegate.data
  override suspend fun updateData(
    transform: suspend (t: Preferences) -> Preferences
  ): Preferences {
    // The cast needs transform to return a MutablePreferences; any other Preferences throws
    // ClassCastException before the update completes.
    return delegate.updateData {
      val updated = transform(it)
      (updated as MutablePreferences).committed.set(true)
      updated
    }
  }
}
