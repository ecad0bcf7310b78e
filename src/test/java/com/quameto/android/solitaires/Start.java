/*
 * Test helpers that drive the high-score screen under Robolectric and read back what it shows,
 * plus a test that prints the launcher's table and toast. Each helper that acts on the UI idles
 * the main looper afterwards, so work it posted has run before a test asserts. rows, find and
 * click work on the activity's views. answer works on the latest dialog, and snapshot reads an
 * account's stored snapshot through the stub client.
 */
package com.quameto.android.solitaires;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Starts the app under Robolectric, the Android host here, and prints what its launcher activity
 * shows: each table row's texts, then a toast's text. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        rows(Robolectric.setupActivity(HighScoreActivity.class)).forEach(System.out::println);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** The table's rows as they show, each row's texts joined by " | " (a hidden one in brackets). */
    static List<String> rows(Activity activity) {
        // Idles first, so a rebuild posted by an earlier action is in the table before it is read.
        ShadowLooper.idleMainLooper();
        List<String> rows = new ArrayList<>();
        ViewGroup table = activity.findViewById(com.quameto.android.busyaces.R.id.tableContent);
        for (int i = 0; i < table.getChildCount(); i++) {
            // Every child of tableContent must be a ViewGroup of TextViews, or the casts throw.
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            List<String> texts = new ArrayList<>();
            for (int j = 0; j < row.getChildCount(); j++) {
                TextView cell = (TextView) row.getChildAt(j);
                // isShown is false if the cell or any parent is not visible, so every cell of a
                // hidden row is bracketed too.
                texts.add(cell.isShown() ? cell.getText().toString() : "[" + cell.getText() + "]");
            }
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    static View find(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match. FIND_VIEWS_WITH_TEXT matches text that contains the string,
        // ignoring case, and with no match get(0) throws.
        return views.get(0);
    }

    /** Clicks the view that shows this text, then lets the main looper run what that posted. */
    static void click(Activity activity, String text) {
        find(activity, text).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Answers the dialog showing with DialogInterface.BUTTON_POSITIVE (Yes) or BUTTON_NEGATIVE (No). */
    static void answer(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails the test if the latest dialog is no longer showing, so an answer never goes to a
        // closed prompt.
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** What the account's statistics snapshot holds. */
    static String snapshot(GoogleSignInAccount account) {
        // A new client for the same account reaches the same stored map in the stub, and open
        // completes at once, so getResult has a value.
        byte[] bytes = Games.getSnapshotsClient(RuntimeEnvironment.getApplication(), account)
                .open("statistics", true).getResult().getData().getSnapshotContents().readFully();
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
