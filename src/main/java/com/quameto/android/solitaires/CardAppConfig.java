/*
 * Holds feature switches in one instance per app; gPlusEnabled starts true and is a plain mutable
 * field that any code may change.
 */
package com.quameto.android.solitaires;

public class CardAppConfig {
    private final FeaturesConfig featuresConfig = new FeaturesConfig();

    public FeaturesConfig getFeaturesConfig() {
        return featuresConfig;
    }

    public static class FeaturesConfig {
        public boolean gPlusEnabled = true;
    }
}
