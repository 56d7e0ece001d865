/*
 * Runs the chat screen for one conversation, or for one recipient before any conversation with
 * them exists, and provides the static entry points that open it. Each screen attaches to a
 * ChatSession kept in NotificationRegistry under the conversation id or recipient id, so the
 * session outlives a recreated activity and is dropped only when the screen finishes. The session
 * reports messages, loads and errors back through MessagesListener, which updates the list and
 * schedules markReadRunnable. Sending, paging older messages and attaching a cropped photo all go
 * through SalonRepository and the API, and their results arrive back through the session's
 * callbacks.
 */
package ru.dalvetix.screens.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.callbacks.ChatMessageCallback;
import app.api.callbacks.ChatMessageSaveCallback;
import app.api.callbacks.SalonRepository;
import app.api.callbacks.TextResponseCallback;
import app.callbacks.MatchPredicate;
import app.connection.ConnectionManager;
import app.data.SalonQueries;
import app.dispatch.ActivityHelper;
import app.dispatch.BaseOnboardingActivity;
import app.dispatch.TaskRunnable;
import app.notifications2.NotificationRegistry;
import app.calendar2.ImageCropper;
import app.util2.AppUtils;
import app.util2.ImageUtils;

import chat.ChatMessageAdapter;
import chat.sync.ChatSession;
import chat.sync.ConversationLoadCallback;
import chat.sync.IncomingMessageCallback;
import chat.sync.MessagePageCallback;
import chat.sync.PendingMessageCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.ErrorRetrofit;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.TextMatcher;
import ru.dalvetix.model.chat.ChatMessage;
import ru.dalvetix.model.chat.ChatUser;
import ru.dalvetix.model.chat.Conversation;

import trust.ApiProvider;
import androidx.recyclerview.widget.SortedList;

public class ChatActivity extends BaseOnboardingActivity {
    private static final String EXTRA_CONVERSATION_ID = "ChatActivity.EXTRA_CONVERSATION_ID";
    private static final String EXTRA_RECIPIENT_ID = "ChatActivity.EXTRA_RECIPIENT_ID";
    private static final String EXTRA_RECIPIENT_NAME = "ChatActivity.EXTRA_RECIPIENT_NAME";
    /**
     * Request code for the image picker; onActivityResult matches it to start cropping the picked
     * image.
     */
    private static final int PHOTO_REQUEST = 9483;
    /**
     * Used as a plain zero: the default request code, the index of the first conversation user,
     * and View.VISIBLE in updatePhotoPreview.
     */
    public static final int EMPTY_FLAG = 0;
    /**
     * Assigned in onCreate from NotificationRegistry and never null after that; onStart, onStop
     * and onDestroy rely on it.
     */
    public ChatSession chatSession;
    public RecyclerView messageList;
    public EditText messageInput;
    public TextView sendButton;
    public ImageView addPhotoButton;
    public View imageLayout;
    public ImageView messageImage;
    public View deleteImageButton;
    public ProgressBar progressBar;
    public ChatMessageAdapter adapter;
    /**
     * The cropped image waiting to be sent with the next message; null when nothing is attached.
     */
    public Uri selectedImage;

    /**
     * Added to the session's listeners in onCreate and removed in onDestroy, so a destroyed screen
     * gets no more callbacks.
     */
    public ChatSession.Listener messagesListener = new MessagesListener();

    /** Shows the session's messages as they come; TaskRunnable 16 scrolls to the newest. */
    public final class MessagesListener implements ChatSession.Listener {
        public final ChatActivity activity = ChatActivity.this;

        @Override
        public final void onMessages(Collection<ChatMessage> collection) {
            // Any message batch ends a pending send, so the progress state set by the send button
            // is cleared here.
            AppUtils.hideProgress(false);
            ChatActivity.this.progressBar.setVisibility(View.GONE);
            ChatActivity.this.sendButton.setEnabled(true);
            if (!collection.isEmpty()) {
                ChatMessageAdapter adapter = ChatActivity.this.adapter;
                SortedList items = adapter.messageList;
                // An empty list means this is the first batch, so it is added as is with no check
                // for newer messages.
                if (items.size() == 0) {
                    if (!collection.isEmpty()) {
                        adapter.messageList.addAll(collection);
                    }
                    ChatActivity.this.messageList.post(new TaskRunnable(this, 16));
                } else {
                    // The current head is read before addAll, because afterwards index 0 may
                    // already hold one of the new messages.
                    ChatMessage chatMessage = (ChatMessage) items.get(0);
                    ChatActivity.this.adapter.messageList.addAll(collection);
                    // Newer messages arrived: scroll to them and mark them read
                    if (collection.iterator().next().created_at.compareTo(chatMessage.created_at) > 0) {
                        ChatActivity.this.messageList.post(() -> ChatActivity.this.messageList.smoothScrollToPosition(0));
                        // Marking read is scheduled only if the newer batch holds at least one
                        // message from someone else; our own sent message alone doesn't trigger
                        // it.
                        if (!AppUtils.filter(collection, message -> !message.isFromCurrentUser()).isEmpty()) {
                            // Removing first and then posting keeps at most one mark-read run
                            // pending, however many batches arrive.
                            ChatActivity.this.messageList.removeCallbacks(ChatActivity.this.markReadRunnable);
                            ChatActivity.this.messageList.postDelayed(ChatActivity.this.markReadRunnable, 0L);
                        }
                    }
                }
            }
            // Also covers the first batch and older pages: any time the conversation is still
            // unread, one mark-read call is queued.
            if (!ChatActivity.this.chatSession.conversation.isRead()) {
                ChatActivity.this.messageList.removeCallbacks(ChatActivity.this.markReadRunnable);
                ChatActivity.this.messageList.postDelayed(ChatActivity.this.markReadRunnable, 0L);
            }
        }

        @Override
        public final void onLoaded() {
            AppUtils.hideProgress(false);
            ChatActivity.this.updateTitle();
            // The delay gives the list time to lay out the loaded messages before jumping to
            // position 0, the newest end.
            ChatActivity.this.messageList.postDelayed(() -> ChatActivity.this.messageList.scrollToPosition(0), 300L);
            // Rebuilds the options menu now that the conversation and its users are known.
            ChatActivity.this.invalidateOptionsMenu();
        }

        @Override
        public final void onError() {
            ChatActivity.this.progressBar.setVisibility(View.GONE);
            ChatActivity.this.sendButton.setEnabled(true);
            AppUtils.hideProgress(false);
        }
    }

    /**
     * Tells the server that everything up to the session's first message has been read;
     * MarkReadCallback then stores the read state. It does nothing until there is a conversation
     * and at least one message.
     */
    public Runnable markReadRunnable = new Runnable() {
        @Override
        public final void run() {
            ChatSession chatSession = ChatActivity.this.chatSession;
            Conversation conversation = chatSession.conversation;
            if (conversation != null && !chatSession.messages.isEmpty()) {
                SalonRepository.getInstance().markMessagesRead(conversation.id, ChatActivity.this.chatSession.messages.first().id, new MarkReadCallback(conversation));
            }
        }
    };

    /**
     * Without a session the user gets a login dialog instead. With one, it fetches the support
     * contact id, and SupportLookupCallback opens the chat once that id arrives.
     */
    public static void openSupportChat(Activity activity) {
        if (SalonRepository.getInstance().hasSession()) {
            AppUtils.showProgress(false);
            SalonRepository repository = SalonRepository.getInstance();
            SupportLookupCallback lookupCallback = new SupportLookupCallback(activity);
            SalonsAPI api = ApiProvider.getApi();
            TextResponseCallback responseCallback = new TextResponseCallback(lookupCallback);
            Objects.requireNonNull(SalonApp.instance);
            // The id comes back through responseCallback to lookupCallback.success as a String.
            api.getSupportChatContact(repository.getSessionKey(), responseCallback);
        } else {
            AppUtils.showLoginDialog(activity, "Демо Сервис");
        }
    }

    /** Opens the support chat once the support contact id is known. */
    public static final class SupportLookupCallback implements Callback<String> {
        public final Activity activity;

        public SupportLookupCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void success(String chatUserId, Response response) {
            // A conversation already stored locally is opened directly; only when none matches is
            // the server asked for one.
            Conversation conversation = AppUtils.find(SalonQueries.getCurrentUserConversations(), new MatchPredicate(chatUserId, 1));
            if (conversation != null) {
                ChatActivity.startChatForConversation(activity, conversation.id);
            } else {
                // SupportChatCallback opens the returned conversation, or a new chat titled with
                // the support name if the server returns none.
                SalonRepository.getInstance().getChat(chatUserId, new SupportChatCallback(this, chatUserId));
            }
        }

        @Override
        public final void failure(RetrofitError retrofitError) {
        }
    }

    /**
     * Opens a chat that passes canCall as true to ChatErrorActivity, using 0 as the request code.
     */
    public static void openChatWithRecipientAndCalls(Activity activity, String recipientId, String recipientName) {
        openChatWithRecipient(activity, recipientId, recipientName, true, EMPTY_FLAG);
    }

    /**
     * Does nothing when chat is disabled. Otherwise it opens a local conversation with the
     * recipient, or one from the server, or a new empty chat when the server returns none. canCall
     * and requestCode are used only on the error path.
     */
    public static void openChatWithRecipient(Activity activity, String recipientId, String recipientName, boolean canCall, int requestCode) {
        if (GlobalData.getInstance().isChatEnabled(activity)) {
            Conversation conversation = AppUtils.find(SalonQueries.getCurrentUserConversations(), new TextMatcher(recipientId, 3));
            if (conversation != null) {
                startChatForConversation(activity, conversation.id);
            } else {
                SalonRepository.getInstance().getChat(recipientId, new Callback<Conversation>() {
                    @Override
                    public final void success(Conversation conversation2, Response response) {
                        if (conversation2 != null) {
                            ChatActivity.startChatForConversation(activity, conversation2.id);
                        } else {
                            ChatActivity.startNewChat(activity, recipientId, recipientName);
                        }
                    }

                    @Override
                    public final void failure(RetrofitError retrofitError) {
                        // Only a 422 response whose body has a non-empty message opens the error
                        // screen; every other failure leaves the user where they were.
                        if (retrofitError != null && retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 422) {
                            ErrorRetrofit errorRetrofit = (ErrorRetrofit) retrofitError.getBodyAs(ErrorRetrofit.class);
                            if (errorRetrofit != null && !TextUtils.isEmpty(errorRetrofit.message)) {
                                // ChatErrorActivity reads these extras by their literal key
                                // strings, so the keys here and there must stay the same.
                                Intent intent = new Intent(activity, ChatErrorActivity.class);
                                intent.putExtra(EXTRA_RECIPIENT_NAME, recipientName);
                                intent.putExtra(EXTRA_RECIPIENT_ID, recipientId);
                                intent.putExtra("ChatActivity.EXTRA_CAN_CALL", canCall);
                                activity.startActivityForResult(intent, requestCode);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Nothing happens if the fragment is detached from its activity or chat is disabled.
     */
    public static void startChatFromFragment(Fragment fragment, String conversationId) {
        if (fragment.getActivity() != null && GlobalData.getInstance().isChatEnabled(fragment.getContext())) {
            Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
            intent.putExtra(EXTRA_CONVERSATION_ID, conversationId);
            fragment.startActivity(intent);
        }
    }

    /**
     * Starts the screen with only a recipient, so onCreate builds a session with no conversation,
     * and the first send creates it.
     */
    public static void startNewChat(Activity activity, String recipientId, String recipientName) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(EXTRA_RECIPIENT_ID, recipientId);
        intent.putExtra(EXTRA_RECIPIENT_NAME, recipientName);
        activity.startActivity(intent);
    }

    public static void startChatForConversation(Activity activity, String conversationId) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(EXTRA_CONVERSATION_ID, conversationId);
        activity.startActivity(intent);
    }

    /**
     * Picks the title in this order: the first conversation user's display name, then the
     * recipient name extra, then the generic chat title. onCreate calls it before chatSession is
     * set, so the first title comes from the extra; onLoaded calls it again once the conversation
     * is known.
     */
    public final void updateTitle() {
        ChatSession chatSession = this.chatSession;
        String str;
        if (chatSession != null) {
            Conversation conversation = chatSession.conversation;
            List members;
            if (conversation == null) {
                members = new ArrayList<>();
            } else {
                members = conversation.getUsers();
            }
            if (!members.isEmpty()) {
                str = getString(R.string.chat_title_with, getChatUserDisplayName((ChatUser) members.get(EMPTY_FLAG)));
            } else if (getIntent().hasExtra(EXTRA_RECIPIENT_NAME)) {
                str = getString(R.string.chat_title_with, getIntent().getStringExtra(EXTRA_RECIPIENT_NAME));
            } else {
                str = getString(R.string.chat_title);
            }
        } else if (getIntent().hasExtra(EXTRA_RECIPIENT_NAME)) {
            str = getString(R.string.chat_title_with, getIntent().getStringExtra(EXTRA_RECIPIENT_NAME));
        } else {
            str = getString(R.string.chat_title);
        }
        setTitle(str);
    }

    /**
     * For an id such as "c_42" the text after the prefix is parsed to 42, and the name of the
     * owned profile contact with that id is used if one is found. Any other id, a contact that
     * isn't found, or a suffix that won't parse, such as "c_x", gives chatUser.name instead.
     * chat_user_id must not be null, since startsWith is called outside the try.
     */
    public static String getChatUserDisplayName(ChatUser chatUser) {
        if (chatUser.chat_user_id.startsWith("c_")) {
            try {
                Contact findOwnedProfileContact = SalonQueries.findOwnedProfileContact(Integer.parseInt(chatUser.chat_user_id.substring("c_".length())));
                if (findOwnedProfileContact != null) {
                    return findOwnedProfileContact.getName();
                }
                return chatUser.name;
            } catch (Exception e) {
                return chatUser.name;
            }
        }
        return chatUser.name;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and crops leave selectedImage unchanged.
        if (resultCode == RESULT_OK) {
            // Called for every successful result, not only for the picker's request code.
            ImageCropper.extractCroppedUri(requestCode, resultCode, data);
            if (requestCode == PHOTO_REQUEST) {
                // The picked image is not attached directly; it goes through cropping first.
                ImageCropper.startCropFromActivity(this, data.getData());
                // onCropped stores the cropped uri as the pending attachment and redraws the
                // preview.
                ImageCropper.callback = new ImageCropper.CropCallback() {
                    @Override
                    public final void onCropped(Uri uri) {
                        ChatActivity.this.selectedImage = uri;
                        ChatActivity.this.updatePhotoPreview();
                    }
                };
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityHelper.init();
        Objects.requireNonNull(SalonApp.instance);
        // Inflates through a NoActionBar theme so the layout's own toolbar can act as the action
        // bar.
        setContentView(LayoutInflater.from(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_NoActionBar)).inflate(R.layout.activity_chat, null, false));
        setActionBarToolbar((Toolbar) findViewById(R.id.toolbar));
        getActionBarHelper().setHomeAsUpEnabled(true);
        getActionBarHelper().showHomeButton();
        this.messageList = (RecyclerView) findViewById(R.id.recycler);
        this.messageInput = (EditText) findViewById(R.id.message_input);
        this.sendButton = (TextView) findViewById(R.id.message_send);
        this.addPhotoButton = (ImageView) findViewById(R.id.add_photo);
        this.imageLayout = findViewById(R.id.image_layout);
        this.messageImage = (ImageView) findViewById(R.id.message_image);
        this.deleteImageButton = findViewById(R.id.delete_image);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        this.sendButton.setTextColor(-13487566);
        this.messageInput.setTextColor(-13487566);
        // chatSession is still null here, so the title comes from the recipient name extra or the
        // generic title.
        updateTitle();
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible progress bar means a send is still in flight, so taps are ignored
                // until the session's listener hides it.
                if (ChatActivity.this.progressBar.getVisibility() == View.GONE) {
                    ChatActivity activity = ChatActivity.this;
                    String trim = activity.messageInput.getText().toString().trim();
                    // A message needs either text or an image; with only an image, the empty
                    // trimmed text is sent alongside it.
                    if (!TextUtils.isEmpty(trim) || activity.selectedImage != null) {
                        activity.progressBar.setVisibility(View.VISIBLE);
                        activity.sendButton.setEnabled(false);
                        AppUtils.showProgress(false);
                        // The input is cleared before the request, so the text is not kept if the
                        // send fails.
                        activity.messageInput.getText().clear();
                        ChatSession chatSession = activity.chatSession;
                        Uri image = activity.selectedImage;
                        if (ConnectionManager.instance.isOnline()) {
                            if (chatSession.conversation == null) {
                                // No conversation yet: the first message goes to the recipient
                                SalonRepository repository = SalonRepository.getInstance();
                                String recipientId = chatSession.recipientId;
                                PendingMessageCallback sessionCallback = new PendingMessageCallback(chatSession);
                                SalonsAPI api = ApiProvider.getApi();
                                File file;
                                TypedFile typedFile;
                                // The image is attached only if its uri resolves to an existing
                                // file; otherwise the message goes out as text only.
                                if (image != null && (file = new File(AppUtils.getPath(repository.getContext(), image))).exists()) {
                                    typedFile = new TypedFile("application/octet-stream", file);
                                } else {
                                    typedFile = null;
                                }
                                ChatMessageCallback postCallback = new ChatMessageCallback(sessionCallback);
                                Objects.requireNonNull(SalonApp.instance);
                                String token = repository.getSessionKey();
                                if (typedFile == null) {
                                    // The two calls differ only in whether the file part is
                                    // passed.
                                    api.postMessageToRecipient(token, recipientId, trim, postCallback);
                                } else {
                                    api.postMessageToRecipient(token, recipientId, trim, typedFile, postCallback);
                                }
                            } else {
                                // With a conversation, the message is posted to it, and
                                // IncomingMessageCallback hands the saved message to the session.
                                SalonRepository repository = SalonRepository.getInstance();
                                String conversationId = chatSession.conversation.id;
                                IncomingMessageCallback sessionCallback = new IncomingMessageCallback(chatSession);
                                SalonsAPI api = ApiProvider.getApi();
                                File file;
                                TypedFile typedFile;
                                if (image != null && (file = new File(AppUtils.getPath(repository.getContext(), image))).exists()) {
                                    typedFile = new TypedFile("application/octet-stream", file);
                                } else {
                                    typedFile = null;
                                }
                                ChatMessageSaveCallback postCallback = new ChatMessageSaveCallback(sessionCallback);
                                Objects.requireNonNull(SalonApp.instance);
                                if (typedFile == null) {
                                    api.postMessageToConversation(repository.getSessionKey(), conversationId, trim, postCallback);
                                } else {
                                    api.postMessageToConversation(repository.getSessionKey(), conversationId, trim, typedFile, postCallback);
                                }
                            }
                        } else {
                            // Offline the send is reported to the listeners as an error instead
                            // of being queued.
                            chatSession.notifyError(null);
                        }
                        // The attachment is cleared whether the send was started or reported as an
                        // error.
                        activity.selectedImage = null;
                        activity.updatePhotoPreview();
                    }
                }
            }
        });
        // The layout is reversed, so position 0 sits at the bottom, and scrolling to 0 shows the
        // newest message.
        this.messageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        ChatMessageAdapter chatMessageAdapter = new ChatMessageAdapter();
        this.adapter = chatMessageAdapter;
        this.messageList.setAdapter(chatMessageAdapter);
        this.messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager linearLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int itemCount = linearLayoutManager.getItemCount();
                // The last visible position here is the topmost, oldest row on screen; with 40
                // items and row 35 visible, 35 + 5 = 40 >= 40, so a page loads.
                boolean z = linearLayoutManager.findLastVisibleItemPosition() + 5 >= itemCount;
                // Loads older messages when the list is scrolled near its end
                if (itemCount > 0 && z) {
                    ChatSession chatSession = ChatActivity.this.chatSession;
                    if (!chatSession.exhausted && !chatSession.loading && chatSession.conversation != null && ConnectionManager.instance.isOnline()) {
                        // loading is set before the request so later scroll events can't start a
                        // second page while this one is pending.
                        chatSession.loading = true;
                        // Pages backwards from the oldest message held. Nothing loads until a
                        // conversation exists, or once exhausted is set.
                        SalonRepository.getInstance().getConversationMessages(chatSession.conversation.id, chatSession.messages.last().id, null, new MessagePageCallback(chatSession));
                    }
                }
            }
        });
        this.addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.pickImage(ChatActivity.this, ChatActivity.PHOTO_REQUEST);
            }
        });
        this.deleteImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatActivity.this.selectedImage = null;
                ChatActivity.this.updatePhotoPreview();
            }
        });
        if (getIntent().hasExtra(EXTRA_CONVERSATION_ID)) {
            NotificationRegistry notificationRegistry = NotificationRegistry.getInstance();
            String stringExtra = getIntent().getStringExtra(EXTRA_CONVERSATION_ID);
            // A session already registered under this conversation id is reused, which keeps its
            // messages and listeners across a recreated screen.
            ChatSession chatSession = (ChatSession) notificationRegistry.entries.get(stringExtra);
            if (chatSession == null) {
                chatSession = new ChatSession(stringExtra, null);
                notificationRegistry.entries.put(stringExtra, chatSession);
            }
            this.chatSession = chatSession;
        } else {
            // Without a conversation id, the session is keyed by the recipient id and created with
            // no conversation.
            NotificationRegistry notificationRegistry2 = NotificationRegistry.getInstance();
            String stringExtra2 = getIntent().getStringExtra(EXTRA_RECIPIENT_ID);
            ChatSession chatSession2 = (ChatSession) notificationRegistry2.entries.get(stringExtra2);
            if (chatSession2 == null) {
                chatSession2 = new ChatSession(null, stringExtra2);
                notificationRegistry2.entries.put(stringExtra2, chatSession2);
            }
            this.chatSession = chatSession2;
        }
        ChatSession session = this.chatSession;
        // If the conversation is already held, listeners are told at once and the screen fills
        // from memory without a fetch.
        session.listeners.add(this.messagesListener);
        if (session.conversation != null) {
            session.notifyLoaded();
        } else {
            String conversationId = session.conversationId;
            // A recipient-only session has no conversation id, so nothing loads here; the first
            // send creates the conversation.
            if (conversationId != null) {
                // Show the cached conversation first, then refresh it from the server
                if ((session.conversation = SalonQueries.findConversation(conversationId)) != null) {
                    session.notifyLoaded();
                }
                if (ConnectionManager.instance.isOnline()) {
                    SalonRepository.getInstance().getConversation(session.conversationId, new ConversationLoadCallback(session));
                } else {
                    // Offline: the cached conversation, if any, stays on screen with its stored
                    // messages; nothing is asked of the server.
                    session.loadMessages(false);
                }
            }
        }
    }

    /**
     * Shows the attached image scaled to the preview's width, or hides the preview when nothing is
     * attached. If decoding fails, the attachment is dropped with a toast, and the second call
     * takes the null branch and hides the preview.
     */
    public final void updatePhotoPreview() {
        if (this.selectedImage != null) {
            if (!TextUtils.isEmpty(AppUtils.getPath(this, this.selectedImage))) {
                Bitmap decodeUri = ImageUtils.decodeUri(getContentResolver(), this.selectedImage, this.messageImage.getWidth());
                if (decodeUri != null) {
                    this.imageLayout.setVisibility(EMPTY_FLAG);
                    this.messageImage.setImageDrawable(new BitmapDrawable(getResources(), decodeUri));
                    return;
                }
                this.selectedImage = null;
                AppUtils.showToast(this, R.string.action_photo_loading_error);
                updatePhotoPreview();
                return;
            }
            return;
        }
        this.imageLayout.setVisibility(View.GONE);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        Objects.requireNonNull(SalonApp.instance);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Drops any queued mark-read run first so it can't fire after the screen is gone.
        this.messageList.removeCallbacks(this.markReadRunnable);
        this.chatSession.listeners.remove(this.messagesListener);
        // The session is dropped from the registry only when the screen is really closing; on a
        // configuration change it stays so the recreated screen picks it up again.
        if (isFinishing()) {
            if (getIntent().hasExtra(EXTRA_CONVERSATION_ID)) {
                NotificationRegistry.getInstance().remove(getIntent().getStringExtra(EXTRA_CONVERSATION_ID));
            } else {
                NotificationRegistry.getInstance().remove(getIntent().getStringExtra(EXTRA_RECIPIENT_ID));
            }
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == 16908332) {
            finish();
            return true;
        } else if (itemId != R.id.menu_item_make_session) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            Conversation conversation = this.chatSession.conversation;
            SalonQueries.findOwnedProfileContact(Integer.parseInt((conversation == null ? new ArrayList() : conversation.getUsers()).get(EMPTY_FLAG).chat_user_id.substring("c_".length())));
            return true;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // active is true only while the screen is visible, between onStart and onStop.
        this.chatSession.active = true;
    }

    @Override
    public final void onStop() {
        this.chatSession.active = false;
        super.onStop();
    }
}
