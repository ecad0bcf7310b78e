/*
 * Tests the "Global scores" button on the high-score table. It is disabled while signed out. With
 * a signed-in Play Games account it opens the leaderboards screen for a result with request code
 * 5001. It starts nothing when only isSignedIn is set, and it is hidden when gPlusEnabled is off.
 */
package com.quameto.android.solitaires;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlobalScoresTest {
    @After
    public void signOut() {
        GoogleSignIn.signInForTest(false);
    }

    private static Activity startWithOnePlayed() {
        // Without stored statistics the table has no button row, as ScoreTableTest shows, so a
        // played count is stored first.
        CardGameApplication.getAppPrefsEditor().putInt("busyacesPlayed", 2).apply();
        return Robolectric.setupActivity(HighScoreActivity.class);
    }

    @Test
    public void signedInClickOpensLeaderboards() {
        GoogleSignIn.signInForTest(true);
        // Runs onCreate again so that isSignedIn reads the stub account.
        RuntimeEnvironment.getApplication().onCreate();
        Activity activity = startWithOnePlayed();
        assertTrue(Start.find(activity, "Global scores").isEnabled());
        Start.click(activity, "Global scores");
        assertEquals(5001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void buttonFollowsSignInAndFeatures() {
        Activity activity = startWithOnePlayed();
        assertTrue(Start.find(activity, "Global scores").isShown());
        assertFalse(Start.find(activity, "Global scores").isEnabled());

        // Only the flag is set, with no stub account, and the click below then starts no activity.
        CardGameApplication.isSignedIn = true;
        activity = startWithOnePlayed();
        Start.click(activity, "Global scores");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Changes the shared config instance the app built in onCreate; the next table shows the
        // button in brackets, that is, hidden.
        CardGameApplication.getAppConfig().getFeaturesConfig().gPlusEnabled = false;
        assertTrue(Start.rows(startWithOnePlayed()).contains("[Global scores] | Reset statistics |  | "));
    }
}
