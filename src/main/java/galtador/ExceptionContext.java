/*
 * Execution context that holds a throwable next to a wrapped context and forwards fold, get, plus
 * and minusKey to that context, so the stored cause plays no part in lookups or folds.
 */
package galtador;

import app.coroutines.ExecutionContext;
import kotlin.jvm.functions.Function2;

/**
 * Контекст, хранящий исключение {@link #cause} и делегирующий все операции контексту {@link #context}.
 */
public final class ExceptionContext implements ExecutionContext {
	public final Throwable cause;
	public final ExecutionContext context;

	public ExceptionContext(Throwable cause, ExecutionContext context) {
		this.cause = cause;
		this.context = context;
	}

	@Override
	public <R> R fold(R r, Function2<? super R, ? super ExecutionContext.Element, ? extends R> operation) {
		return context.fold(r, operation);
	}

	@Override
	public <E extends ExecutionContext.Element> E get(ExecutionContext.Key<E> key) {
		return context.get(key);
	}

	@Override
	public ExecutionContext plus(ExecutionContext context) {
		// The result is the wrapped context's own combination, so it no longer carries cause.
		return this.context.plus(context);
	}

	@Override
	public ExecutionContext minusKey(ExecutionContext.Key<?> key) {
		return context.minusKey(key);
	}
}
