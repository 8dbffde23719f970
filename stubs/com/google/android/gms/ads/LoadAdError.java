// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad server behind it.
package com.google.android.gms.ads;

/**
 * What a load with an empty ad unit id gets, as an invalid request does from the SDK.
 */
public class LoadAdError extends AdError {
}
