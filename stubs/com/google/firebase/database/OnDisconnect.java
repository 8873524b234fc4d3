// Stand-in for Firebase Realtime Database's OnDisconnect. The real server makes the write when this client's
// connection drops; the in-memory database has no connection to drop, so the write is only acknowledged.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class OnDisconnect {

    OnDisconnect() {
    }

    public Task<Void> setValue(Object value) {
        return Tasks.forResult(null);
    }
}
