/*
 * Looks up the string resource named google_app_id, either in the given package name or, when that
 * is null or empty, in the app's resource package; returns null when the resource is absent.
 */
package content.resources;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;

public final class GoogleAppIdLookup {
    public static String getGoogleAppId(Context context, String str, String name) {
        Preconditions.checkNotNull(context);
        Resources resources = context.getResources();

        return ResourceUtils.getStringByName("google_app_id", resources, TextUtils.isEmpty(name) ? ResourceUtils.getResourcePackageName(context) : name);
    }
}
