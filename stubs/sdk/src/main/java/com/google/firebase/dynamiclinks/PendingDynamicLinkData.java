// Stand-in for Firebase Dynamic Links' PendingDynamicLinkData, not the real SDK (see
// FirebaseDynamicLinks). Only the members the app calls.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {

    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    /** The deep link the dynamic link carried. */
    public Uri getLink() {
        return link;
    }
}
