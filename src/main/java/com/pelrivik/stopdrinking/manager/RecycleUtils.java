/*
 * Walks a view tree depth-first and detaches it. Each view's background and each ImageView's
 * drawable lose their callback and are cleared, and each ViewGroup that is not an AdapterView is
 * emptied after its children are visited. PopupSideMenu runs it on its decor view in onDestroy.
 */
package com.pelrivik.stopdrinking.manager;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases a destroyed screen's view tree, so its drawables and views can be collected.
 */
public class RecycleUtils {

    private RecycleUtils() {
    }

    public static void recursiveRecycle(View root) {
        if(root == null)
            return;

        Drawable background = root.getBackground();
        if(background != null) {
            background.setCallback(null);
            root.setBackground(null);
        }

        if(root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are visited before removeAllViews runs, because that call would drop
            // getChildCount to zero.
            for(int i = 0; i < group.getChildCount(); i++) {
                recursiveRecycle(group.getChildAt(i));
            }
            // An AdapterView does not support removeAllViews.
            if(!(root instanceof AdapterView)) {
                group.removeAllViews();
            }
        }

        if(root instanceof ImageView) {
            ImageView imageView = (ImageView) root;
            Drawable drawable = imageView.getDrawable();
            if(drawable != null) {
                drawable.setCallback(null);
            }
            imageView.setImageDrawable(null);
        }
    }
}
