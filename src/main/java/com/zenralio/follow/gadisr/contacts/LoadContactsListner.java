package com.zenralio.follow.gadisr.contacts;

public interface LoadContactsListner {
    void onLoadContactsStarted();
    void onLoadContactsFinished();
}
