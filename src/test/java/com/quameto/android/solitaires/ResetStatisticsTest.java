/*
 * Tests the "Reset statistics" prompt on the high-score screen. Yes removes the played and won
 * counts and the Standard and Simple high scores but keeps the Vegas score. It also rebuilds the
 * table down to its header and shows the empty-table toast. No leaves the preferences as they
 * were. When signed in, the snapshot holds what remains after clearing, and the prompt still works
 * after the activity is recreated.
 */
package com.quameto.android.solitaires;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.TreeMap;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.quameto.android.solitaires.CardGameApplication.getAppPrefs;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResetStatisticsTest {
    @Before
    public void statistics() {
        // Two counts and one score each of Standard, Simple and Vegas, so the expectations show
        // which kinds a reset removes.
        CardGameApplication.getAppPrefsEditor().putInt("busyacesPlayed", 11).putInt("busyacesWon", 4)
                .putInt("busyacesHiScoreStandardBy1", 120).putInt("busyacesHiScoreSimpleBy4Timed", 3)
                .putInt("busyacesHiScoreVegasBy2", 40).apply();
    }

    @After
    public void signOut() {
        GoogleSignIn.signInForTest(false);
    }

    private static String stored() {
        // The TreeMap sorts the keys, so two strings are equal whenever the stored contents are
        // equal.
        return new TreeMap<>(getAppPrefs().getAll()).toString();
    }

    private static Activity openResetDialog() {
        Activity activity = Robolectric.setupActivity(HighScoreActivity.class);
        Start.click(activity, "Reset statistics");
        return activity;
    }

    @Test
    public void yesClearsStatisticsAndRebuildsTable() {
        Activity activity = openResetDialog();
        Start.answer(BUTTON_POSITIVE);
        assertEquals("{busyacesHiScoreVegasBy2=40}", stored());
        assertEquals(List.of("Game | Score | Options"), Start.rows(activity));
        assertEquals("No records yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noChangesNothing() {
        String before = stored();
        openResetDialog();
        Start.answer(BUTTON_NEGATIVE);
        assertEquals(before, stored());
    }

    @Test
    public void signedInSnapshotHoldsClearedStatistics() {
        GoogleSignInAccount account = GoogleSignIn.signInForTest(true);
        RuntimeEnvironment.getApplication().onCreate();
        openResetDialog();
        Start.answer(BUTTON_POSITIVE);
        // Only the kept Vegas score remains in the snapshot, in SaveGame's key=value form.
        assertEquals("busyacesHiScoreVegasBy2=40\n", Start.snapshot(account));
    }

    @Test
    public void dialogComesBackAfterRotation() {
        ActivityController<HighScoreActivity> controller = Robolectric.buildActivity(HighScoreActivity.class).setup();
        Start.click(controller.get(), "Reset statistics");
        // Recreated before answering, so the restored dialog must still clear the preferences and
        // rebuild the new activity's table.
        controller.recreate();
        Start.answer(BUTTON_POSITIVE);
        assertEquals("{busyacesHiScoreVegasBy2=40}", stored());
        // controller.get() now gives the recreated activity.
        assertEquals(List.of("Game | Score | Options"), Start.rows(controller.get()));
    }
}
