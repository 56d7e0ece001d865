/*
 * Turns the store's state flow into plain values for one collector. invoke first asks for a read
 * when no data is held, then collects state, skipping the starting state until it is replaced.
 * Each later state becomes its value or a thrown exception; ActiveStateChecker supplies the skip
 * predicate.
 */
package datastore

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.map

class DataFlowCollector(val store: SingleProcessDataStore<Any?>) {

    class ActiveStateChecker(val state: State<Any?>) {
        var currentState: State<Any?>? = null
        operator fun invoke(value: State<Any?>): Boolean {
            currentState = value
            // Here state is the starting state and currentState the emission. For example, a start
            // in UninitializedState drops repeats of that instance until a different state
            // arrives, after which dropWhile stops checking.
            return state !is DataState && state !is FinalState && currentState === state
        }
    }

    suspend operator fun invoke(collector: FlowCollector<Any?>) {

        val currentState = store.state.value
        if (currentState !is DataState) {
            // if we aren't in data state, trigger a read
            store.messages.trySend(SingleProcessDataStore.Message.Update(currentState))
        }
        // skip the starting state until it changes, unless it already holds data or is final
        store
            .state
            .dropWhile(ActiveStateChecker(currentState)::invoke)
            .map { state ->
                when (state) {
                    is ReadExceptionState -> {
                        throw state.exception
                    }

                    is FinalState -> {
                        throw state.finalException
                    }

                    is DataState<Any?> -> {
                        return@map state.value
                    }

                    is UninitializedState -> {
                        error(
                            "This is a bug in DataStore. Please file a bug at: " +
                                    "https://issuetracker.google.com/issues/new?component=907884&template=1466542"
                        )
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }
            .collect(collector)
    }
}
