/*
 * Runs BackupActivity and RestoreActivity under Robolectric against the real database file. pick
 * clicks a screen's button, takes the picker intent the screen started for a result and answers it
 * with RESULT_OK and a file Uri, so the result handler copies to or from a local temp file. The
 * backup test compares bytes; the restore test checks content and the passcode, then a failing
 * restore and a repeated one.
 */
package tv.gartatro.mobile_knee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import app.widget.ItemDatabase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The backup and restore screens, with the picker's result given back to them.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The file that both activities copy; each test seeds it through ItemDatabase first.
     */
    private final File databaseFile = context.getDatabasePath("mobileknee.db");

    /** Taps the screen's button and gives the picker's document back; returns the picker's intent. */
    private Intent pick(Activity activity, int button, File document) {
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The result reaches the activity's onActivityResult as if the picker had returned a
        // document.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        return picker.intent;
    }

    @Test
    public void backupCopiesTheDatabaseIntoTheCreatedDocument() throws Exception {
        ItemDatabase db = new ItemDatabase(context).ensureOpen();
        // Adding a list and closing makes sure the database file exists and holds data before the
        // copy.
        db.addList(0, "Groceries", "", 1);
        db.close();
        File document = File.createTempFile("backup", ".db");
        Intent picker = pick(Robolectric.buildActivity(BackupActivity.class).setup().get(), R.id.buttonBackup, document);

        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        assertEquals("application/x-sqlite3", picker.getType());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        assertEquals("mobileknee_" + today + ".db", picker.getStringExtra(Intent.EXTRA_TITLE));
        // The document must match the database file byte for byte.
        assertArrayEquals(Files.readAllBytes(databaseFile.toPath()), Files.readAllBytes(document.toPath()));
        assertEquals("backup complete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreReplacesTheDatabaseAndKeepsThePasscode() throws Exception {
        ItemDatabase db = new ItemDatabase(context).ensureOpen();
        db.addList(0, "From the backup", "", 1);
        db.setPasscode("9999");
        db.close();
        File document = File.createTempFile("restore", ".db");
        // The backup document is this database, holding the list and the passcode 9999.
        Files.copy(databaseFile.toPath(), document.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Deleting and then opening again gives a fresh database without the list, whose passcode
        // is set to 1234.
        context.deleteDatabase("mobileknee.db");
        db.ensureOpen().setPasscode("1234");
        db.close();

        RestoreActivity activity = Robolectric.buildActivity(RestoreActivity.class).setup().get();
        Intent picker = pick(activity, R.id.buttonRestore, document);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("*/*", picker.getType());
        assertEquals("restore complete", ShadowToast.getTextOfLatestToast());
        Cursor lists = db.ensureOpen().queryLists();
        lists.moveToFirst();
        assertEquals("From the backup", lists.getString(lists.getColumnIndexOrThrow("title")));
        // The list comes from the document, while the passcode stays the one set before restoring.
        assertEquals("1234", db.getPasscode());

        // A Uri in a folder that does not exist makes the restore fail with an error toast.
        pick(activity, R.id.buttonRestore, new File("/nonexistent-folder/backup.db"));
        assertEquals("restore error", ShadowToast.getTextOfLatestToast());
        // the failed restore leaves the database open, so the next one works
        pick(activity, R.id.buttonRestore, document);
        assertEquals("restore complete", ShadowToast.getTextOfLatestToast());
    }
}
