// Stand-in for Firebase Realtime Database's DataSnapshot: an unchanging copy of a node of the in-memory tree (see
// FirebaseDatabase). Children are listed in key order, or in the order of the query that made the snapshot.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public DataSnapshot child(String path) {
        Object child = node;
        for (String key : Values.segments(path)) {
            child = child instanceof Map ? ((Map<?, ?>) child).get(key) : null;
        }
        return new DataSnapshot(ref.child(path), child);
    }

    public boolean exists() {
        return node != null;
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) child.getKey()), child.getValue()));
            }
        }
        return children;
    }

    /** The plain value: String, Long, Double, Boolean, a Map, a List (for keys 0..n) or null. */
    public Object getValue() {
        return Values.toPlain(node);
    }

    /** The value as the given class; an object is built through its no-argument constructor and setters. */
    public <T> T getValue(Class<T> valueType) {
        @SuppressWarnings("unchecked")
        T value = (T) Values.toType(node, valueType);
        return value;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
