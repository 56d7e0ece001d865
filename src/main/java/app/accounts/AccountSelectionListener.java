package app.accounts;

/**
 * Receives the choices of the account list: another account, a new account, or logging out. A
 * listener that only switches accounts leaves the other two as they are.
 */
public interface AccountSelectionListener {
    void onAccountSelected(int id);

    default void onCreateAccount() {
    }

    default void onLogout() {
    }
}
