/*
 * Starts MainActivity from the package's launcher intent under Robolectric and sends method calls
 * from the Dart side over the app.example/files channel. Each handled call starts a document
 * picker for a result, and the test answers it with a file Uri. The database file is seeded with
 * four known bytes, so backup and restore can be checked byte for byte. Unknown methods and
 * channels are checked to start nothing.
 */
package tv.gartatro.mobile_knee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * MainActivity started from its launcher intent, with the Dart side's calls sent through the
 * Flutter stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Must match the channel MainActivity's handler listens on, or sendFromDart finds no handler.
     */
    private static final String CHANNEL = "app.example/files";

    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private File database;

    /** What the handler replied. */
    private static final class Reply implements MethodChannel.Result {
        /**
         * Stays null unless the handler replied with success.
         */
        Object success;
        boolean notImplemented;

        @Override
        public void success(Object result) {
            success = result;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
        }
    }

    @Before
    public void startFromLauncher() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup runs the activity through create, start and resume before any call is sent.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        database = context.getDatabasePath("mobileknee.db");
        // The databases folder may not exist yet in a fresh test, so it is created before the
        // write.
        database.getParentFile().mkdirs();
        // Four arbitrary bytes rather than a real database, so copies can be compared exactly.
        Files.write(database.toPath(), new byte[] {1, 2, 3, 4});
    }

    private Reply call(String method) {
        Reply reply = new Reply();
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // sendFromDart returns whether a handler took the message; the reply is read straight
        // after, so the handler is expected to answer synchronously.
        assertTrue(messenger.sendFromDart(CHANNEL, new MethodCall(method), reply));
        return reply;
    }

    @Test
    public void backupCopiesTheDatabaseIntoTheCreatedDocument() throws Exception {
        // The handler answers 1 and starts the picker instead of copying anything yet.
        assertEquals(1, call("backup").success);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // 44 is also BackupActivity's request code.
        assertEquals(44, picker.requestCode);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        assertTrue(picker.intent.hasCategory(Intent.CATEGORY_OPENABLE));
        assertEquals("application/x-sqlite3", picker.intent.getType());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        assertEquals("mobileknee_" + today + ".db", picker.intent.getStringExtra(Intent.EXTRA_TITLE));

        File document = File.createTempFile("backup", ".db");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        // Exactly the four seeded bytes end up in the chosen document.
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(document.toPath()));
        assertEquals("backup complete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupIntoADocumentThatCannotBeWrittenToastsTheError() {
        call("backup");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Uri unwritable = Uri.fromFile(new File("/nonexistent-folder/backup.db"));
        // Writing into a missing folder fails inside the copy, which the activity reports in a
        // toast.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(unwritable));
        assertEquals("backup error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreReplacesTheDatabaseWithThePickedDocument() throws Exception {
        // The restore call answers 2 and opens a picker for any file type under request code 41.
        assertEquals(2, call("restore").success);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(41, picker.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("*/*", picker.intent.getType());

        File document = File.createTempFile("restore", ".db");
        Files.write(document.toPath(), new byte[] {9, 8, 7});
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        // The database file now holds the document's three bytes in place of the seeded four.
        assertArrayEquals(new byte[] {9, 8, 7}, Files.readAllBytes(database.toPath()));
        assertEquals("restore complete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownMethodIsNotImplementedAndUnknownChannelReachesNoHandler() {
        Reply reply = call("share");
        assertTrue(reply.notImplemented);
        // Only notImplemented was called, and no picker was started for the call.
        assertNull(reply.success);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // No handler listens on another channel, so sendFromDart returns false.
        assertFalse(activity.getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .sendFromDart("app.example/other", new MethodCall("backup"), new Reply()));
    }
}
