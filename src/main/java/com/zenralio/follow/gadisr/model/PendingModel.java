package com.zenralio.follow.gadisr.model;

/**
 * A row of the local pending-uploads table: the chat table, the message id and its file status.
 */
public class PendingModel {

    private String tableName;
    private String chatId;
    private int status;

    public PendingModel() {
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
