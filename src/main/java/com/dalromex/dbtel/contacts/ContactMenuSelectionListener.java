/*
 * A single type for listeners that handle both item selection and item context menus.
 */
package com.dalromex.dbtel.contacts;

public interface ContactMenuSelectionListener extends ContactSelectionListener, ContactMenuListener {}
