/*
 * Holds a generic slot array plus size and next-slot index fields for subclasses.
 */
package galtador;

public abstract class SlotBuffer<S extends Slot<?>> {
	public S[] slots;

	public int size;

	public int nextSlot;
}
