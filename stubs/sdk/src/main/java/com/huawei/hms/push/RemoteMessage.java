package com.huawei.hms.push;

import android.os.Bundle;

/**
 * Stand-in for HMS Push Kit's RemoteMessage (not the real SDK). Built from the message's extras:
 * "message_id", "data" (the data payload as one JSON string) and, for a notification payload,
 * "notification_title".
 */
public class RemoteMessage {
    private final String messageId;
    private final String data;
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        messageId = bundle.getString("message_id", "");
        data = bundle.getString("data", "");
        String title = bundle.getString("notification_title");
        notification = title == null ? null : new Notification(title);
    }

    public String getMessageId() {
        return messageId;
    }

    /** The data payload, a JSON string ("" when there is none). */
    public String getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;

        Notification(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
