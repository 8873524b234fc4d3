// Stand-in for Firebase Realtime Database's Query: a location of the in-memory tree (see FirebaseDatabase) with an
// optional order (orderByChild, orderByKey), an equalTo filter and a limitToLast window.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    private static final String BY_KEY = "$key";

    final FirebaseDatabase database;
    final String path;
    /** null orders by key, as the real database does when no priorities are set. */
    private final String orderBy;
    private final String equalTo;
    private final int limitToLast;

    Query(FirebaseDatabase database, String path, String orderBy, String equalTo, int limitToLast) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
        this.limitToLast = limitToLast;
    }

    /**
     * A second orderBy call here replaces the first, where the real Query throws an
     * IllegalArgumentException.
     */
    public Query orderByChild(String childPath) {
        return new Query(database, path, Values.join("", childPath), equalTo, limitToLast);
    }

    public Query orderByKey() {
        return new Query(database, path, BY_KEY, equalTo, limitToLast);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value, limitToLast);
    }

    /**
     * A limit of zero or less is taken here as no limit, where the real Query throws an
     * IllegalArgumentException.
     */
    public Query limitToLast(int limit) {
        return new Query(database, path, orderBy, equalTo, limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unlisten(path, listener);
    }

    /**
     * What this query shows of the node at its location: the node itself when there is no order, filter or limit,
     * otherwise its matching children in query order (null when none match).
     */
    Object view(Object node) {
        if (orderBy == null && equalTo == null && limitToLast == 0) {
            return node;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        if (node instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) node;
            for (Map.Entry<String, Object> child : map.entrySet()) {
                if (equalTo == null || equalTo.equals(orderValue(child))) {
                    children.add(child);
                }
            }
        }
        if (orderBy != null && !orderBy.equals(BY_KEY)) {
            Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int order = Values.compareValues(orderValue(a), orderValue(b));
                    return order != 0 ? order : Values.KEY_ORDER.compare(a.getKey(), b.getKey());
                }
            });
        }
        if (limitToLast > 0 && children.size() > limitToLast) {
            children = children.subList(children.size() - limitToLast, children.size());
        }
        if (children.isEmpty()) {
            return null;
        }
        Map<String, Object> view = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            view.put(child.getKey(), child.getValue());
        }
        return Collections.unmodifiableMap(view);
    }

    private Object orderValue(Map.Entry<String, Object> child) {
        if (orderBy == null || orderBy.equals(BY_KEY)) {
            return child.getKey();
        }
        Object value = child.getValue();
        for (String key : Values.segments(orderBy)) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }
}
