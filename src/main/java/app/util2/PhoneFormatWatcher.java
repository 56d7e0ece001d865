/*
 * Formats phone numbers as they are typed into one EditText. Each edit runs through
 * PhoneFormat.formatPhone and is written back into the Editable, and adjustSelection then moves
 * the cursor past characters the formatter added or removed. lastText holds the last formatted
 * output. It is used to detect erasing, which gives shorter text, and to skip text that is
 * unchanged. ignoreNextChange absorbs the callback caused by the watcher's own rewrite. On focus,
 * an empty field is seeded with "(".
 */
package app.util2;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import phone.PhoneFormat;

public final class PhoneFormatWatcher implements TextWatcher, View.OnFocusChangeListener {

    public String lastText = "";
    public int lastSelection = 0;
    public EditText editText = null;
    public boolean ignoreNextChange = false;

    public PhoneFormatWatcher(EditText editText) {
        this.editText = editText;

        // Replaces any existing filters with a 20-character limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final synchronized void afterTextChanged(Editable s) {
        // Consumes the callback fired by s.clear() below. The one fired by s.insert() is then
        // stopped by the equality check, since lastText already equals the inserted text.
        if (this.ignoreNextChange) {
            this.ignoreNextChange = false;

            return;
        }

        Log.d("debug", "lastUpdatedText: " + this.lastText + " s: " + s.toString());

        String newText = s.toString();

        if (newText.equals(this.lastText))
            return;

        boolean isErasing = newText.length() < this.lastText.length();

        String formattedText = PhoneFormat.formatPhone(newText, isErasing);

        // Read before the text is replaced, because clearing and inserting move the cursor.
        this.lastSelection = this.editText.getSelectionStart();

        this.lastText = formattedText;

        // Must be set before clear(), which calls this method again at once.
        this.ignoreNextChange = true;

        s.clear();

        s.insert(0, formattedText);

        adjustSelection(formattedText, isErasing);
    }

    public final void adjustSelection(String newText, boolean isErasing) {
        Log.d("debug", "lastSelection: " + this.lastSelection);

        // Deltas depend on where the cursor was before the rewrite. For example, typing with the
        // cursor at 4 moves it to 6, and erasing at 6 moves it back to 4 when the text is long
        // enough.
        int selectionDelta = 0;

        if (!isErasing && (this.lastSelection == 4 || this.lastSelection == 5))
            selectionDelta = 2;

        if (!isErasing && (this.lastSelection == 1 || this.lastSelection == 9 || this.lastSelection == 12 || this.lastSelection == 10 || this.lastSelection == 13))
            selectionDelta = 1;

        if (isErasing && this.lastSelection == 6 && this.lastSelection < newText.length()) {
            selectionDelta = -2;
        }

        if (isErasing && (this.lastSelection == 10 || this.lastSelection == 13) && this.lastSelection < newText.length()) {
            selectionDelta = -1;
        }

        // The cursor moves only when the target lies inside the text and the old position was past
        // 0. Otherwise it stays where the insert left it.
        if (this.lastSelection + selectionDelta < newText.length() && this.lastSelection > 0) {
            this.editText.setSelection(this.lastSelection + selectionDelta);
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The "(" passes through afterTextChanged like any other edit.
        if (hasFocus && ListUtils.isEmpty(this.editText))
            this.editText.setText("(", TextView.BufferType.EDITABLE);
    }
}
