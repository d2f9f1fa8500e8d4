/*
 * Lists items that match a search query passed in as the "query" extra, and opens the item editor
 * for a tapped row. Each row shows the parent list's title with the item's title and description.
 */
package tv.gartatro.mobile_knee;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class SearchActivity extends BaseListActivity {
    private void showResults(String query) {
        Cursor cursor = database.search(query);
        // Column names and view ids are paired by position, so the two arrays must stay the same
        // length and order; SimpleCursorAdapter also needs the cursor to have an _id column.
        String[] from = {"list_title", "title", "description"};
        int[] to = {R.id.list_title, R.id.item_title, R.id.item_description};
        // Flags of 0 register no content observer, so the list shows the query result as it was
        // when the cursor was made.
        setListAdapter(new SimpleCursorAdapter(this, R.layout.search_row, cursor, from, to, 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Missing extra gives null, which is passed on to database.search unchanged.
        String query = getIntent().getStringExtra("query");
        showResults(query);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The id comes from the cursor's _id column, and the item's list id and list type are
        // looked up from it so the editor opens as it would from that list.
        Intent item = new Intent(this, ItemEditorActivity.class);
        item.putExtra("list_id", database.getListId(id));
        item.putExtra("list_type", database.getListType(id));
        item.putExtra("item_id", id);
        item.putExtra("fromSearch", true);
        startActivityForResult(item, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (itemId == android.R.id.home) {
            // Up navigation returns RESULT_OK to whatever started the search.
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
