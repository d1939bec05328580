/*
 * Names four impression error kinds, fewer than the Chartboost SDK's own enum declares.
 */
package com.chartboost.sdk.Model;

/** Stand-in for the Chartboost SDK's errors: see com.chartboost.sdk.Chartboost. */
public class CBError {

    public enum CBImpressionError {
        INTERNAL,
        INTERNET_UNAVAILABLE,
        INVALID_RESPONSE,
        NO_AD_FOUND
    }
}
