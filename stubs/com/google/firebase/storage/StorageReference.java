// Stand-in for Firebase Storage's StorageReference: an object path in a bucket, kept as a file (see FirebaseStorage).
package com.google.firebase.storage;

import android.content.ContentResolver;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class StorageReference {

    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String name : pathString.split("/")) {
            if (!name.isEmpty()) {
                childPath.append(childPath.length() == 0 ? "" : "/").append(name);
            }
        }
        return new StorageReference(bucket, childPath.toString());
    }

    public UploadTask putBytes(byte[] bytes) {
        return putBytes(bytes, null);
    }

    public UploadTask putBytes(final byte[] bytes, StorageMetadata metadata) {
        return new UploadTask(this, metadata, new UploadTask.Content() {
            @Override
            public InputStream open() {
                return new ByteArrayInputStream(bytes);
            }
        });
    }

    public UploadTask putFile(Uri uri) {
        return putFile(uri, null);
    }

    /** Reads a file:// Uri directly and any other Uri (content://) through the app's ContentResolver. */
    public UploadTask putFile(final Uri uri, StorageMetadata metadata) {
        return new UploadTask(this, metadata, new UploadTask.Content() {
            @Override
            public InputStream open() throws IOException {
                if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                    return new FileInputStream(uri.getPath());
                }
                InputStream in = FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri);
                if (in == null) {
                    throw new FileNotFoundException("Cannot read " + uri);
                }
                return in;
            }
        });
    }

    public Task<Uri> getDownloadUrl() {
        // This check runs on the calling thread, so the Task is already complete when it is
        // returned, unlike Firebase Storage, which completes it after a server request.
        File file = file();
        if (!file.isFile()) {
            // A missing object fails the Task with FileNotFoundException here and in delete(),
            // where Firebase Storage uses a StorageException.
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    public Task<Void> delete() {
        if (!file().delete()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(null);
    }

    File file() {
        return new File(new File(FirebaseStorage.folder(), bucket), path);
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }
}
