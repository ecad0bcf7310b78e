/*
 * Mirrors selected statistics from the app preferences into one Play Games snapshot named
 * "statistics". init must run once the sign-in state is known. With no signed-in account the
 * client stays null: writes do nothing, and a load only runs its callback.
 * loadFromSnapshotAsyncThen caches the snapshot's bytes. writeSnapshot compares fresh statistics
 * with that cache to skip unchanged writes, and updates the cache after a commit.
 */
package com.quameto.android.solitaires;

import com.adwhirl.util.AdWhirlUtil.NonFatalError;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import static com.quameto.android.solitaires.CardGameApplication.getAppContext;
import static com.quameto.android.solitaires.CardGameApplication.getAppPrefs;
import static com.quameto.android.solitaires.CardGameApplication.isSignedIn;

/** The statistics that the score table shows, saved in the signed-in account's snapshot. */
public class SaveGame {
    private static final String SNAPSHOT_NAME = "statistics";
    private static SaveGame instance;

    private SnapshotsClient snapshotsClient;
    /**
     * The last bytes read from the snapshot or committed to it. It stays null until one of those
     * succeeds, so the first unforced write always commits.
     */
    private byte[] snapshotData;

    public static SaveGame getInstance() {
        if (instance == null) {
            instance = new SaveGame();
        }
        return instance;
    }

    public void init() {
        // Both the flag and a stored account are needed; if either is missing, snapshotsClient
        // stays null.
        GoogleSignInAccount account = isSignedIn ? GoogleSignIn.getLastSignedInAccount(getAppContext()) : null;
        snapshotsClient = account == null ? null : Games.getSnapshotsClient(getAppContext(), account);
    }

    public void loadFromSnapshotAsyncThen(Runnable then) {
        if (snapshotsClient == null) {
            // then always runs, also with no client or a failed open, so callers can chain their
            // next step on it.
            then.run();
            return;
        }
        snapshotsClient.open(SNAPSHOT_NAME, true).addOnCompleteListener(task -> {
            try {
                // Any failure in this block is reported, not thrown; snapshotData changes only if
                // the read itself succeeded.
                Snapshot snapshot = task.getResult().getData();
                snapshotData = snapshot.getSnapshotContents().readFully();
                snapshotsClient.discardAndClose(snapshot);
            } catch (Throwable throwable) {
                NonFatalError.collectReport(throwable);
            }
            then.run();
        });
    }

    /** Writes the statistics as they are when the snapshot opens; without force, equal ones are left alone. */
    public void writeSnapshot(boolean force) {
        if (snapshotsClient == null) return;
        // Only success is handled, so a failed open writes nothing and reports nothing.
        snapshotsClient.open(SNAPSHOT_NAME, true).addOnSuccessListener(result -> {
            Snapshot snapshot = result.getData();
            byte[] data = statistics();
            if (!force && Arrays.equals(data, snapshotData)) {
                snapshotsClient.discardAndClose(snapshot);
                return;
            }
            snapshot.getSnapshotContents().writeBytes(data);
            snapshotsClient.commitAndClose(snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
            // The cache is updated only after the commit, so a later unforced write with equal
            // statistics is skipped.
            snapshotData = data;
        });
    }

    /** Played, won, multi-win and every high score, one "key=value" line each. */
    private static byte[] statistics() {
        StringBuilder data = new StringBuilder();
        // The TreeMap sorts the keys, so equal statistics always give equal bytes, which the
        // comparison in writeSnapshot relies on.
        for (Map.Entry<String, ?> entry : new TreeMap<>(getAppPrefs().getAll()).entrySet()) {
            // matches must cover the whole key, so busyacesHiScoreVegasBy1 and busyacesWon are
            // kept but busyacesscoringVegas is not.
            if (entry.getKey().matches("busyaces(Played|Won|multiWin|HiScore.*)")) {
                data.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
            }
        }
        return data.toString().getBytes(StandardCharsets.UTF_8);
    }
}
