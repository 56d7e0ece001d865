package app.lifecycle;

/**
 * A part of a registration screen that starts its work once it is connected to the screen's event
 * bus (loads data, registers handlers).
 */
public interface Resettable {
    void reset();
}
