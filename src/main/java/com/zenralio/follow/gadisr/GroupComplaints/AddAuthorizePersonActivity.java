/*
 * Lets the user view and edit the auto-reply contact (name, phone number and message) kept for one
 * complaint group at complaints/auto_reply_info/<group> in Firebase Realtime Database. The group
 * key comes from the launching intent's "ACTIVITY_TITLE" extra, which is also shown as the screen
 * title. On open, one read pre-fills the three fields if a record exists. Pressing done overwrites
 * that record with the field contents and closes the screen once the write succeeds.
 */
package com.zenralio.follow.gadisr.GroupComplaints;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.model.AutoReplyModel;
import com.zenralio.follow.gadisr.util.Util;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class AddAuthorizePersonActivity extends AppCompatActivity {

    EditText nameEt, phNumEt, messageEt;
    Button doneBtn;
    /**
     * Serves as both the title and the database child key, so the read and the write always target
     * the same group node.
     */
    String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_authorize_person);

        groupName = getIntent().getStringExtra("ACTIVITY_TITLE");
        setTitle(groupName);

        nameEt = (EditText) findViewById(R.id.ID_NAME_EDIT_TEXT);
        phNumEt = (EditText) findViewById(R.id.ID_PHNUM_EDIT_TEXT);
        messageEt = (EditText) findViewById(R.id.ID_MESSAGE_EDIT_TEXT);
        doneBtn = (Button) findViewById(R.id.ID_DONE_BUTTON);
        // A single read, not a lasting listener, so later remote changes do not refresh the
        // fields; if the node does not exist the fields stay empty for a new entry.
        FirebaseDatabase.getInstance().getReference()
                .child("complaints")
                .child("auto_reply_info")
                .child(groupName)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            // If the node exists but one child is absent, String.valueOf of the
                            // null value puts the text "null" into that field.
                            nameEt.setText(String.valueOf(dataSnapshot.child("name").getValue()));
                            phNumEt.setText(String.valueOf(dataSnapshot.child("phNumber").getValue()));
                            messageEt.setText(String.valueOf(dataSnapshot.child("message").getValue()));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is rebuilt from whatever the fields hold at click time, so empty
                // fields are saved as empty strings.
                AutoReplyModel archiveModel=new AutoReplyModel();
                archiveModel.setName(nameEt.getText().toString());
                archiveModel.setPhNumber(phNumEt.getText().toString());
                archiveModel.setMessage(messageEt.getText().toString());
                // setValue replaces the whole group node with the model's fields, so any other
                // children stored under that group key are removed.
                FirebaseDatabase.getInstance().getReference()
                        .child("complaints")
                        .child("auto_reply_info")
                        .child(groupName)
                        .setValue(archiveModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // On a failed write nothing is shown and the screen stays open, so the
                        // user can press done again.
                        if (task.isSuccessful()) {

                            Util.initToast(getApplicationContext(), nameEt.getText().toString() + " has been authorized successfully," +
                                    "responsible for all the complaints to " + groupName);

                            finish();
                        }
                    }
                });

            }
        });
    }
}
