// Stand-in for Play Games saved games (not served): an open snapshot and its contents.
package com.google.android.gms.games.snapshot;

/**
 * A plain in-memory class here, unlike Play Games' interface.
 */
public class Snapshot {
    public final String fileName;
    private final SnapshotContents contents;

    public Snapshot(String fileName, byte[] bytes) {
        this.fileName = fileName;
        contents = new SnapshotContents(bytes);
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
