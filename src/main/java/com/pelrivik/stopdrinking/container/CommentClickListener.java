/*
 * Callbacks through which a comment detail row reports a tap by position, with a type value, a
 * profile id or the menu view.
 */
package com.pelrivik.stopdrinking.container;

import android.view.View;

public interface CommentClickListener {
    void onItemType(int position, int type);
    void onItemProfile(int position, int profile_id);
    void onItemMenu(int position, View view);
}
