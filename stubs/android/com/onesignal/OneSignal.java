package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push-notification SDK, which can't be had here: it takes the
 * set-up calls that Dashboard makes and registers nothing.
 */
public class OneSignal {
    public enum OSInFocusDisplayOption { Notification }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
        }
    }
}
