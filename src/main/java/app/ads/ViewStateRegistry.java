/*
 * Shared static map from views to instances; an entry drops out once its view key is garbage
 * collected.
 */
package app.ads;

import android.view.View;

import java.util.WeakHashMap;

@Deprecated
public final class ViewStateRegistry {
    public static final WeakHashMap<View, ViewStateRegistry> instancesByView = new WeakHashMap<>();
}
