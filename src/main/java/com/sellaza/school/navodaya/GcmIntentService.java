/*
 * Handles intents handed over by a wakeful broadcast receiver for Google Cloud Messaging and turns
 * them into status-bar notifications. onHandleIntent checks the message type and passes text to
 * sendNotification: a summary of the extras for send-error and deleted-message types, or the
 * "Notice" extra for regular messages after about 25 seconds of simulated work. sendNotification
 * does nothing unless the stored "idd" preference is "1". It then uses the first two words of the
 * message to pick a notification kind and cuts class, section, name and id out of fixed offsets
 * and the last space. Each kind builds a launcher intent for SplashMain carrying those extras,
 * wraps it in a one-shot PendingIntent and posts it under a random id from generateRandom. The
 * finally block in onHandleIntent releases the receiver's wake lock on every path, including when
 * nothing is posted.
 */
package com.sellaza.school.navodaya;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Random;

/**
 * IntentService runs onHandleIntent on one worker thread, one intent at a time, so the sleeps
 * below hold up later messages but not the UI thread.
 */
public class GcmIntentService extends IntentService {
    NotificationCompat.Builder builder;
    private static final String TAG = "GcmIntentService";
    /**
     * Reassigned at the start of every sendNotification call, so it always reflects the current
     * default preferences.
     */
    SharedPreferences prefs;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        try {
            // An empty bundle skips all handling but still reaches the finally block, so the wake
            // lock is released either way.
            if (!extras.isEmpty()) { // has effect of unparcelling Bundle
                /*
                 * Filter messages based on message type; any other message
                 * types are ignored.
                 */
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                        .equals(messageType)) {
                    // The whole extras bundle is rendered with toString, so the text starts with
                    // the two words "Send error:"; sendNotification then compares those two words
                    // against its notification kinds.
                    sendNotification("Send error: " + extras.toString());
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                        .equals(messageType)) {
                    sendNotification("Deleted messages on server: "
                            + extras.toString());
                    // If it's a regular GCM message, do some work.
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                        .equals(messageType)) {
                    // This loop represents the service doing some work.
                    for (int i = 0; i < 5; i++) {
                        Log.i(TAG, "Working... " + (i + 1)
                                + "/5 @ " + SystemClock.elapsedRealtime());
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                        }
                    }
                    Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                    // Post notification of received message.
                    sendNotification(extras.getString("Notice"));
                    Log.i(TAG, "Received: " + extras.toString());
                }
            }
        } finally {
            // Release the wake lock provided by the WakefulBroadcastReceiver, whatever happened.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A missing key yields the default "idd", which is not "1", so nothing is posted until
        // that preference has been stored as "1".
        String un = prefs.getString("idd", "idd");
        if (un.equals("1")) {
            long[] pattern = {
                    0,
                    100,
                    200,
                    300,
            };
            // Position of the last space; every kind except the birthday one takes the word after
            // it (substring(index + 1)) as the trailing field, and uses index as the end of the
            // middle section.
            int index=msg.lastIndexOf(" ");
            System.out.println("new id"+msg.substring(msg.indexOf("Notification")+12,msg.length()));
            // Splits on runs of whitespace; arr[1] is read straight away, so the message must
            // contain at least two words.
            String[] arr=msg.split("\\s+");
            System.out.println(arr[0]);
            System.out.println(arr[1]);

            msg.substring(msg.lastIndexOf(" ")+ 1);
            msg.substring(msg.indexOf("Birthday")+8,msg.length());
            // The first two words of the message select the notification kind.
            String firstTwoWords=arr[0]+" "+arr[1];
            if (firstTwoWords.equals("Happy Birthday")){

                // A launcher-style intent with CLEAR_TOP and SINGLE_TOP: if SplashMain is already
                // on top it receives this intent instead of a new copy being started.
                Intent notificationIntent = new Intent(this, SplashMain.class);
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.putExtra("Happy Birthday",firstTwoWords);
                // "Birthday" is 8 characters, so the name is everything after it, leading space
                // included: "Happy Birthday X Y" gives " X Y".
                notificationIntent.putExtra("Name",msg.substring(msg.indexOf("Birthday")+8,msg.length()));
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // A random number in 1000..9998 serves as both the PendingIntent request code and
                // the notification id. Extras do not count when Android compares intents, so
                // distinct request codes keep one notification's extras from replacing another's.
                // Two messages that draw the same number replace each other.
                int not_nu = generateRandom();
                // FLAG_ONE_SHOT lets the PendingIntent fire only once, so tapping the notification
                // opens SplashMain a single time.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, not_nu, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                NotificationCompat.Builder nBuilder;
                // This uses the v7 builder, held as the v4 type it extends.
                nBuilder = new android.support.v7.app.NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.noti)
                        .setContentTitle("Riverbend Academy")
                        .setTicker("From Riverbend Academy")
                        .setContentText("Happy Birthday")
                        .setContentIntent(pendingIntent).setAutoCancel(true);
                nMgr.notify(not_nu, nBuilder.build());
            }
            else if(firstTwoWords.equals("Assignment Notification")){
               // Format: "Assignment Notification <class> <section> <name> <id>". The header plus
               // its trailing space is 24 characters, so substring(24, index) is the middle part.
               // For "Assignment Notification 5 A X 42" that is "5 A X", giving class "5", section
               // "A", name "X" and id "42".
               String name = null;
                System.out.println(msg.substring(24,index));
                // At least three single-space-separated middle words are needed; only the first
                // word of a multi-word name reaches the notification text.
                String[] separated = msg.substring(24,index).split(" ");
                System.out.println("Class"+separated[0]);
                System.out.println("Section"+separated[1]);
                name=separated[2];
                System.out.println("name"+name);
                System.out.println("id"+msg.substring(index+1));



                Intent notificationIntent = new Intent(this, SplashMain.class);
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.putExtra("Assignment Notification",firstTwoWords);
                notificationIntent.putExtra("class",separated[0]);
                notificationIntent.putExtra("section",separated[1]);
                notificationIntent.putExtra("id",msg.substring(index+1));
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                int not_nu = generateRandom();
                PendingIntent pendingIntent = PendingIntent.getActivity(this, not_nu, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                NotificationCompat.Builder nBuilder;
                nBuilder = new android.support.v7.app.NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.noti)
                        .setContentTitle("Riverbend Academy")
                        .setTicker("From Riverbend Academy")
                        .setContentText("Assignment Notification To "+name)
                        .setContentIntent(pendingIntent).setAutoCancel(true);
                nMgr.notify(not_nu, nBuilder.build());

            }

            else if(firstTwoWords.equals("Gallery Notification")){
                // Same layout as the assignment kind; "Gallery Notification " is 21 characters, so
                // the middle part starts at 21.
                String name = null;

                System.out.println(msg.substring(21,index));
                String[] separated = msg.substring(21,index).split(" ");
                System.out.println("Class:"+separated[0]);
                System.out.println("Section"+separated[1]);
                name=separated[2];
                System.out.println("name"+name);
                System.out.println("id"+msg.substring(index+1));
                Intent notificationIntent = new Intent(this, SplashMain.class);
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.putExtra("Gallery Notification",firstTwoWords);
                notificationIntent.putExtra("class",separated[0]);
                notificationIntent.putExtra("section",separated[1]);
                notificationIntent.putExtra("id",msg.substring(index+1));
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                int not_nu = generateRandom();
                PendingIntent pendingIntent = PendingIntent.getActivity(this, not_nu, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                NotificationCompat.Builder nBuilder;
                nBuilder = new android.support.v7.app.NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.noti)
                        .setContentTitle("Riverbend Academy")
                        .setTicker("From Riverbend Academy")
                        .setContentText("Gallery Notification To "+name)
                        .setContentIntent(pendingIntent).setAutoCancel(true);
                nMgr.notify(not_nu, nBuilder.build());

            }
            else if(firstTwoWords.equals("Circular Notification")){
                // Offset 20 starts one character before the space that ends the header, so
                // separated[1] is the first word after the header and becomes the id extra. The
                // last word of the message is shown as the recipient.
                String[] separated = msg.substring(20,index).split(" ");

                System.out.println("Stuid"+separated[0]);
                System.out.println("Stuname"+msg.substring(index+1));
                System.out.println("id"+separated[1]);
                Intent notificationIntent = new Intent(this, SplashMain.class);
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.putExtra("Circular Notification",firstTwoWords);
                notificationIntent.putExtra("id",separated[1]);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                int not_nu = generateRandom();
                PendingIntent pendingIntent = PendingIntent.getActivity(this, not_nu, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                NotificationCompat.Builder nBuilder;
                nBuilder = new android.support.v7.app.NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.noti)
                        .setContentTitle("Riverbend Academy")
                        .setTicker("From Riverbend Academy")
                        .setContentText("Circular Notification To "+msg.substring(index+1))
                        .setContentIntent(pendingIntent).setAutoCancel(true);
                nMgr.notify(not_nu, nBuilder.build());

            }
            else if(firstTwoWords.equals("Attendance Notification")){
                // "Attendance Notification " is 24 characters; the class, section, name and id
                // fields are taken exactly as in the assignment kind.
                String name = null;
                String[] separated = msg.substring(24,index).split(" ");
                System.out.println("Class"+separated[0]);
                System.out.println("Section"+separated[1]);
                name=separated[2];
                System.out.println("name"+name);
                System.out.println("id"+msg.substring(index+1));
                Intent notificationIntent = new Intent(this, SplashMain.class);
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.putExtra("Attendance Notification",firstTwoWords);
                notificationIntent.putExtra("class",separated[0]);
                notificationIntent.putExtra("section",separated[1]);
                notificationIntent.putExtra("id",msg.substring(index+1));
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                int not_nu = generateRandom();
                PendingIntent pendingIntent = PendingIntent.getActivity(this, not_nu, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                NotificationCompat.Builder nBuilder;
                nBuilder = new android.support.v7.app.NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.noti)
                        .setContentTitle("Riverbend Academy")
                        .setTicker("From Riverbend Academy")
                        .setContentText("Attendance Notification To "+name)
                        .setContentIntent(pendingIntent).setAutoCancel(true);

                nMgr.notify(not_nu, nBuilder.build());

            }
         else if(firstTwoWords.equals("ExamMarks Notification")){
                String name = null;
                // "ExamMarks Notification " is 23 characters, so the class, section and name words
                // start at 23; the id is the last word.
                String[] separated = msg.substring(23,index).split(" ");
                System.out.println("Class"+separated[0]);
                System.out.println("Section"+separated[1]);
                name=separated[2];
                System.out.println("name"+name);
                System.out.println("id"+msg.substring(index+1));
                Intent notificationIntent = new Intent(this, SplashMain.class);
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.putExtra("ExamMarks Notification",firstTwoWords);
                notificationIntent.putExtra("class",separated[0]);
                notificationIntent.putExtra("section",separated[1]);
                notificationIntent.putExtra("id",msg.substring(index+1));
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                int not_nu = generateRandom();
                PendingIntent pendingIntent = PendingIntent.getActivity(this, not_nu, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                NotificationCompat.Builder nBuilder;
                nBuilder = new android.support.v7.app.NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.noti)
                        .setContentTitle("Riverbend Academy")
                        .setTicker("From Riverbend Academy")
                        .setContentText("ExamMarks Notification To "+name)
                        .setContentIntent(pendingIntent).setAutoCancel(true);

                 nMgr.notify(not_nu, nBuilder.build());

            }
            else if(firstTwoWords.equals("ExamTimeTable Notification")){
               String name=null;
                // "ExamTimeTable Notification " is 27 characters; for "ExamTimeTable Notification
                // 9 B X 7" the middle part is "9 B X" and the id is "7".
                String[] separated = msg.substring(27,index).split(" ");
                System.out.println("Class"+separated[0]);
                System.out.println("Section"+separated[1]);
                name=separated[2];
                System.out.println("name"+name);
                System.out.println("id"+msg.substring(index+1));
                Intent notificationIntent = new Intent(this, SplashMain.class);
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.putExtra("ExamTimeTable Notification",firstTwoWords);
                notificationIntent.putExtra("class",separated[0]);
                notificationIntent.putExtra("section",separated[1]);
                notificationIntent.putExtra("id",msg.substring(index+1));
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                int not_nu = generateRandom();
                PendingIntent pendingIntent = PendingIntent.getActivity(this, not_nu, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                NotificationCompat.Builder nBuilder;
                nBuilder = new android.support.v7.app.NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.noti)
                        .setContentTitle("Riverbend Academy")
                        .setTicker("From Riverbend Academy")
                        .setContentText("ExamTimeTable Notification To "+name)
                        .setContentIntent(pendingIntent).setAutoCancel(true);

                 nMgr.notify(not_nu, nBuilder.build());

            }
        }
    }
    /**
     * nextInt(8999) returns 0..8998, so adding 1000 gives 1000..9998; a new Random is created on
     * every call.
     */
    public int generateRandom(){
        Random random = new Random();
        return random.nextInt(8999) + 1000;
    }
}
