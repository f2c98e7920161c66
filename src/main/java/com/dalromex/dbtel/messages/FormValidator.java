/*
 * Keeps a button enabled only while every registered EditText holds non-blank text. Fields can be
 * added and removed at any time; each one gets the shared FieldTextWatcher, and the button state
 * is re-evaluated immediately.
 */
package com.dalromex.dbtel.messages;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FormValidator {

	private final Set fields;
	private final TextWatcher watcher;
	private View button;

	public FormValidator(View button) {
		// A copy-on-write set, so allFilled can iterate while fields are being added or removed.
		fields = new CopyOnWriteArraySet();
		watcher = new FieldTextWatcher(this);
		this.button = button;
	}

	public void addField(EditText edit) {
		edit.addTextChangedListener(watcher);
		fields.add(edit);
		updateButton();
	}

	public void removeField(EditText edit) {
		if (fields.contains(edit)) {
			edit.removeTextChangedListener(watcher);
			fields.remove(edit);
			updateButton();
		}
	}

	final void updateButton() {
		if (allFilled()) {
			button.setEnabled(true);
		} else {
			button.setEnabled(false);
		}
	}

	/**
	 * Returns false at the first field whose trimmed text is empty, so fields "abc" and "  " give
	 * false. With no fields it returns true, which leaves the button enabled.
	 */
	private boolean allFilled() {
		Iterator ite = fields.iterator();
		EditText edit;
		
		do {
			if (!ite.hasNext())
				return true;
		} while (!(edit = (EditText) ite.next()).getText().toString().trim()
				.equals(""));
		
		return false;
	}
}
