/*
 * Sizes and shows views in an activity's RelativeLayout by multiplying widths, heights, text sizes
 * and margins by one scale factor, and attaches a shared click listener to images marked
 * clickable. Views are found by id on every call. Margins are multiplied from their current
 * values, so each sizing call on a view compounds on earlier ones. The static recycle method works
 * apart from the rest, detaching background drawables and emptying view trees.
 */
package mathgame;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class LayoutHelper {
    // scale is used to size elements and their margins
    private final float scale;

    /**
     * Every lookup goes through it; the image and edit-text methods dereference the found view
     * unchecked, so their ids must exist in the current layout.
     */
    private final Activity activity;

    // clickListener is set on clickable images
    private final View.OnClickListener clickListener;

    // constructor
    public LayoutHelper(Activity activity, View.OnClickListener clickListener, float scale) {
        this.activity = activity;
        this.clickListener = clickListener;
        this.scale = scale;
    }

    /**
     * A width or height that is zero or less keeps the existing value; width 100 at scale 1.5
     * becomes Math.round(150.0) = 150. A drawableId of zero leaves the current image, and the
     * layout params must be RelativeLayout.LayoutParams or the cast throws.
     */
    private void configureImageView(int id, int width, int height, int drawableId, boolean visible, boolean clickable) {
        ImageView iv = activity.findViewById(id);
        iv.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        if (width > 0) {
            lp.width = Math.round(width * scale);
        }
        if (height > 0) {
            lp.height = Math.round(height * scale);
        }
        lp.topMargin = Math.round(lp.topMargin * scale);
        lp.bottomMargin = Math.round(lp.bottomMargin * scale);
        lp.leftMargin = Math.round(lp.leftMargin * scale);
        lp.rightMargin = Math.round(lp.rightMargin * scale);
        if (drawableId != 0) {
            iv.setImageDrawable(ContextCompat.getDrawable(activity, drawableId));
        }
        if (clickable) {
            iv.setOnClickListener(clickListener);
        }
    }

    // recycle is used to unbind background drawables and remove child views.
    public static void recycle(View view) {

        if (view == null) {
            return;
        }

        // Clearing the callback stops the drawable holding a reference back to the view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            // AdapterView rejects removeAllViews, so its children stay in place; other groups are
            // recycled child by child and then emptied.
            if (!(view instanceof AdapterView)) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    recycle(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }

        // Reached on every recursive call too, so recycling a tree asks for a collection once per
        // non-null view visited.
        System.gc();
    }

    public String getEditTextValue(int id) {
        return ((EditText)activity.findViewById(id)).getText().toString();
    }

    public void showImage(int id, int width, int height, int drawableId, boolean clickable) {
        configureImageView(id, width, height, drawableId, true, clickable);
    }

    public void showImageSized(int id, int width, int height, boolean clickable) {
        configureImageView(id, width, height, 0, true, clickable);
    }

    public void setImageVisibility(int id, int width, int height, boolean clickable, boolean visible) {
        configureImageView(id, width, height, 0, visible, clickable);
    }

    /**
     * Height follows text size: textSize 20 at scale 1.5 gives Math.round(20 * 3 * 1.5) = 90. The
     * text size is rounded and set in the default sp unit, while setTextSize uses pixels.
     */
    public void configureEditText(int id, int width, float textSize, String textValue, boolean visible) {
        EditText et =  activity.findViewById(id);
        et.setText(textValue);
        et.setTextSize(Math.round(scale * textSize));
        et.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) et.getLayoutParams();
        lp.width = Math.round(width * scale);
        lp.height = Math.round(textSize * 3.0F * scale);
        lp.topMargin = Math.round(lp.topMargin * scale);
        lp.bottomMargin = Math.round(lp.bottomMargin * scale);
        lp.leftMargin = Math.round(lp.leftMargin * scale);
        lp.rightMargin = Math.round(lp.rightMargin * scale);
    }

    // setTextSize sets the text size of a TextView based on the screen scale.
    public void setTextSize(int id, int size) {
        // Unlike the image and edit-text methods, a missing view is silently skipped here.
        TextView tv = activity.findViewById(id);
        if (tv != null) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * scale);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            lp.topMargin = Math.round(lp.topMargin * scale);
            lp.bottomMargin = Math.round(lp.bottomMargin * scale);
            lp.leftMargin = Math.round(lp.leftMargin * scale);
            lp.rightMargin = Math.round(lp.rightMargin * scale);
        }
    }

    public void setVisibility(int id, int visibility) {
        View v = activity.findViewById(id);
        if (v != null) {
            v.setVisibility(visibility);
        }
    }
}
