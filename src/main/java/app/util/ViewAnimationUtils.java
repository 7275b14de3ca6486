package app.util;

import android.view.View;
import android.view.ViewGroup;

/** Binding adapters for view placement. */
public final class ViewAnimationUtils {
    private ViewAnimationUtils() {
    }

    /** Keeps the given space (px) free below the view, e.g. the content above the bottom navigation. */
    public static void setOffset(View view, float offset) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = (int) offset;
            view.setLayoutParams(params);
        }
    }
}
