/*
 * Stores each home-screen widget's text in one private SharedPreferences file, under the key
 * "appwidget_" followed by the widget id, so each widget id has its own entry.
 */
package app.widget;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import tv.gartatro.mobile_knee.R;

/**
 * Helpers for reading/writing per-widget prefs.
 */
public final class WidgetPrefs {
    public static final void removeWidgetText(Context context, int appWidgetId) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences.Editor prefs = context
                .getSharedPreferences("tv.gartatro.mobile_knee.MyAppWidget", Context.MODE_PRIVATE)
                .edit();
        // Removing a key that is not present leaves the file unchanged.
        prefs.remove(("appwidget_" + appWidgetId));
        // apply updates the in-memory value at once and writes to disk in the background.
        prefs.apply();
    }

    public static final String getWidgetText(Context context, int appWidgetId) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences prefs = context
                .getSharedPreferences("tv.gartatro.mobile_knee.MyAppWidget", Context.MODE_PRIVATE);
        String key = ("appwidget_" + appWidgetId);
        String text = prefs.getString(key, null);
        if (text == null) {
            // A widget with no stored text gets the appwidget_text string resource instead, so the
            // result is never null.
            text = context.getString(R.string.appwidget_text);
            Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.string.appwidget_text)");
        }
        return text;
    }

    public static final void setWidgetText(Context context, int appWidgetId, String text) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(text, "text");
        SharedPreferences.Editor prefs = context
                .getSharedPreferences("tv.gartatro.mobile_knee.MyAppWidget", Context.MODE_PRIVATE)
                .edit();
        // Overwrites any earlier text for this widget id.
        prefs.putString(("appwidget_" + appWidgetId), text);
        prefs.apply();
    }
}
