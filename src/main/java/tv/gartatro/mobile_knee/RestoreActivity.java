/*
 * Restores the app's data from a document the user picks: the stored database file is overwritten
 * with the document's bytes. onClickRestore opens the system document picker with request code
 * REQUEST_RESTORE_FILE, and onActivityResult passes the returned Uri to restoreFromUri. The order
 * in restoreFromUri matters: the passcode is read before the database is closed, the file is
 * copied while it is closed, and the database is reopened before the saved passcode is written
 * back, so the restored data keeps the passcode that was in use.
 */
package tv.gartatro.mobile_knee;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class RestoreActivity extends BaseActivity {
    /**
     * Links the picker launched in onClickRestore to the result handled in onActivityResult; both
     * must use this same value.
     */
    private static final int REQUEST_RESTORE_FILE = 41;
    /**
     * Set to the activity itself in onCreate and used only to find the database path, so
     * restoreFromUri must not run before onCreate.
     */
    private Context context;

    private void restoreFromUri(Uri uri) {
        try {
            // remember the current passcode so it is kept after the restore
            String passcode = database.getPasscode();

            // close and replace the database file
            database.close();
            File current = new File(context.getDatabasePath("mobileknee.db").getPath());
            // Try-with-resources closes both channels and the descriptor before the finally block
            // runs, so the file is fully written and released when the database reopens.
            try (ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
                 FileChannel inChannel = new FileInputStream(parcelFileDescriptor.getFileDescriptor()).getChannel();
                 FileChannel outChannel = new FileOutputStream(current).getChannel()) {
                // The output stream is opened without append, which empties the old file first, so
                // nothing from the previous database is left past the copied length.
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            } finally {
                // reopen, also when the copy fails
                database.ensureOpen();
            }
            // Runs only when the copy succeeded, and puts the earlier passcode in place of
            // whatever the restored file held.
            database.setPasscode(passcode);

            Toast.makeText(this, "restore complete", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            // Any failure, such as a document that cannot be opened, ends here with a toast and the
            // database open again.
            Toast.makeText(this, "restore error", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // A cancelled picker or any other request code leaves the database untouched.
        if (requestCode == REQUEST_RESTORE_FILE && resultCode == RESULT_OK) {
            Uri uri = null;
            if (resultData != null) {
                uri = resultData.getData();
                restoreFromUri(uri);
            }
        }
    }

    public void onClickRestore(View view) {
        Intent intent;
        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_RESTORE_FILE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        context = this;
    }
}
