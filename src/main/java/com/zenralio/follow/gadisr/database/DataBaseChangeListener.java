/*
 * Callback contract through which DataBaseController reports chat, message, file and quick-chat
 * changes, plus its periodic last-seen tick, to attached observers.
 */
package com.zenralio.follow.gadisr.database;

public interface DataBaseChangeListener {


    void onMessageAdded(String tableName);

    void onMessageStatusUpdated(String tableName, String uId, String status);

    void onLastSeenTimerExpired();

    void onQuickChatUpdated();

    void onClearChat(String tableName);

    void onFileStatusUpdated(String tableName, int status, String uid);

    void onFilePathUpdated(String tableName, String filePath);

    void onMessageDeleted(String tableName, String uId);
}
