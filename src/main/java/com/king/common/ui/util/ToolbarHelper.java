/*
 * Sets the title text and the back click of a title bar that the given screen's layout holds under
 * the ids title and back. The shorter setTitle forms resolve the string resource or pass no
 * listener, then hand off to the full form.
 */
package com.king.common.ui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.king.common.R;

/**
 * Fills a screen's title bar: the title text and the back button, which finishes the screen
 * unless a listener is given.
 */
public class ToolbarHelper {

    public interface OnLeftClickListener {
        void onLeftClick();
    }

    public static void setTitle(Context context, int titleRes) {
        setTitle(context, context.getString(titleRes), null);
    }

    public static void setTitle(Context context, String title) {
        setTitle(context, title, null);
    }

    public static void setTitle(Context context, int titleRes, OnLeftClickListener listener) {
        setTitle(context, context.getString(titleRes), listener);
    }

    public static void setTitle(Context context, String title, final OnLeftClickListener listener) {
        // The context must be an Activity, or this cast throws; the layout must hold both ids, or
        // findViewById returns null.
        final Activity activity = (Activity) context;
        ((TextView) activity.findViewById(R.id.title)).setText(title);
        activity.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a listener, the screen is not finished here; the listener decides what
                // happens.
                if (listener != null) {
                    listener.onLeftClick();
                } else {
                    activity.finish();
                }
            }
        });
    }
}
