/*
 * Home-screen widget provider that draws each widget through WidgetUpdater and handles left and
 * right actions. Those broadcasts move the shared position in ItemDatabase.Companion by one, then
 * redraw every instance of this widget; other broadcasts go to the base class for standard
 * dispatch. Deleting a widget removes its saved text from WidgetPrefs.
 */
package tv.gartatro.mobile_knee;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.widget.ItemDatabase;
import app.widget.WidgetPrefs;
import app.widget.WidgetUpdater;

public final class MyAppWidget extends AppWidgetProvider {

  /**
   * Companion-style holder exposing the same action strings to callers that expect an instance.
   */
  public static final WidgetActions Companion = new WidgetActions(null);

  public static final String getActionApp() {
      return ACTION_APP;
   }

  public static final String getActionLeft() {
      return ACTION_LEFT;
   }

  public static final String getActionRight() {
      return ACTION_RIGHT;
   }

  /**
   * Action strings matched against the incoming intent's action in onReceive.
   */
  private static final String ACTION_APP = "ActionReceiverApp";
  private static final String ACTION_LEFT = "ActionReceiverLeft";
  private static final String ACTION_RIGHT = "ActionReceiverRight";

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
      Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
      int count = appWidgetIds.length;

      // Each id is redrawn on its own; an empty array does nothing.
      for(int index = 0; index < count; ++index) {
         int appWidgetId = appWidgetIds[index];
         WidgetUpdater.updateWidget(context, appWidgetManager, appWidgetId);
      }

    }

  @Override
  public void onReceive(Context context, Intent intent) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(intent, "intent");
      AppWidgetManager appWidgetManager;
      int[] appWidgetIds;
      if (Intrinsics.areEqual(intent.getAction(),ACTION_LEFT)) {
         // Shared position moves back by one, e.g. from 3 to 2, for every instance at once since
         // the position is not kept per widget.
         ItemDatabase.Companion.setPosition(ItemDatabase.Companion.getPosition() - 1);
         appWidgetManager = AppWidgetManager.getInstance(context);
         // Looks up every placed instance of this provider so all of them redraw with the new
         // position.
         appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), MyAppWidget.class.getName()));
         Intrinsics.checkNotNullExpressionValue(appWidgetManager, "appWidgetManager");
         Intrinsics.checkNotNullExpressionValue(appWidgetIds, "appWidgetIds");
         // onUpdate is called directly rather than through a broadcast, so the redraw happens
         // within this receive.
         this.onUpdate(context, appWidgetManager, appWidgetIds);
      } else if (Intrinsics.areEqual(intent.getAction(),ACTION_RIGHT)) {
         // Same as the left branch, moving the position forward by one, e.g. from 3 to 4.
         ItemDatabase.Companion.setPosition(ItemDatabase.Companion.getPosition() + 1);
         appWidgetManager = AppWidgetManager.getInstance(context);
         appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), MyAppWidget.class.getName()));
         Intrinsics.checkNotNullExpressionValue(appWidgetManager, "appWidgetManager");
         Intrinsics.checkNotNullExpressionValue(appWidgetIds, "appWidgetIds");
         this.onUpdate(context, appWidgetManager, appWidgetIds);
      } else {
         // Lets AppWidgetProvider dispatch standard widget broadcasts to onUpdate, onDeleted,
         // onEnabled and onDisabled.
         super.onReceive(context, intent);
      }

    }

  @Override
  public void onEnabled(Context context) {
      // Nothing to do when the first instance is added; only the parameter check runs.
      Intrinsics.checkNotNullParameter(context, "context");
    }

  @Override
  public void onDisabled(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
    }

  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
      int count = appWidgetIds.length;

      for(int index = 0; index < count; ++index) {
         int appWidgetId = appWidgetIds[index];
         // Clears each deleted widget's saved selection so its prefs entry does not stay behind.
         WidgetPrefs.removeWidgetText(context, appWidgetId);
      }

    }

  public static final class WidgetActions {
    public final String getActionApp() {
        return ACTION_APP;
      }

    public final String getActionLeft() {
        return ACTION_LEFT;
      }

    public final String getActionRight() {
        return ACTION_RIGHT;
      }

    private WidgetActions() {}

    /**
     * Public entry used to create the single Companion instance; the marker argument is ignored.
     */
    public WidgetActions(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }
}
