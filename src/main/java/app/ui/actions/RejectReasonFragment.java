/*
 * Shows a full-screen dialog anchored to the top that lists reasons for rejecting an event. The
 * reason container keeps the first child from its layout, and reasons are appended beneath it.
 * These come from the server's master event reject-reasons request or, if it fails, from five
 * built-in strings prepared in onCreateDialog. All reason rows share one SalonClickListener; taps
 * on the root go to a ClickRouter and taps on the container to the shared first
 * IndexedClickListener.
 */
package app.ui.actions;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.api.callbacks.ArrayListCallback;
import app.api.callbacks.SalonRepository;
import app.handlers.ClickRouter;
import app.util2.AppUtils;

import chat.SalonClickListener;

import fonts.AppTypefaces;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;

import trust.ApiProvider;

public class RejectReasonFragment extends DialogFragment {

    public static final int defaultIndex = 0;
    public View rootView;
    public ViewGroup reasonContainer;

    /**
     * Fallback reasons, filled in onCreateDialog, which a DialogFragment runs before its view is
     * created, so they are ready before the request can fail.
     */
    public ArrayList<String> reasons = new ArrayList<>();


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.rootView = view.findViewById(R.id.root);
        reasonContainer = (ViewGroup) view.findViewById(R.id.reason_container);

        final View.OnClickListener listener = new SalonClickListener(this, 11);

        // Only the layout's first entry survives, and every other child is dropped before the
        // loaded reasons are appended after it.
        TextView firstElement = (TextView) reasonContainer.getChildAt(0);
        reasonContainer.removeAllViews();
        reasonContainer.addView(firstElement);

        SalonRepository repository = SalonRepository.getInstance();
        Callback<ArrayList<String>> callback = new Callback<ArrayList<String>>() {
            @Override
            public void success(ArrayList<String> strings, Response response) {
                // On success only the server's list is shown, and the built-in strings are
                // ignored.
                fillReasons(RejectReasonFragment.this, strings, listener);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // On failure the five built-in strings are shown instead.
                fillReasons(RejectReasonFragment.this, reasons, listener);
            }
        };
        SalonsAPI api = ApiProvider.getApi();
        AppUtils.prepareRequest(false);
        ArrayListCallback requestCallback = new ArrayListCallback(callback);
        // The request carries the repository's session key, and the reply reaches the callback
        // above through ArrayListCallback.
        api.getMasterEventRejectReasons(repository.getSessionKey(), requestCallback);

        // Index 0 is still the kept entry, because reasons are only ever appended after it.
        TextView cancelBtn = (TextView) reasonContainer.getChildAt(0);
        AppTypefaces.apply(AppTypefaces.regular, cancelBtn);

        // Top padding in pixels from the arguments, 0 if absent, so the list can start at a chosen
        // height.
        final int y = getArguments().getInt("ARG_POSITION", 0);
        rootView.setPadding(0, y, 0, 0);

        rootView.setOnClickListener(new ClickRouter(this, 14));
        reasonContainer.setOnClickListener(IndexedClickListener.firstAction);
    }

    public static void fillReasons(RejectReasonFragment rejectReasonFragment, ArrayList<String> strings, View.OnClickListener listener) {
        // The reply may come after the fragment has lost its context; nothing is added then.
        if (rejectReasonFragment.getContext() == null) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(rejectReasonFragment.getContext());
        // Rows keep the order of the list, and an empty list adds none; the container is passed
        // only for layout parameters.
        for (String reason : strings) {
            TextView reasonView = (TextView) layoutInflater.inflate(R.layout.item_event_reject_reason, rejectReasonFragment.reasonContainer, false);
            AppTypefaces.apply(AppTypefaces.regular, reasonView);
            reasonView.setOnClickListener(listener);
            reasonView.setText(reason);
            rejectReasonFragment.reasonContainer.addView(reasonView);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogNoFrame);
        // The title feature is requested before the dialog has content, as the window requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // These strings are the fallback used when the request fails.
        reasons.add(getString(R.string.new_client_reject_reason_1));
        reasons.add(getString(R.string.new_client_reject_reason_2));
        reasons.add(getString(R.string.new_client_reject_reason_3));
        reasons.add(getString(R.string.new_client_reject_reason_4));
        reasons.add(getString(R.string.new_client_reject_reason_5));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reject_reason, container, false);
    }
}
