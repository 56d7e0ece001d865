package app.calendar2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

/**
 * "Invite your clients" block shown where the master has nothing to show yet (no reviews, the
 * personal page). Its button, like the share menu items, offers the master's online booking link
 * to the apps that can send it.
 */
public final class InviteSection {
    public final Activity activity;
    public final Fragment fragment;

    public InviteSection(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public InviteSection(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /** Adds the block at the end of the container; a container that already holds it keeps one. */
    public final void inflateInvite(ViewGroup container) {
        if (container.findViewById(R.id.invite_section) != null) {
            return;
        }
        View section = LayoutInflater.from(container.getContext()).inflate(R.layout.view_invite_section, container, false);
        container.addView(section);
        section.findViewById(R.id.invite_button).setOnClickListener(v -> {
            Activity host = activity != null ? activity : fragment.getActivity();
            if (host != null) {
                sendInvite(host);
            }
        });
    }

    /** Shares the booking link of the current master; without a master or a link nothing opens. */
    public static void sendInvite(Activity activity) {
        Master master = GlobalData.getInstance().getCurrentMaster();
        if (activity == null || master == null || AppUtils.isBlank(master.getMoiprofiLinkOrEmpty())) {
            return;
        }
        AppUtils.openShareSheet(activity, activity.getString(R.string.profile_share_text, master.getMoiprofiLinkOrEmpty()));
    }
}
