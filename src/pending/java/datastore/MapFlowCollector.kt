/*
 * Unwraps each State emitted upstream. A DataState passes its value downstream, ReadExceptionState
 * and FinalState rethrow their exceptions, and UninitializedState throws IllegalStateException.
 */
package datastore

import kotlinx.coroutines.flow.FlowCollector

class MapFlowCollector(val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any value that is not a State fails this cast with ClassCastException.
        val state = value as State<*>
        when {
            state is ReadExceptionState -> {
                throw state.exception
            }

            state is FinalState -> {
                throw state.finalException
            }

            state is DataState -> {
                return downstream.emit(state.value)
            }

            state is UninitializedState -> {
                error(
                    "This is a bug in DataStore. Please file a bug at: " +
                            "https://issuetracker.google.com/issues/new?component=907884&template=1466542"
                )
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
}
