/*
 * Holds the parameters of a new deal and moves them to and from the app preferences. loadParams
 * reads the preset mode and difficulty, migrating the older level and seed keys the first time,
 * and clamps the difficulty to 1 to 5. It also reads the deal-by count, Vegas scoring, the pyramid
 * simple flag and the seed. storeParams writes these fields back, and the preset mode must already
 * be set before it runs.
 */
package com.quameto.android.solitaires;

import android.content.SharedPreferences;

import com.adwhirl.util.AdWhirlUtil.NonFatalError;
import com.quameto.android.solitaires.CardGameApplication.SolitairePreferences;

import static com.quameto.android.solitaires.CardGameApplication.getAppPrefs;
import static com.quameto.android.solitaires.CardGameApplication.getAppPrefsEditor;

public class InitialGameState {
    public int difficultyLevel;
    PresetMode presetMode;
    public long seed;
    public int dealBy;
    public boolean isVegas;
    public boolean pyramidSimple;

    /**
     * Maps the legacy level string onto a preset mode. "0" becomes RANDOM and "6" becomes CUSTOM,
     * both with difficulty 3. Any other value, such as "4", becomes DIFFICULTY 4. The legacy
     * incremental flag overrides all of these and keeps the current difficultyLevel.
     */
    public int migratePresetModesFromLegacy() {
        SolitairePreferences appPrefs = getAppPrefs();
        SharedPreferences.Editor prefsEditor = getAppPrefsEditor();

        int presetLevel = Integer.parseInt(appPrefs.getString("busyacesgameLevel", "3"));
        boolean legacyIncrementalSeed = appPrefs.getBoolean("busyacesincSeed", false);
        // The legacy keys are removed and presetMode is written below, so later loads skip this
        // migration.
        prefsEditor.remove("busyacesgameLevel").remove("busyacesincSeed").apply();

        boolean legacyRandomSeed = presetLevel == 0;
        boolean legacyCustomSeed = presetLevel == 6;

        if (legacyIncrementalSeed) {
            presetMode = PresetMode.INCREMENTAL;
        } else {
            if (legacyRandomSeed) {
                presetMode = PresetMode.RANDOM;
                difficultyLevel = 3;
            } else if (legacyCustomSeed) {
                presetMode = PresetMode.CUSTOM;
                difficultyLevel = 3;
            } else {
                presetMode = PresetMode.DIFFICULTY;
                difficultyLevel = presetLevel;
            }
        }

        prefsEditor.putString("presetMode", presetMode.name());
        prefsEditor.putInt("difficultyLevel1To5", difficultyLevel).apply();

        return difficultyLevel;
    }

    public void enforceRandomPresetMode() {
        presetMode = PresetMode.RANDOM;
        getAppPrefsEditor().putString("presetMode", presetMode.name()).apply();
    }

    public void storeParams(boolean storeSeed) {
        SharedPreferences.Editor prefsEditor = getAppPrefsEditor();

        prefsEditor.putString("busyacesdealBy", Integer.toString(dealBy));
        prefsEditor.putString("presetMode", presetMode.name());
        prefsEditor.putInt("difficultyLevel1To5", difficultyLevel);
        prefsEditor.putBoolean("busyacesscoringVegas", isVegas);
        if (D.pyramidGame) {
            prefsEditor.putBoolean("pyramidsimple", pyramidSimple);
        }
        if (storeSeed) {
            prefsEditor.putLong("busyacesseed", seed);
        } else {
            // When the seed is not being stored, the field is refreshed from preferences instead,
            // with 1 as the default.
            seed = getAppPrefs().getLong("busyacesseed", 1);
        }
        prefsEditor.apply();
    }

    public void loadParams() {
        SolitairePreferences appPrefs = getAppPrefs();

        try {
            // A missing or unknown mode name falls back to LEGACY, which triggers the migration.
            presetMode = PresetMode.valueOf(appPrefs.getString("presetMode", PresetMode.LEGACY.name()));
        } catch (Throwable throwable) {
            NonFatalError.collectReport(throwable);
            presetMode = PresetMode.LEGACY;
        }
        if (presetMode != PresetMode.LEGACY) {
            difficultyLevel = appPrefs.getInt("difficultyLevel1To5", 3);
        } else {
            difficultyLevel = migratePresetModesFromLegacy();
        }

        // An incremental mode with an out-of-range level is reset to 3 without a report, which
        // also covers a migrated object whose field was still 0.
        if (presetMode == PresetMode.INCREMENTAL && (difficultyLevel < 1 || difficultyLevel > 5)) {
            difficultyLevel = 3;
        }

        if (difficultyLevel < 1 || difficultyLevel > 5) {
            NonFatalError.collectReport("difficultyLevel out of bounds: " + difficultyLevel);
            difficultyLevel = 3;
        }

        dealBy = Integer.parseInt(appPrefs.getString("busyacesdealBy", "1"));
        // Vegas scoring is honoured only when D.klondikeGame is set.
        isVegas = D.klondikeGame && appPrefs.getBoolean("busyacesscoringVegas", false);
        // The flag is true unless D.pyramidGame is set and the stored preference is false.
        pyramidSimple = !(D.pyramidGame && !appPrefs.getBoolean("pyramidsimple", true));
        seed = appPrefs.getLong("busyacesseed", 1);
    }
}
