// Stand-in for FirebaseUI's FirebaseRecyclerAdapter (the form before FirebaseUI 3.0): a RecyclerView adapter that
// lists the children of a Query of the Firebase Realtime Database stand-in, in the query's order and window, and
// tells the RecyclerView as children are added, changed, moved or removed.
package com.firebase.ui.database;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Class<T> modelClass;
    private final int modelLayout;
    private final Class<VH> viewHolderClass;
    private final List<DataSnapshot> snapshots = new ArrayList<>();

    public FirebaseRecyclerAdapter(Class<T> modelClass, int modelLayout, Class<VH> viewHolderClass, Query query) {
        this.modelClass = modelClass;
        this.modelLayout = modelLayout;
        this.viewHolderClass = viewHolderClass;
        // This listener stays on the query for the adapter's whole life and ignores cancellation,
        // since the stub has no cleanup method and no overridable onCancelled, unlike FirebaseUI's
        // adapter, which offers both.
        query.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                int index = indexAfter(previousChildName);
                snapshots.add(index, snapshot);
                notifyItemInserted(index);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                int index = indexOf(snapshot.getKey());
                snapshots.set(index, snapshot);
                notifyItemChanged(index);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                int index = indexOf(snapshot.getKey());
                snapshots.remove(index);
                notifyItemRemoved(index);
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
                int from = indexOf(snapshot.getKey());
                snapshots.remove(from);
                int to = indexAfter(previousChildName);
                snapshots.add(to, snapshot);
                notifyItemMoved(from, to);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    private int indexOf(String key) {
        for (int i = 0; i < snapshots.size(); i++) {
            if (snapshots.get(i).getKey().equals(key)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Key not found: " + key);
    }

    private int indexAfter(String previousChildName) {
        return previousChildName == null ? 0 : indexOf(previousChildName) + 1;
    }

    protected abstract void populateViewHolder(VH viewHolder, T model, int position);

    public T getItem(int position) {
        return snapshots.get(position).getValue(modelClass);
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    /** Inflates the model layout; a holder that is an inner class of the adapter is given the adapter too. */
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(modelLayout, parent, false);
        try {
            Class<?> outer = viewHolderClass.getEnclosingClass();
            if (outer != null && !Modifier.isStatic(viewHolderClass.getModifiers())) {
                Constructor<VH> constructor = viewHolderClass.getDeclaredConstructor(outer, View.class);
                constructor.setAccessible(true);
                return constructor.newInstance(this, view);
            }
            Constructor<VH> constructor = viewHolderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return constructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot make a " + viewHolderClass.getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        populateViewHolder(viewHolder, getItem(position), position);
    }
}
