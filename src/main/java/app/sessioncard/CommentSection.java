/*
 * Shows the session comment and lets it be edited only once the session is past and approved by
 * the provider. Changes are written back to the event in saveChanges. Otherwise the field is
 * read-only, and it is hidden along with its title when there is no comment.
 */
package app.sessioncard;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;

import app.event.EventActivity;

public final class CommentSection extends SessionSection {
    public EditText commentInput;
    public TextView commentTitle;

    @Override
    public final void attach(EventActivity eventActivity, View view) {
        this.rootView = view;
        this.activity = eventActivity;
        this.commentInput = this.findView(R.id.session_comment);
        this.commentTitle = this.findView(R.id.service_comment_title);
        this.commentTitle.setTypeface(AppTypefaces.gilroyBold);
        this.commentInput.setTypeface(AppTypefaces.regular);
    }

    @Override
    public final boolean saveChanges(Event event) {
        // The input is compared with the trimmed comment but stored untrimmed; for example, " hi"
        // against a stored "hi" counts as changed and saves " hi".
        if (!this.commentInput.getText().toString().equals(event.getTrimmedComment())) {
            event.comment = this.commentInput.getText().toString();
            // True tells the caller the event changed and needs saving; false means the text
            // matches.
            return true;
        }

        return false;
    }

    public final void updateCommentVisibility(Event event) {
        // Only past, approved events are editable; for any other event an empty trimmed comment
        // hides both views, while a non-empty one stays visible read-only.
        if (event.isPast() && event.isApprovedByProvider()) {
            this.commentInput.setEnabled(true);
        } else {
            this.commentInput.setEnabled(false);
            if (TextUtils.isEmpty(event.getTrimmedComment())) {
                this.commentInput.setVisibility(View.GONE);
                this.commentTitle.setVisibility(View.GONE);
                return;
            }
        }

        this.commentInput.setVisibility(View.VISIBLE);
        this.commentTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);
        this.commentInput.setText(event.getTrimmedComment());
        this.updateCommentVisibility(event);
    }

    @Override
    public void onEventUpdated(Event event) {
        // Only enabled state and visibility are recomputed here; the text is left as the user
        // typed it.
        this.updateCommentVisibility(event);
    }
}
