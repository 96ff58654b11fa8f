package com.landalio.touchsdk;

import android.view.View;
import android.view.ViewGroup;

public final class TouchSDK {

    private TouchSDK() { }

    /** The deepest visible view under the screen point (x, y), or null when root is not under it. */
    public static View findViewAt(View root, int x, int y) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] location = new int[2];
        root.getLocationOnScreen(location);
        if (x < location[0] || y < location[1] || x >= location[0] + root.getWidth() || y >= location[1] + root.getHeight()) {
            return null;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children drawn last lie on top, so they are searched first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findViewAt(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return root;
    }
}
