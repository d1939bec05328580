package com.adcolony.sdk;

/** Stand-in for the AdColony SDK's ad options: see AdColony. */
public class AdColonyAdOptions {
}
