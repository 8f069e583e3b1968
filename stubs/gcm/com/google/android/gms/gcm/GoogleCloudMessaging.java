package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * STAND-IN for Google Play services' push messaging (Google Cloud Messaging), which is not rebuilt
 * here. It holds only what GcmIntentService uses: the instance, the message type of a received
 * intent (its "message_type" extra, else a plain message) and the three message types.
 */
public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final GoogleCloudMessaging INSTANCE = new GoogleCloudMessaging();

    public static GoogleCloudMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
