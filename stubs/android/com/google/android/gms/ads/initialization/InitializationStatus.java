/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
 * registry here serves: the status handed to OnInitializationCompleteListener (the app reads
 * none of it, so it has no members here).
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
