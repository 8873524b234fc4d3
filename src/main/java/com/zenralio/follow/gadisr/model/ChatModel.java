/*
 * A chat message record mapped to and from the Firebase Realtime Database. It holds the sender's
 * UserModel, the text and a timestamp, plus optional file, map, client, complaint, auto-reply and
 * assigned parts. Each constructor fills a different subset, and every part it does not set stays
 * null. Getters marked @Exclude (status, chatDate, firebaseToken) are skipped by the Firebase
 * mapper, so those values live only on the client object.
 */
package com.zenralio.follow.gadisr.model;

import com.google.firebase.database.Exclude;

public class ChatModel {

    private String message;
    /**
     * No constructor sets this field, so it stays null until setId() is called.
     */
    private String id;
    private String timeStamp;
    private UserModel userModel;
    private FileModel fileModel;
    private MapModel mapModel;
    private ClientModel clientModel;
    private String status;
    private String chatDate;
    private ComplaintModel complaintModel;
    private AutoReplyModel autoReplyModel;
    private AssignedModel assignedModel;

    public AutoReplyModel getAutoReplyModel() {
        return autoReplyModel;
    }

    public void setAutoReplyModel(AutoReplyModel autoReplyModel) {
        this.autoReplyModel = autoReplyModel;
    }

    public AssignedModel getAssignedModel() {
        return assignedModel;
    }

    public void setAssignedModel(AssignedModel assignedModel) {
        this.assignedModel = assignedModel;
    }

    /**
     * The public no-argument constructor lets Firebase create the object before filling it through
     * setters when reading from the database.
     */
    public ChatModel() {

    }

    public ChatModel(UserModel userModel, String message, String timeStamp) {
        this.userModel = userModel;
        this.message = message;
        this.timeStamp = timeStamp;
    }

    public ChatModel(UserModel userModel, String message, String timeStamp, FileModel fileModel) {
        this.userModel = userModel;
        this.message = message;
        this.timeStamp = timeStamp;
        this.fileModel = fileModel;
    }

    public ChatModel(UserModel userModel, String message, String timeStamp, MapModel mapModel) {
        this.userModel = userModel;
        this.message = message;
        this.timeStamp = timeStamp;
        this.mapModel = mapModel;
    }

    public ChatModel(UserModel userModel, String message, String timeStamp, ClientModel clientModel) {
        this.userModel = userModel;
        this.message = message;
        this.timeStamp = timeStamp;
        this.clientModel = clientModel;
    }

    public ChatModel(UserModel userModel, String message, String timeStamp, ClientModel clientModel, FileModel fileModel) {
        this.userModel = userModel;
        this.message = message;
        this.timeStamp = timeStamp;
        this.clientModel = clientModel;
        this.fileModel = fileModel;
    }

    /**
     * Has no message parameter, so message stays null for location messages built this way.
     */
    public ChatModel(UserModel userModel, String timeStamp, ClientModel clientModel, MapModel mapModel) {
        this.userModel = userModel;
        this.mapModel = mapModel;
        this.timeStamp = timeStamp;
        this.clientModel = clientModel;
    }

    /**
     * The only constructor that sets the file, map, client and complaint parts all at once.
     */
    public ChatModel(UserModel userModel, String message, String timeStamp, FileModel fileModel, MapModel mapModel, ClientModel clientModel, ComplaintModel complaintModel) {
        this.message = message;
        this.timeStamp = timeStamp;
        this.userModel = userModel;
        this.fileModel = fileModel;
        this.mapModel = mapModel;
        this.clientModel = clientModel;
        this.complaintModel = complaintModel;
    }

    public ChatModel(UserModel userModel, String message, String timeStamp, MapModel mapModel, ClientModel clientModel, ComplaintModel complaintModel){
        this.message = message;
        this.timeStamp = timeStamp;
        this.userModel = userModel;
        this.mapModel = mapModel;
        this.clientModel = clientModel;
        this.complaintModel = complaintModel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    @Exclude
    public String getStatus() {
        if (status == null) {
            return "0";
        } else {
            return status;
        }
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public FileModel getFileModel() {
        return fileModel;
    }

    public void setFileModel(FileModel fileModel) {
        this.fileModel = fileModel;
    }

    public MapModel getMapModel() {
        return mapModel;
    }

    public void setMapModel(MapModel mapModel) {
        this.mapModel = mapModel;
    }

    public ClientModel getClientModel() {
        return clientModel;
    }

    /**
     * Sets only the complaint part, leaving userModel null, so getFirebaseToken() and
     * setFirebaseToken() would throw NullPointerException on such an object.
     */
    public ChatModel(ComplaintModel complaintModel) {
        this.complaintModel = complaintModel;
    }

    public void setClientModel(ClientModel clientModel) {
        this.clientModel = clientModel;
    }

    @Exclude
    public String getChatDate() {
        return chatDate;
    }

    public void setChatDate(String chatDate) {
        this.chatDate = chatDate;
    }

    /**
     * Writes through to the UserModel, so userModel must be non-null first.
     */
    public void setFirebaseToken(String firebaseToken) {
        this.userModel.setFirebaseToken(firebaseToken);
    }

    /**
     * Excluded so the token is not stored a second time as its own property of the chat. It is
     * read from the nested UserModel instead.
     */
    @Exclude
    public String getFirebaseToken() {
        return this.userModel.getFirebaseToken();
    }

    public ComplaintModel getComplaintModel() {
        return complaintModel;
    }

    public void setComplaintModel(ComplaintModel complaintModel) {
        this.complaintModel = complaintModel;
    }


    /**
     * Leaves out id, status, chatDate and the auto-reply and assigned parts.
     */
    @Override
    public String toString() {
        return "ChatModel{" +
                "mapModel=" + mapModel +
                ", fileModel=" + fileModel +
                ", timeStamp='" + timeStamp + '\'' +
                ", message='" + message + '\'' +
                ", userModel=" + userModel +
                ", clientModel=" + clientModel +
                ", complaintModel=" + complaintModel +
                '}';
    }
}
