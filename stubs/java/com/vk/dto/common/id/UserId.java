// Stand-in for com.vk.dto.common.id.UserId of the VK SDK (com.vk:androidsdk:3.1.0 lacks it): only the members this app calls.
package com.vk.dto.common.id;

/** The numeric id of a VK user or community. */
public final class UserId {
    private final long value;

    public UserId(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UserId && ((UserId) other).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
