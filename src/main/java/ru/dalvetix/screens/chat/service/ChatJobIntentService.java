/*
 * Handles one incoming chat message in the background. It fetches the conversation from the API
 * with the session key, tags it with the current user and saves it locally. It then posts to the
 * main thread to reload a matching chat session and to broadcast a chat event that refreshes
 * listening screens. If no registered session for the conversation is active and a login session
 * exists, it builds a notification on the chat channel that opens the chat screen. That
 * notification is sent as plain text, or handed to an image listener when an image URL came with
 * the message. onCreate creates that channel on Android 8 and later.
 */
package ru.dalvetix.screens.chat.service;


import helpers.ViewInflater;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.notifications2.NotificationImageListener;
import app.notifications2.NotificationRegistry;

import chat.sync.ChatSession;



import trust.ApiProvider;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.chat.ChatUser;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.screens.chat.ChatActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import androidx.core.app.NotificationCompat;
import androidx.core.app.JobIntentService;
import app.util2.AppUtils;
import ru.dalvetix.model.TextMatcher;
import de.greenrobot.event.EventBus;
import app.notifications2.ChatEvent;

/**
 * {@link JobIntentService} to load chat conversation and show notification when its chat is not active.
 */
public class ChatJobIntentService
    extends JobIntentService {

    public static final int JOB_ID = 0;

    /**
     * The handler is bound to the looper of the thread that builds the service, so the posted
     * block runs there and not on the job's worker thread.
     */
    public final Handler handler = new Handler();

    @Override
    public final void onHandleWork(final Intent intent) {
        final Conversation initialConversation;
        final String conversationId = intent.getStringExtra("ChatJobIntentService.DATA_CONVERSATION_ID");

        SalonRepository repository = SalonRepository.getInstance();
        SalonsAPI salonsAPI = ApiProvider.get();
        Conversation conversation = null;
        // Any failure in the fetch or save, such as a network error, leaves the conversation null,
        // and the rest of the work still goes ahead.
        try {
            conversation = salonsAPI.getConversation(repository.getSessionKey(), conversationId);
            conversation.masterId = GlobalData.getInstance().getCurrentUser().getUserId();
            conversation.save();
        } catch (Exception e) {
            conversation = null;
        }
        initialConversation = conversation;
        handler.post(() -> {
            // The first session matching the conversation reloads its messages; the chat event is
            // posted whether or not one is found.
            ChatSession session = (ChatSession) AppUtils.findFirst(NotificationRegistry.getInstance().entries.values(), new TextMatcher(conversationId, 4));
            if (session != null) {
                session.loadMessages(true);
            }
            EventBus.getDefault().post(new ChatEvent());
        });

        // Here the session is looked up directly by id in the registry map, unlike the matcher
        // search above.
        final ChatSession chatSession = (ChatSession) NotificationRegistry.getInstance().entries.get(conversationId);
        final boolean isActive;

        if (chatSession != null) {
            isActive = chatSession.active;
        } else {
            isActive = false;
        }

        // A notification is built only when that chat is not on screen and a login session exists.
        if (!isActive && SalonRepository.getInstance().hasSession()) {
            String messageText = intent.getStringExtra("ChatJobIntentService.DATA_CONVERSATION_TEXT");
            String messageImage = intent.getStringExtra("ChatJobIntentService.DATA_CONVERSATION_IMG");

            Intent chatIntent = new Intent(this, ChatActivity.class);
            chatIntent.putExtra("ChatActivity.EXTRA_CONVERSATION_ID", conversationId);

            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The tag "chat_<id>" names both the notification and the PendingIntent request code.
            // With id "42" the tag is "chat_42", so a later message in the same conversation
            // replaces that notification.
            final String modelName = ViewInflater.concat("chat_", conversationId);

            // The locally stored conversation supplies the title. When it is absent, the plain
            // chat title is used.
            Conversation conversationById = SalonQueries.getConversationById(conversationId);

            String name = "";

            if (conversationById == null) {
                name = this.getString(R.string.chat_title);
            } else {
                // The title names the conversation's first user.
                name = getString(R.string.chat_title_with, ChatActivity.getChatUserDisplayName(conversationById.getUsers().get(0)));
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ru.dalvetix.chat");
            builder.setSmallIcon(R.drawable.ic_logo);
            builder.setContentTitle(name);

            chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_UPDATE_CURRENT puts the newest extras into a pending intent that already exists
            // under the same request code. Android 12 and later require FLAG_IMMUTABLE or
            // FLAG_MUTABLE.
            PendingIntent contentIntent = PendingIntent.getActivity(this, modelName.hashCode(),
                    chatIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(contentIntent);
            builder.setContentText(messageText);
            // With auto-cancel off, the notification stays after it is tapped.
            builder.setAutoCancel(false);
            builder.setSound(sound);
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(messageText);
            builder.setStyle(style);

            builder.setContentText(messageText);
            builder.setContentIntent(contentIntent);

            // if we do not have an image then show simple notification
            if (TextUtils.isEmpty(messageImage)) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // Notifying again with the same tag and id 0 replaces the earlier notification
                    // for this conversation.
                    notificationManager.notify(modelName, 0, builder.build());
                }
            } else {
                // otherwise show notification with picture
                if (TextUtils.isEmpty(messageText)) {
                    // A message with only an image gets placeholder text, so the notification body
                    // is not empty.
                    messageText = getString(R.string.chat_with_image);
                }

                builder.setAutoCancel(false);
                builder.setSound(sound);
                NotificationCompat.BigTextStyle s = new NotificationCompat.BigTextStyle();
                s.bigText(messageText);
                builder.setStyle(s);
                builder.setContentText(messageText);

                // The builder and tag go to the listener together with the loaded image. Nothing
                // is notified directly in this branch.
                ImageLoader.getInstance().loadImage(messageImage, (DisplayImageOptions) null,
                        new NotificationImageListener(this, modelName, builder));
            }
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Notification channels exist from API 26 on. The id here must match the one the builder
        // uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            CharSequence name = getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel("ru.dalvetix.chat", name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("");
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            mChannel.setLightColor(Color.GREEN);
            mChannel.enableLights(true);
            // Null audio attributes leave the channel with the default attributes for its sound.
            mChannel.setSound(sound, null);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }
}
