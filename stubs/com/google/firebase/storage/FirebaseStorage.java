// Stand-in for Firebase Storage's FirebaseStorage. There is no server: objects are files in a folder on this machine
// (system property "firebase.storage.dir", by default "firebase-storage" under java.io.tmpdir), one sub-folder per
// bucket, and a download URL is the file:// URL of the stored file.
package com.google.firebase.storage;

import java.io.File;
import java.net.URI;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** Takes a bucket URL ("gs://bucket" or "gs://bucket/path") or a download URL handed out by getDownloadUrl. */
    public StorageReference getReferenceFromUrl(String url) {
        if (url.startsWith("gs://")) {
            String location = url.substring("gs://".length());
            int slash = location.indexOf('/');
            return slash < 0 ? new StorageReference(location, "")
                    : new StorageReference(location.substring(0, slash), location.substring(slash + 1));
        }
        if (url.startsWith("file:")) {
            String root = folder().getPath() + File.separator;
            String path = new File(URI.create(url)).getPath();
            if (path.startsWith(root)) {
                String location = path.substring(root.length());
                int slash = location.indexOf('/');
                if (slash > 0) {
                    return new StorageReference(location.substring(0, slash), location.substring(slash + 1));
                }
            }
        }
        throw new IllegalArgumentException("The storage Uri could not be parsed: " + url);
    }

    static File folder() {
        String defaultFolder = new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath();
        return new File(System.getProperty("firebase.storage.dir", defaultFolder)).getAbsoluteFile();
    }
}
