// Stand-in for the Firebase Realtime Database server (not served here): a "/" path into the in-memory tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String childPath) {
        return new DatabaseReference(database, path.isEmpty() ? childPath : path + "/" + childPath);
    }

    /**
     * Writes synchronously and returns nothing, where Firebase returns a Task.
     */
    public void setValue(Object value) {
        synchronized (database) {
            String[] keys = path.split("/");
            JSONObject node = database.root;
            try {
                for (int i = 0; i < keys.length - 1; i++) {
                    if (!(node.opt(keys[i]) instanceof JSONObject)) {
                        node.put(keys[i], new JSONObject());
                    }
                    node = node.getJSONObject(keys[i]);
                }
                node.put(keys[keys.length - 1], value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * onCancelled is never called here, even where Firebase would report a denied read.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot;
        synchronized (database) {
            try {
                // A copy, as the value was when it was read
                snapshot = new DataSnapshot(new JSONObject(database.root.toString())).child(path);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
