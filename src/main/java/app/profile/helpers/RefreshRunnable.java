package app.profile.helpers;

/**
 * Posts a content refresh to the CatalogueFragment it holds.
 */
public final class RefreshRunnable implements Runnable {
    public final CatalogueFragment fragment;

    public RefreshRunnable(CatalogueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The fragment's views are read at run time, not when the runnable is built.
        CatalogueFragment fragment = this.fragment;
        int i = CatalogueFragment.NO_REQUEST_CODE;
        fragment.updateContent();
    }
}
