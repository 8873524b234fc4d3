// Stand-in for Firebase Storage's UploadTask: stores the bytes as the object's file (see FirebaseStorage) when it is
// made, then completes on the main looper, as the real upload completes later; cancel() before that undoes it.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    private final StorageReference reference;
    private boolean cancelled;

    UploadTask(StorageReference reference, StorageMetadata metadata, Content content) {
        this.reference = reference;
        final TaskSnapshot snapshot = new TaskSnapshot(
                new StorageMetadata(metadata == null ? null : metadata.getContentType(), reference));
        IOException failure = null;
        try {
            // Writes on the calling thread before the constructor returns, unlike Firebase
            // Storage, which uploads in the background.
            store(content);
        } catch (IOException e) {
            failure = e;
        }
        final IOException error = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (UploadTask.this) {
                    if (cancelled) {
                        return;
                    }
                    if (error != null) {
                        source.setException(error);
                    } else {
                        source.setResult(snapshot);
                    }
                }
            }
        });
    }

    private void store(Content content) throws IOException {
        File file = reference.file();
        File folder = file.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot make " + folder);
        }
        try (InputStream in = content.open(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
        }
    }

    @Override
    public synchronized boolean cancel() {
        if (cancelled || isComplete()) {
            return false;
        }
        cancelled = true;
        reference.file().delete();
        // Failure listeners get an IOException here, while Firebase Storage gives a
        // StorageException with a cancelled error code.
        source.setException(new IOException("The operation was cancelled."));
        return true;
    }

    public static class TaskSnapshot {
        private final StorageMetadata metadata;

        TaskSnapshot(StorageMetadata metadata) {
            this.metadata = metadata;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }
    }

    /** Where the bytes of an upload come from. */
    interface Content {
        InputStream open() throws IOException;
    }
}
