package listeners;

/**
 * A screen that shows the create-client form itself when its client list asks to add a client.
 */
public interface NewClientClickListener {
    void onNewClientClick();
}
