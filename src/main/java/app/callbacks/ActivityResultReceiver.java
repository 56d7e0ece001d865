package app.callbacks;

import android.content.Intent;

/**
 * A host activity that takes results delivered by hand, e.g. from a dialog fragment that has no
 * target fragment (EmployeeSelectionDialog).
 */
public interface ActivityResultReceiver {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
