/*
 * Loads one item's title and description into two text fields when the screen is created. On save
 * it writes both back through the database, sets RESULT_OK and finishes.
 */
package tv.gartatro.mobile_knee;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Edits the title and description of the item given by the "item_id" extra.
 */
public class ItemEditorActivity extends BaseActivity {
    private long itemId;
    private EditText title, description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_editor);
        title = findViewById(R.id.txtTitle);
        description = findViewById(R.id.txtDescription);
        // Without the extra, the id is 0.
        itemId = getIntent().getLongExtra("item_id", 0);
        Cursor item = database.getItem(itemId);
        // If no row matches, both fields stay empty, and saving writes whatever was typed under
        // that id.
        if (item.moveToFirst()) {
            title.setText(item.getString(0));
            description.setText(item.getString(1));
        }
        // The cursor is closed once it has been read, so it is not held for the activity's life.
        item.close();
    }

    public void onClickSave(View view) {
        database.updateItem(itemId, title.getText().toString(), description.getText().toString());
        setResult(RESULT_OK);
        finish();
    }
}
