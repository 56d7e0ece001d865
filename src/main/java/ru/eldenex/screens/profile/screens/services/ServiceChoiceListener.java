package ru.eldenex.screens.profile.screens.services;

import java.util.List;

import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorMultichoiceView;

/**
 * Ties the "where the service is provided" selector of NPServiceEditActivity to the edited
 * service: choices are the selector's labels in ProvidingParams order (first, second, third
 * option), owner holds the service being edited.
 */
public final class ServiceChoiceListener implements HorizontalSelectorMultichoiceView.ChoiceListener<String> {
    public final NPServiceEditActivity owner;
    public final List<String> choices;

    public ServiceChoiceListener(NPServiceEditActivity owner, List<String> choices) {
        this.owner = owner;
        this.choices = choices;
    }
}
