/*
 * In the tests, INTERNAL errors and unfilled requests arrive as UNSPECIFIED.
 */
package com.common.android.ads;

/**
 * Why an ad failed to load, as reported to onAdsFailed.
 */
public enum AdsErrorCode {
    UNSPECIFIED,
    NO_FILL,
    NETWORK_TIMEOUT,
    SERVER_ERROR
}
