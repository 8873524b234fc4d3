// Stand-in for Firebase Realtime Database's FirebaseDatabase. There is no server here: one in-memory tree per
// process is shared by every instance, writes change it at once, and listeners are told on the main looper.
// The connection never drops, so ".info/connected" reads true.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The tree: null, a leaf (String, Long, Double, Boolean) or an unmodifiable map sorted in key order. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** Empties the tree and drops every listener, so that each test starts from an empty database. */
    public static void clearAll() {
        synchronized (INSTANCE) {
            INSTANCE.root = null;
            for (Registration registration : INSTANCE.registrations) {
                registration.active = false;
            }
            INSTANCE.registrations.clear();
        }
    }

    /** The data is kept in memory only, so there is nothing to turn on. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        // Paths are not checked here, so a key with '.', '#', '$', '[' or ']' is accepted, where
        // the real client throws a DatabaseException.
        return new DatabaseReference(this, Values.join("", path));
    }

    synchronized Object read(String path) {
        if (path.equals(".info")) {
            return Collections.singletonMap("connected", Boolean.TRUE);
        }
        if (path.equals(".info/connected")) {
            return Boolean.TRUE;
        }
        Object node = root;
        for (String key : Values.segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    void write(String path, Object value) {
        Object node = Values.toTree(value, System.currentTimeMillis());
        synchronized (this) {
            root = put(root, Values.segments(path), 0, node);
            for (Registration registration : registrations) {
                if (Values.related(registration.query.path, path)) {
                    Object view = registration.query.view(read(registration.query.path));
                    if (!Objects.equals(view, registration.view)) {
                        deliver(registration, registration.view, view);
                        registration.view = view;
                    }
                }
            }
        }
    }

    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) {
            return value;
        }
        TreeMap<String, Object> children = new TreeMap<>(Values.KEY_ORDER);
        if (node instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) node;
            children.putAll(map);
        }
        Object child = put(children.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            children.remove(keys[i]);
        } else {
            children.put(keys[i], child);
        }
        return children.isEmpty() ? null : Collections.unmodifiableSortedMap(children);
    }

    synchronized void listen(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
        Registration registration = new Registration(query, valueListener, childListener);
        registration.view = query.view(read(query.path));
        if (!once) {
            registrations.add(registration);
        }
        deliver(registration, null, registration.view);
    }

    synchronized void unlisten(String path, Object listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.query.path.equals(path)
                    && (registration.valueListener == listener || registration.childListener == listener)) {
                registration.active = false;
                registrations.remove(i);
            }
        }
    }

    /** Posts the events that lead from the view before to the view after, as the real client reports them. */
    private void deliver(final Registration registration, Object before, final Object after) {
        final DatabaseReference ref = registration.query.getRef();
        if (registration.valueListener != null) {
            post(registration, new Runnable() {
                @Override
                public void run() {
                    registration.valueListener.onDataChange(new DataSnapshot(ref, after));
                }
            });
            return;
        }
        final ChildEventListener listener = registration.childListener;
        Map<String, Object> old = children(before);
        Map<String, Object> now = children(after);
        for (final Map.Entry<String, Object> entry : old.entrySet()) {
            if (!now.containsKey(entry.getKey())) {
                post(registration, new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildRemoved(new DataSnapshot(ref.child(entry.getKey()), entry.getValue()));
                    }
                });
            }
        }
        // No onChildMoved is ever posted: a child whose place in the query order changes gets only
        // onChildChanged here, while the real client also reports the move.
        String previous = null;
        for (final Map.Entry<String, Object> entry : now.entrySet()) {
            final String previousKey = previous;
            final DataSnapshot snapshot = new DataSnapshot(ref.child(entry.getKey()), entry.getValue());
            if (!old.containsKey(entry.getKey())) {
                post(registration, new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildAdded(snapshot, previousKey);
                    }
                });
            } else if (!old.get(entry.getKey()).equals(entry.getValue())) {
                post(registration, new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildChanged(snapshot, previousKey);
                    }
                });
            }
            previous = entry.getKey();
        }
    }

    private static Map<String, Object> children(Object node) {
        if (node instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) node;
            return map;
        }
        return new LinkedHashMap<>();
    }

    private static void post(final Registration registration, final Runnable event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (registration.active) {
                    event.run();
                }
            }
        });
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        /** What the listener has been told so far. */
        Object view;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }
}
