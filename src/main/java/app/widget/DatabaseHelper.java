package app.widget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import h8.Marker;
import h8.Checks;

public final class DatabaseHelper extends SQLiteOpenHelper {
   private final Context context;

   private static final String databaseName = "mobileknee.db";
   private static final int databaseVersion = 15;

   public static final Companion companion = new Companion((Marker)null);

   public DatabaseHelper(Context mContext) {
      Checks.checkParameter(mContext, "mContext");
      // Version 15 drives onUpgrade when an older file exists; the schema is expected to exist
      // already, as onCreate and onUpgrade make no changes.
      super(mContext, databaseName, (SQLiteDatabase.CursorFactory)null, databaseVersion);
      this.context = mContext;
   }

   /**
    * Creates no tables, so queries on a freshly made file will fail.
    */
   @Override
   public void onCreate(SQLiteDatabase database) {
      Checks.checkParameter(database, "database");
   }

   @Override
   public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      Checks.checkParameter(database, "database");
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(Marker marker) {
         this();
      }
   }
}
