package galtador;

import app.flow.ValueCollector;

import java.util.concurrent.CancellationException;

/**
 * Исключение отмены, сообщающее, что сбор потока прерван и больше элементов не нужно.
 */
public final class AbortFlowException extends CancellationException {
	/** Экземпляр сборщика */
	public final transient ValueCollector<?> collector;

	public AbortFlowException(ValueCollector<?> owner) {
		super("Flow was aborted, no more elements needed");
		this.collector = owner;
	}

	@Override
	public Throwable fillInStackTrace() { // Трассировка стека не заполняется
		// Skips stack capture because this signals normal early stop of collection, not an error.
		// The trace is always empty.
		setStackTrace(new StackTraceElement[0]);
		return this;
	}
}
