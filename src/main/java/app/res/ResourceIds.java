/*
 * Groups fixed integer resource ids for three icons, plus the app name string id taken from R.
 */
package app.res;

import com.welrovel.android.mathschallenge.R;

public final class ResourceIds {
    public static final int primaryIconRes = 2131230811;
    public static final int secondaryIconRes = 2131230986;
    public static final int tertiaryIconRes = 2131231034;
    public static final int packageNameId = R.string.app_name;
}
