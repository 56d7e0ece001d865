/*
 * Specializes EntityHolder for Contact and uses the public id field as the entity id. This lets
 * the inherited sync handler copy an incoming contact's id onto the held one. Every constructor
 * forwards its arguments unchanged to the base class.
 */
package ru.dalvetix.sync.offline.sync.contacts;

import androidx.lifecycle.LifecycleOwner;

import app.sync.changes.EntityWithChanges;

import java.util.List;

import ru.dalvetix.model.Contact;
import ru.dalvetix.sync.offline.sync.holder.EntityHolder;

public class ContactsHolder extends EntityHolder<Contact, EntityWithChanges<Contact>> {
	public ContactsHolder(LifecycleOwner owner, List<? extends Contact> items, Runnable callback) {
		super(owner, items, callback);
	}

	public ContactsHolder(LifecycleOwner owner, Contact item) {
		super(owner, item);
	}

	public ContactsHolder(LifecycleOwner owner, Contact item, Runnable callback) {
		super(owner, item, callback);
	}

	@Override
	public final int getEntityId(Contact entity) {
		return entity.id;
	}

	@Override
	public final void setEntityId(Contact entity, int id) {
		entity.id = id;
	}

	/**
	 * Returns the first held contact. ArrayList.get throws if the holder is empty.
	 */
	public final Contact getContact() {
		return getEntity();
	}
}
