/*
 * Compound view that inflates the contacts list layout and wraps a sectioned HeaderListView fed by
 * a ContactsAdapter. Callers push items, a text filter, a number type limit and a filter mode into
 * that adapter. After each text filter, the invite button shows only when nothing matches, and its
 * label depends on whether a filter is active. A number click either asks the contacts app to show
 * or create a contact or, when a filter matches nothing, opens the tell friend screen. Detaching
 * from the window drops the listeners and the adapter.
 */
package com.dalromex.dbtel.contacts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.tellfriend.TellFriendActivity;
import com.jalvatra.util.Logger;

public class ContactsList extends LinearLayout {

	private Context context;
	ContactsAdapter adapter;
	private HeaderListView listView;
	private TextView inviteButton;
	private TextView messageView;

	public ContactsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ContactsList(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Both constructors share this setup. The layout is inflated into this view, so the
	 * findViewById calls below search its children.
	 */
	private void initView(Context context) {
		Logger.debug("ContactsView.init()");
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.contacts_list, this);

        messageView = (TextView) findViewById(R.id.contacts_message);

		inviteButton = (TextView) findViewById(R.id.contacts_invite);
		listView = (HeaderListView) findViewById(R.id.contacts_list_contacts);

		inviteButton.setOnClickListener(new ContactsListRefreshClickListener(this));

		// The adapter is built on the application context, not the view's, and both row adapter
		// types are registered before the list receives it.
		adapter = new ContactsAdapter(VippieApplication.getAppContext());
		adapter.registerType(ContactsListAdapter.class);
		adapter.registerType(XmppContactAdapter.class);

		listView.getListView().setOnItemClickListener(new ContactItemClickListener(this));

		listView.setAdapter(adapter);
	}

	public void callNumber(String number) {
		// This dials nothing. The contacts app is asked to show the contact for the tel: URI, and
		// FORCE_CREATE makes it open a new contact form when no contact matches.
		Intent intent = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", Uri.parse("tel:"
				+ number));
		intent.putExtra("com.android.contacts.action.FORCE_CREATE", true);
		getContext().startActivity(intent);
	}

	public void handleNumberClick(String number) {
		// An active filter with zero matches opens the tell friend screen. Otherwise, including
		// when no filter is set, the number goes to callNumber.
		if (adapter.isFiltering() && adapter.getCount() == 0) {
			openTellFriend();
		} else {
			callNumber(number);
		}
	}

	private void openTellFriend() {
		Intent intent = new Intent(context, TellFriendActivity.class);
		context.startActivity(intent);
	}
	
	public void setContacts(ContactListItem[] contacts) {
		if (adapter != null) {
			adapter.setItems(contacts);
		}
	}

	public void setItemListener(ContactPredicate listener) {
		if (adapter != null) {
			adapter.forEachUntil(listener);
		}
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		listView.getListView().setOnScrollListener(listener);
	}

	public void setFilter(String filter) {
		if (adapter != null) {
			adapter.setFilter(filter);

			// The count is read after the filter is applied, so the invite button appears only for
			// an empty result.
			if (adapter.getCount() == 0) {
				inviteButton.setVisibility(View.VISIBLE);
			} else {
				inviteButton.setVisibility(View.GONE);
			}
			setAddContactBtnText(adapter.isFiltering());
		}
	}
	
	protected void setAddContactBtnText(boolean isFiltering){
		if (isFiltering) {
			// The invite string is a format that gets the app name inserted; without a filter, the
			// button shows the add contact label instead.
			inviteButton.setText(String.format(context.getString(R.string.contact_invite_to_vippie),context.getString(R.string.app_name)));
		} else {
			inviteButton.setText(R.string.menu_add_contact);
		}
	}

    public void setMessage(String message) {
        // A null message hides the view, and setText(null) also clears any old text.
        if (message == null) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
        }
        messageView.setText(message);
    }

    public void setMessage(int id) {
        // 0 means no resource and hides the view; the old text stays in place but is not seen.
        if (id == 0) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(id);
        }
    }

	public ListAdapter getListAdapter() {
		return adapter;
	}

	public ListView getList() {
		return listView.getListView();
	}

	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setNumberTypesFilter(int types) {
		adapter.setItemLimit(types);
	}

	public void setVippieFilter(boolean vippieFilter) {
		if (adapter != null) {
			adapter.setFilterMode(vippieFilter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Listeners are cleared and the adapter's context is released once the view leaves the
		// window. After that, the methods that test adapter for null do nothing.
		inviteButton.setOnClickListener(null);
		listView.getListView().setOnItemClickListener(null);
		listView.getListView().setOnScrollListener(null);

		listView = null;
		adapter.clearContext();
		adapter = null;
	}

	public void release() {
		adapter.enableCheckable();
	}
}
