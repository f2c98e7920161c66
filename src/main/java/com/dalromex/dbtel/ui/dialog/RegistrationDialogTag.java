/*
 * Marker interface that declares no methods, so implementing it only tags a type.
 */
package com.dalromex.dbtel.ui.dialog;

public interface RegistrationDialogTag {}
