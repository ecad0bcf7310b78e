// Stand-in for Play Games saved games (not served): each account's snapshots are kept in memory.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class SnapshotsClient {
    private static final Map<GoogleSignInAccount, Map<String, byte[]>> stored = new WeakHashMap<>();
    private final Map<String, byte[]> snapshots;

    SnapshotsClient(GoogleSignInAccount account) {
        snapshots = stored.computeIfAbsent(account, key -> new HashMap<>());
    }

    /**
     * Completes at once, ignores createIfNotFound and never gives a conflict, unlike Play
     * services, where open is asynchronous and may return a conflict.
     */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound) {
        return Tasks.forResult(new DataOrConflict<>(new Snapshot(fileName, snapshots.getOrDefault(fileName, new byte[0]))));
    }

    public Task<Void> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        snapshots.put(snapshot.fileName, snapshot.getSnapshotContents().readFully());
        return Tasks.forResult(null);
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
