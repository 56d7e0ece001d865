/*
 * Base screen with a secondary header: it inflates the header layout, keeps its back button, title
 * and content container, wires the back button, and then calls inflateContent so a subclass can
 * put its body into the container. The whole view fades in over 150 ms. Subclasses call
 * super.onCreateView first, and only then setTitle or use their bindings.
 */
package app.clicks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.connection.ConnectivityAwareActivity;
import app.listeners3.ClickDispatcher;

import fonts.AppTypefaces;

import ru.dalvetix.R;

public abstract class HeaderFragment extends ConnectivityAwareActivity {
	public View contentView;

	public TextView titleView;
	public FrameLayout contentContainer;
	public View backButton;

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
			@Nullable final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.view_activity_header_secondary,
				container, false);
		backButton = v.findViewById(R.id.back_button);
		titleView = v.findViewById(R.id.top_title);
		contentContainer = v.findViewById(R.id.content);

		final ImageView option = v.findViewById(R.id.option);

		AppTypefaces.apply(AppTypefaces.gilroyMedium, titleView);

		backButton.setOnClickListener(new ClickDispatcher(this, 8));
		// Called only after contentContainer is found, so overrides can add views to it; it also
		// runs before the view is returned.
		inflateContent();

		// Делаем появление окна плавным.
		v.setAlpha(0);
		final ViewPropertyAnimator animator = v.animate();
		if (animator != null) {
			final ViewPropertyAnimator propertyAnimator = animator.alpha(1f);
			if (propertyAnimator != null) {
				final ViewPropertyAnimator animatorWithDuration = propertyAnimator.setDuration(150);
				if (animatorWithDuration != null) {
					animatorWithDuration.start();
				}
			}
		}
		return v;
	}

	public abstract int getLayoutResId();

	public void inflateContent() {
		// A layout id of 0 or less means the screen has no body.
		if(getLayoutResId() >0) {
			contentView = LayoutInflater.from(getActivity()).inflate(getLayoutResId(), contentContainer, false);
			contentContainer.addView(contentView);
		}
	}

	/**
	 * Valid only after onCreateView has assigned titleView.
	 */
	public final void setTitle(String title) {
		titleView.setText(title);
	}
}
