/*
 * Predicate that compares one text field of an item with value, the item type being chosen by
 * mode. Modes 0 to 2 compare an enum constant's toString(), mode 3 a chat user id, mode 4 a prefix
 * of a service item's name, and any other mode a Service name exactly.
 */
package ru.dalvetix.model;

import app.screens.ChooseServiceFragment;
import app.screens.ServiceEditFragment;

import ru.dalvetix.model.chat.ChatUser;

import predicates.Predicate;

public final class StringMatcher implements Predicate {
    public final int mode;
    public final String value;

    @Override
    public final boolean apply(Object errorType) {
        switch (mode) {
            case 0: {
                ErrorRetrofit.ErrorType a = (ErrorRetrofit.ErrorType) errorType;
                return a.toString().equals(this.value);
            }
            case 1: {
                Notification.Action a = (Notification.Action) errorType;
                return a.toString().equals(this.value);
            }
            case 2: {
                Service.Visibility a = (Service.Visibility) errorType;
                return a.toString().equals(this.value);
            }
            case 3: {
                ChatUser a = (ChatUser) errorType;
                return a.chat_user_id.equals(this.value);
            }
            case 4: {
                ChooseServiceFragment.ServiceSearchAdapter.ServiceItem si = (ChooseServiceFragment.ServiceSearchAdapter.ServiceItem) errorType;
                // Only the item name is lower-cased, using the default locale, so value must
                // already be lower case: "hair" matches "Haircut", while "Hair" matches nothing.
                return si.name.toLowerCase().startsWith(this.value);
            }
            default: {
                Service p = (Service) errorType;
                int requestCode = ServiceEditFragment.defaultCode;
                return p.name.equals(this.value);
            }
        }
    }

    public StringMatcher(String value, int mode) {
        this.mode = mode;
        this.value = value;
    }
}
