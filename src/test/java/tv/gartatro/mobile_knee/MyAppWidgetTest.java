/*
 * Before each test, fills the database with three lists, fixes the items' creation dates and
 * archives one list with raw SQL. The tests then drive the widget provider, its configure activity
 * and its arrow buttons through Robolectric's ShadowAppWidgetManager. A widget is bound to a list
 * by writing the list id as text into WidgetPrefs, and each check reads the text or visibility of
 * views in the widget's current view.
 */
package tv.gartatro.mobile_knee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import app.widget.DatabaseHelper;
import app.widget.ItemDatabase;
import app.widget.WidgetPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The widget through its provider, updater and configure screen, on lists and items in the
 * database that the app made.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAppWidgetTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
    private long groceries;
    private long poems;

    @Before
    public void fillDatabase() {
        // The position is static on ItemDatabase, so it is set to 1 here and every test starts
        // from the same value.
        ItemDatabase.setPosition(1);
        ItemDatabase db = new ItemDatabase(context).ensureOpen();
        // Poems gets 3 as its last argument where the other lists get 1; its widget is the one
        // whose date the update test expects hidden.
        db.addList(0, "Poems", "", 3);
        poems = db.getLastInsertId();
        db.addItem(poems, 0, "Haiku", "old pond");
        db.addList(0, "Groceries", "", 1);
        groceries = db.getLastInsertId();
        db.addItem(groceries, 0, "Milk", "2 litres");
        db.addItem(groceries, 0, "Bread", "rye");
        db.addList(0, "Archived", "", 1);
        db.close();
        SQLiteDatabase sql = new DatabaseHelper(context).getWritableDatabase();
        // A fixed creation time makes the date shown on the widget predictable.
        sql.execSQL("update item set date_created = '2024-03-05 14:05:00'");
        // An archived list is left out of the configure screen, which is why that screen shows two
        // entries.
        sql.execSQL("update list set archived = 1 where title = 'Archived'");
        sql.close();
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    private int place(long listId) {
        int widgetId = widgets.createWidget(MyAppWidget.class, R.layout.my_app_widget);
        // Binds the widget to a list the way the configure screen does, by storing the id as text.
        WidgetPrefs.setWidgetText(context, widgetId, String.valueOf(listId));
        return widgetId;
    }

    private void click(int widgetId, int viewId) {
        widgets.getViewFor(widgetId).findViewById(viewId).performClick();
        // Idling the main looper runs whatever the click posted to the main thread, so the widget
        // is redrawn before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configureScreenListsUnarchivedListsAndStoresThePickedOne() {
        int widgetId = widgets.createWidget(MyAppWidget.class, R.layout.my_app_widget);
        // A widget with no stored list shows the text MK4.
        assertEquals("MK4", text(widgetId, R.id.title));

        Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Activity activity = Robolectric.buildActivity(MyAppWidgetConfigureActivity.class, configure).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Two entries, Poems and Groceries, with Archived filtered out; Groceries comes first even
        // though Poems was added first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(groceries, list.getAdapter().getItemId(0));
        // Picking the first row stores groceries for the widget, redraws it with that list's first
        // item and finishes with RESULT_OK and the widget id.
        shadowOf(list).performItemClick(0);

        assertEquals(String.valueOf(groceries), WidgetPrefs.getWidgetText(context, widgetId));
        assertEquals("Milk", text(widgetId, R.id.title));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configureScreenWithoutAWidgetIdIsCancelled() {
        ActivityController<MyAppWidgetConfigureActivity> controller =
                Robolectric.buildActivity(MyAppWidgetConfigureActivity.class).setup();
        // Without EXTRA_APPWIDGET_ID, the screen cancels and finishes at once.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        assertTrue(controller.get().isFinishing());
        // destroy then runs onDestroy on the finished activity.
        controller.destroy();
    }

    @Test
    public void updateDrawsTheItemAndHidesTheDateForPoemTypesOrWhenSwitchedOff() {
        int groceryWidget = place(groceries);
        int poemWidget = place(poems);
        new MyAppWidget().onUpdate(context, AppWidgetManager.getInstance(context), new int[] {groceryWidget, poemWidget});
        assertEquals("Milk", text(groceryWidget, R.id.title));
        assertEquals("2 litres", text(groceryWidget, R.id.description));
        // Built from the fixed creation time set in fillDatabase.
        assertEquals("Tuesday, March 05, 2024 at 2:05 PM", text(groceryWidget, R.id.date));
        assertEquals(View.VISIBLE, widgets.getViewFor(groceryWidget).findViewById(R.id.date).getVisibility());
        assertEquals("Haiku", text(poemWidget, R.id.title));
        // The Poems widget hides the date, while the Groceries one shows it.
        assertEquals(View.GONE, widgets.getViewFor(poemWidget).findViewById(R.id.date).getVisibility());

        ItemDatabase db = new ItemDatabase(context).ensureOpen();
        // After the toggle, an update hides the date on the Groceries widget too.
        db.toggleWidgetDate();
        db.close();
        new MyAppWidget().onUpdate(context, AppWidgetManager.getInstance(context), new int[] {groceryWidget});
        assertEquals(View.GONE, widgets.getViewFor(groceryWidget).findViewById(R.id.date).getVisibility());
    }

    @Test
    public void updateShowsMK4WhenTheDatabaseCannotOpen() {
        int widgetId = place(groceries);
        File file = context.getDatabasePath("mobileknee.db");
        // Replacing the file with a directory of the same name makes opening the database fail.
        assertTrue(file.delete() && file.mkdir());
        new MyAppWidget().onUpdate(context, AppWidgetManager.getInstance(context), new int[] {widgetId});
        // The widget falls back to MK4 instead of showing an item.
        assertEquals("MK4", text(widgetId, R.id.title));
    }

    @Test
    public void arrowsMoveEveryWidgetWithinTheList() {
        int widgetId = place(groceries);
        int other = place(groceries);
        // Left on the first item stays on Milk: the arrows stop at the ends of the list instead of
        // wrapping around.
        click(widgetId, R.id.itemLeft);
        assertEquals("Milk", text(widgetId, R.id.title));
        click(widgetId, R.id.itemRight);
        assertEquals("Bread", text(widgetId, R.id.title));
        // The other widget on the same list moves too, so the position is shared rather than kept
        // per widget.
        assertEquals("Bread", text(other, R.id.title));
        click(widgetId, R.id.itemRight);
        assertEquals("Bread", text(widgetId, R.id.title));
        click(widgetId, R.id.itemLeft);
        assertEquals("Milk", text(widgetId, R.id.title));
    }

    @Test
    public void deletingAWidgetRemovesItsStoredList() {
        int widgetId = place(groceries);
        Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        widgets.getAppWidgetProviderFor(widgetId).onReceive(context, deleted);
        // The provider's preferences no longer hold a list under the deleted widget's key.
        assertNull(context.getSharedPreferences("tv.gartatro.mobile_knee.MyAppWidget", Context.MODE_PRIVATE)
                .getString("appwidget_" + widgetId, null));
    }
}
