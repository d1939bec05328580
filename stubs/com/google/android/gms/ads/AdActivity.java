package com.google.android.gms.ads;

import android.app.Activity;

/** Stand-in for the Activity that Google's ads SDK shows its ads in; an ad service, not rebuilt. */
public class AdActivity extends Activity {
}
