/*
 * Wrapper holding a list of notification settings, keeping the reference as passed.
 */
package ru.dalvetix.model.master_notifications;

import java.util.List;

public class NotificationSaveSettings
{
    public List<NotificationSetting> settings;

    public NotificationSaveSettings( List<NotificationSetting> settings )
    {
        this.settings = settings;
    }
}
