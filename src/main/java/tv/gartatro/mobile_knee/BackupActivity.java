/*
 * Lets the user create a document through the system picker and copies the database file
 * mobileknee.db into it. onClickBackup starts the picker with a dated name, onActivityResult
 * passes the chosen Uri to backupToUri, and backupToUri closes BaseActivity's database, copies the
 * file over channels, reopens it and reports the outcome in a toast.
 */
package tv.gartatro.mobile_knee;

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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copies the app's database file into a document the user creates, the counterpart of
 * RestoreActivity.
 */
public class BackupActivity extends BaseActivity {
    /**
     * Marks the picker's result so that onActivityResult ignores other requests; MainActivityTest
     * expects the same value, 44.
     */
    private static final int REQUEST_BACKUP_FILE = 44;

    private void backupToUri(Uri uri) {
        try {
            // close the database so the file holds every change while it is copied
            database.close();
            File current = new File(getDatabasePath("mobileknee.db").getPath());
            // try-with-resources closes the descriptor and both channels before the finally block
            // reopens the database.
            try (ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "w");
                 FileChannel inChannel = new FileInputStream(current).getChannel();
                 FileChannel outChannel = new FileOutputStream(parcelFileDescriptor.getFileDescriptor()).getChannel()) {
                // Copies inChannel.size() bytes to offset 0 of the document, which is the whole
                // file as it stands after close.
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            } finally {
                // reopen, also when the copy fails
                database.ensureOpen();
            }

            Toast.makeText(this, "backup complete", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            // Any exception, such as a Uri that cannot be opened, lands here; the tests show that
            // a path in a missing folder ends in this toast.
            Toast.makeText(this, "backup error", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // A cancelled picker or another request code does nothing.
        if (requestCode == REQUEST_BACKUP_FILE && resultCode == RESULT_OK && resultData != null) {
            backupToUri(resultData.getData());
        }
    }

    public void onClickBackup(View view) {
        // Locale.ENGLISH keeps the date digits in ASCII whatever the device locale, so the name is
        // mobileknee_ followed by year-month-day and .db.
        String filename = "mobileknee_" + new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()) + ".db";
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/x-sqlite3");
        intent.putExtra(Intent.EXTRA_TITLE, filename);
        startActivityForResult(intent, REQUEST_BACKUP_FILE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
