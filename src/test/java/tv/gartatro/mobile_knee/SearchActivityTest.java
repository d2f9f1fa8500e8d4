/*
 * Sets up two lists holding four items, archives one matching item with raw SQL, and starts
 * SearchActivity with the query "milk". The first test checks which rows the search shows and the
 * list title beside each one. The second test taps a result and follows the intent it starts into
 * ItemEditorActivity. It then edits the item, saves it, and reads the row back through
 * ItemDatabase, so the search screen, the editor and the database must all agree on the same item.
 */
package tv.gartatro.mobile_knee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import app.widget.DatabaseHelper;
import app.widget.ItemDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Searching items and editing a found one.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * ensureOpen's return value is what gets kept, so db is ready before setup makes its first add
     * call.
     */
    private final ItemDatabase db = new ItemDatabase(context).ensureOpen();
    /**
     * Kept from setup so the second test can check the list_id extra against it.
     */
    private long recipes;
    private SearchActivity search;

    @Before
    public void fillAndSearch() {
        db.addList(0, "Groceries", "", 1);
        // Read straight after addList and before any addItem, so it gives the Groceries list's id.
        long groceries = db.getLastInsertId();
        db.addItem(groceries, 0, "Milk", "2 litres");
        db.addItem(groceries, 0, "Old milk", "sour");
        db.addList(0, "Recipes", "", 2);
        recipes = db.getLastInsertId();
        // The title does not contain "milk" and the description has it only in capitals, so
        // finding this item needs a search of descriptions that ignores case.
        db.addItem(recipes, 0, "Pancakes", "flour, eggs, MILK");
        db.addItem(recipes, 0, "Toast", "bread");
        // Sets archived directly in the item table, matched by title.
        new DatabaseHelper(context).getWritableDatabase().execSQL("update item set archived = 1 where title = 'Old milk'");
        // setup() takes the activity through create, start and resume, so the result list is
        // already filled when each test begins.
        search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("query", "milk")).setup().get();
    }

    @Test
    public void listsTheUnarchivedMatchesWithTheirListTitles() {
        // 2 counts Milk and Pancakes; Old milk is archived and Toast does not match.
        assertEquals(2, search.getListAdapter().getCount());
        String[][] expected = {{"Groceries", "Milk"}, {"Recipes", "Pancakes"}};
        for (int row = 0; row < expected.length; row++) {
            // The adapter's item is a Cursor already moved to that row.
            Cursor match = (Cursor) search.getListAdapter().getItem(row);
            assertEquals(expected[row][0], match.getString(match.getColumnIndexOrThrow("list_title")));
            assertEquals(expected[row][1], match.getString(match.getColumnIndexOrThrow("title")));
        }
    }

    @Test
    public void aTappedResultOpensInTheEditorAndSavesTheEdit() {
        // Position 1 is the Pancakes row, from the order checked in the first test.
        shadowOf(search.getListView()).performItemClick(1);
        // The editor is started for a result.
        Intent editor = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(ItemEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(recipes, editor.getLongExtra("list_id", 0));
        assertEquals(2, editor.getIntExtra("list_type", 0));
        assertTrue(editor.getBooleanExtra("fromSearch", false));

        // Built from the captured intent, so the editor loads the item named by its extras.
        ItemEditorActivity activity = Robolectric.buildActivity(ItemEditorActivity.class, editor).setup().get();
        EditText title = activity.findViewById(R.id.txtTitle);
        EditText description = activity.findViewById(R.id.txtDescription);
        assertEquals("Pancakes", title.getText().toString());
        assertEquals("flour, eggs, MILK", description.getText().toString());
        title.setText("Crepes");
        description.setText("thin");
        activity.findViewById(R.id.buttonSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Columns 0 and 1 of getItem's row hold the title and the description, as these asserts
        // read them.
        Cursor saved = db.getItem(editor.getLongExtra("item_id", 0));
        saved.moveToFirst();
        assertEquals("Crepes", saved.getString(0));
        assertEquals("thin", saved.getString(1));
    }
}
