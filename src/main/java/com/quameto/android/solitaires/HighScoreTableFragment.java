/*
 * Shows the player's saved high scores and play statistics as a table, and lets the player wipe
 * them. onViewCreated sizes the background, takes the column layouts from the header views and
 * calls initTable, which reads scores from the app preferences into _scoresVector and adds one
 * TableRow per line to _content. The clear buttons open confirmation dialogs. Their positive
 * actions delete preference keys, optionally reset the Vegas bank through GameStates, write a
 * cloud snapshot through SaveGame, and then rebuild the table by clearing _content and calling
 * initTable again.
 */
package com.quameto.android.solitaires;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import com.adwhirl.util.AdWhirlUtil.NonFatalError;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.quameto.android.busyaces.R;
import com.quameto.android.solitaires.CardGameApplication.SolitairePreferences;
import com.quameto.android.solitaires.GameStates.MoveParameters;

import java.util.ArrayList;
import java.util.Vector;

import static com.quameto.android.solitaires.CardGameApplication.getAppConfig;
import static com.quameto.android.solitaires.CardGameApplication.getAppContext;
import static com.quameto.android.solitaires.CardGameApplication.getAppPrefs;
import static com.quameto.android.solitaires.CardGameApplication.getAppPrefsEditor;
import static com.quameto.android.solitaires.CardGameApplication.isSignedIn;

public class HighScoreTableFragment extends Fragment {
    /**
     * Layout params are taken from the header cells of the inflated layout and reused for every
     * cell added later, so all rows line up with those columns.
     */
    private ViewGroup.LayoutParams _col1Layout, _col2Layout, _col3Layout;
    private SolitairePreferences _prefs;
    /**
     * Each entry is {score text, level title}. getScoresForGame fills it and initTable empties it
     * once the rows exist.
     */
    private Vector<String[]> _scoresVector;
    private TableLayout _content;

    /**
     * These are kept so that onSaveInstanceState can record which dialog is open and onDestroyView
     * can dismiss both.
     */
    private Dialog clearDialog, bankClearDialog;

    /**
     * Set by clearStats or by the bank-dialog restore before clearSnapshot can use it.
     */
    private SaveGame saveGame;

    /**
     * Both listeners are shared by every button row, so the handlers do not depend on which row
     * was tapped.
     */
    private final View.OnClickListener globalScoresListener = _view -> onButtonGlobalScores();
    private final View.OnClickListener clearListener = _view -> onButtonClear();

    @Override
    public void onPause() {
        super.onPause();
        // Replaces the activity's pending transition with a fade while the fragment is paused.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hiscoretable, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        _prefs = getAppPrefs();
        Toolbar toolbar = view.findViewById(R.id.solitaireToolbar);
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The radius scales with the shorter screen side. For example, 1080x1920 gives a radius of
        // 0.75 * 1080 = 810 px.
        int shorterSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        GradientDrawable gradient = (GradientDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.scores_back_light);
        if (gradient != null) {
            gradient.setGradientRadius(0.75f * shorterSide);
            view.findViewById(R.id.highscoresLayout).setBackgroundDrawable(gradient);
        }

        _col1Layout = view.findViewById(R.id.tableName).getLayoutParams();
        _col2Layout = view.findViewById(R.id.tableScore).getLayoutParams();
        _col3Layout = view.findViewById(R.id.tableOptions).getLayoutParams();
        _content = view.findViewById(R.id.tableContent);

        initTable();

        // Dialogs whose flag onSaveInstanceState saved are shown again here.
        // initTable has already run, so the table exists behind them.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("clear_dialog_showing", false)) {
                if (clearDialog != null) {
                    clearDialog.show();
                } else {
                    clearDialog = showClearDialog();
                }
            }
            if (savedInstanceState.getBoolean("bank_dialog_showing", false)) {
                if (bankClearDialog != null) {
                    bankClearDialog.show();
                } else {
                    // saveGame must be ready before the bank dialog is shown again, because both
                    // of its buttons call clearSnapshot.
                    saveGame = SaveGame.getInstance();
                    saveGame.init();
                    bankClearDialog = showClearBankDialog();
                }
            }
        }
    }

    /**
     * Builds every row of the table, from top to bottom, into _content. _content must already be
     * empty when this runs, or the rows are added a second time.
     */
    private void initTable() {
        _scoresVector = new Vector<>();
        boolean noScores = false;
        String gameName = null;

        try {
            ComponentName compName = getActivity().getComponentName();
            // The game title is the application label. If the lookup fails, the failure is
            // reported and gameName stays null.
            gameName = (String) getActivity().getPackageManager().getActivityInfo(compName, 0).applicationInfo.loadLabel(getActivity().getPackageManager());
        } catch (Throwable throwable) {
            NonFatalError.collectReport(throwable);
        }

        getScoresForGame();

        int won = _prefs.getInt("busyacesWon", 0);
        // The stored played count is reduced by one and never drops below won. For example, Played
        // 11 and Won 4 give 10 played and 40 percent. Won 5 with Played 3 gives 5 played and 100
        // percent.
        int played = _prefs.getInt("busyacesPlayed", 1) - 1;
        if (played < won) played = won;
        int percents = played > 0 ? won * 100 / played : 0;
        String playedwon = String.format(getString(R.string.playedwon), played, won, percents);

        // Multi-win counts appear only when they are positive.
        int multiWin = _prefs.getInt("busyacesmultiWin", 0);
        if (multiWin > 0) {
            playedwon = playedwon + String.format(getString(R.string.multiPlayedWons), multiWin);
        }

        int amountOfRecords = _scoresVector.size();

        // rowType 2 marks the header, which gets bottom padding and colorPrimary text.
        createTableRow(2, createColumnText(getString(R.string.game), 2), createColumnText(getString(R.string.score), 2),
                createColumnText(getString(R.string.options), 2), null);

        // With no records, the statistics rows appear only if at least one game was played.
        // Otherwise only the toast is shown, and no button row is added.
        if (amountOfRecords == 0) {
            if (played > 0) {
                createTableRow(0, createColumnText(gameName, 0), null, null, null);
                createTableRow(0, createColumnText(playedwon, 1), null, null, null);
            } else {
                noScores = true;
            }
        } else {
            createTableRow(0, createColumnText(gameName, 0), null, null, null);

            for (int i = 0; i < amountOfRecords; i++) {
                String[] content = _scoresVector.get(i);
                // The statistics text goes in the first column of the first record row only. Later
                // rows get an empty first cell so the scores stay in their columns.
                createTableRow(0, i == 0 ? createColumnText(playedwon, 1) : createColumnText("", 1),
                        createColumnText(content[0], 0), createColumnText(content[1], 0), null);
            }

            createTableRow(0, createColumnText("", 1), null, null, null);

            // The vector is emptied, so each rebuild starts from the current preferences.
            _scoresVector.clear();
        }

        if (noScores) {
            Toast.makeText(getActivity(), R.string.norecords, Toast.LENGTH_LONG).show();
        } else {
            // This rowType 1 row holds the Global Scores and reset buttons, both tagged with the
            // game prefix, followed by two empty accent cells.
            createTableRow(1, null, createColumnText("", 1), createColumnText("", 1), "busyaces");
            createTableRow(0, createColumnText("", 1), null, null, null);
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved flag lets onViewCreated show open dialogs again. They stay open while the
        // view does, and onDestroyView dismisses them before the window goes away.
        if (clearDialog != null && clearDialog.isShowing()) {
            outState.putBoolean("clear_dialog_showing", true);
        }
        if (bankClearDialog != null && bankClearDialog.isShowing()) {
            outState.putBoolean("bank_dialog_showing", true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the dialogs from outliving the view's window. Their showing flags
        // were already saved.
        if (clearDialog != null) clearDialog.dismiss();
        if (bankClearDialog != null) bankClearDialog.dismiss();
    }

    private void addScoresToVector(String gameName, String levelName, String levelTitle, String suffix, String suffixTitle) {
        // The key is the game, the level and the suffix joined together, for example
        // "busyacesHiScoreVegasBy2Timed". Integer.MIN_VALUE means that no score is stored.
        int score = _prefs.getInt(gameName + levelName + suffix, Integer.MIN_VALUE);
        if (score != Integer.MIN_VALUE) {
            String scoreText;
            if (levelName.contains("Vegas")) {
                // Any level name containing "Vegas" shows as money, so a score of 150 becomes
                // "$150".
                scoreText = "$" + score;
            } else {
                scoreText = Integer.toString(score);
            }
            _scoresVector.add(new String[]{scoreText, levelTitle + suffixTitle});
        }
    }

    private void addScoresToVector(String gameName, String levelName, String levelTitle) {
        // The timed variant is added before the untimed one, so it appears first in the table.
        addScoresToVector(gameName, levelName, levelTitle,
                "Timed", "(" + getString(R.string.timed) + ")");
        addScoresToVector(gameName, levelName, levelTitle,
                "", "");
    }

    private void getScoresForGame() {
        String gameName = "busyaces";
        // Which set of level keys and titles is read depends on the flags checked here. Klondike
        // reads deal-by 1 to 4 in both Standard and Vegas scoring.
        if (D.klondikeGame) {
            for (int i = 1; i <= 4; i++) {
                addScoresToVector(gameName, "HiScoreStandardBy" + i, getString(R.string.dealby) + " " + i);
                addScoresToVector(gameName, "HiScoreVegasBy" + i, getString(R.string.vegas) + " " + getString(R.string.dealby) + " " + i);
            }
        } else if (D.spideretteGame) {
            for (int i = 1; i <= 4; i++) {
                addScoresToVector(gameName, "HiScoreStandardBy" + i, "Suits: " + i);
            }
        } else if (D.gladiatorGame) {
            for (int i = 1; i <= 4; i++) {
                addScoresToVector(gameName, "HiScoreStandardBy" + i, getString(R.string.dealby) + " " + i);
            }
        } else {
            // The fallback branch reads a single Standard level with an empty title and a Simple
            // level, deal-by 1 only.
            addScoresToVector(gameName, "HiScoreStandardBy1", "");
            addScoresToVector(gameName, "HiScoreSimpleBy1", getString(R.string.simple));
        }
    }

    /**
     * textType 0 gives primary text at 16sp, 1 gives accent at 12sp, and 2 gives colorPrimary at
     * 18sp. Any other value gives accent at 18sp.
     */
    private TextView createColumnText(String value, int textType) {
        AppCompatTextView col = new AppCompatTextView(getActivity());
        col.setText(value);
        int textColor;
        switch (textType){
            case 0:
                textColor = android.R.color.primary_text_dark;
                break;
            case 2:
                textColor = R.color.colorPrimary;
                break;
            default:
                textColor = R.color.colorAccent;
        }
        col.setTextColor(ContextCompat.getColor(getActivity(), textColor));
        float sizeSp = textType == 0 ? 16f : textType == 1 ? 12f : 18f;
        col.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return col;
    }

    /**
     * rowType 1 adds the two buttons before any columns, rowType 2 is the header, and 0 is a plain
     * row. Null columns are skipped, so a row can hold fewer cells than the header.
     */
    private void createTableRow(int rowType, TextView col1, TextView col2, TextView col3, String tag) {
        TableRow row = new TableRow(getActivity());
        if (rowType == 1) {
            CardAppConfig.FeaturesConfig config = getAppConfig().getFeaturesConfig();
            Button button = new AppCompatButton(getActivity());
            button.setText(R.string.globalScores);
            button.setTag(tag);
            // The global button is enabled only when signed in, and is hidden entirely unless the
            // features config has gPlusEnabled.
            button.setEnabled(isSignedIn);
            button.setVisibility(config.gPlusEnabled ? View.VISIBLE : View.GONE);
            button.setOnClickListener(globalScoresListener);
            row.addView(button);
            button = new AppCompatButton(getActivity());
            button.setText(R.string.pref_ResetSt);
            button.setTag(tag);
            button.setOnClickListener(clearListener);
            row.addView(button);
        }
        if (col1 != null) row.addView(col1, _col1Layout);
        if (col2 != null) {
            // The 60 px right padding applies to every score column. Only plain rows get bold
            // scores.
            col2.setPadding(0, 0, 60, 0);
            col2.setGravity(GravityCompat.END);
            if (rowType == 0) {
                col2.setTypeface(Typeface.DEFAULT_BOLD);
            }
            row.addView(col2, _col2Layout);
        }
        if (col3 != null) row.addView(col3, _col3Layout);
        row.setMinimumHeight(30);
        // The padding is 16dp. At density 2.0 that is 32 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // Only header and button rows get padding. Plain rows rely on the minimum height set
        // above.
        if (rowType == 2) {
            row.setPadding(0, 0, 0, pad);
        } else if (rowType == 1) {
            row.setPadding(0, pad, 0, pad);
        }
        _content.addView(row);
    }

    private void onButtonGlobalScores() {
        // The handler quietly does nothing if the player is not signed in or has no last signed-in
        // account.
        if (!isSignedIn) return;
        Context context = getAppContext();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) return;
        Games.getLeaderboardsClient(context, account)
                .getAllLeaderboardsIntent()
                .addOnSuccessListener(intent -> startActivityForResult(intent, 5001));
    }

    private void onButtonClear() {
        clearDialog = showClearDialog();
    }

    private void removeTimedAndNotTimed(SharedPreferences.Editor prefsEditor, String name) {
        // Removes a score key together with its timed variant.
        prefsEditor.remove(name).remove(name + "Timed");
    }

    /**
     * Resets the standard and simple scores and the played/won counts, then asynchronously reloads
     * and rewrites the cloud snapshot before popping this fragment off the back stack. The Vegas
     * keys are left for clearBankValue.
     */
    private void clearStats() {
        saveGame = SaveGame.getInstance();
        saveGame.init();

        if (D.klondikeGame) {
            // Only the Klondike build also asks about the bank. That dialog opens while the
            // snapshot load is still running.
            bankClearDialog = showClearBankDialog();
        }
        SharedPreferences.Editor prefsEditor = getAppPrefsEditor();
        for (int i = 1; i <= 4; i++) {
            removeTimedAndNotTimed(prefsEditor, "busyacesHiScoreStandardBy" + i);
            removeTimedAndNotTimed(prefsEditor, "busyacesHiScoreSimpleBy" + i);
            prefsEditor.remove("busyacesPlayed").remove("busyacesWon");
        }
        prefsEditor.apply();
        // Popping the back stack can fail once the fragment has detached, so any failure is
        // reported instead of thrown.
        saveGame.loadFromSnapshotAsyncThen(() -> {
            saveGame.writeSnapshot(true);
            try {
                getActivity().getFragmentManager().popBackStack();
            } catch (Throwable throwable) {
                NonFatalError.collectReport(throwable);
            }
        });
    }

    /**
     * Removes the Vegas high scores and, if Vegas scoring is on, recomputes the stored bank from
     * the saved moves of mode 0. The earlier mode is restored on both exit paths.
     */
    private void clearBankValue() {
        InitialGameState params = new InitialGameState();
        params.loadParams();
        GameStates states = new GameStates(params);
        SharedPreferences.Editor prefsEditor = getAppPrefsEditor();

        for (int i = 1; i <= 4; i++) {
            removeTimedAndNotTimed(prefsEditor, "busyacesHiScoreVegasBy" + i);
        }
        prefsEditor.apply();
        int oldGameMode = states.getCurrentMode();
        states.switchMode(0, false);
        // Without Vegas scoring the high-score keys are still removed, but the bank is left
        // untouched.
        if (!params.isVegas) {
            states.switchMode(oldGameMode, false);
            return;
        }
        states.loadMoves();

        ArrayList<MoveParameters> moves = states.getCurrentMovesList();
        if (moves != null && !moves.isEmpty()) {
            // Each pass overwrites the static bank value, so the last move's score decides the
            // stored bank. A last score of 208 stores 0.
            for (MoveParameters moveParameters : moves) {
                GameStates._bankValueNew = moveParameters._score;
                moveParameters._bankValueNew = moveParameters._score;
                if (GameStates._bankValueNew == 208) GameStates._bankValueNew = 0;
            }
            states.writeMoves();
        } else {
            // With no saved moves, the bank is set to -52.
            GameStates._bankValueNew = -52;
        }
        states.storeCurrentBank(GameStates._bankValueNew);
        states.saveState();
        states.switchMode(oldGameMode, false);
    }

    private void clearSnapshot() {
        // This relies on saveGame having been assigned by clearStats, or by onViewCreated when it
        // restores the bank dialog.
        if (!isSignedIn) {
            return;
        }
        saveGame.writeSnapshot(true);
    }

    private Dialog showClearBankDialog() {
        AlertDialog.Builder builder = new MyAlertDialogBuilder(getActivity(), null);
        builder.setMessage(R.string.clearBank);
        builder.setPositiveButton(R.string.yes, (_dialog, _which) -> {
            // The snapshot is written before the bank is reset, and the table is then rebuilt from
            // the cleared preferences.
            clearSnapshot();
            clearBankValue();
            _scoresVector = null;
            _content.removeAllViews();
            initTable();
        });
        // Declining still writes the snapshot, so the stats cleared by clearStats are saved either
        // way.
        builder.setNegativeButton(R.string.no, (_dialog, _which) -> clearSnapshot());
        builder.create();
        return builder.show();
    }

    private Dialog showClearDialog() {
        AlertDialog.Builder builder = new MyAlertDialogBuilder(getActivity(), null);
        builder.setMessage(getString(R.string.pref_ResetStConfirm));
        builder.setPositiveButton(R.string.yes, (_dialog, _which) -> {
            // clearStats returns before its snapshot callback runs, so the table is rebuilt here
            // first and the fragment is popped later.
            clearStats();
            _scoresVector = null;
            _content.removeAllViews();
            initTable();
        });
        builder.setNegativeButton(R.string.no, null);
        builder.create();
        return builder.show();
    }
}
