/*
 * Abstract base whose subclasses report through accept whether they take a value.
 */
package galtador;

public abstract class Slot<F> {
	public abstract boolean accept(F t);
}
