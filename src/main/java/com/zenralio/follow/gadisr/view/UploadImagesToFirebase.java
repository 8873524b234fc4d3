/*
 * Lets the user pick one image, name it, and publish it to the shared gallery. The chooser result
 * sets filePathUri and a preview; uploadImage then checks both inputs, shows a modal progress
 * dialog, uploads the file to Storage, asks for its download URL and hands name and URL to
 * addToGallery, which appends the entry to the gallery database node. Each step runs only in the
 * success callback of the one before, and every failure route ends in uploadFailed, which closes
 * the dialog and leaves the screen open with the chosen image for another try; only a completed
 * database write finishes the activity.
 */
package com.zenralio.follow.gadisr.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.util.Util;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

/**
 * Admin screen behind DisplayImagesActivity's add-image menu: picks an image, uploads it to
 * Storage under gallery/ and appends an ImageUploadInfo with its name and download URL to the
 * gallery node. That node is a list (keys 0..n-1, as DisplayImagesActivity writes it back whole),
 * so the new entry goes under the key n.
 */
public class UploadImagesToFirebase extends AppCompatActivity {

    private String TAG = UploadImagesToFirebase.class.getSimpleName();
    /**
     * Matches the chooser launch to its result in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 200;

    ImageView imagePreview;
    EditText imageNameEditText;
    Button chooseButton, uploadButton;
    /**
     * Stays null until a pick succeeds; uploadImage refuses to start while it is null.
     */
    Uri filePathUri = null;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_images_to_firebase);
        setTitle("Upload Image");

        imagePreview = (ImageView) findViewById(R.id.upload_image_preview);
        imageNameEditText = (EditText) findViewById(R.id.upload_image_name);
        chooseButton = (Button) findViewById(R.id.upload_image_choose_button);
        uploadButton = (Button) findViewById(R.id.upload_image_upload_button);

        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, "Select Image"), REQUEST_PICK_IMAGE);
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadImage();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick changes nothing, so an earlier choice and its preview stay.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePathUri = data.getData();
            Glide.with(this).load(filePathUri).fitCenter().into(imagePreview);
        }
    }

    void uploadImage() {
        // Trimmed, so a name of only spaces counts as empty.
        final String imageName = imageNameEditText.getText().toString().trim();
        // Both checks return before the dialog is shown, so nothing needs closing on these paths.
        if (filePathUri == null) {
            Util.initToast(this, "Please Select Image");
            return;
        }
        if (imageName.isEmpty()) {
            imageNameEditText.setError("Enter Image Name");
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Uploading...");
        // Not cancellable, so it stays up until the success branch in addToGallery or uploadFailed
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The object name ends in the current time in milliseconds, giving each upload its own
        // path under gallery/image/.
        StorageReference storageRef = FirebaseStorage.getInstance().getReferenceFromUrl(Util.URL_STORAGE_REFERENCE)
                .child("gallery/").child("image/" + System.currentTimeMillis());
        storageRef.putFile(filePathUri)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.d(TAG, "onFailure: " + exception);
                        uploadFailed();
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // The download URL is fetched in a second request from the uploaded file's
                // reference, and only its success leads on to the database write.
                taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        addToGallery(new ImageUploadInfo(imageName, uri.toString()));
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.d(TAG, "onFailure: getDownloadUrl " + exception);
                        uploadFailed();
                    }
                });
            }
        });
    }

    /**
     * Reads the gallery list once and writes the new entry after its last element.
     */
    void addToGallery(final ImageUploadInfo imageUploadInfo) {
        final DatabaseReference galleryRef = FirebaseDatabase.getInstance().getReference("gallery");
        galleryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The child count is the next key: a gallery holding 0, 1 and 2 has count 3, so
                // the entry is written under "3"; an empty or missing node gives 0.
                galleryRef.child(String.valueOf(dataSnapshot.getChildrenCount())).setValue(imageUploadInfo)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // Success dismisses the dialog itself instead of going through
                                // uploadFailed, then closes the screen.
                                if (task.isSuccessful()) {
                                    progressDialog.dismiss();
                                    Util.initToast(UploadImagesToFirebase.this, "Image Uploaded Successfully");
                                    finish();
                                } else {
                                    uploadFailed();
                                }
                            }
                        });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read is reported like any other failure.
                Log.d(TAG, "onCancelled: " + databaseError);
                uploadFailed();
            }
        });
    }

    void uploadFailed() {
        // progressDialog is null until the first uploadImage call passes its checks.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Util.initToast(this, "Upload Failed");
    }
}
