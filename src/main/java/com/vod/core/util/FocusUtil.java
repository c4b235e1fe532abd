package com.vod.core.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class FocusUtil {

    /**
     * A context whose font scale is 1, so the TV layouts keep their text sizes whatever the
     * system font setting.
     */
    public static Context wrapContext(Context base) {
        Configuration conf = new Configuration(base.getResources().getConfiguration());
        if (conf.fontScale == 1f) return base;
        conf.fontScale = 1f;
        return base.createConfigurationContext(conf);
    }

    public static void requestFocus(View view, boolean focusable, boolean inTouchMode) {
        if (view == null) return;
        view.setFocusable(focusable);
        view.setFocusableInTouchMode(inTouchMode);
        view.requestFocus();
    }

    /**
     * Shows a view as focused or not; a focused text scrolls when marquee is set.
     */
    public static void applyFocus(View view, boolean focused, boolean marquee) {
        if (view == null) return;
        view.setSelected(focused);
        if (view instanceof TextView && marquee) {
            ((TextView) view).setEllipsize(focused ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        }
    }
}
