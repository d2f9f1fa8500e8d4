package app.widget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DatabaseHelper extends SQLiteOpenHelper {
   private final Context context;

   private static final String databaseName = "mobileknee.db";
   private static final int databaseVersion = 15;

   /**
    * Keys of the setting rows that the screens read besides the sort settings 101 to 104. A theme
    * counts as bought when a row themePurchaseSetting + its index holds a non-zero value.
    */
   static final int passcodeSetting = 105;
   static final int maxLinesSetting = 106;
   static final int widgetDateSetting = 107;
   static final int themeSetting = 108;
   static final int themePurchaseSetting = 110;

   public static final Companion companion = new Companion(null);

   public DatabaseHelper(Context mContext) {
      // Version 15 drives onUpgrade when an older file exists; onCreate makes the schema of a new
      // file.
      super(mContext, databaseName, null, databaseVersion);
      Intrinsics.checkNotNullParameter(mContext, "mContext");
      this.context = mContext;
   }

   /**
    * Makes the tables that ItemDatabase reads and the setting rows that its reads rely on: the
    * sort settings 101 to 104 off, no passcode, no max lines, the widget date shown and the
    * default theme.
    */
   @Override
   public void onCreate(SQLiteDatabase database) {
      Intrinsics.checkNotNullParameter(database, "database");
      database.execSQL("create table list (_id integer primary key, guid text, title text, list_type integer, star integer default 0, color integer default 0, passcode text default '', archived integer default 0, date_created text, date_updated text)");
      database.execSQL("create table item (_id integer primary key, list_id integer, list_guid text, star integer default 0, title text, description text, archived integer default 0, date_created text)");
      database.execSQL("create table setting (setting_key integer primary key, setting_value)");
      Object[][] rows = {{101, 0}, {102, 0}, {103, 0}, {104, 0}, {passcodeSetting, ""}, {maxLinesSetting, 0}, {widgetDateSetting, 1}, {themeSetting, 0}};
      for (Object[] row : rows) {
         database.execSQL("insert into setting (setting_key, setting_value) values (?, ?)", row);
      }
   }

   @Override
   public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      Intrinsics.checkNotNullParameter(database, "database");
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
