/*
 * Reads the display size, orientation and system status bar height, then works out a scale that
 * fits a 768 by 1184 reference area into the screen, with the reference rotated to 1184 by 768 in
 * landscape. The public fields are only filled in by measure, so it has to run before they are
 * read.
 */
package mathgame;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenLayout {
    private final Activity mainActivity;
    public int statusBarHeight = 0;

    public float scale;
    public int screenWidth;
    public int screenHeight;
    public int orientation;

    public ScreenLayout(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Gives false when the height is not a multiple of 8, or when the height plus the status bar
     * matches a listed mode. It relies on measure having already set statusBarHeight.
     */
    private boolean isCustomResolution() {
        int[] standardVideoModes = {1600, 1280, 800, 768, 640, 600, 540, 480, 400, 360, 320, 240};
        if ((screenHeight % 8) != 0)
            return false;
        for (int videoMode : standardVideoModes)
            if ((screenHeight + statusBarHeight) == videoMode)
                return false;
        return true;
    }

    public void measure() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = mainActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        Resources resources = mainActivity.getResources();
        Configuration configuration = resources.getConfiguration();
        orientation = configuration.orientation;
        int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
        // An identifier of 0 means the resource was not found, so the height stays at its last
        // value, 0 on the first call.
        if (identifier > 0)
            statusBarHeight = resources.getDimensionPixelSize(identifier);
        // For example, a height of 1184 with a 96-pixel bar sums to 1280, which is listed, so the
        // height becomes 1280.
        if(!isCustomResolution())
            screenHeight += statusBarHeight;
        // For a 768 by 1280 portrait screen with a 96-pixel bar: 768 / 768 = 1 and (1280 - 96) /
        // 1184 = 1, so the scale is 1.
        if(orientation == Configuration.ORIENTATION_PORTRAIT)
            scale = Math.min(((float) screenWidth) / 768f, ((float) (screenHeight - statusBarHeight)) / 1184f);
        else
            scale = Math.min(((float) (screenHeight - statusBarHeight)) / 768f, ((float) screenWidth) / 1184f);
    }
}
