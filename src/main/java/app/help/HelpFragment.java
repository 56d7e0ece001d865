/*
 * Builds the help screen. onCreateView inflates fragment_db_help, checks that every required child
 * view exists, and wraps them in a FragmentDbHelpBinding. It then sets fonts and registers this
 * class as click listener on six cards. onClick switches on the view id to send an analytics event
 * and open support chat, a web page in WebViewActivity, FAQActivity, a course, or a log upload
 * through LogSender. The binding and the log sender are fields created in onCreateView, and both
 * are read through checks that throw if onCreateView has not finished. onAttach also stores the
 * attaching activity in SalonApp.instance.
 */
package app.help;

import helpers.QueryBuilder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.analytics.Analytics;
import app.calendar2.LogSender;
import app.connection.ConnectivityAwareActivity;
import app.dashboard.hints.HintClickListener;
import app.handlers.CourseManager;
import app.ui.binding.FragmentDbHelpBinding;


import java.util.Objects;


import fonts.AppTypefaces;
import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.screens.FAQActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;

/**
 * Acts as its own click listener, so every card tap goes through the single onClick switch instead
 * of separate listener objects.
 */
public final class HelpFragment extends ConnectivityAwareActivity implements View.OnClickListener {
    public static final int defaultValue = 0;
    /**
     * Assigned only at the end of a successful onCreateView; it is read through getBinding, which
     * throws instead of returning null.
     */
    public FragmentDbHelpBinding binding;
    /**
     * Built at the end of onCreateView with this instance; the log_send branch of onClick throws
     * if it is still null.
     */
    public LogSender logSendController;

    /**
     * Stores the activity in SalonApp.instance.currentActivity after the superclass has run, so
     * that shared field points at the latest activity this screen was attached to. onDetach here
     * does not clear it.
     */
    @Override
    public final void onAttach(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        super.onAttach(activity);
        SalonApp.instance.currentActivity = activity;
    }

    /**
     * Looks up each child view by id in a fixed order. The lookups are nested, so the first
     * missing view skips all later ones and falls through to the exception at the end. The binding
     * is built and the screen wired up only when all twenty-five views exist.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false, so the inflater uses container only for layout parameters and
        // does not add the view to it.
        View view = inflater.inflate(R.layout.fragment_db_help, container, false);
        // id holds the view being looked up, so a missing one can be named in the error
        int id = R.id.contact_us;
        // Example: if contact_us exists but contact_us_caption does not, id ends as
        // R.id.contact_us_caption and the thrown message names that view rather than contact_us.
        CardView contactUs = (CardView) ViewBindings.findChildViewById(view, R.id.contact_us);
        if (contactUs != null) {
            id = R.id.contact_us_caption;
            TextView contactUsCaption = (TextView) ViewBindings.findChildViewById(view, R.id.contact_us_caption);
            if (contactUsCaption != null) {
                id = R.id.contact_us_icon;
                // The icon views must exist for inflation to succeed, yet none of them is passed
                // to the FragmentDbHelpBinding constructor below.
                ImageView contactUsIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.contact_us_icon);
                if (contactUsIcon != null) {
                    id = R.id.contact_us_title;
                    TextView contactUsTitle = (TextView) ViewBindings.findChildViewById(view, R.id.contact_us_title);
                    if (contactUsTitle != null) {
                        id = R.id.db_menu;
                        ImageView dbMenu = (ImageView) ViewBindings.findChildViewById(view, R.id.db_menu);
                        if (dbMenu != null) {
                            id = R.id.help_faq;
                            CardView helpFaq = (CardView) ViewBindings.findChildViewById(view, R.id.help_faq);
                            if (helpFaq != null) {
                                id = R.id.help_faq_caption;
                                TextView helpFaqCaption = (TextView) ViewBindings.findChildViewById(view, R.id.help_faq_caption);
                                if (helpFaqCaption != null) {
                                    id = R.id.help_faq_icon;
                                    ImageView helpFaqIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.help_faq_icon);
                                    if (helpFaqIcon != null) {
                                        id = R.id.help_faq_title;
                                        TextView helpFaqTitle = (TextView) ViewBindings.findChildViewById(view, R.id.help_faq_title);
                                        if (helpFaqTitle != null) {
                                            id = R.id.log_send;
                                            CardView logSend = (CardView) ViewBindings.findChildViewById(view, R.id.log_send);
                                            if (logSend != null) {
                                                id = R.id.log_send_caption;
                                                TextView logSendCaption = (TextView) ViewBindings.findChildViewById(view, R.id.log_send_caption);
                                                if (logSendCaption != null) {
                                                    id = R.id.log_send_icon;
                                                    ImageView logSendIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.log_send_icon);
                                                    if (logSendIcon != null) {
                                                        id = R.id.log_send_title;
                                                        TextView logSendTitle = (TextView) ViewBindings.findChildViewById(view, R.id.log_send_title);
                                                        if (logSendTitle != null) {
                                                            id = R.id.onboarding_course;
                                                            CardView onboardingCourse = (CardView) ViewBindings.findChildViewById(view, R.id.onboarding_course);
                                                            if (onboardingCourse != null) {
                                                                id = R.id.onboarding_course_caption;
                                                                TextView onboardingCourseCaption = (TextView) ViewBindings.findChildViewById(view, R.id.onboarding_course_caption);
                                                                if (onboardingCourseCaption != null) {
                                                                    id = R.id.onboarding_course_icon;
                                                                    ImageView onboardingCourseIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.onboarding_course_icon);
                                                                    if (onboardingCourseIcon != null) {
                                                                        id = R.id.onboarding_course_title;
                                                                        TextView onboardingCourseTitle = (TextView) ViewBindings.findChildViewById(view, R.id.onboarding_course_title);
                                                                        if (onboardingCourseTitle != null) {
                                                                            id = R.id.our_blog;
                                                                            CardView ourBlog = (CardView) ViewBindings.findChildViewById(view, R.id.our_blog);
                                                                            if (ourBlog != null) {
                                                                                id = R.id.our_blog_caption;
                                                                                TextView ourBlogCaption = (TextView) ViewBindings.findChildViewById(view, R.id.our_blog_caption);
                                                                                if (ourBlogCaption != null) {
                                                                                    id = R.id.our_blog_icon;
                                                                                    ImageView ourBlogIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.our_blog_icon);
                                                                                    if (ourBlogIcon != null) {
                                                                                        id = R.id.our_blog_title;
                                                                                        TextView ourBlogTitle = (TextView) ViewBindings.findChildViewById(view, R.id.our_blog_title);
                                                                                        if (ourBlogTitle != null) {
                                                                                            id = R.id.our_faq;
                                                                                            CardView ourFaq = (CardView) ViewBindings.findChildViewById(view, R.id.our_faq);
                                                                                            if (ourFaq != null) {
                                                                                                id = R.id.our_faq_caption;
                                                                                                TextView ourFaqCaption = (TextView) ViewBindings.findChildViewById(view, R.id.our_faq_caption);
                                                                                                if (ourFaqCaption != null) {
                                                                                                    id = R.id.our_faq_icon;
                                                                                                    ImageView ourFaqIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.our_faq_icon);
                                                                                                    if (ourFaqIcon != null) {
                                                                                                        id = R.id.our_faq_title;
                                                                                                        TextView ourFaqTitle = (TextView) ViewBindings.findChildViewById(view, R.id.our_faq_title);
                                                                                                        if (ourFaqTitle != null) {
                                                                                                            // The root is cast to FrameLayout, so the layout's
                                                                                                            // top-level element must be a FrameLayout or this
                                                                                                            // line throws ClassCastException. The argument order
                                                                                                            // follows the constructor: root, then each card with
                                                                                                            // its caption and title, with dbMenu after the
                                                                                                            // contact_us group.
                                                                                                            binding = new FragmentDbHelpBinding((FrameLayout) view, contactUs, contactUsCaption, contactUsTitle, dbMenu, helpFaq, helpFaqCaption, helpFaqTitle, logSend, logSendCaption, logSendTitle, onboardingCourse, onboardingCourseCaption, onboardingCourseTitle, ourBlog, ourBlogCaption, ourBlogTitle, ourFaq, ourFaqCaption, ourFaqTitle);
                                                                                                            // dbMenu is the one view given a separate
                                                                                                            // HintClickListener, built with this instance and
                                                                                                            // the value 11, instead of going through onClick.
                                                                                                            getBinding().dbMenu.setOnClickListener(new HintClickListener(this, 11));
                                                                                                            // AppTypefaces.apply receives the root view and
                                                                                                            // TextColorPredicate, which picks gilroyBold for
                                                                                                            // TextViews whose text is opaque black and regular
                                                                                                            // for all others.
                                                                                                            AppTypefaces.apply(getBinding().root, TextColorPredicate.INSTANCE);
                                                                                                            // The six cards below share onClick, which tells
                                                                                                            // them apart only by view id; a card left out of
                                                                                                            // this list would ignore taps.
                                                                                                            getBinding().ourFaq.setOnClickListener(this);
                                                                                                            getBinding().ourBlog.setOnClickListener(this);
                                                                                                            getBinding().onboardingCourse.setOnClickListener(this);
                                                                                                            getBinding().contactUs.setOnClickListener(this);
                                                                                                            getBinding().helpFaq.setOnClickListener(this);
                                                                                                            getBinding().logSend.setOnClickListener(this);
                                                                                                            // Created last, just before the view is returned;
                                                                                                            // onClick's log_send branch throws if this line has
                                                                                                            // not run.
                                                                                                            logSendController = new LogSender(this);
                                                                                                            return getBinding().root;
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the saved id into its
        // full resource name, so the exception states which view the layout lacks. In that case
        // nothing is bound and no listener is registered.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Only forwards to the superclass; the binding, the log sender and the stored current activity
     * are left as they are.
     */
    @Override
    public final void onDetach() {
        super.onDetach();
    }

    /**
     * Branches ending in return skip the check after the switch. The three ending in break
     * (help_faq, our_blog, our_site) fall through to it. Ids with no case return at once through
     * default.
     */
    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "");
        switch (view.getId()) {
            case R.id.contact_us:
                // The event is sent before the chat opens, so it is recorded even if opening the
                // chat throws.
                Analytics.AnalyticsEvent.SupportChat.send();
                ChatActivity.openSupportChat(getActivity());
                return;
            case R.id.help_faq:
                Analytics.AnalyticsEvent.ViewFAQ.send();
                openWebPage("https://app.example/faq");
                break;
            case R.id.log_send:
                // Read into a local so the null check and the call use the same value; it is null
                // if onCreateView never completed.
                LogSender logSender = logSendController;
                if (logSender == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("logSendController");
                    throw null;
                }
                logSender.sendLogs();
                return;
            case R.id.onboarding_course:
                // Unlike the other cards, this one sends no analytics event here and passes the
                // fragment itself rather than its activity.
                CourseManager.INSTANCE.openCourse(this);
                return;
            case R.id.our_blog:
                Analytics.AnalyticsEvent.ViewBlog.send();
                openWebPage("https://app.example/blog/");
                break;
            case R.id.our_faq:
                Analytics.AnalyticsEvent.ViewHowToStart.send();
                // Opens FAQActivity from the hosting activity, whereas help_faq shows a web page
                // instead.
                QueryBuilder.startActivity(getActivity(), FAQActivity.class);
                return;
            // our_site, privacy_policy and user_agreement send no analytics event; of these three,
            // only our_site reaches the check after the switch.
            case R.id.our_site:
                openWebPage("https://app.example/");
                break;
            case R.id.privacy_policy:
                openWebPage("https://app.example/privacy_policy/");
                return;
            case R.id.user_agreement:
                openWebPage("https://app.example/user_agreement/");
                return;
            default:
                return;
        }
        // Reached only from the break branches, after the page has been requested;
        // Objects.requireNonNull throws NullPointerException here if Analytics.instance is null.
        Objects.requireNonNull(Analytics.instance);
    }

    /**
     * Starts WebViewActivity with the page address under the extra key "url_extra", which the
     * receiving activity has to read to get the url. The url is not checked here, so any string,
     * empty or null, is passed on as is.
     */
    public final void openWebPage(String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url_extra", url);
        startActivity(intent);
    }

    /**
     * Returns the binding set by onCreateView. Before that, or after onCreateView failed, it
     * throws UninitializedPropertyAccessException naming "binding" instead of returning null.
     */
    public final FragmentDbHelpBinding getBinding() {
        FragmentDbHelpBinding fragmentDbHelpBinding = binding;
        if (fragmentDbHelpBinding != null) {
            return fragmentDbHelpBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
