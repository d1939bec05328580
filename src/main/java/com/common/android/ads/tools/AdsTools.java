/*
 * Reads settings from the app manifest; ExampleRun gets the rewarded zone name through it.
 */
package com.common.android.ads.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AdsTools {

    /**
     * The value of the app manifest's &lt;meta-data&gt; of that name, or null when there is none.
     * A numeric value is returned as its text.
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // An app with no meta-data at all has a null bundle, which also gives null.
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
