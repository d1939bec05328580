package com.chartboost.sdk.Libraries;

/** Stand-in for the Chartboost SDK's logging settings: see com.chartboost.sdk.Chartboost. */
public class CBLogging {

    public enum Level {
        /**
         * Only ALL here; the SDK's Level also has NONE.
         */
        ALL
    }
}
