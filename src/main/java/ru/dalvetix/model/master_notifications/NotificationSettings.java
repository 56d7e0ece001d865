/*
 * Holds notification settings keyed by string, kept in insertion order.
 */
package ru.dalvetix.model.master_notifications;

import java.util.LinkedHashMap;

public class NotificationSettings
{
    public LinkedHashMap<String, NotificationSetting> current_settings;
}
