package app.wall;

import com.google.gson.annotations.SerializedName;

/**
 * Перечисление WallPostType.
 * Тип записи.
 * Возможные значения: POST, COPY, REPLY, POSTPONE, SUGGEST, POST_ADS, PHOTO, VIDEO.
 */
public enum WallPostType {

    @SerializedName("post")
    POST,

    @SerializedName("copy")
    COPY,

    @SerializedName("reply")
    REPLY,

    @SerializedName("postpone")
    POSTPONE,

    @SerializedName("suggest")
    SUGGEST,

    /**
     * The JSON value carries an underscore, "post_ads". SerializedName maps it, so the constant
     * name need not match.
     */
    @SerializedName("post_ads")
    POST_ADS,

    @SerializedName("photo")
    PHOTO,

    @SerializedName("video")
    VIDEO

    ;

}
