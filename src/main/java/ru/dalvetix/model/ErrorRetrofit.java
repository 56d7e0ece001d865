/*
 * Describes API error bodies for LoganSquare. ErrorRetrofit holds an error code, the field it
 * concerns and a text message. Message and InnerMessage cover a second shape: an error string plus
 * a list of code/msg pairs. The two converters match incoming strings against the enum constants,
 * and a string with no match becomes unknown instead of throwing.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util2.AppUtils;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ErrorRetrofit {
    @JsonField(typeConverter = ErrorTypeConverter.class)
    public ErrorType error;

    @JsonField(typeConverter = FieldTypeConverter.class)
    public FieldType field;

    public String message;

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Message {
        public String error;
        /**
         * The JSON key is message even though the Java field is plural. The list starts empty and
         * stays empty when the key is absent.
         */
        @JsonField(name = "message")
        public List<InnerMessage> messages = new ArrayList<>();
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class InnerMessage {
        @JsonField(name = "error_code")
        public String errorCode;
        public String msg;
    }

    /**
     * Each constant's name is the exact string written to JSON, so renaming a constant changes the
     * output. unknown is what getFromString returns when findFirst gives null.
     */
    public enum ErrorType {
        taken               ,
        confirmation        ,
        improbable_phone    ,
        event_in_future     ,
        devides_by_time_interval,
        start_and_end_dates_invalid,
        occupied_dates_for_service_provider,
        occupied_dates_for_consumer,
        occupied_with_work_time,
        state_invalid       ,
        wrong_password,
        event_invalid_state,
        invalid_phone_number    ,
        invalid             ,
        unauthenticated     ,
        unknown;
    }
    public static class ErrorTypeConverter extends StringBasedTypeConverter<ErrorType> {
        @Override public final ErrorType getFromString(String string) {
            // The constants are passed in declaration order from values(), and findFirst tests
            // each with StringMatcher. A null result falls back to unknown.
            ErrorType r = AppUtils.findFirst(
                    Arrays.asList(ErrorType.values()),
                    new StringMatcher(string, 0)
            );
            return (r != null ? r : ErrorType.unknown);
        }

        @Override public final String convertToString(ErrorType error) {
            return error.name();
        }
    }

    /**
     * The constant names double as the JSON values for the field key, since FieldTypeConverter
     * writes name() unchanged.
     */
    public enum FieldType {
        email           ,
        phone           ,
        first_name      ,
        last_name       ,
        name            ,
        website         ,
        moiprofi_nickname,
        address         ,
        date            ,
        start_slot      ,
        duration        ,
        comment         ,
        received_money  ,
        new_phone       ,
        events_count    ,
        employer_id     ,
        old_password    ,
        unknown         ;
    }
    public static class FieldTypeConverter extends StringBasedTypeConverter<FieldType> {
        @Override
        public final FieldType getFromString(String string) {
            // Same lookup as ErrorTypeConverter but with TextMatcher. A null result becomes
            // FieldType.unknown.
            FieldType r = AppUtils.findFirst(
                    Arrays.asList(FieldType.values()),
                    new TextMatcher(string, 0)
            );
            return (r != null ? r : FieldType.unknown);
        }

        @Override
        public final String convertToString(FieldType fieldType) {
            return fieldType.name();
        }
    }

}
