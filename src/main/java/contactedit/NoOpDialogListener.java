/*
 * Dialog click listener that does nothing, shared through the single INSTANCE because it holds no
 * state.
 */
package contactedit;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
        public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
        }
    }
