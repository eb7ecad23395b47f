/*
 * Resolves resources by name: finds the package holding the app's resources, and reads a string
 * resource by name, using null for a missing one.
 */
package content.resources;

import android.content.Context;
import android.content.res.Resources;

import app.res.ResourceIds;

public final class ResourceUtils {
    /**
     * Falls back to the application package name when ResourceIds.packageNameId cannot be
     * resolved.
     */
    public static String getResourcePackageName(Context context) {
        String resourcePackageName;
        try {
            resourcePackageName = context.getResources().getResourcePackageName(ResourceIds.packageNameId);
        } catch (Resources.NotFoundException unused) {
            resourcePackageName = context.getPackageName();
        }
        return resourcePackageName;
    }

    /**
     * getIdentifier returns 0 when no such resource exists, so that case and a failed read both
     * give null.
     */
    public static final String getStringByName(String name, Resources res, String packageName) {
        int resId = res.getIdentifier(name, "string", packageName);
        if (resId == 0) {
            return null;
        }
        try {
            return res.getString(resId);
        } catch (Resources.NotFoundException unused) {
            return null;
        }
    }
}
