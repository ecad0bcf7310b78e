/*
 * Static flags that any code may set; tests switch them on and must clear them afterwards
 * themselves.
 */
package com.quameto.android.solitaires;

/** Which solitaire this build is; with no flag set it is the default game. */
public class D {
    public static boolean klondikeGame;
    public static boolean spideretteGame;
    public static boolean gladiatorGame;
    public static boolean pyramidGame;
}
