/*
 * Predicate that keeps customer-targeted settings whose name is a salon notification type and
 * whose active state matches the constructor flag. Any argument that is not a NotificationSetting
 * makes the cast throw.
 */
package ru.dalvetix.model.master_notifications;

import predicates.Predicate;

import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.SmsSetting;

import app.util2.AppUtils;

public final class SalonSettingFilter implements Predicate {

    public final boolean wantEnabled;

    public SalonSettingFilter(boolean wantEnabled ){
        this.wantEnabled = wantEnabled;
    }

    @Override
    public boolean apply(Object object) {

        final boolean wantEnabledLambda = wantEnabled;
        NotificationSetting settingLambda = (NotificationSetting)object;
        // wantEnabled true requires is_active to be enabled. With false, any other value passes,
        // null included.
        if( settingLambda.target == SmsSetting.Target.customer
                && settingLambda.name != null
                && (
                ((settingLambda.is_active == ChannelStatus.enabled && wantEnabledLambda)
                        || (settingLambda.is_active != ChannelStatus.enabled && !wantEnabledLambda))
                        && AppUtils.find(NotificationSetting.salonNotificationTypes, o -> o.equals(settingLambda.name)) != null) ){
            return true;
        }

        return false;
    }
}
