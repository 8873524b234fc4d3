/*
 * Stores and reads app and profile settings as string values through the DataBaseController
 * instance, each setting addressed by its own fixed key string. Every method is a thin wrapper
 * over setSettingValue, getSettingValue or addSetting, so callers never handle the keys
 * themselves. Some setters first read their key and call addSetting when the read returns null,
 * which creates the entry with a label before any later update; the rest only call
 * setSettingValue. The two access setters also copy the stored flag into static fields on Config.
 */
package com.zenralio.follow.gadisr.settings;

import android.content.Context;

import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.database.DataBaseController;

/**
 * Holds no cached values; each getter queries the controller on every call, so a read reflects the
 * latest write made through it.
 */
public class SettingsSetterGetter {

    private Context context;
    private DataBaseController dbController;

    /**
     * The controller comes from DataBaseController.getInstance with the given context; every
     * method below goes through it, so nothing else needs to be set up before calling them.
     */
    public SettingsSetterGetter(Context context) {
        this.context = context;
        dbController=DataBaseController.getInstance(context);
    }

    public void setFontSize(String fontSize) {
        // setFontSize and getFontSize must use the same key literal; changing one without the
        // other makes the getter read a different entry from the one the setter writes.
        dbController.setSettingValue("b1a61177-5a35-49b7-839f-b4ec86811779", fontSize);
    }

    public String getFontSize() {

        // Returns the stored string as the controller gives it, with no default applied, so
        // callers must handle whatever comes back for a key that was never written.
        return dbController.getSettingValue("b1a61177-5a35-49b7-839f-b4ec86811779");
    }

    public void setFontColor(String fontColor) {
        dbController.setSettingValue("568ffec8-0d75-49d6-a126-84e49b786c14", fontColor);
    }

    public String getFontColor() {
        return dbController.getSettingValue("568ffec8-0d75-49d6-a126-84e49b786c14");
    }

    public void setMediaAutoDownloadValue(String autoDownloadValue) {
        dbController.setSettingValue("1af3131a-4ee8-433a-8143-253c8b0c552f", autoDownloadValue);
    }

    public String getMediaAutoDownloadValue() {
        return dbController.getSettingValue("1af3131a-4ee8-433a-8143-253c8b0c552f");
    }

    public void setLastSeen(String lastSeen) {
        // The same key is used by getLastSeen below, so a value written here is what that getter
        // returns.
        dbController.setSettingValue("877d66e2-bc3c-4d63-9c3c-d4620f91722a", lastSeen);
    }

    public String getLastSeen() {

        return dbController.getSettingValue("877d66e2-bc3c-4d63-9c3c-d4620f91722a");
    }

    public void setProfilePhoto(String profilePhoto) {
        // From here on most setters have no matching getter in this class, so their values are
        // only written through it.
        dbController.setSettingValue("447991fc-0f0c-4670-aea2-834474cf5d9a", profilePhoto);
    }

    public void setStatus(String status) {
        dbController.setSettingValue("cf573927-56c2-4d07-8521-9c44a2313664", status);
    }

    public void setBlockedContents(String blockedContents) {
        dbController.setSettingValue("342c52d8-cd14-4904-a08d-909c985ad72c", blockedContents);
    }

    public void setPopupNotification(String popupNotification) {
        dbController.setSettingValue("7589eaee-a201-477c-ba1c-65687693af70", popupNotification);
    }

    public void setNotificationTone(String notificationTone) {
        dbController.setSettingValue("184126dc-6fc5-41ca-8931-030dd7ab3280", notificationTone);
    }

    public void setShowAllContacts(String showAllContacts) {
        dbController.setSettingValue("8d38343f-610f-496e-b4e6-823b1bfbf736", showAllContacts);
    }

    public void setChatBackgroungWallpepar_Path(String chatBacgroungWallpaper_Path) {
        dbController.setSettingValue("80cebfe1-4be9-4f05-b751-7179b56dd98f", chatBacgroungWallpaper_Path);
    }

    public void setProfileName(String profileName) {
        dbController.setSettingValue("04625e69-dbcf-4765-bfe7-7d9f0e2970b1", profileName);
    }
    public void setProfileImage(String profileImage){
        dbController.setSettingValue("93625e69-dbcf-4765-bfe7-7d9f0e2943sh", profileImage);
    }
    public void setProfileIntent(String profileIntent){
        // A null read is taken to mean there is no entry yet, so addSetting creates it with the
        // key, the label "profileIntent" and the value; otherwise the existing entry is updated.
        // Example: a first call with "x" adds the entry and a second call with "y" overwrites the
        // same key.
        if(dbController.getSettingValue("33625e69-dbcf-5765-bfe7-7d9f0e2943du")==null)
            dbController.addSetting("33625e69-dbcf-5765-bfe7-7d9f0e2943du","profileIntent",profileIntent);
        else
            dbController.setSettingValue("33625e69-dbcf-5765-bfe7-7d9f0e2943du",profileIntent);
    }
    public void setProfileStatus(String profileStatus){
        dbController.setSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d246447c",profileStatus);
    }
    public void setProfileProfession(String profileProfession){
        dbController.setSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d246321c",profileProfession);
    }
    public void setProfileAge(String profileAge){
        // Same add-or-update pattern as setProfileIntent, with the label "age" used only when the
        // entry is first created.
        if(dbController.getSettingValue("66d64ccc-7ce9-11e7-bb31-be2e44b06b34")==null)
            dbController.addSetting("66d64ccc-7ce9-11e7-bb31-be2e44b06b34","age",profileAge);
        else
            dbController.setSettingValue("66d64ccc-7ce9-11e7-bb31-be2e44b06b34",profileAge);
    }
    public void setProfileVoterId(String profileVoterId){
        // Same add-or-update pattern, created with the label "voterId".
        if(dbController.getSettingValue("qt2835fb-f4ef-4u76-b2d4-9ijjd24659mx")==null)
            dbController.addSetting("qt2835fb-f4ef-4u76-b2d4-9ijjd24659mx","voterId",profileVoterId);
        else
        dbController.setSettingValue("qt2835fb-f4ef-4u76-b2d4-9ijjd24659mx",profileVoterId);
    }
    public void setProfileDob(String profileDob){
        dbController.setSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2467ea4",profileDob);
    }
    public void setProfileGender(String profileGender){
        dbController.setSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2464sb2",profileGender);
    }
    public void setProfileEmailId(String profileEmailId){
        dbController.setSettingValue("6ds435fb-f3ef-4666-b2d4-bac1d246447c",profileEmailId);
    }
    public void setProfileConstituency(String profileConstituency){
        dbController.setSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2466c4s",profileConstituency);

    }
    public void setProfileMandal(String profileMandal){
        dbController.setSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2463ed4",profileMandal);

    }
    public void setProfileApartment(String apartment){
        dbController.setSettingValue("f40b3db0-7387-11e8-adc0-fa7ae01bbebc",apartment);
    }
    public void setProfileVillage(String profileVillage){
        dbController.setSettingValue("32vc35fb-f3ef-4666-b2d4-bac1d2469in5",profileVillage);

    }
    public void setProfileDistrict(String profileDistrict){
        dbController.setSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d2460pnb",profileDistrict);

    }
    public void setProfileState(String profileState){
        dbController.setSettingValue("c2s535fb-f3ef-4666-b2d4-bac1d24699bs",profileState);

    }
    public void setProfilePincode(String profilePincode){
        dbController.setSettingValue("7f2835fb-f3ef-4666-b2d4-bac1d24655ts",profilePincode);

    }
    public void setProfileBloodgroup(String profileBloodgroup){
        dbController.setSettingValue("24afc614-3297-4e61-9000-064547bdfb7f",profileBloodgroup);
    }
    /**
     * Writes with setSettingValue only, without the null check the guarded setters use.
     */
    public void setNearMeSwitch(String nearMeSwitch){dbController.setSettingValue("7nfrc614-3297-456y-9000-064547bd2fr6",nearMeSwitch);}
    public void setLanguage(String language){
        // Add-or-update under the label "language"; getLanguage reads the same key, so a value set
        // here round-trips through it.
        if(dbController.getSettingValue("e3frc614-3297-456y-9111-064547bd2frn")==null)
            dbController.addSetting("e3frc614-3297-456y-9111-064547bd2frn","language",language);
        else
            dbController.setSettingValue("e3frc614-3297-456y-9111-064547bd2frn",language);
    }

    public String getLanguage() {
        return dbController.getSettingValue("e3frc614-3297-456y-9111-064547bd2frn");
    }

    public void setAdminAccess(String status){
        // Persists the flag under the label NewsAdmin with the same add-or-update pattern, then
        // updates Config.isAdmin so code reading the static field sees the change without a
        // database read.
        if(dbController.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01")==null)
            dbController.addSetting("0a848b80-c8eb-11e6-9d9d-cec0c932ce01","NewsAdmin",status);
        else
            dbController.setSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932ce01",status);
        // Only the exact string "true" sets the flag; "True" or "1" are stored as given but leave
        // isAdmin false. A null status is written first and then throws NullPointerException here.
        Config.isAdmin=status.equals("true");
    }
    public void setSuperAdminAccess(String status){
        // Same pattern as setAdminAccess, created with the label SuperAdmin and mirrored into
        // Config.isSuperAdmin.
        if(dbController.getSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932abe1")==null)
            dbController.addSetting("0a848b80-c8eb-11e6-9d9d-cec0c932abe1","SuperAdmin",status);
        else
            dbController.setSettingValue("0a848b80-c8eb-11e6-9d9d-cec0c932abe1",status);
        // Case-sensitive match on "true"; a null status throws here after it has already been
        // written.
        Config.isSuperAdmin=status.equals("true");
    }

    public String getProfileStatus()
    {
        // Reads the key written by setProfileStatus.
        return dbController.getSettingValue("4f2835fb-f3ef-4666-b2d4-bac1d246447c");
    }
    public void setNotificationSwitch(String str){
        dbController.setSettingValue("2ac21c3b-dacb-4b55-b7b9-07a2c248dc25", str);
    }

    public void setNormalNewsNotification(String str){
        // Add-or-update, created with the label "newsNormalNotification".
        if(dbController.getSettingValue("12625e69-decf-3868-rfe7-6d9f0e29432g")==null)
            dbController.addSetting("12625e69-decf-3868-rfe7-6d9f0e29432g","newsNormalNotification",str);
        else
            dbController.setSettingValue("12625e69-decf-3868-rfe7-6d9f0e29432g", str);
    }
    public void setVideoNewsNotification(String str){
        // Add-or-update, created with the label "newsVideoNotification".
        if(dbController.getSettingValue("r5625e69-decf-9868-ufe5-6d9f0e2945tg")==null)
            dbController.addSetting("r5625e69-decf-9868-ufe5-6d9f0e2945tg","newsVideoNotification",str);
        else
            dbController.setSettingValue("r5625e69-decf-9868-ufe5-6d9f0e2945tg", str);
    }
    public void setParentName(String profileParentName){
        dbController.setSettingValue("7n2835fb-f3ef-4666-b2d4-bac1d24656bu",profileParentName);

    }
    public void setClassName(String profileClassName){
        dbController.setSettingValue("yh2835fb-f3ef-4666-b2d4-hyc1d24656b7",profileClassName);

    }
    public void setSectionName(String profileSchoolNAme){
        dbController.setSettingValue("gn2835fb-f3ef-4u76-b2d4-bacjd24656bu",profileSchoolNAme);

    }
    public void setSchoolName(String profileSchool){
        dbController.setSettingValue("7y2835fb-f4ef-4u76-b2d4-bacjd24656nm",profileSchool);

    }
    public void setStudentCity(String studentcity){
        dbController.setSettingValue("5t2835fb-f4ef-4u76-b2d4-9ijjd24659m7",studentcity);

    }

}
