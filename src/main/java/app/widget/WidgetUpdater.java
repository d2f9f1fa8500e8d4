/*
 * Builds a widget's RemoteViews from the item its stored text points to, then pushes them to the
 * AppWidgetManager. The stored text is read as a list _id. ItemDatabase.loadItem supplies that
 * list's item at the shared position, and its title, description and formatted date fill the
 * views. Any failure while loading shows a fixed title instead. The click handlers are attached
 * either way.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.RemoteViews;

import kotlin.jvm.internal.Intrinsics;

import tv.gartatro.mobile_knee.MainActivity;
import tv.gartatro.mobile_knee.MyAppWidget;
import tv.gartatro.mobile_knee.R;

/**
 * Widget update logic.
 */
public final class WidgetUpdater {

    /**
     * Update a single widget by render data and attach click PendingIntents.
     */
    public static final void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");

        String widgetText = WidgetPrefs.getWidgetText(context, appWidgetId);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.my_app_widget);

        try {
            ItemDatabase db = new ItemDatabase(context);
            db.ensureOpen();
            try {
                // Long.parseLong throws when the text is not a number, for example the default
                // resource text, and control passes to the catch.
                Cursor item = db.loadItem(Long.parseLong(widgetText));
                int visibility;
                if (item.getCount() > 0) {
                    // Read from the row that loadItem selected, not necessarily the first row.
                    long listType = item.getInt(item.getColumnIndexOrThrow("list_type"));

                    // Hide date field for certain list types, and when the widget date setting is off.
                    if (listType == 3L || listType == 4L || listType == 5L || listType == 6L || listType == 7L || !db.isWidgetDateShown()) {
                        visibility = View.GONE;
                    } else {
                        visibility = View.VISIBLE;
                    }
                    views.setViewVisibility(R.id.date, visibility);

                    views.setTextViewText(R.id.date, item.getString(item.getColumnIndexOrThrow("formatted_date_created")));
                    views.setTextViewText(R.id.title, item.getString(item.getColumnIndexOrThrow("title")));
                    views.setTextViewText(R.id.description, item.getString(item.getColumnIndexOrThrow("description")));
                }

                item.close();
            } finally {
                // Closed also when loading fails, e.g. on a widget whose text is not yet a list _id.
                db.close();
            }
        } catch (Exception exception) {
            // Only the title is set here; the other views keep whatever the layout gives them.
            views.setTextViewText(R.id.title, "MK4");
        }

        Intent left = new Intent(context, MyAppWidget.class).setAction(MyAppWidget.Companion.getActionLeft());
        // Left and right both use request code 0, but their actions differ, so Android keeps them
        // as two separate PendingIntents rather than one replacing the other.
        PendingIntent pendingLeft = PendingIntent.getBroadcast(context, 0, left, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.itemLeft, pendingLeft);

        Intent right = new Intent(context, MyAppWidget.class).setAction(MyAppWidget.Companion.getActionRight());
        PendingIntent pendingRight = PendingIntent.getBroadcast(context, 0, right, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.itemRight, pendingRight);

        Intent intent = new Intent(context, MainActivity.class)
                .setAction(MyAppWidget.Companion.getActionApp())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK lets the activity start from outside an activity. CLEAR_TOP brings an existing
        // MainActivity in the task to the top.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.title, pendingIntent);
        views.setOnClickPendingIntent(R.id.date, pendingIntent);
        views.setOnClickPendingIntent(R.id.description, pendingIntent);

        // Replaces the widget's whole layout for this id, so every view setting must be on views
        // before this call.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
