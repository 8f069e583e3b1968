package com.sellaza.school.navodaya;

import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A parent's chat with one teacher, opened from ViewChatMenu: the messages of both sides, oldest
 * first, and a box to send one more, as SendChat has them, sent to PARENTCHATSEND.
 */
public class SendChatStu extends SendChat {

    @Override
    int layoutId() {
        return R.layout.activity_send_chat_stu;
    }

    @Override
    String sendUrlKey() {
        return "PARENTCHATSEND";
    }

    @Override
    ListAdapter chatAdapter(ArrayList<String> message, ArrayList<String> appId, ArrayList<String> time) {
        return new MyAdapterForChatViewParent(this, message, message, message, appId, time);
    }
}
