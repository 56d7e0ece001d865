/*
 * Holds the help screen's views as public final fields, so the screen sets text and click handling
 * on them directly. The constructor only stores its twenty arguments, and getRoot returns the
 * outer frame.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * Views of the help screen in the drawer (fragment_db_help): the menu button and the six cards
 * (FAQ site, how to start, blog, course, support chat, log sending), each with its title and
 * caption. HelpFragment looks the views up and builds this binding.
 */
public final class FragmentDbHelpBinding {
    public final FrameLayout root;
    /**
     * Each card is a CardView field followed by its caption and title TextViews. The cards come in
     * the order contactUs, helpFaq, logSend, onboardingCourse, ourBlog, ourFaq, with dbMenu
     * between the first two groups.
     */
    public final CardView contactUs;
    public final TextView contactUsCaption;
    public final TextView contactUsTitle;
    /**
     * An ImageView rather than a button, so any click listener must be set on it by the caller.
     */
    public final ImageView dbMenu;
    public final CardView helpFaq;
    public final TextView helpFaqCaption;
    public final TextView helpFaqTitle;
    public final CardView logSend;
    public final TextView logSendCaption;
    public final TextView logSendTitle;
    public final CardView onboardingCourse;
    public final TextView onboardingCourseCaption;
    public final TextView onboardingCourseTitle;
    public final CardView ourBlog;
    public final TextView ourBlogCaption;
    public final TextView ourBlogTitle;
    public final CardView ourFaq;
    public final TextView ourFaqCaption;
    public final TextView ourFaqTitle;

    /**
     * Arguments go in field order, caption before title for each card. Passing a pair the other
     * way round still compiles, but it swaps the two texts on screen.
     */
    public FragmentDbHelpBinding(FrameLayout root, CardView contactUs, TextView contactUsCaption, TextView contactUsTitle,
            ImageView dbMenu, CardView helpFaq, TextView helpFaqCaption, TextView helpFaqTitle,
            CardView logSend, TextView logSendCaption, TextView logSendTitle, CardView onboardingCourse,
            TextView onboardingCourseCaption, TextView onboardingCourseTitle, CardView ourBlog, TextView ourBlogCaption,
            TextView ourBlogTitle, CardView ourFaq, TextView ourFaqCaption, TextView ourFaqTitle) {
        // No check is made, so a null argument is kept and fails only when its field is used.
        this.root = root;
        this.contactUs = contactUs;
        this.contactUsCaption = contactUsCaption;
        this.contactUsTitle = contactUsTitle;
        this.dbMenu = dbMenu;
        this.helpFaq = helpFaq;
        this.helpFaqCaption = helpFaqCaption;
        this.helpFaqTitle = helpFaqTitle;
        this.logSend = logSend;
        this.logSendCaption = logSendCaption;
        this.logSendTitle = logSendTitle;
        this.onboardingCourse = onboardingCourse;
        this.onboardingCourseCaption = onboardingCourseCaption;
        this.onboardingCourseTitle = onboardingCourseTitle;
        this.ourBlog = ourBlog;
        this.ourBlogCaption = ourBlogCaption;
        this.ourBlogTitle = ourBlogTitle;
        this.ourFaq = ourFaq;
        this.ourFaqCaption = ourFaqCaption;
        this.ourFaqTitle = ourFaqTitle;
    }

    public FrameLayout getRoot() {
        return root;
    }
}
