// Stand-in for Firebase Realtime Database's DatabaseReference: a location of the in-memory tree (see FirebaseDatabase)
// that reads and writes it. Writes are done at once; their Tasks and completion callbacks report on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Locale;

public class DatabaseReference extends Query {

    private static long lastPushTime;
    private static int pushCount;

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, null, 0);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, Values.join(path, pathString));
    }

    /** A child with a new key; keys made later sort after keys made earlier. */
    public DatabaseReference push() {
        String key;
        synchronized (DatabaseReference.class) {
            long now = System.currentTimeMillis();
            if (now > lastPushTime) {
                lastPushTime = now;
                pushCount = 0;
            } else {
                pushCount++;
            }
            key = String.format(Locale.US, "-%012x%06x", lastPushTime, pushCount);
        }
        return child(key);
    }

    /** The last part of the path, or null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public FirebaseDatabase getDatabase() {
        return database;
    }

    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }

    public void setValue(Object value, final CompletionListener listener) {
        database.write(path, value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect();
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
