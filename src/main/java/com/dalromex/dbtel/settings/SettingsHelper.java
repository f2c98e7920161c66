/*
 * Placeholder class in the settings package; it declares no members.
 */
package com.dalromex.dbtel.settings;

public class SettingsHelper {
}
