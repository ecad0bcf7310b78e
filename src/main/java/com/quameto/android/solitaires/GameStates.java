/*
 * Keeps the current game mode, its bank and its move list in memory, and loads or saves them under
 * preference keys that end in the mode number. The constructor reads the last stored mode and that
 * mode's bank; the moves stay empty until loadMoves runs. switchMode can save the old mode first,
 * then loads the new mode's bank and records the new mode at once. A bank set with
 * storeCurrentBank reaches storage only through saveState.
 */
package com.quameto.android.solitaires;

import java.util.ArrayList;

import static com.quameto.android.solitaires.CardGameApplication.getAppPrefs;
import static com.quameto.android.solitaires.CardGameApplication.getAppPrefsEditor;

/**
 * The saved states of the game modes: each mode has its moves and its bank, kept in the app
 * preferences. The current mode is the one that the other calls read and write.
 */
public class GameStates {
    public static int _bankValueNew;

    private int _currentMode;
    private int _currentBank;
    private ArrayList<MoveParameters> _currentMoves = new ArrayList<>();

    public static class MoveParameters {
        public int _score;
        public int _bankValueNew;
    }

    public GameStates(InitialGameState params) {
        _currentMode = getAppPrefs().getInt("busyacesgameMode", 0);
        _currentBank = getAppPrefs().getInt("busyacesbank" + _currentMode, 0);
    }

    public int getCurrentMode() {
        return _currentMode;
    }

    public void switchMode(int mode, boolean saveFirst) {
        if (saveFirst) {
            saveState();
        }
        _currentMode = mode;
        _currentBank = getAppPrefs().getInt("busyacesbank" + mode, 0);
        // The new mode's stored moves are not read here; a caller must call loadMoves to see them.
        _currentMoves = new ArrayList<>();
        getAppPrefsEditor().putInt("busyacesgameMode", mode).apply();
    }

    /** Moves are stored as "score,bank" pairs joined by ';'. */
    public void loadMoves() {
        _currentMoves = new ArrayList<>();
        // An empty stored string splits into one empty element, which the next line skips;
        // "10,1;30,1;" gives two moves, score 10 with bank 1 and score 30 with bank 1.
        for (String move : getAppPrefs().getString("busyacesmoves" + _currentMode, "").split(";")) {
            if (move.isEmpty()) continue;
            String[] values = move.split(",");
            MoveParameters moveParameters = new MoveParameters();
            moveParameters._score = Integer.parseInt(values[0]);
            moveParameters._bankValueNew = Integer.parseInt(values[1]);
            _currentMoves.add(moveParameters);
        }
    }

    public ArrayList<MoveParameters> getCurrentMovesList() {
        return _currentMoves;
    }

    public void writeMoves() {
        StringBuilder moves = new StringBuilder();
        for (MoveParameters moveParameters : _currentMoves) {
            // Every move ends with ';', so two moves of scores 10 and 30, each with bank 1, write
            // "10,1;30,1;", the form that loadMoves reads back.
            moves.append(moveParameters._score).append(',').append(moveParameters._bankValueNew).append(';');
        }
        getAppPrefsEditor().putString("busyacesmoves" + _currentMode, moves.toString()).apply();
    }

    public void storeCurrentBank(int bank) {
        // Memory only; saveState, or switchMode with saveFirst, is what writes it.
        _currentBank = bank;
    }

    public void saveState() {
        getAppPrefsEditor().putInt("busyacesgameMode", _currentMode)
                .putInt("busyacesbank" + _currentMode, _currentBank).apply();
    }
}
