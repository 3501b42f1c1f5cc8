/*
 * Opens a URL through an ACTION_VIEW intent; the new-task flag lets callers pass a non-activity
 * context such as the application.
 */
package com.evrotia.dynamictheme.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppUtils {

    public static void gotoBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
