/*
 * Shared base for the screens that edit one field of a Service. newInstance packs the service and
 * a request code into the fragment, and onViewCreated unpacks the service. returnResult sends the
 * edited service back to an open ServiceEditFragment through its onActivityResult. Subclasses call
 * super.onViewCreated first and then read this.service.
 */
package registration.service.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui.base.BaseCloseableFragment;

import java.util.Iterator;
import java.util.List;

import ru.dalvetix.model.Service;

public abstract class ServiceEditBaseFragment extends BaseCloseableFragment {
    public Service service;

    public static ServiceEditBaseFragment newInstance(ServiceEditBaseFragment fragment, Service bean, int requestCode) {
        Bundle args = new Bundle();
        if (bean != null) {
            args.putParcelable("RegServiceEditFragment.ARG_SERVICE", bean);
        }
        fragment.setArguments(args);
        // No target fragment is kept; only the request code is stored, and getTargetRequestCode
        // reads it back in returnResult.
        fragment.setTargetFragment(null, requestCode);
        return fragment;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Filled before super.onViewCreated so the service is in place as soon as a subclass's own
        // super call returns; without the argument the field keeps its earlier value.
        if (getArguments() != null && getArguments().containsKey("RegServiceEditFragment.ARG_SERVICE")) {
            this.service = (Service) getArguments().getParcelable("RegServiceEditFragment.ARG_SERVICE");
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Delivers the service to the first ServiceEditFragment in the same fragment manager, with
     * RESULT_OK. If none is found the result is dropped, but the editor still closes.
     */
    public void returnResult() {
        Fragment traceFragment = null;
        List<Fragment> fragments = getFragmentManager().getFragments();
        if (fragments != null) {
            Iterator<Fragment> it = fragments.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Fragment f = it.next();
                if (f != null && (f instanceof ServiceEditFragment)) {
                    traceFragment = f;
                    break;
                }
            }
        }
        // Under RESULT_OK, ServiceEditFragment treats codes 203 and 1006 as image results, so an
        // editor's request code must differ from both for its service to be applied.
        int targetRequestCode = getTargetRequestCode();
        Intent data = new Intent();
        data.putExtra("RegServiceEditFragment.ARG_SERVICE", (Parcelable) this.service);
        if (traceFragment != null) {
            traceFragment.onActivityResult(targetRequestCode, Activity.RESULT_OK, data);
        }
        dismiss();
    }
}
