package app.notify;

import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.master_notifications.NotificationSetting;

/**
 * Each constructor sets exactly one of the three fields. toString takes the first non-null one in
 * the order text, SMS setting, notification setting.
 */
public final class NotificationItem {

    // Поля класса
    public String text; // Текст элемента
    public SmsSetting smsSetting; // Настройки SMS
    public NotificationSetting notificationSetting; // Настройки уведомления

    // Конструктор для текстового элемента
    public NotificationItem(String text) {
        this.text = text;
    }
    // Конструктор для элемента с настройками SMS
    public NotificationItem(SmsSetting smsSetting) {
        this.smsSetting = smsSetting;
    }
    // Конструктор для элемента с настройками уведомлений
    public NotificationItem(NotificationSetting notificationSetting) {
        this.notificationSetting = notificationSetting;
    }

    @Override // Переопределение метода toString
    // Возвращает строковое представление объекта
    public String toString() {
        if (this.text != null) {
            return this.text; // Если есть текст, возвращаем его
        } else if (this.smsSetting != null) {
            return this.smsSetting.title; // Если есть настройки SMS, возвращаем заголовок
        } else if (this.notificationSetting != null) {
            // Only the first character is upper-cased, e.g. "reminder" becomes "Reminder".
            return this.notificationSetting.title.substring(0,1).toUpperCase() + this.notificationSetting.title.substring(1); // Если есть настройки уведомлений, возвращаем заголовок с заглавной буквы
        } else {
            // With no field set, Object's class-name-and-hash text is returned.
            return super.toString(); // В противном случае возвращаем строковое представление из родительского класса
        }
    }

}
