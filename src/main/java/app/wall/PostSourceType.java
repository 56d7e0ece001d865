package app.wall;

import com.google.gson.annotations.SerializedName;

/**
 * Перечисление PostSourceType.
 * Тип источника публикации.
 * Возможные значения: VK, WIDGET, API, RSS, SMS, MVK.
 */
public enum PostSourceType {
    /**
     * SerializedName fixes the lowercase JSON strings, so constants can be renamed without
     * breaking parsing.
     */
    @SerializedName("vk")
    VK,

    @SerializedName("widget")
    WIDGET,

    @SerializedName("api")
    API,

    @SerializedName("rss")
    RSS,

    @SerializedName("sms")
    SMS,

    @SerializedName("mvk")
    MVK
}
