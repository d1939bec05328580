package com.adcolony.sdk;

/** Stand-in for the AdColony SDK's app options: see AdColony. */
public class AdColonyAppOptions {

    private int requestedAdOrientation;

    /**
     * Holds only the orientation option; the SDK's class has many more.
     */
    public AdColonyAppOptions setRequestedAdOrientation(int orientation) {
        requestedAdOrientation = orientation;
        return this;
    }

    public int getRequestedAdOrientation() {
        return requestedAdOrientation;
    }
}
