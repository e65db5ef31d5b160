/*
 * Stand-in for the Firebase Realtime Database client (not served by the registries here): the
 * database is a JSON tree in the local file that the system property firebase.database.file
 * names. Only the members that the app calls.
 */
package com.google.firebase.database;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {

    public static final String FILE_PROPERTY = "firebase.database.file";

    static final ObjectMapper MAPPER = new ObjectMapper()
            .enable(DeserializationFeature.USE_LONG_FOR_INTS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();

    public static synchronized FirebaseDatabase getInstance(FirebaseApp app) {
        return instances.computeIfAbsent(app.getName(), name -> new FirebaseDatabase());
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    private static File file() throws IOException {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null) {
            throw new IOException("No database file: set the system property " + FILE_PROPERTY);
        }
        return new File(path);
    }

    /**
     * The whole tree; an absent or empty file is an empty tree.
     */
    synchronized Object read() throws IOException {
        File file = file();
        if (!file.exists() || file.length() == 0) {
            return null;
        }
        return MAPPER.readValue(file, Object.class);
    }

    /**
     * Sets the value at the path, creating the objects above it, and writes the tree back.
     */
    @SuppressWarnings("unchecked")
    synchronized void write(String[] path, Object value) throws IOException {
        Object root = read();
        Object converted = MAPPER.convertValue(value, Object.class);
        if (path.length == 0) {
            root = converted;
        } else {
            if (!(root instanceof Map)) {
                root = new LinkedHashMap<String, Object>();
            }
            Map<String, Object> node = (Map<String, Object>) root;
            for (int i = 0; i < path.length - 1; i++) {
                Object child = node.get(path[i]);
                if (!(child instanceof Map)) {
                    child = new LinkedHashMap<String, Object>();
                    node.put(path[i], child);
                }
                node = (Map<String, Object>) child;
            }
            if (converted == null) {
                node.remove(path[path.length - 1]);
            } else {
                node.put(path[path.length - 1], converted);
            }
        }
        MAPPER.writerWithDefaultPrettyPrinter().writeValue(file(), root);
    }
}
