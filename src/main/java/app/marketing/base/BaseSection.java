/*
 * Holds the activity, template set and notice index that a marketing section works on; subclasses
 * call bind first, then read these fields.
 */
package app.marketing.base;

import android.app.Activity;
import android.view.View;

import ru.dalvetix.model.MarketingTemplates;

public class BaseSection {

    public void bind(final Activity context, final View p, MarketingTemplates.TemplateSet set, final int notice) {
        templateSet = set;
        activity = context;
        noticeIndex = notice;
    }

    public Activity activity;
    public MarketingTemplates.TemplateSet templateSet;
    public int noticeIndex;
}
