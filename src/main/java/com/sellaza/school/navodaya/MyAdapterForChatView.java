/*
 * Draws one chat bubble per position from the message and time lists, with the appId entry
 * choosing the style. An entry of exactly "Yes" keeps the bubble where the layout puts it, with
 * the parent background and a start-aligned date. Any other value aligns the bubble to the
 * parent's right with the teacher background. statuses backs the adapter and sets the count, so
 * each list read here needs an entry per status.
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

public class MyAdapterForChatView extends ArrayAdapter<String> {

    ArrayList<String> values;
    ArrayList<String> user2;
    ArrayList<String> message;
    ArrayList<String> time;
    ArrayList<String> appId;

    /**
     * appId comes before time in the arguments, though the fields are assigned in a different
     * order.
     */
    public MyAdapterForChatView(Context context, ArrayList<String> statuses, ArrayList<String> user2, ArrayList<String> message,ArrayList<String> appId, ArrayList<String> time) {
        super(context, R.layout.custom_chat_view, statuses);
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
        // The comparison is exact and case-sensitive, so "yes" or a trailing space goes to the
        // right-aligned branch; a null entry throws.
        if (appId.get(position).equals("Yes")) {
            messageView.setText(message.get(position));
            date.setText(time.get(position));
            date.setGravity(Gravity.START);
            messageView.setBackgroundResource(R.drawable.parent);
        } else {
            // The row's own layout params are changed in place; since each row is freshly
            // inflated, the rule cannot carry over to another row.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)messageView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            messageView.setText(message.get(position));
            date.setText(time.get(position));
            messageView.setBackgroundResource(R.drawable.teacher);

        }
        return theView;
    }
}
