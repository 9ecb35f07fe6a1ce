// Stand-in for the Firebase Realtime Database server (not served here): one in-memory JSON tree, loaded at
// first use from the JSON export named by the system property "firebase.database", else empty.
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    /**
     * Nothing is ever written back to the file; changes last only while the process runs.
     */
    final JSONObject root;

    private FirebaseDatabase(JSONObject root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            String path = System.getProperty("firebase.database");
            try {
                instance = new FirebaseDatabase(path == null ? new JSONObject()
                        : new JSONObject(new String(Files.readAllBytes(Paths.get(path)), "UTF-8")));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot load " + path, e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}
