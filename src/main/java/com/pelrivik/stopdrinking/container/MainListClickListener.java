/*
 * Callback reporting a tapped list row's adapter position and view.
 */
package com.pelrivik.stopdrinking.container;

import android.view.View;

public interface MainListClickListener {
    void onItemClick(int position, View v);
}
