/*
 * Callback through which ConnectionManager passes its current state to registered listeners.
 */
package app.connection;

public interface ConnectionStateListener {

    void onConnectionStateChanged(ConnectionManager.ConnectionState state);

}
