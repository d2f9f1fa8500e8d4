/*
 * Shows a fixed list of settings rows and runs an action for the tapped row, chosen by its
 * position. Two actions stay in this screen: importing the clipboard as a new list, and a dialog
 * that edits the maximum line count. The others start the passcode, backup or restore screens or
 * toggle the widget date. The clipboard import splits the text on blank lines, creates one list
 * and adds each non-blank block as an item whose first line is the title and whose remaining lines
 * are the description.
 */
package tv.gartatro.mobile_knee;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

public class SettingsActivity extends BaseListActivity {
    private Dialog maxLinesDialog;
    /**
     * Filled from a string array; its order must match the positions 0 to 5 handled in
     * onListItemClick.
     */
    String[] rowTitles;

    /**
     * Removes at most one leading newline; "\n\nA" becomes "\nA".
     */
    private String stripLeadingNewline(String s) {
        if (s.startsWith("\n")) {
            return s.substring(1);
        }
        return s;
    }

    private void importClipboard() {
        try {
            // Stays 0 when the clipboard holds only one block, and is then returned as list_id
            // with imported still true.
            long parentId = 0;
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // No text finishes without setting a result, so the caller gets RESULT_CANCELED.
            if (!clipboard.hasText()) {
                finish();
                return;
            }
            // For example, "Milk\n2 litres\n\nBread" gives two blocks, "Milk\n2 litres" and
            // "Bread".
            String[] blocks = clipboard.getText().toString().split("\n\n");
            // A single block, i.e. text with no blank line, creates no list and no items.
            if (blocks.length > 1) {
                // save clipboard as new list
                database.addList(0, getResources().getString(R.string.imported), "", 1);
                // Read straight after addList so the id is that of the new list, the parent of
                // every imported item.
                parentId = database.getLastInsertId();
                for (String pasted : blocks) {
                    // Blocks made only of whitespace, such as those from three or more newlines in
                    // a row, are skipped.
                    if (!pasted.trim().equals("")) {
                        String title, description;
                        String[] items = stripLeadingNewline(pasted.trim()).split("\n");
                        // One-line block: the whole trimmed block becomes the title.
                        if (items.length <= 1) {
                            title = pasted.trim();
                            description = "";
                        } else {
                            // The items come from the trimmed block, so it begins with this title
                            // and the substring below skips the title and its newline.
                            title = items[0];
                            // Everything after the title's line. For example, "A\nB" gives
                            // description "B".
                            description = pasted.trim().substring(title.length() + 1);
                        }
                        database.addItem(parentId, 0, title, description);
                    }
                }
            }
            Intent returnIntent = new Intent();
            returnIntent.putExtra("imported", true);
            returnIntent.putExtra("list_id", parentId  );
            setResult(RESULT_OK, returnIntent);
            finish();
        } catch (Exception ignore) {
            finish();
        }
    }

    private void openBackup() {
        startActivity(new Intent(this, BackupActivity.class));
    }

    /**
     * dialog to change max lines
     */
    private void showMaxLinesDialog() {
        // A new dialog is made each time, and the field keeps the latest one so both buttons
        // dismiss the one on screen.
        maxLinesDialog = new Dialog(this);
        maxLinesDialog.setContentView(R.layout.max_lines_dialog);
        maxLinesDialog.setTitle(R.string.max_lines);
        final EditText editText = maxLinesDialog.findViewById(R.id.txtPasscode);
        Integer maxLines = database.getMaxLines();
        // A stored value of 0 is shown as 17, e.g. 0 shows "17" and 25 shows "25".
        editText.setText((maxLines == 0 ? Integer.valueOf(17) : maxLines).toString());
        editText.requestFocus();
        // Asks for the soft keyboard 200 ms later so the dialog is on screen and the field has
        // focus when it is asked.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 200);
        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        Button okButton = maxLinesDialog.findViewById(R.id.buttonOK);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                // Empty input, values of 0 or less and numbers too large for an int, e.g.
                // "99999999999", leave the stored setting unchanged. The dialog closes either way.
                if (text.length() > 0) {
                    try {
                        int maxLines = Integer.parseInt(text);
                        if (maxLines > 0) {
                            database.setMaxLines(maxLines);
                        }
                    } catch (NumberFormatException ignore) {
                    }
                }
                maxLinesDialog.dismiss();
            }
        });
        Button cancelButton = maxLinesDialog.findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maxLinesDialog.dismiss();
            }
        });
        maxLinesDialog.show();
    }

    private void openRestore() {
        startActivity(new Intent(this, RestoreActivity.class));
    }

    private void toggleDateWidget() {
        // The state is read again after the toggle, so the toast reports the new setting.
        database.toggleWidgetDate();
        Toast.makeText(this, (database.isWidgetDateShown() ? R.string.widget_date_on : R.string.widget_date_off), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        rowTitles = getResources().getStringArray(R.array.settings_item_rows);
        setListAdapter(new ArrayAdapter<String>(this, R.layout.settings_row, R.id.title, rowTitles));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Positions outside 0 to 5 do nothing.
        switch (position) {
            case 0:
                // set password
                startActivityForResult(new Intent(this, SettingsPasscodeActivity.class), 0);
                break;
            case 1:
                // import clipboard
                importClipboard();
                break;
            case 2:
                // max lines
                showMaxLinesDialog();
                break;
            case 3:
                toggleDateWidget();
                break;
            case 4:
                openBackup();
                break;
            case 5:
                openRestore();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (itemId == android.R.id.home) {
            // Up navigation reports RESULT_OK to the caller.
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
