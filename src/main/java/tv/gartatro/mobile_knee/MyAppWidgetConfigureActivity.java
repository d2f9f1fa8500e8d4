/*
 * Configuration screen shown when a widget is placed: lists the item lists from ItemDatabase and
 * binds the tapped one to the widget. onCreate opens the database, reads the widget id from the
 * launching intent and fills the ListView from a cursor. A tap saves the row id, draws the widget
 * once and finishes with RESULT_OK; onDestroy closes the database.
 */
package tv.gartatro.mobile_knee;

import android.app.ActionBar;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import databinding.WidgetConfigureBinding;

import app.widget.ItemDatabase;
import app.widget.WidgetPrefs;
import app.widget.WidgetUpdater;

public final class MyAppWidgetConfigureActivity  extends Activity {
    /**
     * Defaults to 0, which equals INVALID_APPWIDGET_ID, so an intent without extras also ends the
     * activity.
     */
    private int appWidgetId;
    private WidgetConfigureBinding binding;
    private ItemDatabase db;

    /**
     * The row id is stored as its decimal string, e.g. row 7 becomes "7"; the widget is drawn here
     * because the host does not call onUpdate after a configuration activity.
     */
    private void saveWidgetSelection( long id ) {
        WidgetPrefs.setWidgetText(this, appWidgetId, String.valueOf(id));
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        WidgetUpdater.updateWidget(this, appWidgetManager, appWidgetId);
        Intent resultValue = new Intent();
        // The host keeps the new widget only when the id comes back with RESULT_OK.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    private void setupList( ListView list ) {
        Cursor cursor = db.queryLists();
        // The activity closes the cursor when it is destroyed.
        startManagingCursor(cursor);

        System.out.print(cursor.getCount());
        // Maps the cursor's title column into the row layout's title view.
        String[] from = new String[]{"title"};
        int[] to = new int[]{R.id.title};
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.widget_row, cursor, from, to,
        0);
        list.setAdapter(adapter);
        // The id argument is the cursor row's _id, a column SimpleCursorAdapter requires.
        list.setOnItemClickListener((parent, view, position, id) -> onItemClick(this, parent, view, position, id));
    }

    private static void onItemClick( MyAppWidgetConfigureActivity activity, AdapterView<?> parent, View view, int position, long id ) {
        activity.saveWidgetSelection(id);
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        db = new ItemDatabase(this);
        db.ensureOpen();
        // Stays cancelled until a list is picked, so backing out aborts placing the widget.
        setResult(RESULT_CANCELED);
        binding = WidgetConfigureBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Without a valid id the activity ends with the cancelled result.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.select_list_for_widget));
        }
        setupList(binding.list);
    }

    @Override
    public void onDestroy() {
        db.close();
        super.onDestroy();
    }
}
