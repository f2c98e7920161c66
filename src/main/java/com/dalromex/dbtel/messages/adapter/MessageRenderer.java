/*
 * Two-step row rendering: configureLayout sets visibility and sizing, then bindContent fills the
 * content.
 */
package com.dalromex.dbtel.messages.adapter;

public interface MessageRenderer {
	void configureLayout(MessageViewHolder holder);
	void bindContent(MessageViewHolder holder);
}
