/*
 * Tests, row by row, what the high-score table shows: the statistics lines, each high score with
 * its options label, and the button row, plus the toast for an empty table. It also checks how the
 * labels change under each game flag in D.
 */
package com.quameto.android.solitaires;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.quameto.android.solitaires.CardGameApplication.getAppPrefsEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ScoreTableTest {
    @After
    public void defaultGame() {
        D.klondikeGame = D.spideretteGame = D.gladiatorGame = false;
    }

    private static List<String> startedRows() {
        return Start.rows(Robolectric.setupActivity(HighScoreActivity.class));
    }

    @Test
    public void showsStatisticsAndScores() {
        getAppPrefsEditor().putInt("busyacesPlayed", 11).putInt("busyacesWon", 4)
                .putInt("busyacesHiScoreStandardBy1", 120).putInt("busyacesHiScoreStandardBy1Timed", 95).apply();
        // Stored played 11 shows as 10 here, while 3 shows as 3 below. Won 4 of 10 gives 40%, and
        // the timed score 95 comes first with its (timed) label.
        assertEquals(List.of("Game | Score | Options", "Solitaire", "Played: 10, won: 4 (40%) | 95 | (timed)",
                " | 120 | ", "", "Global scores | Reset statistics |  | ", ""), startedRows());
        // A table with records shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyTableShowsToastAndNoButtons() {
        assertEquals(List.of("Game | Score | Options"), startedRows());
        assertEquals("No records yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playedWithoutScoresClampsPercentAndShowsMultiWins() {
        getAppPrefsEditor().putInt("busyacesPlayed", 3).putInt("busyacesWon", 3).putInt("busyacesmultiWin", 2).apply();
        // Won 3 of 3 gives 100%, and a stored multi-win count adds its own part to the line.
        assertEquals(List.of("Game | Score | Options", "Solitaire", "Played: 3, won: 3 (100%), multi-wins: 2",
                "Global scores | Reset statistics |  | ", ""), startedRows());
    }

    @Test
    public void eachGameShowsItsOwnScores() {
        getAppPrefsEditor().putInt("busyacesHiScoreStandardBy1", 5).putInt("busyacesHiScoreSimpleBy1", 6)
                .putInt("busyacesHiScoreVegasBy3", 50).apply();
        // subList(2, 4) skips the header and game-name rows. In the default game Standard has no
        // label, Simple shows Simple, and the Vegas score is not listed.
        assertEquals(List.of("Played: 0, won: 0 (0%) | 5 | ", " | 6 | Simple"), startedRows().subList(2, 4));
        D.klondikeGame = true;
        // With the Klondike flag, the Vegas score appears with a $ prefix and the scores get deal
        // labels.
        assertEquals(List.of("Played: 0, won: 0 (0%) | 5 | Deal by 1", " | $50 | Vegas Deal by 3", ""),
                startedRows().subList(2, 5));
        D.klondikeGame = false;
        D.spideretteGame = true;
        // Spiderette labels the score by suits, Gladiator by deal count.
        assertEquals(List.of("Played: 0, won: 0 (0%) | 5 | Suits: 1", ""), startedRows().subList(2, 4));
        D.spideretteGame = false;
        D.gladiatorGame = true;
        assertEquals(List.of("Played: 0, won: 0 (0%) | 5 | Deal by 1", ""), startedRows().subList(2, 4));
    }
}
