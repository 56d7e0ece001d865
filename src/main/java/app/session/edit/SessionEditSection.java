/*
 * Base for session edit sections; getSession returns the host NewClientSessionEditActivity's
 * shared draft, which any other host fails to cast, and onRefresh and onClear are empty hooks.
 */
package app.session.edit;

import app.sessioncard.SessionSection;

import ru.dalvetix.screens.newclients.edit.NewClientSessionEditActivity;

import stock4.EventDraft;

public class SessionEditSection extends SessionSection {
    public final EventDraft getSession() {
        return ((NewClientSessionEditActivity) activity).sessionContext;
    }

    public void onRefresh(){}
    public void onClear() {}
}
