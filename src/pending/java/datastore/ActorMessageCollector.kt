/*
 * Handles each message from the store's queue. An Update starts a read only when the store is
 * uninitialized, or when it is still in the very ReadExceptionState the sender observed. A Read
 * goes to handleRead, and an Update in FinalState throws IllegalStateException.
 */
package datastore

class ActorMessageCollector(val store: SingleProcessDataStore<Any?>) {
    suspend operator fun invoke(item: SingleProcessDataStore.Message<Any?>) {
        when (item) {
            is SingleProcessDataStore.Message.Update -> {
                when (val state = store.state.value) {
                    is DataState,
                    -> {
                        // Data is already available, nothing to read.
                    }

                    UninitializedState -> {
                        store.readAndInit()
                    }

                    is ReadExceptionState -> {
                        // Identity comparison stops a stale request from triggering a read after a
                        // newer ReadExceptionState has replaced the one it saw.
                        if (state === item.expectedState) {
                            store.readAndInit()
                        } else {
                            // the state has changed since the request was sent, ignore.
                        }
                    }

                    is FinalState -> error("Can't read in final state.")
                }
            }
            is SingleProcessDataStore.Message.Read -> {
                store.handleRead(item)
            }
        }
    }
}
