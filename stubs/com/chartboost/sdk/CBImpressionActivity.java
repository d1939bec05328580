package com.chartboost.sdk;

import android.app.Activity;

/** Stand-in for the Activity that the Chartboost SDK shows its ads in: see Chartboost. */
public class CBImpressionActivity extends Activity {
}
