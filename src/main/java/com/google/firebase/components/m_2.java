/*
 * One stateless class serves two callback interfaces: handle passes the provider to
 * OptionalProvider.b, and processRegistrar returns the registrar's components unchanged.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.List;

public final class m_2 implements Deferred.DeferredHandler, ComponentRegistrarProcessor {
    /**
     * Neither instance has any state, so a and b behave identically.
     */
    public static final m_2 a = new m_2();
    public static final m_2 b = new m_2();

    @Override // com.google.firebase.inject.Deferred.DeferredHandler
    public final void handle(Provider provider) {
        OptionalProvider.b(provider);
    }

    @Override // com.google.firebase.components.ComponentRegistrarProcessor
    public final List processRegistrar(ComponentRegistrar componentRegistrar) {
        return componentRegistrar.getComponents();
    }
}
