/*
 * Keeps per-level best scores in memory and persists them as one record in the MIDP record store.
 * The first getInstance call opens the store, then either writes the default array as a new record
 * or loads record 1, and finally closes the store. Later saves reopen the store and close it again
 * around each write. Scores are written as 4-byte ints, and -1 marks a locked level that
 * updateScore unlocks once the level before it is played.
 */
package com.valroto.home;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.GameConfig;

public final class ProgressStore {

    private static ProgressStore instance = null;

    private RecordStore store;
    private String storeName;

    /**
     * Ten levels: level 0 starts unlocked with a score of 0, and the rest start locked at -1.
     */
    private int[] scores = new int[]{ 0, -1,-1,-1,-1,-1,-1,-1,-1,-1};

    public static ProgressStore getInstance() {
        if (instance == null) {
            instance = new ProgressStore();
            instance.openStore();
            try {
                // An empty store gets the defaults written. Any exception while reading leaves the
                // default scores in memory, and the finally block closes the store either way.
                if (instance.getStore().getNumRecords() == 0) {
                    instance.save(true);
                } else {
                    instance.scores = decodeInts(instance.getStore().getRecord(1));
                }
            } catch (Exception e) {
            } finally {
                instance.closeStore();
            }
        }

        return instance;
    }

    private static int[] decodeInts(byte[] data) {
        // Bytes that do not fill a whole int are dropped; for example, a 40-byte record gives 10
        // scores and a 42-byte record also gives 10.
        int[] out = new int[data.length / 4];
        ByteArrayInputStream bIn = new ByteArrayInputStream(data);
        DataInputStream dIn = new DataInputStream(bIn);
        try {
            for (int i = 0; i < out.length; i++) {
                out[i] = dIn.readInt();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * When createNew is true a new record is added; otherwise record 1 is overwritten. Both paths
     * open and close the store, so no handle stays open between saves.
     */
    private void save(boolean createNew) {
        openStore();

        try {
            if (createNew) {
                byte[] data = encodeInts(scores);
                store.addRecord(data, 0, data.length);
            } else {
                byte[] data = encodeInts(scores);
                store.setRecord(1, data, 0, data.length);
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } finally {
            closeStore();
        }
    }

    private static byte[] encodeInts(int[] ints) {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        DataOutputStream dOut = new DataOutputStream(bOut);
        for (int i = 0; i < ints.length; i++) {
            try {
                dOut.writeInt(ints[i]);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bOut.toByteArray();
    }


    private ProgressStore() {
        storeName = GameConfig.getInstance().getRecordStoreName();
        store = null;
        storeName = GameConfig.getInstance().getRecordStoreName();
    }


    private void openStore() {
        if (storeName == null || storeName.length() < 2) {
            throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
        }
        try {
            // Reuses a handle that is already open instead of opening the store a second time.
            if (store != null) {
                return;
            }
            store = RecordStore.openRecordStore(storeName, true);
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    private void closeStore() {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreNotOpenException e) {
                e.printStackTrace();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
            // Cleared even if closing threw an exception, so the next openStore call opens the
            // store again.
            store = null;
        }
    }


    private RecordStore getStore() {
        if (store == null) {
            openStore();
        }
        return store;
    }


    /**
     * Returns the field itself, so a caller that changes an entry changes the in-memory scores
     * without saving them.
     */
    public final int[] getScores() {
        return scores;
    }


    /**
     * Keeps the higher score: if scores[2] is 30, a score of 25 leaves it at 30, while 45 raises
     * it to 45. Level must be 0 to 9, or the index throws.
     */
    public final void updateScore(int level, int score) {
        if (scores[level] < score) {
            scores[level] = score;
        }
        // Unlock the next level once this one has been played
        if (level < (scores.length - 1) && scores[level + 1] == -1) {
            // Only a locked next level (-1) is set to 0, so a level that already has a score keeps
            // it; the last level has no next level to unlock.
            scores[level + 1] = 0;
        }
        // Writes to the store on every call, even when no score changed.
        save(false);
    }
}
