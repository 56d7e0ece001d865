/*
 * Lists a channel's possible states and converts them to and from strings, accepting the boolean
 * text "true" and "false" as well as the constant names.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;

public enum ChannelStatus {
    enabled, disabled, paused;

    /**
     * findEnabled true accepts only enabled, while false accepts both disabled and paused.
     */
    public static boolean matches(boolean findEnabled, ChannelStatus channelStatus) {
        return findEnabled && channelStatus == enabled || !findEnabled && channelStatus != enabled;
    }

    public boolean isEnabled() {
        return this == enabled;
    }

    public static class ChannelStatusConverter extends StringBasedTypeConverter<ChannelStatus> {
        @Override
        public ChannelStatus getFromString(String string) {
            // "true" and "false" map to enabled and disabled; any other text must be an exact
            // constant name, or valueOf throws IllegalArgumentException.
            return "true".equals(string) ? ChannelStatus.enabled : "false".equals(string) ? ChannelStatus.disabled : ChannelStatus.valueOf(string);
        }

        @Override
        public String convertToString(ChannelStatus object) {
            return object.name();
        }
    }
}
