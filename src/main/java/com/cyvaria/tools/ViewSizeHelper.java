package com.cyvaria.tools;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewSizeHelper {

    public interface IViewSize {
        void onGotViewSize(int width, int height);
    }

    /**
     * Calls back once the view has a non-zero size: at once if it is already laid out, otherwise
     * after the first layout pass that gives it one.
     */
    public static void requestViewSize(final View view, final IViewSize listener) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            listener.onGotViewSize(view.getWidth(), view.getHeight());
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int width = view.getWidth();
                final int height = view.getHeight();
                if (width <= 0 || height <= 0) {
                    return;
                }
                final ViewTreeObserver observer = view.getViewTreeObserver();
                if (observer.isAlive()) {
                    observer.removeOnGlobalLayoutListener(this);
                }
                listener.onGotViewSize(width, height);
            }
        });
    }
}
