/*
 * Shows the current master's profile link in a WebView with JavaScript and DOM storage on. The
 * page is fitted to the screen width, with pinch zoom and no on-screen zoom buttons.
 */
package onboarding2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;

/**
 * A simple {@link Fragment} subclass.
 */
public class WebViewFragment extends Fragment {

    public WebView webView;

    public WebViewFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_web_view, container, false);
        webView = view.findViewById(R.id.webView);
        // Scale 1 together with overview mode and the wide viewport makes the page open zoomed out
        // to fit the width.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nothing is loaded when there is no current master. webView was set in onCreateView,
        // which runs before this method.
        if (GlobalData.getInstance().getCurrentMaster() != null) {
            webView.loadUrl(GlobalData.getInstance().getCurrentMaster().getMoiprofiLinkOrEmpty());
        }
    }

}
