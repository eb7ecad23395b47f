/*
 * Resolves this app's launcher activity from the manifest and builds it with Robolectric's
 * setup(). It prints the activity's class and title, then walks the view tree under mainLayout
 * depth first, printing one indented line per view with its id, size, and whether it is hidden or
 * an image with no drawable.
 */
package com.welrovel.android.mathschallenge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

/**
 * The start command (see README): finds the manifest's launcher and brings it up under Robolectric,
 * created and resumed, then lists what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // setPackage limits the lookup to this app's package, so a launcher from another package
        // cannot be picked.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull("no launcher in the manifest", launcher);
        // asSubclass throws ClassCastException when the manifest names a class that is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // Passing the intent gives the activity the same ACTION_MAIN launcher intent it would get
        // from a real launch.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        System.out.println("Started " + type.getSimpleName() + " (" + activity.getTitle() + ")");
        list(activity.getWindow().getDecorView().findViewById(R.id.mainLayout), "  ");
    }

    private static void list(View view, String indent) {
        // A view without an id prints an empty name, since NO_ID has no resource entry to look up.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)")
                + (view instanceof ImageView && ((ImageView) view).getDrawable() == null ? " (no image)" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
