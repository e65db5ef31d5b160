/*
 * Stand-in for the Firebase Storage client (not served by the registries here): the bucket is
 * the local folder that the system property firebase.storage.dir names. Only the members that
 * the app calls.
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

    public static final String DIR_PROPERTY = "firebase.storage.dir";

    public static FirebaseStorage getInstance(FirebaseApp app, String url) {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty(DIR_PROPERTY, "")), "");
    }
}
