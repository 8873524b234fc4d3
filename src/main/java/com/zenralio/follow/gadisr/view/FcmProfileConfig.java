/*
 * Reads and writes a Firebase Realtime Database tree of profile settings: one visibility node, one
 * complaints-visibility node and six location lists (states, districts, constituencies, mandals,
 * villages, apartments). Each reader attaches a persistent value listener that clears a shared
 * per-level list, refills it from the snapshot's children, sorts it, moves "Other" to the end and
 * hands that same list instance to the callback on every change. Each writer replaces a whole list
 * node with setValue and calls back only on success. The list readers store their listener in a
 * field so the matching remove method can detach it later from the same path.
 */
package com.zenralio.follow.gadisr.view;

import android.support.annotation.NonNull;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.model.ProfileVisibilityModel;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * FcmProfileConfig class allows the app to get the profile details from firebase database service.
 */

public class FcmProfileConfig {

    /**
     * Log tag for the Log.d calls in the constituency, mandal, village and apartment readers and
     * in two of the remove methods.
     */
    String TAG = FcmProfileConfig.class.getSimpleName();
    /**
     * One list per level, created once and reused: every onDataChange clears and refills it, and
     * the callback receives this same instance, so a caller that keeps the reference sees its
     * contents replaced when the next snapshot arrives.
     */
    ArrayList<String> fcmStatesList = new ArrayList<>(), fcmDistrictsList = new ArrayList<>(), fcmConstituenciesList = new ArrayList<>(), fcmMandalsList = new ArrayList<>(),
            fcmVillageList = new ArrayList<>(), fcmApartmentsList = new ArrayList<>();
    /**
     * Holds only the most recent listener per level; a second get call for a level overwrites the
     * field, and only the latest listener can then be detached through the remove methods.
     */
    ValueEventListener stateValueEventListener, districtValueEventListener, constituencyValueEventListener, mandalValueEventListener, villageValueEventListener,
            apartmentValueEventListener;
    /**
     * References are built once per instance. Location lists sit under profile_config, one child
     * per level; every list reader except the state reader goes one level deeper with
     * child(parentName).
     */
    DatabaseReference dbReference = FirebaseDatabase.getInstance().getReference().child("profile_visibility"),
            stateDbReference = FirebaseDatabase.getInstance().getReference().child("profile_config").child("states"),
            districtDbReference = FirebaseDatabase.getInstance().getReference().child("profile_config").child("districts"),
            constituencyDbReference = FirebaseDatabase.getInstance().getReference().child("profile_config").child("constituencies"),
            mandalDbReference = FirebaseDatabase.getInstance().getReference().child("profile_config").child("mandals"),
            villageDbReference = FirebaseDatabase.getInstance().getReference().child("profile_config").child("villages"),
            apartmentDbReference = FirebaseDatabase.getInstance().getReference().child("profile_config").child("apartments"),
            complaintsDbReference = FirebaseDatabase.getInstance().getReference().child("complaints").child("complaints_visibility");


    /*
   * getProfileVisiblity method is used to read the profile details visibilty details
   * from server(firebase).
   * */
    public void getProfileVisiblity(final GetProfileDetailsVisibility getProfileDetailsVisibility) {
        // addValueEventListener stays attached, so onCallback fires on the first load and again on
        // every later change; the listener is not stored, so nothing here ever detaches it.
        dbReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // A missing node has a null value, and then no callback is made at all.
                    if (dataSnapshot.getValue() != null) {
                        ProfileVisibilityModel visibilityModel = new ProfileVisibilityModel();
                        // Each key must exist. A missing key makes getValue() null, and toString
                        // throws a NullPointerException that the empty catch swallows, so the
                        // caller gets no callback rather than a partly filled model. Stored values
                        // become strings; for example, a boolean true arrives as "true".
                        visibilityModel.setAgeVisibleInProfile(dataSnapshot.child("ageVisibleInProfile").getValue().toString());
                        visibilityModel.setVillageVisibleInProfile(dataSnapshot.child("villageVisibleInProfile").getValue().toString());
                        visibilityModel.setStatusVisibleInProfile(dataSnapshot.child("statusVisibleInProfile").getValue().toString());
                        visibilityModel.setStateVisibleInProfile(dataSnapshot.child("stateVisibleInProfile").getValue().toString());
                        visibilityModel.setProfessionVisibleInProfile(dataSnapshot.child("professionVisibleInProfile").getValue().toString());
                        visibilityModel.setMandalVisibleInProfile(dataSnapshot.child("mandalVisibleInProfile").getValue().toString());
                        visibilityModel.setGenderVisibleInProfile(dataSnapshot.child("genderVisibleInProfile").getValue().toString());
                        visibilityModel.setDobVisibleInProfile(dataSnapshot.child("dobVisibleInProfile").getValue().toString());
                        visibilityModel.setDistrictVisibleInProfile(dataSnapshot.child("districtVisibleInProfile").getValue().toString());
                        visibilityModel.setConstituencyVisibleInProfile(dataSnapshot.child("constituencyVisibleInProfile").getValue().toString());
                        visibilityModel.setBloodGroupVisibleInProfile(dataSnapshot.child("bloodGroupVisibleInProfile").getValue().toString());
                        visibilityModel.setVoterIdVisibleInProfile(dataSnapshot.child("voterIdVisibleInProfile").getValue().toString());
                        // Reached only after all twelve fields were set without an exception.
                        getProfileDetailsVisibility.onCallback(visibilityModel);
                    }
                } catch (Exception ignored) {

                }
            }

            // Cancellation, such as a denied read, is ignored, and the callback is not invoked.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /*
   * getVoterIdIsCompulsory method is used to read the whether voterID is compulsory or not
   * from server(firebase).
   * */
    public void getVoterIdIsCompulsory(final GetProfileDetailsVisibility getProfileDetailsVisibility) {
        // Same pattern on complaints/complaints_visibility. Only voterIdCompulsory is set on the
        // model passed back, and a missing key again ends silently in the catch.
        complaintsDbReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.getValue() != null) {
                        ProfileVisibilityModel visibilityModel = new ProfileVisibilityModel();
                        visibilityModel.setVoterIdCompulsory(dataSnapshot.child("voterIdCompulsory").getValue().toString());
                        getProfileDetailsVisibility.onCallback(visibilityModel);
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /*
   * addStateToFcm method is used to write the profiles
   * list to firebase. And return isSuccessful for the request.
   * */
    public void addStateToFcm(ArrayList<String> newList, final UpdateProfileDetails updateProfileDetails) {
        // setValue replaces the entire states node with the list. Firebase stores a list as
        // children keyed 0, 1, 2 and so on, which is what the readers iterate. A shorter list
        // drops the old trailing entries.
        stateDbReference.setValue(newList).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // Failure produces no callback, so the Boolean passed on is always true.
                if (task.isSuccessful()) {
                    updateProfileDetails.onCallback(task.isSuccessful());
                }
            }
        });
    }

    /**
     * Writes the list at the districts node itself, with no parent-name child. The village,
     * apartment and mandal writers do nest under one.
     */
    public void addDistrictToFcm(ArrayList<String> newList, final UpdateProfileDetails updateProfileDetails) {
        districtDbReference.setValue(newList).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    updateProfileDetails.onCallback(task.isSuccessful());
                }
            }
        });
    }

    /**
     * Like the district writer, this writes directly at the constituencies node, with no
     * parent-name level.
     */
    public void addConstituencyToFcm(ArrayList<String> newList, final UpdateProfileDetails updateProfileDetails) {
        constituencyDbReference.setValue(newList).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    updateProfileDetails.onCallback(task.isSuccessful());
                }
            }
        });
    }

    /**
     * Nests under the parent name. For a parentName of "A", the list replaces
     * profile_config/villages/A.
     */
    public void addVillageToFcm(String parentName, ArrayList<String> newList, final UpdateProfileDetails updateProfileDetails) {
        villageDbReference.child(parentName).setValue(newList).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    updateProfileDetails.onCallback(task.isSuccessful());
                }
            }
        });
    }

    /**
     * Replaces profile_config/apartments/<parentName> with the list; it calls back only on
     * success.
     */
    public void addApartmentToFcm(String parentName, ArrayList<String> newList, final UpdateProfileDetails updateProfileDetails) {
        apartmentDbReference.child(parentName).setValue(newList).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    updateProfileDetails.onCallback(task.isSuccessful());
                }
            }
        });
    }

    /**
     * Replaces profile_config/mandals/<parentName> with the list; it calls back only on success.
     */
    public void addMandalToFcm(String parentName, ArrayList<String> newList, final UpdateProfileDetails updateProfileDetails) {
        mandalDbReference.child(parentName).setValue(newList).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    updateProfileDetails.onCallback(task.isSuccessful());
                }
            }
        });
    }

    /*
    * getFcmStatesList method is used to read the profiles
    * list from firebase.
    * */
    public void getFcmStatesList(final GetProfileDetailsList getProfileDetailsList) {
        // The returned listener is kept so removeStateValueEventListener can detach it. Until
        // then, every change to the states node re-runs onDataChange.
        stateValueEventListener = stateDbReference.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Clearing first keeps repeated snapshots from piling duplicates onto the list
                // left by the previous callback.
                if (fcmStatesList != null) {
                    fcmStatesList.clear();
                }
                for (DataSnapshot d : dataSnapshot.getChildren()) {

                    // Children whose value is null are skipped here and in the mandal reader. The
                    // district, constituency, village and apartment readers call toString without
                    // this check.
                    if (d.getValue() != null)
                        fcmStatesList.add(d.getValue().toString());
                }
                // Natural String order is case-sensitive, so every uppercase initial sorts before
                // any lowercase one.
                Collections.sort(fcmStatesList);
                // Example: ["Other", "alpha", "Beta"] sorts to ["Beta", "Other", "alpha"], and
                // this step turns it into ["Beta", "alpha", "Other"]. remove(Object) drops only
                // the first match, so with two "Other" entries one stays in its sorted place.
                if (fcmStatesList != null && fcmStatesList.contains("Other")) {
                    fcmStatesList.remove("Other");
                    fcmStatesList.add(fcmStatesList.size(), "Other");
                }
                // The shared field is passed, not a copy, so its contents change on the next
                // snapshot.
                getProfileDetailsList.onCallback(fcmStatesList);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /*
    * getFcmDistrictsList method is used to read the profiles
    * list from firebase.
    * */
    public void getFcmDistrictsList(String parentName, final GetProfileDetailsList getProfileDetailsList) {
        // Listens on profile_config/districts/<parentName>. Detaching needs
        // removeDistrictValueEventListener to be called with the same name, because removal
        // targets the child reference built from its argument.
        districtValueEventListener = districtDbReference.child(parentName).addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (fcmDistrictsList != null) {
                    fcmDistrictsList.clear();
                }
                for (DataSnapshot d : dataSnapshot.getChildren()) {

                    // Any child with a null value would throw here, and there is no catch around
                    // it.
                    fcmDistrictsList.add(d.getValue().toString());
                }
                Collections.sort(fcmDistrictsList);
                if (fcmDistrictsList != null && fcmDistrictsList.contains("Other")) {
                    fcmDistrictsList.remove("Other");
                    fcmDistrictsList.add(fcmDistrictsList.size(), "Other");
                }
                getProfileDetailsList.onCallback(fcmDistrictsList);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /*
    * getFcmConstituenciesList method is used to read the profiles
    * list from firebase.
    * */
    public void getFcmConstituenciesList(String parentName, final GetProfileDetailsList getProfileDetailsList) {
        // Listens on profile_config/constituencies/<parentName>;
        // removeConstituencyValueEventListener detaches it with the same name.
        constituencyValueEventListener = constituencyDbReference.child(parentName).addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (fcmConstituenciesList != null) {
                    fcmConstituenciesList.clear();
                }
                for (DataSnapshot d : dataSnapshot.getChildren()) {

                    fcmConstituenciesList.add(d.getValue().toString());
                }
                Collections.sort(fcmConstituenciesList);
                if (fcmConstituenciesList != null && fcmConstituenciesList.contains("Other")) {
                    fcmConstituenciesList.remove("Other");
                    fcmConstituenciesList.add(fcmConstituenciesList.size(), "Other");
                }
                getProfileDetailsList.onCallback(fcmConstituenciesList);

                // Logs after the callback, so the log shows the list the caller was just given.
                Log.d(TAG, "onDataChange: fcmConstituenciesList-- " + fcmConstituenciesList);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /*
    * getFcmMandalsList method is used to read the profiles
    * list from firebase.
    * */
    public void getFcmMandalsList(String parentName, final GetProfileDetailsList getProfileDetailsList) {
        // Listens on profile_config/mandals/<parentName>; removeMandalValueEventListener detaches
        // it with the same name.
        mandalValueEventListener = mandalDbReference.child(parentName).addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (fcmMandalsList != null) {
                    fcmMandalsList.clear();
                }
                for (DataSnapshot d : dataSnapshot.getChildren()) {
                    // Null-valued children are skipped, as in the state reader.
                    if (d.getValue() != null)
                        fcmMandalsList.add(d.getValue().toString());
                }
                Collections.sort(fcmMandalsList);
                if (fcmMandalsList != null && fcmMandalsList.contains("Other")) {
                    fcmMandalsList.remove("Other");
                    fcmMandalsList.add(fcmMandalsList.size(), "Other");
                }
                getProfileDetailsList.onCallback(fcmMandalsList);
                Log.d(TAG, "onDataChange: fcmMandalsList-- " + fcmMandalsList);


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /*
    * getFcmVillageList method is used to read the profiles
    * list from firebase.
    * */
    public void getFcmVillageList(String parentName, final GetProfileDetailsList getProfileDetailsList) {
        // Listens on profile_config/villages/<parentName>; removeVillageValueEventListener
        // detaches it with the same name.
        villageValueEventListener = villageDbReference.child(parentName).addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (fcmVillageList != null) {
                    fcmVillageList.clear();
                }
                for (DataSnapshot d : dataSnapshot.getChildren()) {

                    fcmVillageList.add(d.getValue().toString());
                }
                Collections.sort(fcmVillageList);
                if (fcmVillageList != null && fcmVillageList.contains("Other")) {
                    fcmVillageList.remove("Other");
                    fcmVillageList.add(fcmVillageList.size(), "Other");
                }
                getProfileDetailsList.onCallback(fcmVillageList);
                Log.d(TAG, "onDataChange: fcmVillageList-- " + fcmVillageList);


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /*
    * getFcmApartmentsList method is used to read the profiles
    * list from firebase.
    * */
    public void getFcmApartmentsList(String parentName, final GetProfileDetailsList getProfileDetailsList) {
        // Listens on profile_config/apartments/<parentName>; removeApartmentValueEventListener
        // detaches it with the same name.
        apartmentValueEventListener = apartmentDbReference.child(parentName).addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (fcmApartmentsList != null) {
                    fcmApartmentsList.clear();
                }
                for (DataSnapshot d : dataSnapshot.getChildren()) {

                    fcmApartmentsList.add(d.getValue().toString());
                }
                Collections.sort(fcmApartmentsList);
                if (fcmApartmentsList != null && fcmApartmentsList.contains("Other")) {
                    fcmApartmentsList.remove("Other");
                    fcmApartmentsList.add(fcmApartmentsList.size(), "Other");
                }
                getProfileDetailsList.onCallback(fcmApartmentsList);
                Log.d(TAG, "onDataChange: fcmApartmentsList-- " + fcmApartmentsList);


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /*
    * removeStateValueEventListener method is used to remove ValueEventListener.
    * */
    public void removeStateValueEventListener() {
        // The field is null until getFcmStatesList has run once, and calling this before that does
        // nothing.
        if (stateValueEventListener != null) {
            stateDbReference.removeEventListener(stateValueEventListener);
        }
    }

    /*
   * removeDistrictValueEventListener method is used to remove ValueEventListener.
   * */
    public void removeDistrictValueEventListener(String state) {
        // Logs the child name so the path used for removal can be compared with the one used when
        // listening.
        Log.d(TAG, "removeDistrictValueEventListener: childName- " + state);
        if (districtValueEventListener != null) {
            // Removal only matches if state equals the parentName given to getFcmDistrictsList;
            // otherwise the listener stays attached and keeps refilling fcmDistrictsList.
            districtDbReference.child(state).removeEventListener(districtValueEventListener);
        }
    }

    /*
    * removeConstituencyValueEventListener method is used to remove ValueEventListener.
    * */
    public void removeConstituencyValueEventListener(String district) {
        // District must equal the parentName given to getFcmConstituenciesList for the listener to
        // be detached.
        if (constituencyValueEventListener != null) {
            constituencyDbReference.child(district).removeEventListener(constituencyValueEventListener);
        }
    }

    /*
     * removeVillageValueEventListener method is used to remove ValueEventListener.
     * */
    public void removeVillageValueEventListener(String constituency) {
        // Logs the child name passed for the village removal.
        Log.d(TAG, "removeVillageValueEventListener: childName- " + constituency);
        if (villageValueEventListener != null) {
            // The argument is used as the village parent name and must match the one given to
            // getFcmVillageList.
            villageDbReference.child(constituency).removeEventListener(villageValueEventListener);
        }
    }

    /*
    * removeApartmentValueEventListener method is used to remove ValueEventListener.
    * */
    public void removeApartmentValueEventListener(String constituency) {
        // The argument is used as the apartment parent name and must match the one given to
        // getFcmApartmentsList.
        if (apartmentValueEventListener != null) {
            apartmentDbReference.child(constituency).removeEventListener(apartmentValueEventListener);
        }
    }

    /*
   * removeMandalValueEventListener method is used to remove ValueEventListener.
   * */
    public void removeMandalValueEventListener(String constituency) {
        // The argument is used as the mandal parent name and must match the one given to
        // getFcmMandalsList.
        if (mandalValueEventListener != null) {
            mandalDbReference.child(constituency).removeEventListener(mandalValueEventListener);
        }
    }

    /*
    * GetProfileDetailsVisibility interface is a callback interface for getting the data from
    * asynchronous call to firebase server.
    * */
    public interface GetProfileDetailsVisibility {
        /**
         * Called from both visibility readers. The model has either all twelve visibility fields
         * set or only voterIdCompulsory, depending on which reader called it.
         */
        void onCallback(ProfileVisibilityModel profileVisibilityModels);
    }

    /*
 * GetProfileDetailsList interface is a callback interface for getting the data from
 * asynchronous call to firebase server.
 * */
    public interface GetProfileDetailsList {
        /**
         * Receives the shared, sorted per-level list with "Other" last, and it is called again on
         * every data change until the listener is removed.
         */
        void onCallback(ArrayList<String> profileDetailsList);
    }

    /*
 * UpdateProfileDetails interface is a callback interface for update the data already
 * in firebase server.
 * */
    public interface UpdateProfileDetails {
        /**
         * The writers invoke this only when the write succeeded, so the value received is always
         * true.
         */
        void onCallback(Boolean isSuccessful);
    }
}
