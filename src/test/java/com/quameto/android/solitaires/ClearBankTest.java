/*
 * Tests the bank prompt that follows "Reset statistics" on the high-score screen in Klondike with
 * Vegas scoring. Each test stores Vegas high scores, builds mode 0's moves and bank through
 * GameStates, and answers Yes to the reset prompt. It then answers the bank prompt, and
 * yesThenModeZero reads back what mode 0 holds. The tests expect Yes to remove every HiScoreVegas
 * key and to set each move's bank to its score. With moves the stored bank ends at 0, and with
 * none at -52. With Vegas scoring off, the moves and the bank stay as they were.
 */
package com.quameto.android.solitaires;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.quameto.android.solitaires.GameStates.MoveParameters;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.quameto.android.solitaires.CardGameApplication.getAppPrefs;
import static com.quameto.android.solitaires.CardGameApplication.getAppPrefsEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ClearBankTest {
    @Before
    public void klondikeWithVegasScores() {
        // Set before the activity starts; defaultGame clears it so that other test classes see the
        // default game.
        D.klondikeGame = true;
        getAppPrefsEditor().putBoolean("busyacesscoringVegas", true)
                .putInt("busyacesHiScoreVegasBy1", 100).putInt("busyacesHiScoreVegasBy4Timed", 20).apply();
    }

    @After
    public void defaultGame() {
        D.klondikeGame = false;
        // The stub's account is static and outlives the test, so it is cleared before the next
        // test's application reads it.
        GoogleSignIn.signInForTest(false);
    }

    /** Stores moves of these scores, each with bank 1, and bank 1 in game mode 0, then makes mode 2 current. */
    private static void modeZeroMoves(int... scores) {
        GameStates states = new GameStates(new InitialGameState());
        // Makes mode 0 current without first saving the mode read from storage.
        states.switchMode(0, false);
        for (int score : scores) {
            MoveParameters move = new MoveParameters();
            move._score = score;
            move._bankValueNew = 1;
            states.getCurrentMovesList().add(move);
        }
        states.writeMoves();
        // storeCurrentBank only sets memory, so the saving switchMode(2, true) on the next line is
        // what stores bank 1 for mode 0.
        states.storeCurrentBank(1);
        states.switchMode(2, true);
    }

    private static Activity openBankDialog() {
        Activity activity = Robolectric.setupActivity(HighScoreActivity.class);
        Start.click(activity, "Reset statistics");
        // Yes to the reset prompt; the tests answer the bank prompt that shows next.
        Start.answer(BUTTON_POSITIVE);
        return activity;
    }

    /** Answers Yes, checks that the Vegas scores are gone and mode 2 is still current, then gives mode 0's bank and moves. */
    private static String yesThenModeZero() {
        Start.answer(BUTTON_POSITIVE);
        assertFalse(getAppPrefs().getAll().keySet().stream().anyMatch(key -> key.contains("HiScoreVegas")));
        GameStates states = new GameStates(new InitialGameState());
        assertEquals(2, states.getCurrentMode());
        states.switchMode(0, false);
        states.loadMoves();
        StringBuilder state = new StringBuilder("bank " + getAppPrefs().getInt("busyacesbank0", 1));
        for (MoveParameters move : states.getCurrentMovesList()) {
            // Each move prints as score/bank, so 10/10 means score 10 with bank 10.
            state.append(", ").append(move._score).append('/').append(move._bankValueNew);
        }
        return state.toString();
    }

    @Test
    public void yesClearsVegasScoresAndBank() {
        modeZeroMoves(10, 30, 208);
        Activity activity = openBankDialog();
        // Bank 1 on every move became that move's score, and the stored bank became 0.
        assertEquals("bank 0, 10/10, 30/30, 208/208", yesThenModeZero());
        assertEquals(List.of("Game | Score | Options"), Start.rows(activity));
    }

    @Test
    public void noMovesLeaveBankOfOneDeck() {
        modeZeroMoves();
        openBankDialog();
        // With no moves the stored bank ends at -52 instead of 0.
        assertEquals("bank -52", yesThenModeZero());
    }

    @Test
    public void vegasScoringOffKeepsMovesAndBank() {
        modeZeroMoves(10);
        // Vegas scoring is turned off after the moves are stored, so the same Yes answers leave
        // mode 0's bank and moves unchanged.
        getAppPrefsEditor().putBoolean("busyacesscoringVegas", false).apply();
        openBankDialog();
        assertEquals("bank 1, 10/1", yesThenModeZero());
    }

    @Test
    public void signedInYesAndNoWriteSnapshot() {
        GoogleSignInAccount account = GoogleSignIn.signInForTest(true);
        // Runs onCreate again so that isSignedIn and the shared statics pick up the account signed
        // in just above.
        RuntimeEnvironment.getApplication().onCreate();
        openBankDialog();
        // Written while the bank prompt is open; the snapshot below includes it, so No writes the
        // statistics as they are at that moment.
        getAppPrefsEditor().putInt("busyacesWon", 1).apply();
        Start.answer(BUTTON_NEGATIVE);
        assertEquals("busyacesHiScoreVegasBy1=100\nbusyacesHiScoreVegasBy4Timed=20\nbusyacesWon=1\n", Start.snapshot(account));

        openBankDialog();
        Start.answer(BUTTON_POSITIVE);
        // After Yes to both prompts no statistic is left, so the snapshot holds no bytes.
        assertEquals("", Start.snapshot(account));
    }

    @Test
    public void dialogComesBackAfterRotation() {
        modeZeroMoves(208);
        GoogleSignIn.signInForTest(true);
        RuntimeEnvironment.getApplication().onCreate();
        ActivityController<HighScoreActivity> controller = Robolectric.buildActivity(HighScoreActivity.class).setup();
        Start.click(controller.get(), "Reset statistics");
        Start.answer(BUTTON_POSITIVE);
        // Recreating between the two prompts must bring the bank prompt back for yesThenModeZero
        // to answer.
        controller.recreate();
        assertEquals("bank 0, 208/208", yesThenModeZero());
    }
}
