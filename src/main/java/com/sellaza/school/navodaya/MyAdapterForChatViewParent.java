/*
 * Uses the same bubble layout as the other chat view with the test reversed. An appId of exactly
 * "No" keeps the bubble where the layout puts it, with the parent background and a start-aligned
 * date. Every other value moves it to the parent's right with the teacher background. statuses
 * sets the row count, and message, time and appId are read at each position, so they must be at
 * least as long.
 */
package com.sellaza.school.navodaya;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MyAdapterForChatViewParent extends ArrayAdapter<String>{

    ArrayList<String> values;
    ArrayList<String> user2;
    ArrayList<String> message;
    ArrayList<String> time;
    ArrayList<String> appId;

    /**
     * The argument order matches the other chat view, appId before time, so callers can pass the
     * same lists to either adapter.
     */
    public MyAdapterForChatViewParent(Context context, ArrayList<String> statuses, ArrayList<String> user2, ArrayList<String> message, ArrayList<String> appId  ,ArrayList<String> time) {
        super(context, R.layout.custom_chat_view  , statuses);
        this.user2 = user2;
        this.message = message;
        this.time = time;
        this.appId = appId;

    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        View theView = theInflater.inflate(R.layout.custom_chat_view, parent, false);

        String tvShow = getItem(position);
        RelativeLayout layout =(RelativeLayout) theView.findViewById(R.id.linearStatus);
        TextView messageView = (TextView) theView.findViewById(R.id.mess);
        TextView date = (TextView) theView.findViewById(R.id.date);
        // Only the exact, case-sensitive string "No" takes this branch; a null appId entry throws.
        if (appId.get(position).equals("No")) {
            messageView.setText(message.get(position));
            date.setText(time.get(position));
            date.setGravity(Gravity.START);
            messageView.setBackgroundResource(R.drawable.parent);
        } else {
            // Adding ALIGN_PARENT_RIGHT to the fresh row's params pushes the message to the right
            // edge of the RelativeLayout; the date view keeps its layout position.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)messageView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            messageView.setText(message.get(position));
            date.setText(time.get(position));
            messageView.setBackgroundResource(R.drawable.teacher);

        }
        return theView;
    }
}
