/*
 * Shared singleton continuation. Its context is the empty execution context, and resumeWith drops
 * any result or failure it receives.
 */
package galtador;

import app.coroutines.EmptyExecutionContext;
import app.coroutines.ExecutionContext;
import app.coroutines.Resumable;

/**
 * Продолжение-заглушка: пустой контекст, результат игнорируется.
 */
public final class EmptyContinuation implements Resumable<Object> {
	public static final EmptyContinuation INSTANCE = new EmptyContinuation();
	
	@Override
	public ExecutionContext getContext() {
		return EmptyExecutionContext.INSTANCE;
	}

	@Override
	public void resumeWith(Object result) {
	}
}
