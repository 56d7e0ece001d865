/*
 * Help screen whose buttons open pages in the in-app WebViewActivity, start email, phone, chat,
 * FAQ or onboarding screens, or send logs, all through one click handler. Five panels can fold
 * onto the contact button and unfold again. togglePanels works out its targets from current view
 * positions, so it must run after layout, which is why onViewCreated defers the first fold to a
 * one-shot global-layout listener. Several buttons are hidden when DateRangeStore reports
 * isGerman, and the onboarding entry appears only while SalonRepository has a session.
 */
package ru.dalvetix.screens.fragments;

import helpers.QueryBuilder;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import app.handlers.CourseManager;

import ui.BindingFragment;
import ui.BindingHolder;

import app.util2.AppUtils;

import app.core.DateRangeStore;

import ru.dalvetix.R;
import ru.dalvetix.screens.FAQActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.chat.ChatActivity;

import app.calendar2.LogSender;

import app.api.callbacks.SalonRepository;

import app.analytics.Analytics;

public class HelpFragment extends BindingFragment<HelpFragment.HelpViewHolder> implements View.OnClickListener {
	
    public static final int defaultIndex = 0;

    /**
     * Created in onViewCreated; the log_send click relies on it.
     */
    public LogSender logSender;
	/**
	 * True from the start of an animated toggle until panel1's animation ends; animated calls
	 * during that time are ignored.
	 */
	public boolean animating = false;

	@Override
	public void onClick(View v) {
        // Actions that leave the screen (email, messaging links, call, support chat) also fold the
        // panels with animation; the information links leave them as they are.
        switch (v.getId()) {

            case R.id.email_us:
				AppUtils.sendEmail(getContext(), "Наш Салон");
				togglePanels(true);
                break;

            case R.id.log_send:
                logSender.sendLogs();
                break;

            case R.id.whatsup:
                String url = "https://api.whatsapp.com/send?phone=70000000000&text=Здравствуйте%20у%20меня%20вопрос%20по%20НашСалон";
				openUrl(url);
				togglePanels(true);
                break;

            case R.id.facebook:
                openUrl("https://m.me/examplesalon");
				togglePanels(true);
                break;

            case R.id.vk:
                openUrl("https://vk.me/examplesalon");
				togglePanels(true);
                break;

            case R.id.call_us:
                AppUtils.callPhone(getActivity(), "+70000000000");
				togglePanels(true);
                break;

            case R.id.help_faq:
                Analytics.AnalyticsEvent.ViewFAQ.track();
                openUrl("https://salon.example/faq");
				break;

            case R.id.onboarding_course:
                // Passes the fragment itself to CourseManager.
                CourseManager.INSTANCE.openCourse(this);
                break;

			case R.id.contact_us:
                Analytics.AnalyticsEvent.SupportChat.track();
			    ChatActivity.openSupportChat(getActivity());
				togglePanels(true);
                break;

            case R.id.our_blog:
                Analytics.AnalyticsEvent.ViewBlog.track();
                openUrl("https://salon.example/blog/");
                break;

            case R.id.our_faq:
                Analytics.AnalyticsEvent.ViewHowToStart.track();
                QueryBuilder.startActivity(getActivity(), FAQActivity.class);
                break;

            case R.id.user_agreement:
                openUrl("https://salon.example/user_agreement/");
                break;

            case R.id.privacy_policy:
                openUrl("https://salon.example/privacy_policy/");
                break;

            case R.id.our_site:
                openUrl("https://salon.example/");
                break;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
		
		// Panel positions are valid only after layout, so the first fold waits for the first
		// global layout, and the listener removes itself so it runs once. getView() is checked
		// before use.
		getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (getView() != null) {
					getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// Panels still visible after the first layout are folded at once, without
					// animation.
					if (binding.panel1.getAlpha() > 0.0f) {
						togglePanels(false);
					}
				}
			}
		});

        // Hides six buttons in this mode; email, chat, site, the FAQ screen and the legal links
        // stay.
        if (DateRangeStore.instance.isGerman()) {
            binding.helpFaqButton.setVisibility(View.GONE);
            binding.blogButton.setVisibility(View.GONE);
            binding.vkButton.setVisibility(View.GONE);
            binding.whatsAppButton.setVisibility(View.GONE);
            binding.facebookButton.setVisibility(View.GONE);
            binding.callButton.setVisibility(View.GONE);
        }
		
		// Looked up by id rather than through the holder's onboardingButton; both refer to
		// R.id.onboarding_course.
		getView().findViewById(R.id.onboarding_course).setVisibility(
				SalonRepository.getInstance().hasSession() 
					? View.VISIBLE : View.GONE);
        
        logSender = new LogSender(this);
    }
	
	/**
	 * Links open in WebViewActivity, passed under "url_extra", not in an external browser.
	 */
	public final void openUrl(String url) {
		Intent i = new Intent(getActivity(), WebViewActivity.class);
		i.putExtra("url_extra", url);
		startActivity(i);
	}
	
	/**
	 * One routine both folds and unfolds. View.getY() is top plus translationY. At rest
	 * (translation 0) the target contactButton.getY() - panel.getY() moves the panel onto the
	 * button. When it is folded there, getY equals the button's Y, so the same expression gives 0
	 * and the panel returns to rest.
	 */
	public final void togglePanels(boolean animate) {
		// Panel1 at rest means the panels are unfolded, so they fade to 0; otherwise they fade
		// back to 1.
		float alpha = binding.panel1.getTranslationY() == 0f ? 0f : 1f;
        if (animate) {
			if (animating) return;

            // The contact button's selected state flips with each animated toggle, marking whether
            // the panels are folded.
            binding.contactButton.setSelected(!binding.contactButton.isSelected());
			animating = true;
			
			DecelerateInterpolator interpolator = new DecelerateInterpolator();
			
			// All five panels share the 500 ms duration and the interpolator, so panel1's listener
			// stands for the whole group.
			ViewPropertyAnimator animator1 = binding.panel1.animate();
			animator1.translationY(binding.contactButton.getY() - binding.panel1.getY())
					.alpha(alpha).setDuration(500).setInterpolator(interpolator);

			ViewPropertyAnimator animator2 = binding.panel2.animate();
			animator2.translationY(binding.contactButton.getY() - binding.panel2.getY())
					.alpha(alpha).setDuration(500).setInterpolator(interpolator);

			ViewPropertyAnimator animator3 = binding.panel3.animate();
			animator3.translationY(binding.contactButton.getY() - binding.panel3.getY())
					.alpha(alpha).setDuration(500).setInterpolator(interpolator);

			ViewPropertyAnimator animator4 = binding.panel4.animate();
			animator4.translationY(binding.contactButton.getY() - binding.panel4.getY())
					.alpha(alpha).setDuration(500).setInterpolator(interpolator);

			ViewPropertyAnimator animator5 = binding.panel5.animate();
			animator5.translationY(binding.contactButton.getY() - binding.panel5.getY())
					.alpha(alpha).setDuration(500).setInterpolator(interpolator);

			animator1.setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Only the end event clears the flag.
					animating = false;
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
        }
        else {
			// Without animation the same targets are applied at once, and the contact button's
			// selected state is left alone.
			binding.panel1.setTranslationY(
					binding.contactButton.getY() - binding.panel1.getY());
			binding.panel2.setTranslationY(
					binding.contactButton.getY() - binding.panel2.getY());
			binding.panel3.setTranslationY(
					binding.contactButton.getY() - binding.panel3.getY());
			binding.panel4.setTranslationY(
					binding.contactButton.getY() - binding.panel4.getY());
			binding.panel5.setTranslationY(
					binding.contactButton.getY() - binding.panel5.getY());
			
			binding.panel1.setAlpha(alpha);
			binding.panel2.setAlpha(alpha);
			binding.panel3.setAlpha(alpha);
			binding.panel4.setAlpha(alpha);
			binding.panel5.setAlpha(alpha);
        }

    }

    @Override
    public final HelpViewHolder createBinding(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment framework attaches the returned view.
        return new HelpViewHolder(inflater.inflate(R.layout.fragment_help, container, false));
    }

    @Override
    public final void bindViews(View view) {
        // Registers this fragment as the click handler for each holder button; onClick tells them
        // apart by view id.
        HelpViewHolder v = binding;
        v.emailButton.setOnClickListener(this);
        v.callButton.setOnClickListener(this);
        v.faqButton.setOnClickListener(this);
        v.blogButton.setOnClickListener(this);
        v.siteButton.setOnClickListener(this);
        v.contactButton.setOnClickListener(this);
        v.whatsAppButton.setOnClickListener(this);
        v.facebookButton.setOnClickListener(this);
        v.vkButton.setOnClickListener(this);
		v.helpFaqButton.setOnClickListener(this);
        v.onboardingButton.setOnClickListener(this);
        v.userAgreementButton.setOnClickListener(this);
        v.privacyPolicyButton.setOnClickListener(this);

        // log_send is not in the holder, so it is looked up here.
        view.findViewById(R.id.log_send).setOnClickListener(this);
    }

    /**
     * Caches the help layout's views once per inflation.
     */
    public final class HelpViewHolder extends BindingHolder {

        public View emailButton;
        public View callButton;
        public View faqButton;
        public View blogButton;
        public View siteButton;
        public View contactButton;
        public View whatsAppButton;
        public View facebookButton;
        public View vkButton;
        public View helpFaqButton;
        public View onboardingButton;
        public View userAgreementButton;
        public View privacyPolicyButton;

        /**
         * The five panels that togglePanels folds onto contactButton.
         */
        public View panel1;
        public View panel2;
        public View panel3;
        public View panel4;
        public View panel5;

        public HelpViewHolder(View view) {
            super(view);

            emailButton = view.findViewById(R.id.email_us);
            callButton = view.findViewById(R.id.call_us);
            faqButton = view.findViewById(R.id.our_faq);
            blogButton = view.findViewById(R.id.our_blog);
            siteButton = view.findViewById(R.id.our_site);
            contactButton = view.findViewById(R.id.contact_us);
            whatsAppButton = view.findViewById(R.id.whatsup);
            facebookButton = view.findViewById(R.id.facebook);
            vkButton = view.findViewById(R.id.vk);
            helpFaqButton = view.findViewById(R.id.help_faq);
            onboardingButton = view.findViewById(R.id.onboarding_course);
            userAgreementButton = view.findViewById(R.id.user_agreement);
            privacyPolicyButton = view.findViewById(R.id.privacy_policy);

            panel1 = view.findViewById(R.id.layout1);
            panel2 = view.findViewById(R.id.layout2);
            panel3 = view.findViewById(R.id.layout3);
            panel4 = view.findViewById(R.id.layout4);
            panel5 = view.findViewById(R.id.layout5);
        }
    }

}
