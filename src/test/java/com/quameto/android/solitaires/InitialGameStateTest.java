/*
 * Tests how InitialGameState loads, migrates and stores the new-deal settings. Old keys such as
 * busyacesgameLevel and busyacesincSeed become a PresetMode and are removed. An unknown stored
 * mode name is logged under NonFatalError. storeParams(false) puts the stored values back into the
 * fields. The flags in D decide whether the Vegas and pyramid preferences take effect.
 */
package com.quameto.android.solitaires;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.quameto.android.solitaires.CardGameApplication.getAppPrefs;
import static com.quameto.android.solitaires.CardGameApplication.getAppPrefsEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InitialGameStateTest {
    @After
    public void defaultGame() {
        D.klondikeGame = D.pyramidGame = false;
    }

    private static InitialGameState loaded() {
        InitialGameState state = new InitialGameState();
        state.loadParams();
        return state;
    }

    private static String settings(InitialGameState state) {
        return state.presetMode + " " + state.difficultyLevel + " " + state.dealBy + " " + state.seed;
    }

    /** The mode and difficulty loaded, and how many reports that made. */
    private static String loadedReported() {
        ShadowLog.clear();
        InitialGameState state = loaded();
        // Counts the warnings that the reporter stub logs under its tag, so a count of 1 means
        // exactly one report.
        return state.presetMode + " " + state.difficultyLevel + " " + ShadowLog.getLogsForTag("NonFatalError").size();
    }

    @Test
    public void settingsMigrateLoadAndStore() {
        // A level stored as a string is the old format; loading turns "4" into DIFFICULTY 4 and
        // removes the old key.
        getAppPrefsEditor().putString("busyacesgameLevel", "4").putString("busyacesdealBy", "3")
                .putLong("busyacesseed", 77).apply();
        InitialGameState state = loaded();
        assertEquals("DIFFICULTY 4 3 77", settings(state));
        assertNull(getAppPrefs().getString("busyacesgameLevel", null));

        state.seed = 5;
        state.storeParams(false);
        // storeParams(false) does not write 5 and leaves the field at the stored 77.
        assertEquals(77, state.seed);
        state.seed = 5;
        // With true the changed seed is written, and a fresh load reads 5.
        state.storeParams(true);
        assertEquals("DIFFICULTY 4 3 5", settings(loaded()));

        state.enforceRandomPresetMode();
        // The stored mode is now RANDOM, difficulty 4 is kept, and nothing is reported.
        assertEquals("RANDOM 4 0", loadedReported());
    }

    @Test
    public void legacyLevelsMigrate() {
        // Old level 0 gives RANDOM, 6 gives CUSTOM, and 7 gives DIFFICULTY with one report;
        // difficulty is 3 in every case.
        String[][] cases = {{"0", "RANDOM 3 0"}, {"6", "CUSTOM 3 0"}, {"7", "DIFFICULTY 3 1"}};
        for (String[] legacy : cases) {
            // Removing presetMode before each case makes the migration run again.
            getAppPrefsEditor().remove("presetMode").putString("busyacesgameLevel", legacy[0]).apply();
            assertEquals(legacy[1], loadedReported());
        }
        getAppPrefsEditor().remove("presetMode").putBoolean("busyacesincSeed", true).apply();
        assertEquals("INCREMENTAL 3 0", loadedReported());
        assertFalse(getAppPrefs().getBoolean("busyacesincSeed", false));

        // The migrated mode reaches storage with the next apply(); then no migration runs again.
        getAppPrefsEditor().putString("busyacesgameLevel", "0").apply();
        assertEquals("INCREMENTAL 3 0", loadedReported());
    }

    @Test
    public void unknownModeIsReportedAndMigrates() {
        // The unknown name SOMETIMES is reported once, and old level 6 then gives CUSTOM.
        getAppPrefsEditor().putString("presetMode", "SOMETIMES").putString("busyacesgameLevel", "6").apply();
        assertEquals("CUSTOM 3 1", loadedReported());
    }

    @Test
    public void gameFlagsGateVegasAndPyramidSimple() {
        getAppPrefsEditor().putBoolean("busyacesscoringVegas", true).putBoolean("pyramidsimple", false).apply();
        InitialGameState state = loaded();
        // In the default game, Vegas stays off and pyramidSimple reads true despite the stored
        // values.
        assertFalse(state.isVegas);
        assertTrue(state.pyramidSimple);

        D.klondikeGame = D.pyramidGame = true;
        state = loaded();
        // With the Klondike and Pyramid flags set, both stored values apply.
        assertTrue(state.isVegas);
        assertFalse(state.pyramidSimple);
    }
}
