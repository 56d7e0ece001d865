/*
 * Shows and edits which delivery channels one notice of a marketing template uses. bind loads the
 * allowed channels and the notice's enabled flags, and drops on-device SMS when TaskManager is
 * offline or not ready. It then renders a bulleted summary and makes the summary open the channel
 * picker through ActionClickListener kind 0, which reads channelList and selectedChannels.
 */
package app.marketing.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import ru.dalvetix.R;
import ru.dalvetix.model.MarketingTemplates;

import tasks.TaskManager;

public final class ChannelsSection extends BaseSection {
    public TextView channelsView;
    public LinkedHashSet<String> selectedChannels;
    public ArrayList<String> channelList;

    public final Set<String> getSelectedChannels() {
        // Each call removes "sms_ios" from the live set and returns that same set, not a copy.
        if (selectedChannels.contains("sms_ios")) {
            selectedChannels.remove("sms_ios");
        }
        return selectedChannels;
    }

    public final void refreshSummary() {
        final StringBuilder builder = new StringBuilder();
        builder.append(activity.getString(R.string.marketing_channels));
        // For example, two selected channels yield the heading, ":\n", the first lowercased label,
        // ",\n" and then the second label. An empty selection shows the heading alone.
        ArrayList<String> channels = new ArrayList<>(selectedChannels);
        if (!selectedChannels.isEmpty()) {
            builder.append(":\n");
            for (int i = 0; i < selectedChannels.size(); i++) {
                if (i > 0) {
                    builder.append(",\n");
                }
                builder.append("•").append(' ').append(channelLabel(activity, channels.get(i)).toLowerCase());
            }
        }
        channelsView.setText(builder.toString());
    }

    @Override
    public final void bind(Activity context, View p, MarketingTemplates.TemplateSet templateSet, int notice) {
        super.bind(context, p, templateSet, notice);

        channelsView = (TextView) p.findViewById(R.id.dispatch_channels);
        channelList = templateSet.restrictions.channels;
        // This removes the entry from the template's own restrictions list, the same list later
        // passed to the picker.
        channelList.remove("sms_ios");
        selectedChannels = new LinkedHashSet<>();
        // Only channels whose flag is true are selected; a null flag would throw
        // NullPointerException when unboxed.
        for (String s : templateSet.date_event.notices.get(notice).channels.keySet()) {
            if (templateSet.date_event.notices.get(notice).channels.get(s).booleanValue()) {
                selectedChannels.add(s);
            }
        }

        if (!TaskManager.instance.isOnline() || !TaskManager.instance.isReady()) {
            selectedChannels.remove("sms_android");
        }
        refreshSummary();

        channelsView.setOnClickListener(new ActionClickListener(ChannelsSection.this, context, 0));
    }

    public static String channelLabel(final Context context, final String channel) {
        int i;
        // "reminder" maps to 5, which the second switch has no case for, so it gets the same
        // internal label as unknown channels.
        switch (channel) {
            case "sms_android":
                i = 3;
                break;
            case "reminder":
                i = 5;
                break;
            case "sms_server":
                i = 2;
                break;
            case "email":
                i = 0;
                break;
            case "notification":
                i = 1;
                break;
            default:
                i = -1;
        }
        int id;
        switch (i) {
            case 0:
                id = R.string.marketing_channel_email;
                break;
            case 1:
                id = R.string.marketing_channel_notification;
                break;
            case 2:
                id = R.string.marketing_channel_sms_service;
                break;
            case 3:
                id = R.string.marketing_channel_sms_device;
                break;
            default:
                id = R.string.marketing_channel_internal;
        }
        return context.getString(id);
    }
}
