// Stand-in for OneSignal's push SDK, which needs GCM and is not served: it keeps the handler the
// app registers, so that a run can deliver a notification open to it.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public final class OneSignal {
    public static NotificationOpenedHandler notificationOpenedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(String message, JSONObject additionalData, boolean isActive);
    }

    public static final class Builder {
        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            notificationOpenedHandler = handler;
        }
    }
}
