package app.adapters;

/**
 * Search of the registration service chooser: narrows the adapter to names containing the text.
 */
public final class ServiceFilter {
    public final ServiceAdapter adapter;

    public ServiceFilter(ServiceAdapter adapter) {
        this.adapter = adapter;
    }

    public final void filter(String query) {
        adapter.applyFilter(query);
    }
}
