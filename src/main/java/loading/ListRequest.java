package loading;

import java.util.List;

/** A request for a list; the callback gets the loaded list. */
public final class ListRequest {
    private ListRequest() {
    }

    public interface Callback {
        void onListLoaded(List<?> list);
    }
}
