/*
 * Welcome-screen fragment that inflates its layout and wires the entrance, registration and two
 * social login buttons to the listeners held in its public fields. The help button is handled here
 * and opens HelpActivity.
 */
package app.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ru.dalvetix.R;
import ru.dalvetix.screens.HelpActivity;
import ru.dalvetix.view.TransparentButton;
import ru.dalvetix.view.TransparentImageButton;

public class WelcomeFragment extends Fragment {

    /**
     * Both listeners are read only once, in onCreateView, so they must be set before the view is
     * created. Assigning them later does not reach buttons that already exist.
     */
    public View.OnLongClickListener longClickListener;

    public View.OnClickListener clickListener;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_welcome, container, false);

        ((TransparentButton) view.findViewById(R.id.frag_wel_btn_entrance)).setOnClickListener(clickListener);
        ((TransparentButton) view.findViewById(R.id.frag_wel_btn_registration)).setOnClickListener(clickListener);

        // The casts require these ids to be TransparentImageButton views in the layout. Of all the
        // buttons, only these two social ones get the long-click listener.
        TransparentImageButton fbLoginButton = (TransparentImageButton) view.findViewById(R.id.welcome_login_with_fb_button);

        fbLoginButton.setOnClickListener(clickListener);
        fbLoginButton.setOnLongClickListener(longClickListener);

        TransparentImageButton vkLoginButton = (TransparentImageButton) view.findViewById(R.id.welcome_login_with_vk_button);

        vkLoginButton.setOnClickListener(clickListener);
        vkLoginButton.setOnLongClickListener(longClickListener);

        view.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HelpActivity.class));
            }
        });

        return view;
    }

    /**
     * onCreate, onStart and onStop only call through to the superclass. Being final, they cannot
     * be overridden in subclasses.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

}
