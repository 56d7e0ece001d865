package chatsync;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import app.api.callbacks.SalonRepository;
import app.list.PageLoader;
import app.list.PaginatedAdapter;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.screens.chat.list.ConversationPagination;

/**
 * Loads the chat conversations page by page from the server into the shared list; a reset clears
 * the list and starts again from the first page.
 */
public final class ConversationSyncHelper extends PageLoader<Conversation> {

    public ConversationSyncHelper(RecyclerView recyclerView, PaginatedAdapter<Conversation> adapter, SortedList<Conversation> items) {
        super(recyclerView, adapter, items);
    }

    @Override
    public void loadPage(int page, int perPage) {
        adapter.setLoadingVisible(true);
        // Server pages start at 1; the first page after a reset is asked for as page 0.
        SalonRepository.getInstance().getConversations(page == 0 ? 1 : page, new Callback<ConversationPagination>() {
            @Override
            public void success(ConversationPagination result, Response response) {
                adapter.setLoadingVisible(false);
                handleResult(result);
            }

            @Override
            public void failure(RetrofitError error) {
                adapter.setLoadingVisible(false);
            }
        });
    }

    public void reload() {
        reset();
    }
}
