package com.zenralio.follow.gadisr.adapter.quickchat;

import android.content.Context;

import com.zenralio.follow.commonutils.QuickChat;
import com.zenralio.follow.gadisr.admin.AdminChatHistoryAdapter;

import java.util.ArrayList;

/**
 * The recent-chat list of ChatTab. It shows rows exactly as AdminChatHistoryAdapter does; each
 * QuickChat already carries its own profile picture and message count, so the two String lists
 * are accepted for the caller's sake and not read.
 */
public class QuickChatAdapter extends AdminChatHistoryAdapter {

    public QuickChatAdapter(Context a, ArrayList<QuickChat> list1, ArrayList<String> profilePics,
                            ArrayList<String> messageCounts, int is_schedule) {
        super(a, list1, is_schedule);
    }
}
