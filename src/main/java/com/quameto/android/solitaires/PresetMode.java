/*
 * Values are saved by name, so a renamed constant turns stored values into unknown modes.
 */
package com.quameto.android.solitaires;

/** How a new deal is chosen; stored in the preferences by name. */
public enum PresetMode {
    LEGACY, RANDOM, CUSTOM, DIFFICULTY, INCREMENTAL
}
