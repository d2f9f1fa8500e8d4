/*
 * Backs up and restores the app's SQLite database through the system document picker, started from
 * Flutter over a method channel. A backup or restore call launches a create- or open-document
 * picker with request code 44 or 41; onActivityResult sends the chosen Uri to backupDatabase or
 * restoreDatabase, which copy the whole file with FileChannel.transferFrom and report the outcome
 * by toast. The Dart call is answered before the user picks anything.
 */
package tv.gartatro.mobile_knee;

import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivity extends FlutterActivity {
  /**
   * Flutter delivers calls here only from a Dart MethodChannel created with this same name.
   */
  private final String channelName = "app.example/files";

  /**
   * Copies the database file into the picked document, opened in write mode; any exception,
   * including a null descriptor failing checkNotNull, is caught and reported only by a toast.
   */
  private final void backupDatabase(Uri uri) {
      String path = getContext().getDatabasePath("mobileknee.db").getPath();
      File file = new File(path);
      try (ParcelFileDescriptor descriptor = getContentResolver().openFileDescriptor(uri, "w");
           FileChannel source = new FileInputStream(file).getChannel()) {
          Intrinsics.checkNotNull(descriptor);
          FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
          try (FileChannel target = new FileOutputStream(fileDescriptor).getChannel()) {
              target.transferFrom(source, 0L, source.size());
          }
          Toast.makeText(this, "backup complete", Toast.LENGTH_LONG).show();
      } catch (Exception e) {
          Toast.makeText(this, "backup error", Toast.LENGTH_LONG).show();
      }
    }

  /**
   * Answers 1 for backup and 2 for restore once the picker is launched, so Dart learns which
   * action started but not whether the copy worked; unknown methods get only notImplemented, as a
   * Result may be answered once.
   */
  private static final void onMethodCall(MainActivity activity, MethodCall call, MethodChannel.Result result) {
      int code = 0;
      if (Intrinsics.areEqual(call.method,"backup")){
          activity.startBackup();
          code = 1;
      } else if (Intrinsics.areEqual(call.method,"restore")){
          activity.startRestore();
          code = 2;
    } else {
        result.notImplemented();
        return;
    }

    result.success(code);
    }

  /**
   * Reverse of backupDatabase: reads the picked document in read mode and writes it over the
   * database file; errors are caught and shown only as a toast.
   */
  private final void restoreDatabase(Uri uri) {
    String path = getContext().getDatabasePath("mobileknee.db").getPath();
    File file = new File(path);
    try (ParcelFileDescriptor descriptor = getContentResolver().openFileDescriptor(uri, "r")) {
        Intrinsics.checkNotNull(descriptor);
        FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
        try (FileChannel source = new FileInputStream(fileDescriptor).getChannel();
             FileChannel target = new FileOutputStream(file).getChannel()) {
            target.transferFrom(source, 0L, source.size());
        }
        Toast.makeText(this, "restore complete", Toast.LENGTH_LONG).show();
    } catch (Exception e) {
        Toast.makeText(this, "restore error", Toast.LENGTH_LONG).show();
    }
  }

  public final void startBackup() {
      // Suggested name is the database name plus today's date in yyyy-MM-dd form; the fixed locale
      // keeps the name independent of device settings.
      String filename = "mobileknee_" + (new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)).format(new Date()) + ".db";
      Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
      intent.addCategory("android.intent.category.OPENABLE");
      intent.setType("application/x-sqlite3");
      intent.putExtra("android.intent.extra.TITLE", filename);
      // Request code 44 is what onActivityResult checks to route the result to backupDatabase.
      this.startActivityForResult(intent, 44);
   }

  public final void startRestore() {
      Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
      intent.addCategory("android.intent.category.OPENABLE");
      // Accepts any MIME type; request code 41 routes the result to restoreDatabase.
      intent.setType("*/*");
      this.startActivityForResult(intent, 41);
   }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled pick or missing data does nothing.
    if (requestCode == 44) {
    if (resultCode == RESULT_OK) {
      if (data != null) {
        Uri uri = data.getData();
        Intrinsics.checkNotNull(uri);
        this.backupDatabase(uri);
      }
    }
  } else if (requestCode == 41 && resultCode == RESULT_OK && data != null) {
      Uri uri = data.getData();
      Intrinsics.checkNotNull(uri);
      this.restoreDatabase(uri);
    }


  }

  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
      Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
      super.configureFlutterEngine(flutterEngine);
      // Registered on the engine's binary messenger so Dart calls on this channel reach
      // onMethodCall on the platform thread.
      MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), this.channelName);
      channel.setMethodCallHandler((call, result) -> {
         onMethodCall(this, call, result);
      });
   }

}
