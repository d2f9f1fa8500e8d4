/*
 * Drives SettingsActivity by tapping its list rows by position. Row 0 opens the passcode screen,
 * row 1 imports the clipboard, row 2 opens the max-lines dialog, row 3 toggles the widget date,
 * and rows 4 and 5 open backup and restore. Each effect is read back from started intents, toasts,
 * dialogs, the result the activity finishes with, or ItemDatabase. The import tests put text on
 * the system clipboard before they tap, because row 1 reads from it.
 */
package tv.gartatro.mobile_knee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import app.widget.ItemDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen's six rows as Robolectric starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Initialised per test instance after context, so each test gets a freshly set-up activity.
     */
    private final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    private final ItemDatabase db = new ItemDatabase(context).ensureOpen();

    private void tap(int row) {
        shadowOf(activity.getListView()).performItemClick(row);
    }

    /**
     * Both import tests pass through these checks, so the activity must finish with RESULT_OK and
     * imported=true even when it stores nothing; the result intent is returned so callers can read
     * list_id.
     */
    private Intent importClipboard(String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
        tap(1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("imported", false));
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void rowsOpenThePasscodeBackupAndRestoreScreens() {
        assertEquals(6, activity.getListAdapter().getCount());
        tap(0);
        assertEquals(SettingsPasscodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(4);
        assertEquals(BackupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(5);
        assertEquals(RestoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void importingBlocksMakesAListOfItems() {
        // Blank lines split the text into blocks; the first line of a block is the title and the
        // rest, joined by newlines, is the description. For example "Eggs\nfree range\nsix" gives
        // title Eggs and description "free range\nsix", while "Bread" alone gets an empty
        // description.
        long listId = importClipboard("Milk\n2 litres\n\nBread\n\nEggs\nfree range\nsix").getLongExtra("list_id", 0);
        Cursor items = db.queryItems(listId, 0);
        assertEquals(3, items.getCount());
        String[][] expected = {{"Milk", "2 litres"}, {"Bread", ""}, {"Eggs", "free range\nsix"}};
        // Items must come back in the order their blocks appear in the text.
        for (String[] item : expected) {
            items.moveToNext();
            assertEquals(item[0], items.getString(items.getColumnIndexOrThrow("title")));
            assertEquals(item[1], items.getString(items.getColumnIndexOrThrow("description")));
        }
        // Exactly one list is stored; it is titled Imported and its column 0 id equals the
        // returned list_id.
        Cursor lists = db.queryLists();
        assertEquals(1, lists.getCount());
        lists.moveToFirst();
        assertEquals("Imported", lists.getString(lists.getColumnIndexOrThrow("title")));
        assertEquals(listId, lists.getLong(0));
    }

    @Test
    public void importingASingleBlockSavesNothing() {
        // With one block the list_id extra is 0, not the -1 default, so the extra is set; no list
        // is stored.
        assertEquals(0, importClipboard("Milk\n2 litres").getLongExtra("list_id", -1));
        assertEquals(0, db.queryLists().getCount());
    }

    @Test
    public void maxLinesDialogStoresAPositiveNumberAndIgnoresEmptyOrTooLargeInput() {
        // Each pair is the value the field shows and the value then typed. 17 is shown first and
        // 25 replaces it; the empty entry and 99999999999, which is above the int maximum of
        // 2147483647, are both ignored, so 25 stays.
        for (String[] entry : new String[][] {{"17", "25"}, {"25", ""}, {"25", "99999999999"}}) {
            tap(2);
            Dialog dialog = ShadowDialog.getLatestDialog();
            EditText field = dialog.findViewById(R.id.txtPasscode);
            assertEquals(entry[0], field.getText().toString());
            field.setText(entry[1]);
            dialog.findViewById(R.id.buttonOK).performClick();
            // The dialog closes on OK even when the entry is rejected.
            assertFalse(dialog.isShowing());
            assertEquals(25, db.getMaxLines());
        }
    }

    @Test
    public void widgetDateRowFlipsTheSettingAndToastsItsState() {
        // The first tap turns the date off, so the setting starts shown.
        tap(3);
        assertFalse(db.isWidgetDateShown());
        assertEquals(context.getString(R.string.widget_date_off), ShadowToast.getTextOfLatestToast());
        tap(3);
        assertTrue(db.isWidgetDateShown());
        assertEquals(context.getString(R.string.widget_date_on), ShadowToast.getTextOfLatestToast());
    }
}
