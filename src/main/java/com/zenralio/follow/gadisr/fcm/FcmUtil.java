/*
 * Reads and writes profile configuration held in Firebase Realtime Database: place lists (states,
 * districts, constituencies, mandals, villages, apartments), per-field profile visibility flags,
 * an ad repeat count and arbitrary values addressed by path. The constructor fixes references to
 * the fixed nodes. Each get method attaches a ValueEventListener, turns the snapshot's children
 * into strings, sorts them with "Other" moved last, and hands the result to a caller-supplied
 * callback interface. The list fields and listener fields are instance state reused on every call,
 * so a later call replaces the stored listener and clears the list an earlier caller received. The
 * add methods overwrite a node with a whole list and report through their callback only when the
 * write succeeds.
 */
package com.zenralio.follow.gadisr.fcm;

import android.support.annotation.NonNull;

import com.zenralio.follow.commonutils.Log;
import com.zenralio.follow.gadisr.model.ProfileVisibilityModel;
import com.zenralio.follow.gadisr.view.FcmProfileConfig;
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
 * One instance holds one listener per kind of list, so each remove method only reaches the
 * listener registered by the most recent get call of that kind.
 */
public class FcmUtil {
    String TAG=FcmUtil.class.getSimpleName();
    /**
     * Fixed references set in the constructor; the list reads append a child key to them per call.
     */
    DatabaseReference stateDbReference, districtDbReference, constituencyDbReference,complaintsDbReference;
    /**
     * profileVisibilityDbReference is not assigned in the constructor and must be set before
     * getProfileVisiblity is called; villageDbReference is assigned anew by each
     * getFcmVillagesList call.
     */
    DatabaseReference profileVisibilityDbReference, mandalDbReference, villageDbReference;
    DatabaseReference adDbReference;
    DatabaseReference dbValueForKeyRef;
    /**
     * Each field keeps the listener returned by the matching get method so the matching remove
     * method can detach it; a second call of the same get method overwrites the earlier one.
     */
    ValueEventListener stateValueEventListener, districtValueEventListener, constituencyValueEventListener,mandalValueEventListener,villageValueEventListener;
    /**
     * Result lists are reused: each data change clears and refills the same instance that was
     * passed to the previous callback.
     */
    ArrayList<String> fcmStatesList = new ArrayList<>();
    ArrayList<String> fcmDistrictsList = new ArrayList<>();
    ArrayList<String> fcmConstituenciesList = new ArrayList<>();
    ArrayList<String> fcmMandalsList = new ArrayList<>();
    ArrayList<String> fcmVillagesList = new ArrayList<>();
    /**
     * Written by both getFcmAdRepeatCount and getFcmValueForKey; their callbacks read this field
     * to detach themselves after the first result.
     */
    ValueEventListener valueEventListener;

    DatabaseReference apartmentDbReference;
    ValueEventListener apartmentValueEventListener;
    ArrayList<String> fcmApartmentsList = new ArrayList<>();


    /**
     * Every reference comes from FirebaseDatabase.getInstance(), so the default Firebase app must
     * be initialised before an instance is created; the place lists live as children of
     * profile_config.
     */
    public FcmUtil() {
        stateDbReference = FirebaseDatabase.getInstance().getReference().child("profile_config").child("states");
        districtDbReference = FirebaseDatabase.getInstance().getReference().child("profile_config").child("districts");
        constituencyDbReference = FirebaseDatabase.getInstance().getReference().child("profile_config").child("constituencies");
        mandalDbReference = FirebaseDatabase.getInstance().getReference().child("profile_config").child("mandals");
        apartmentDbReference = FirebaseDatabase.getInstance().getReference().child("profile_config").child("apartments");

        // Node holding the voterIdCompulsory flag read by getVoterIdIsCompulsory.
        complaintsDbReference=FirebaseDatabase.getInstance().getReference().child("complaints").child("complaints_visibility");
        // Parent node of the per-ad counts; getFcmAdRepeatCount appends the ad name.
        adDbReference = FirebaseDatabase.getInstance().getReference().child("ad_repeat_count");
        // Root reference; getFcmValueForKey appends two path segments to it.
        dbValueForKeyRef = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Builds a ProfileVisibilityModel from twelve child keys, each converted with toString, so a
     * stored boolean true arrives as "true". The listener is never removed, so the callback runs
     * again on every later change to the node.
     */
    public void getProfileVisiblity(final GetProfileDetailsVisibility getProfileDetailsVisibility) {
        profileVisibilityDbReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // If any of the twelve keys is absent, its getValue() is null and toString throws.
                // The empty catch swallows that, and no callback is made for that snapshot.
                try {
                    if (dataSnapshot.getValue() != null) {
                        ProfileVisibilityModel profileVisibilityModel = new ProfileVisibilityModel();
                        profileVisibilityModel.setAgeVisibleInProfile(dataSnapshot.child("ageVisibleInProfile").getValue().toString());
                        profileVisibilityModel.setVillageVisibleInProfile(dataSnapshot.child("villageVisibleInProfile").getValue().toString());
                        profileVisibilityModel.setStatusVisibleInProfile(dataSnapshot.child("statusVisibleInProfile").getValue().toString());
                        profileVisibilityModel.setStateVisibleInProfile(dataSnapshot.child("stateVisibleInProfile").getValue().toString());
                        profileVisibilityModel.setProfessionVisibleInProfile(dataSnapshot.child("professionVisibleInProfile").getValue().toString());
                        profileVisibilityModel.setMandalVisibleInProfile(dataSnapshot.child("mandalVisibleInProfile").getValue().toString());
                        profileVisibilityModel.setGenderVisibleInProfile(dataSnapshot.child("genderVisibleInProfile").getValue().toString());
                        profileVisibilityModel.setDobVisibleInProfile(dataSnapshot.child("dobVisibleInProfile").getValue().toString());
                        profileVisibilityModel.setDistrictVisibleInProfile(dataSnapshot.child("districtVisibleInProfile").getValue().toString());
                        profileVisibilityModel.setConstituencyVisibleInProfile(dataSnapshot.child("constituencyVisibleInProfile").getValue().toString());
                        profileVisibilityModel.setBloodGroupVisibleInProfile(dataSnapshot.child("bloodGroupVisibleInProfile").getValue().toString());
                        profileVisibilityModel.setVoterIdVisibleInProfile(dataSnapshot.child("voterIdVisibleInProfile").getValue().toString());
                        getProfileDetailsVisibility.onCallback(profileVisibilityModel);

                    }

                }catch (Exception e){
                }

            }

            // A cancellation, such as a permission error, is ignored, and the caller gets no
            // callback.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {


            }
        });
    }

    /**
     * Fills only voterIdCompulsory on a fresh model; no other setter is called. The listener stays
     * attached, so every change to complaints_visibility calls back again. A missing key throws
     * and is swallowed by the catch.
     */
    public void getVoterIdIsCompulsory(final GetProfileDetailsVisibility getProfileDetailsVisibility){
        complaintsDbReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.getValue() != null){
                        ProfileVisibilityModel profileVisibilityModel = new ProfileVisibilityModel();
                        profileVisibilityModel.setVoterIdCompulsory(dataSnapshot.child("voterIdCompulsory").getValue().toString());

                        getProfileDetailsVisibility.onCallback(profileVisibilityModel);
                    }



                }catch (Exception e){

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Replaces the entire states node with the list. Firebase stores an ArrayList as children
     * keyed "0", "1", … in list order, which getFcmStatesList later reads back.
     */
    public void addStateToFcm(ArrayList<String> states, final FcmProfileConfig.UpdateProfileDetails updateProfileDetails) {
        stateDbReference.setValue(states).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // The callback only ever receives true; a failed write produces no callback at
                // all.
                if (task.isSuccessful()) {
                    updateProfileDetails.onCallback(task.isSuccessful());
                }
            }
        });
    }

    /**
     * Writes under districts/<currentState>, the same path getFcmDistrictsList reads for that
     * state name. The name is used as a path key, so characters Firebase forbids in keys ('.',
     * '#', '$', '[', ']') cannot appear in it.
     */
    public void addDistrictToFcm(String currentState, ArrayList<String> districts, final FcmProfileConfig.UpdateProfileDetails updateProfileDetails) {
        districtDbReference.child(currentState).setValue(districts).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    updateProfileDetails.onCallback(task.isSuccessful());
                }
            }
        });
    }

    /**
     * Writes under constituencies/<currentDistrict>, the path getFcmConstituenciesList reads for
     * that district.
     */
    public void addConstituencyToFcm(String currentDistrict, ArrayList<String> constituencies, final FcmProfileConfig.UpdateProfileDetails updateProfileDetails) {
        constituencyDbReference.child(currentDistrict).setValue(constituencies).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    updateProfileDetails.onCallback(task.isSuccessful());
                }
            }
        });
    }

    /**
     * Writes under apartments/<currentApartment>; getFcmApartmentsList reads the same key.
     */
    public void addApartmentToFcm(String currentApartment, ArrayList<String> apartments, final FcmProfileConfig.UpdateProfileDetails updateProfileDetails) {
        apartmentDbReference.child(currentApartment).setValue(apartments).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    updateProfileDetails.onCallback(task.isSuccessful());
                }
            }
        });
    }

    /**
     * Writes the list directly at the mandals node, with no child key, replacing everything stored
     * there.
     */
    public void addMandalToFcm(ArrayList<String> mandals, final FcmProfileConfig.UpdateProfileDetails updateProfileDetails) {
        mandalDbReference.setValue(mandals).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    updateProfileDetails.onCallback(task.isSuccessful());
                }
            }
        });
    }

    /**
     * One-shot read: the listener receives the current value, builds the list, calls back and then
     * detaches itself, on both the data and the cancel paths.
     */
    public void getFcmStatesList(final GetProfileDetailsList getProfileDetailsList) {
        stateValueEventListener = stateDbReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(fcmStatesList != null){
                    fcmStatesList.clear();
                }
                // For a stored list, getChildren yields the "0", "1", … children in key order;
                // children whose value is null are skipped.
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    if(data.getValue() != null){
                        fcmStatesList.add(data.getValue().toString());
                    }
                }
                // Natural String order is case-sensitive, so uppercase sorts before lowercase:
                // "Zeta" comes before "alpha".
                Collections.sort(fcmStatesList);
                // keep "Other" as the last entry after sorting
                if(fcmStatesList != null && fcmStatesList.contains("Other")){
                    fcmStatesList.remove("Other");
                    // Example: children "Telangana", "Other", "Andhra" sort to [Andhra, Other,
                    // Telangana]. The remove leaves [Andhra, Telangana], and adding at index size
                    // (2) gives [Andhra, Telangana, Other]. remove(Object) drops only the first
                    // "Other", so with two copies one stays where sorting put it.
                    fcmStatesList.add(fcmStatesList.size(),"Other");
                }
                // The caller receives the field itself, not a copy; the next call to this method
                // clears and refills that same list.
                getProfileDetailsList.onCallback(fcmStatesList);
                // Detaching after the callback makes this a single read; it relies on
                // stateValueEventListener having been set by the assignment above.
                removeStateValueEventListener();
                Log.d(TAG, "onDataChange: fcmStatesList-- "+fcmStatesList);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                removeStateValueEventListener();
            }
        });
    }

    /**
     * The village reference is rebuilt from the constituency name on each call and kept in the
     * field, so removeVillageValueEventListener detaches from the path of the latest call only.
     */
    public void getFcmVillagesList(final GetProfileDetailsList getProfileDetailsList,String constituencyName) {
        villageDbReference = FirebaseDatabase.getInstance().getReference().child("profile_config").child("villages").child(constituencyName);

        villageValueEventListener = villageDbReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(fcmVillagesList != null){
                    fcmVillagesList.clear();
                }
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    if(data.getValue() != null){
                        fcmVillagesList.add(data.getValue().toString());
                    }

                }
                Collections.sort(fcmVillagesList);
                if(fcmVillagesList != null && fcmVillagesList.contains("Other")){
                    fcmVillagesList.remove("Other");
                    fcmVillagesList.add(fcmVillagesList.size(),"Other");
                }
                getProfileDetailsList.onCallback(fcmVillagesList);
                removeVillageValueEventListener();
                Log.d(TAG, "onDataChange: fcmStatesList-- "+fcmVillagesList);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                removeVillageValueEventListener();
            }
        });
    }

    /**
     * Unlike the state, village and mandal reads, this listener stays attached. Every change under
     * districts/<state> clears and refills fcmDistrictsList and calls back again, until
     * removeDistrictValueEventListener is given the same state name.
     */
    public void getFcmDistrictsList(String currentStateName, final GetProfileDetailsList getProfileDetailsList) {
        districtValueEventListener = districtDbReference.child(currentStateName).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(fcmDistrictsList != null){
                    fcmDistrictsList.clear();
                }
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    fcmDistrictsList.add(data.getValue().toString());

                }
                Collections.sort(fcmDistrictsList);
                if(fcmDistrictsList != null && fcmDistrictsList.contains("Other")){
                    fcmDistrictsList.remove("Other");
                    fcmDistrictsList.add(fcmDistrictsList.size(),"Other");
                }
                getProfileDetailsList.onCallback(fcmDistrictsList);
                Log.d(TAG, "onDataChange: fcmDistrictsList-- "+fcmDistrictsList);

            }

            // Cancellation neither calls back nor removes the listener here.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Stays attached like the district read; detach it by passing the same district name to
     * removeConstituencyValueEventListener.
     */
    public void getFcmConstituenciesList(String currentDistrictName, final GetProfileDetailsList getProfileDetailsList) {
        constituencyValueEventListener = constituencyDbReference.child(currentDistrictName).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(fcmConstituenciesList != null){
                    fcmConstituenciesList.clear();
                }
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    fcmConstituenciesList.add(data.getValue().toString());

                }
                Collections.sort(fcmConstituenciesList);
                if(fcmConstituenciesList != null && fcmConstituenciesList.contains("Other")){
                    fcmConstituenciesList.remove("Other");
                    fcmConstituenciesList.add(fcmConstituenciesList.size(),"Other");
                }
                getProfileDetailsList.onCallback(fcmConstituenciesList);
                Log.d(TAG, "onDataChange: fcmConstituenciesList-- "+fcmConstituenciesList);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Same stay-attached pattern, keyed by apartment name; removeApartmentValueEventListener must
     * receive that same name to reach the listener's path.
     */
    public void getFcmApartmentsList(String currentAptName, final GetProfileDetailsList getProfileDetailsList) {
        apartmentValueEventListener = apartmentDbReference.child(currentAptName).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(fcmApartmentsList != null){
                    fcmApartmentsList.clear();
                }
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    fcmApartmentsList.add(data.getValue().toString());

                }
                Collections.sort(fcmApartmentsList);
                if(fcmApartmentsList != null && fcmApartmentsList.contains("Other")){
                    fcmApartmentsList.remove("Other");
                    fcmApartmentsList.add(fcmApartmentsList.size(),"Other");
                }
                getProfileDetailsList.onCallback(fcmApartmentsList);
                Log.d(TAG, "onDataChange: fcmApartmentsList-- "+fcmApartmentsList);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reads mandals/<constituencyName> and calls the remove method after the first data result; on
     * cancellation nothing is removed.
     */
    public void getFcmMandalsList(String constituencyName, final GetProfileDetailsList getProfileDetailsList) {
        mandalValueEventListener = mandalDbReference.child(constituencyName).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(fcmMandalsList != null){
                    fcmMandalsList.clear();
                }
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    if(data.getValue() != null){
                        fcmMandalsList.add(data.getValue().toString());
                    }

                }
                Collections.sort(fcmMandalsList);
                if(fcmMandalsList != null && fcmMandalsList.contains("Other")){
                    fcmMandalsList.remove("Other");
                    fcmMandalsList.add(fcmMandalsList.size(),"Other");
                }
                getProfileDetailsList.onCallback(fcmMandalsList);
                removeMandalValueEventListener();
                Log.d(TAG, "onDataChange: fcmMandalsList-- "+fcmMandalsList);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Callback for getProfileVisiblity and getVoterIdIsCompulsory; both may invoke it repeatedly
     * because their listeners stay attached.
     */
    public interface GetProfileDetailsVisibility {
        void onCallback(ProfileVisibilityModel profileVisibilityModel);
    }

    /**
     * Reads ad_repeat_count/<adName> once and passes it on as an int: a stored 3 arrives as "3"
     * via toString and parses to 3. A non-numeric or out-of-range value makes parseInt throw
     * before the removal below runs. If the node is empty, the callback is skipped but the
     * listener is still removed.
     */
    public void getFcmAdRepeatCount(final GetAdRepeatCount getAdRepeatCount, String adName) {
        // Kept in a final local so the anonymous listener detaches from exactly this path.
        final DatabaseReference dbReference = adDbReference.child(adName);
        valueEventListener = dbReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    getAdRepeatCount.onCallback(Integer.parseInt(dataSnapshot.getValue().toString()));
                }
                if (valueEventListener != null) {
                    dbReference.removeEventListener(valueEventListener);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                if (valueEventListener != null) {
                    dbReference.removeEventListener(valueEventListener);
                }
            }
        });
    }

    /**
     * Same one-shot read at <parentName>/<childName> under the root, delivering the value as a
     * string. For example, "complaints" and "complaints_visibility" address the node used by
     * getVoterIdIsCompulsory. A node that has children arrives as its Map's toString text.
     */
    public void getFcmValueForKey(final GetValueForKey getValueForKey, String parentName, String childName) {
        final DatabaseReference dbReference = dbValueForKeyRef.child(parentName).child(childName);
        valueEventListener = dbReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    getValueForKey.onCallback(dataSnapshot.getValue().toString());
                }
                if (valueEventListener != null) {
                    dbReference.removeEventListener(valueEventListener);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                if (valueEventListener != null) {
                    dbReference.removeEventListener(valueEventListener);
                }
            }
        });
    }

    /**
     * Receives the sorted list field belonging to the get method that was called.
     */
    public interface GetProfileDetailsList {
        void onCallback(ArrayList<String> stringArrayList);
    }

    /**
     * Receives the parsed repeat count.
     */
    public interface GetAdRepeatCount {
        void onCallback(int count);
    }

    /**
     * Receives the stored value's toString form.
     */
    public interface GetValueForKey {
        void onCallback(String value);
    }

    public interface UpdateProfileDetails {
        void onCallback(Boolean isUpdated);
    }


    /**
     * Does nothing if getFcmStatesList was never called, because the listener field is still null.
     */
    public void removeStateValueEventListener(){
        if(stateValueEventListener !=null){
            stateDbReference.removeEventListener(stateValueEventListener);

        }
    }

    /**
     * The state name must match the one given to getFcmDistrictsList, because the listener was
     * registered on that child path; the name is logged first.
     */
    public void removeDistrictValueEventListener(String state){
        Log.d(TAG, "removeDistrictValueEventListener: childName- "+state);
        if(districtValueEventListener !=null){
            districtDbReference.child(state).removeEventListener(districtValueEventListener);

        }
    }

    /**
     * The district name must match the one given to getFcmConstituenciesList for the listener's
     * path to be reached.
     */
    public void removeConstituencyValueEventListener(String district){
        if(constituencyValueEventListener !=null){
            constituencyDbReference.child(district).removeEventListener(constituencyValueEventListener);

        }
    }
    /**
     * The argument must equal the key passed to getFcmApartmentsList, since the listener sits on
     * that child.
     */
    public void removeApartmentValueEventListener(String district){
        if(apartmentValueEventListener !=null){
            apartmentDbReference.child(district).removeEventListener(apartmentValueEventListener);

        }
    }

    /**
     * Called from getFcmMandalsList's data callback; does nothing before any mandal read.
     */
    public void removeMandalValueEventListener(){
        if(mandalValueEventListener !=null){
            mandalDbReference.removeEventListener(mandalValueEventListener);

        }
    }
    /**
     * villageDbReference is null until getFcmVillagesList runs, but the listener field is null
     * then too, so the check keeps the reference from being dereferenced.
     */
    public void removeVillageValueEventListener(){
        if(villageValueEventListener !=null){
            villageDbReference.removeEventListener(villageValueEventListener);

        }
    }
}
