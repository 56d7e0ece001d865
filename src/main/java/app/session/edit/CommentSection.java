/*
 * Edits the session's free-text comment. attach finds and styles the input, onEventReady fills it
 * from the draft's note, and saveChanges copies the text back into the draft.
 */
package app.session.edit;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import app.event.EventActivity;

public final class CommentSection extends SessionEditSection {
    public EditText commentInput;
    public TextView commentTitle;

    @Override
    public final void attach(final EventActivity activity, final View layout) {
        this.rootView = layout;
        this.activity = activity;

        commentInput = (EditText) findView(R.id.session_comment);
        commentTitle = (TextView) findView(R.id.service_comment_title);
        commentTitle.setTypeface(AppTypefaces.gilroyBold);
        commentInput.setTypeface(AppTypefaces.regular);
    }

    @Override
    public void onEventReady(final Event result) {
        super.onEventReady(result);

        commentInput.setText(getSession().note);
    }

    @Override
    public final boolean saveChanges(final Event event) {
        // The input is compared with the event's trimmed comment rather than the draft's note;
        // only a difference writes the note and reports a change.
        if(!commentInput.getText().toString().equals(event.getTrimmedComment())){
            getSession().note = commentInput.getText().toString();
            return true;

        }

        return false;
    }

    @Override
    public void onEventUpdated(final Event event) {

    }
}
