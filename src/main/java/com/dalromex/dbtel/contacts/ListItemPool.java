/*
 * Reuses contact list rows through a map from each concrete row class to a FIFO queue of recycled
 * rows. recycle fills the queues and the two obtain methods drain them. A pooled row is rebound to
 * the new contact; a fresh one is built only when the queue is empty. All public methods are
 * synchronized, and the private helpers are called only from them.
 */
package com.dalromex.dbtel.contacts;

import com.dalromex.dbtel.service.xmpp.XmppContact;
import com.jalvatra.contacts.Contact;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class ListItemPool
{
	private final HashMap pool = new HashMap();

	public synchronized ContactListItem obtain(Contact contact, ContactActionListener actions)
	{
		ContactsListAdapter item = (ContactsListAdapter)takeFromPool(pool, ContactsListAdapter.class);
		if (item != null)
			item.setContact(contact);
		else 
			item = new ContactsListAdapter(contact, actions);

		return item;
	}

	public synchronized ContactListItem obtain(XmppContact contact, ContactMenuSelectionListener action)
	{
		XmppContactAdapter item = (XmppContactAdapter)takeFromPool(pool, XmppContactAdapter.class);
		if (item != null)
			item.setContact(contact);
		else 
			item = new XmppContactAdapter(contact, action);

		return item;
	}

	public synchronized void recycle(ContactListItem[] items)
	{
		if (items == null)
			return;
		
		for (ContactListItem item : items)
			addToPool(pool, item);
	}

	private void addToPool(Map pool, ContactListItem item) {
		// The queue is keyed by item.getClass(), so each row returns to the queue that the
		// matching obtain polls.
		getQueue(pool, item.getClass()).offer(item);
	}

	private ContactListItem takeFromPool(Map pool, Class clazz) {
		return (ContactListItem) getQueue(pool, clazz).poll();
	}

	private Queue getQueue(Map pool, Class clazz) {
		Queue q = (Queue)pool.get(clazz);
		// Queues are created on first use, so a class not seen before gets an empty queue and poll
		// returns null.
		if (q == null) {
			q = new LinkedList();
			pool.put(clazz, q);
		}

		return q;
	}
}
