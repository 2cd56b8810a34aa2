/*
 * Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links), which no
 * registry here serves: the result of DynamicLink.Builder.buildShortDynamicLink().
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
