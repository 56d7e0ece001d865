package app.profile.helpers;

/**
 * Posts a content refresh to the fragment held by a CatalogueFragment.Holder.
 */
public final class RefreshRunnable implements Runnable {
    public final CatalogueFragment.Holder holder;

    public RefreshRunnable(CatalogueFragment.Holder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // The fragment is read from the holder at run time, not when the runnable is built.
        CatalogueFragment fragment = this.holder.fragment;
        int i = CatalogueFragment.NO_REQUEST_CODE;
        fragment.updateContent();
    }
}
