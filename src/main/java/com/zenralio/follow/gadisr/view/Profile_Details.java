/*
 * Collects a user's profile on one form. It fills the gender, blood-group and area spinners, asks
 * FcmProfileConfig which fields to show and whether the voter id is required, and on save uploads
 * a new photo or reuses the current one. saveProfile validates the form and resolves a photo URL.
 * saveDetails then stores the fields in SettingsSetterGetter and the local database, writes the
 * user and profile nodes under users/<phone number>, subscribes to area topics and updates the
 * signed-in user. Subclasses replace setAreaLists and saveExtraSettings; setAreaLists runs inside
 * onCreate after every view is bound, so the spinners it fills already exist.
 */
package com.zenralio.follow.gadisr.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.R;
import com.zenralio.follow.gadisr.database.DataBaseController;
import com.zenralio.follow.gadisr.fcm.SharedPrefUtil;
import com.zenralio.follow.gadisr.model.ProfileModel;
import com.zenralio.follow.gadisr.model.ProfileVisibilityModel;
import com.zenralio.follow.gadisr.model.UserModel;
import com.zenralio.follow.gadisr.settings.SettingsSetterGetter;
import com.zenralio.follow.gadisr.util.Util;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Profile set-up for the state, district and constituency levels; ProfileDetails2 and
 * ProfileDetailsSchool reuse it with their own spinner data. Started with the String extra
 * "IntentFromSettings": "false" opens HomeScreen after saving, "true" only finishes.
 */
public class Profile_Details extends AppCompatActivity {
    String TAG = Profile_Details.class.getSimpleName();
    /**
     * Matched in onActivityResult to tell the gallery result apart from any other.
     */
    private static final int REQUEST_GALLERY_PHOTO = 200;
    DataBaseController db;
    SettingsSetterGetter settingsSetterGetter;
    FcmProfileConfig fcmProfileConfig = new FcmProfileConfig();
    ImageView profileImage;
    EditText nameText, statusText, professionText, ageText, dobText, voterIdText, emailText;
    Spinner genderSpinner, bloodGroupSpinner, stateSpinner, districtSpinner, constituencySpinner, mandalSpinner,
            villageSpinner, apartmentSpinner;
    TextView pincodeText;
    ProgressDialog mProgressDialog;
    /**
     * JPEG bytes of the picked photo, or of the default picture once saveProfile falls back to it;
     * null means no photo is waiting to be uploaded.
     */
    byte[] photoBytes = null;
    /**
     * Overwritten by the FcmProfileConfig callback. Until that arrives it stays "false", so a save
     * made earlier does not demand a voter id.
     */
    String voterIdCompulsory = "false";
    /**
     * The constituency whose apartment listener is registered, so it can be removed before another
     * one is added; null until the first selection.
     */
    String apartmentParent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_details);
        db = DataBaseController.getInstance(this);
        settingsSetterGetter = new SettingsSetterGetter(this);

        profileImage = (ImageView) findViewById(R.id.ID_profile_image);
        profileImage.setImageResource(R.mipmap.profile_profilepage);
        nameText = (EditText) findViewById(R.id.ID_profile_name);
        statusText = (EditText) findViewById(R.id.ID_profile_status);
        professionText = (EditText) findViewById(R.id.ID_profile_profession);
        ageText = (EditText) findViewById(R.id.ID_profile_age);
        dobText = (EditText) findViewById(R.id.ID_profile_dob);
        voterIdText = (EditText) findViewById(R.id.ID_profile_voter_id);
        emailText = (EditText) findViewById(R.id.ID_profile_email);
        genderSpinner = (Spinner) findViewById(R.id.ID_profile_gender);
        bloodGroupSpinner = (Spinner) findViewById(R.id.ID_profile_blood_group);
        stateSpinner = (Spinner) findViewById(R.id.ID_profile_state);
        districtSpinner = (Spinner) findViewById(R.id.ID_profile_district);
        constituencySpinner = (Spinner) findViewById(R.id.ID_profile_constituency);
        mandalSpinner = (Spinner) findViewById(R.id.ID_profile_mandal);
        villageSpinner = (Spinner) findViewById(R.id.ID_profile_village);
        apartmentSpinner = (Spinner) findViewById(R.id.ID_profile_apartment);
        pincodeText = (TextView) findViewById(R.id.ID_profile_pincode);

        // Each list begins with a "Select..." entry, which value() turns into "" when the form is
        // saved.
        setList(genderSpinner, Arrays.asList("SelectGender", "Male", "Female", "Other"));
        setList(bloodGroupSpinner, Arrays.asList("SelectBloodGroup", "A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"));
        // Called after all views are bound but before the constituency listener is attached, so a
        // subclass may fill or replace any of these spinners.
        setAreaLists();

        // Apartments are kept in the database under the chosen constituency.
        constituencySpinner.setOnItemSelectedListener(new Selected() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener for the previous constituency is removed first. Otherwise each new
                // selection would leave another listener attached, and an older constituency could
                // refill the apartment list.
                if (apartmentParent != null) {
                    fcmProfileConfig.removeApartmentValueEventListener(apartmentParent);
                }
                // The constituency's displayed text is used as the key for its apartments.
                apartmentParent = constituencySpinner.getSelectedItem().toString();
                fcmProfileConfig.getFcmApartmentsList(apartmentParent, new FcmProfileConfig.GetProfileDetailsList() {
                    @Override
                    public void onCallback(ArrayList<String> profileDetailsList) {
                        // The callback's list is copied into a new one before it is given to the
                        // spinner's adapter.
                        setList(apartmentSpinner, new ArrayList<>(profileDetailsList));
                    }
                });
            }
        });

        // Each listed view is hidden unless the model says "true": the five area spinners, age,
        // blood group, date of birth, gender, profession, status and voter id. Name, email,
        // apartment and pin code are not affected.
        fcmProfileConfig.getProfileVisiblity(new FcmProfileConfig.GetProfileDetailsVisibility() {
            @Override
            public void onCallback(ProfileVisibilityModel visibilityModel) {
                show(stateSpinner, visibilityModel.getStateVisibleInProfile());
                show(districtSpinner, visibilityModel.getDistrictVisibleInProfile());
                show(constituencySpinner, visibilityModel.getConstituencyVisibleInProfile());
                show(mandalSpinner, visibilityModel.getMandalVisibleInProfile());
                show(villageSpinner, visibilityModel.getVillageVisibleInProfile());
                show(ageText, visibilityModel.getAgeVisibleInProfile());
                show(bloodGroupSpinner, visibilityModel.getBloodGroupVisibleInProfile());
                show(dobText, visibilityModel.getDobVisibleInProfile());
                show(genderSpinner, visibilityModel.getGenderVisibleInProfile());
                show(professionText, visibilityModel.getProfessionVisibleInProfile());
                show(statusText, visibilityModel.getStatusVisibleInProfile());
                show(voterIdText, visibilityModel.getVoterIdVisibleInProfile());
            }
        });
        fcmProfileConfig.getVoterIdIsCompulsory(new FcmProfileConfig.GetProfileDetailsVisibility() {
            @Override
            public void onCallback(ProfileVisibilityModel visibilityModel) {
                voterIdCompulsory = visibilityModel.getVoterIdCompulsory();
            }
        });

        // Opens a chooser for ACTION_PICK over any image type; the picked image comes back to
        // onActivityResult.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, "Select Image"), REQUEST_GALLERY_PHOTO);
            }
        });
        ((Button) findViewById(R.id.ID_profile_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });
    }

    /**
     * State, district and constituency come from ProfileConfig by state position (both arrays
     * are kept per state); villages and pin code by mandal position, where the mandal list has
     * one placeholder more than the village and pin code lists.
     */
    void setAreaLists() {
        final ProfileConfig profileConfig = new ProfileConfig();
        setList(stateSpinner, profileConfig.getstate());
        stateSpinner.setOnItemSelectedListener(new Selected() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setList(districtSpinner, Arrays.asList(profileConfig.getdistrict(i)));
                setList(constituencySpinner, Arrays.asList(profileConfig.getconstituency(i)));
            }
        });
        setList(mandalSpinner, profileConfig.getmandals());
        mandalSpinner.setOnItemSelectedListener(new Selected() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the mandal placeholder and clears the villages and the pin code;
                // position 3, for example, reads villages and pin code at index 2.
                if (i > 0) {
                    setList(villageSpinner, Arrays.asList(profileConfig.getVillages(i - 1)));
                    pincodeText.setText(profileConfig.getPinCode(i - 1));
                } else {
                    setList(villageSpinner, new ArrayList<String>());
                    pincodeText.setText("");
                }
            }
        });
    }

    /**
     * Extra settings of a subclass's own fields, written with the others on save.
     */
    void saveExtraSettings() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing intent is ignored; data.getData() is
        // the picked image's URI.
        if (requestCode == REQUEST_GALLERY_PHOTO && resultCode == RESULT_OK && data != null) {
            try {
                // Any failure while decoding is only logged, which leaves the previous photo and
                // photoBytes as they were.
                Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                photoBytes = toJpeg(photo);
                profileImage.setImageBitmap(photo);
            } catch (Exception e) {
                Log.d(TAG, "onActivityResult: " + e);
            }
        }
    }

    /**
     * Refuses a form without a name, or without a voter id when the complaints visibility makes it
     * compulsory. Without a picked photo the user's current photo is kept, and a user without one
     * gets the default picture, so the signed-in user always ends with a photo URL.
     */
    void saveProfile() {
        // The name is trimmed first, so a name of only spaces is refused.
        if (nameText.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter your name", Toast.LENGTH_SHORT).show();
            return;
        }
        // The flag is compared with the literal "true", so null or any other value leaves the
        // voter id optional.
        if ("true".equals(voterIdCompulsory) && voterIdText.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Voter ID is compulsory", Toast.LENGTH_SHORT).show();
            return;
        }
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // With no new photo, the current URL is reused and the upload is skipped, so no progress
        // dialog is shown.
        if (photoBytes == null && user.getPhotoUrl() != null) {
            saveDetails(user.getPhotoUrl().toString());
            return;
        }
        if (photoBytes == null) {
            // Compressed the same way as a picked photo; photoBytes is now non-null, so
            // saveDetails also stores a local copy.
            photoBytes = toJpeg(BitmapFactory.decodeResource(getResources(), R.mipmap.profile_profilepage));
        }
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Saving...");
        // A touch outside the dialog does not close it; the code below dismisses it in the failure
        // listener or once the download URL arrives.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        // The photo is stored at profiles/<phone number>, so each save for the same number
        // overwrites the same object.
        StorageReference storageRef = FirebaseStorage.getInstance().getReferenceFromUrl(Util.URL_STORAGE_REFERENCE)
                .child("profiles/").child(db.getMyPhNUmber());
        storageRef.putBytes(photoBytes).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                mProgressDialog.dismiss();
                // photoBytes stays set after a failure, so the next save uploads the same bytes
                // again.
                Toast.makeText(Profile_Details.this, "Photo upload failed, try again", Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // The upload result only gives a reference, so the download URL needs a second
                // request; saveDetails runs only when that request succeeds.
                taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri downloadUrl) {
                        mProgressDialog.dismiss();
                        saveDetails(downloadUrl.toString());
                    }
                });
            }
        });
    }

    void saveDetails(String photoUrl) {
        String name = nameText.getText().toString().trim();
        String status = statusText.getText().toString().trim();
        String profession = professionText.getText().toString().trim();
        String voterId = voterIdText.getText().toString().trim();
        // value() returns "" for empty lists and placeholders, so any area left unselected is
        // stored as an empty string.
        String state = value(stateSpinner), district = value(districtSpinner), constituency = value(constituencySpinner),
                mandal = value(mandalSpinner), village = value(villageSpinner), apartment = value(apartmentSpinner);

        settingsSetterGetter.setProfileName(name);
        settingsSetterGetter.setProfileStatus(status);
        settingsSetterGetter.setProfileProfession(profession);
        settingsSetterGetter.setProfileAge(ageText.getText().toString().trim());
        settingsSetterGetter.setProfileDob(dobText.getText().toString().trim());
        settingsSetterGetter.setProfileGender(value(genderSpinner));
        settingsSetterGetter.setProfileBloodgroup(value(bloodGroupSpinner));
        settingsSetterGetter.setProfileVoterId(voterId);
        settingsSetterGetter.setProfileEmailId(emailText.getText().toString().trim());
        settingsSetterGetter.setProfileState(state);
        settingsSetterGetter.setProfileDistrict(district);
        settingsSetterGetter.setProfileConstituency(constituency);
        settingsSetterGetter.setProfileMandal(mandal);
        settingsSetterGetter.setProfileVillage(village);
        settingsSetterGetter.setProfileApartment(apartment);
        // The pin code is taken from the shown text, which is "" after the placeholder mandal.
        settingsSetterGetter.setProfilePincode(pincodeText.getText().toString());
        settingsSetterGetter.setProfileImage(photoUrl);
        // Subclass fields are saved after the shared settings, and before the remote writes below.
        saveExtraSettings();
        // A local copy of the photo is stored only when bytes exist; when the current photo URL is
        // reused, nothing is stored locally.
        if (photoBytes != null) {
            db.insertProfileDetail(photoBytes);
        }

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        UserModel userModel = new UserModel(name, user.getEmail(), photoUrl, user.getUid());
        // The messaging token is read from shared preferences under the key "firebaseToken".
        userModel.setFirebaseToken(new SharedPrefUtil(this).getString("firebaseToken"));
        ProfileModel profileModel = new ProfileModel();
        profileModel.setProfession(profession);
        profileModel.setStatus(status);
        profileModel.setVoterId(voterId);
        profileModel.setState(state);
        profileModel.setDistrict(district);
        profileModel.setConstituency(constituency);
        profileModel.setMandal(mandal);
        profileModel.setVillage(village);
        profileModel.setApartment(apartment);
        // Both nodes are keyed by the phone number from the local database, the same key as the
        // Storage path of the photo.
        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("users").child(db.getMyPhNUmber());
        // Each setValue replaces the whole child node with the model, rather than merging field by
        // field.
        userRef.child("details").setValue(userModel);
        userRef.child("profile_data").setValue(profileModel);

        // The same topics HomeScreen unsubscribes when the number is verified on another mobile.
        subscribe("news");
        // subscribe skips empty values, so an area left unselected gives no topic.
        subscribe(state);
        subscribe(district);
        subscribe(mandal);
        subscribe(constituency);
        subscribe(village);

        // Screens opened next read the display name and photo URL of the signed-in user.
        user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).setPhotoUri(Uri.parse(photoUrl)).build())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            Toast.makeText(Profile_Details.this, "Profile not updated, try again", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Set only after the update succeeded; on failure the activity stays open
                        // so the user can save again.
                        settingsSetterGetter.setProfileIntent("true");
                        // Only the exact extra "false" opens HomeScreen; "true", any other value
                        // or a missing extra just finishes.
                        if ("false".equals(getIntent().getStringExtra("IntentFromSettings"))) {
                            startActivity(new Intent(Profile_Details.this, HomeScreen.class));
                        }
                        finish();
                    }
                });
    }

    void subscribe(String topic) {
        if (!topic.isEmpty()) {
            // Spaces are removed from the topic, so for example "North Zone" becomes
            // /topics/NorthZone.
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + topic.replace(" ", ""));
        }
    }

    byte[] toJpeg(Bitmap photo) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // JPEG at quality 50 of 100 makes both the upload and the local copy smaller, at some loss
        // of detail.
        photo.compress(Bitmap.CompressFormat.JPEG, 50, byteStream);
        return byteStream.toByteArray();
    }

    void setList(Spinner spinner, List<String> list) {
        // A new adapter is made on every call, so the spinner's selection goes back to the first
        // entry, which is the placeholder in lists that have one.
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, list));
    }

    /**
     * The chosen entry, or "" for an empty list or a "Select..." placeholder.
     */
    String value(Spinner spinner) {
        Object item = spinner.getSelectedItem();
        // For example, "SelectGender" gives "" and "Male" gives "Male"; a spinner with an empty
        // list has no selected item and also gives "".
        if (item == null || item.toString().startsWith("Select")) {
            return "";
        }
        return item.toString();
    }

    void show(View view, String visible) {
        // Only the exact string "true" shows the view; null or anything else hides it and frees
        // its space.
        view.setVisibility("true".equals(visible) ? View.VISIBLE : View.GONE);
    }

    /**
     * Lets each spinner listener above override only onItemSelected; clearing a selection does
     * nothing.
     */
    abstract static class Selected implements AdapterView.OnItemSelectedListener {
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }
}
