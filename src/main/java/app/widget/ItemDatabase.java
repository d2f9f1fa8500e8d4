/*
 * Wraps the app's SQLite file of lists, items and settings, which it opens through DatabaseHelper.
 * Callers must run ensureOpen before any query or write, because each one reads the database field
 * and its null check throws otherwise; close then releases the helper's connection. queryLists
 * takes its order from setting rows 101 to 104, and the other settings go through readSetting and
 * writeSetting by key. A static position, shared by every instance in the process, picks which of
 * a list's item rows loadItem returns, clamped to the rows that exist.
 */
package app.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.UUID;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import tv.gartatro.mobile_knee.R;

public final class ItemDatabase {
   private final Context context;

   private final DatabaseHelper helper;
   /**
    * Null until ensureOpen runs; every query and write method requires it to be set.
    */
   private SQLiteDatabase database;

   public static final Companion Companion = new Companion(null);

   /**
    * One-based index of the item row that loadItem selects. It is static, so a value saved by one
    * instance is seen by the next.
    */
   private static int position;

   public ItemDatabase(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      this.helper = new DatabaseHelper(context);
      this.context = context;
   }

   public static final int getPosition() {
      return position;
   }

   public static final void setPosition(int value) {
      position = value;
   }

   static {
      position = 1;
   }

   /**
    * SQL expression that renders i.date_created as text with weekday and month names, so the
    * enclosing query must alias the item table as i. For the time part, hour 14 at minute 07 gives
    * '2:07 PM', hour 12 gives '12:07 PM' and hour 09 gives '09:07 AM'.
    */
   private final String dateFormatSql() {
      return "case strftime('%w',i.date_created) when '0' then 'Sunday' when '1' then 'Monday' when '2' then 'Tuesday' when '3' then 'Wednesday' when '4' then 'Thursday' when '5' then 'Friday' when '6' then 'Saturday' else '' end || ', ' || case strftime('%m', i.date_created) when '01' then 'January' when '02' then 'February' when '03' then 'March' when '04' then 'April' when '05' then 'May' when '06' then 'June' when '07' then 'July' when '08' then 'August' when '09' then 'September' when '10' then 'October' when '11' then 'November' when '12' then 'December' else '' end || ' ' || strftime('%d, %Y at ',i.date_created) || case when strftime('%H',i.date_created) < '12' then strftime('%H:%M AM',i.date_created) when strftime('%H',i.date_created) = '12' then strftime('%H:%M PM',i.date_created) else (cast(strftime('%H',i.date_created) as integer) - 12) || strftime(':%M PM',i.date_created) end AS formatted_date_created";
   }

   /**
    * Requires ensureOpen to have run. The helper owns the connection, so it is asked to close it,
    * and only while it is still open.
    */
   public final void close() {
      SQLiteDatabase db = this.database;
      Intrinsics.checkNotNull(db);
      if(db.isOpen()) {
         this.helper.close();
      }

   }

   /**
    * Returns the list's unarchived items with the cursor on row position, after clamping position
    * into 1..count and saving it back. With position 5 and 3 rows, position becomes 3 and the
    * cursor lands on the third row. Position 0 becomes 1. An empty result resets position to 1 and
    * returns the cursor with no row selected.
    */
   public final Cursor loadItem(long listId) {
      int position = getPosition();
      if(position < 1) {
         position = 1;
      }

      setPosition(position);
      ensureOpen();
      Cursor cursor = this.queryItems(listId, 0);
      int count = cursor.getCount();
      if(count > 0) {
         int position1 = getPosition();
         if(position1 > count) {
            setPosition(count);
         }

         // move is relative to the current row, so the cursor goes to row 1 first and then steps
         // position - 1 further.
         cursor.moveToFirst();
         position1 = getPosition();
         if(position1 > 1) {
            cursor.move(position1 - 1);
         }
      } else {
         setPosition(1);
      }

      return cursor;
   }

   /**
    * Joins on list_guid, so only items whose guid matches a list come back. Each row also carries
    * formatted_date_created and the list's list_type.
    */
   public final Cursor queryItems(long listId, int position) {
      SQLiteDatabase db = this.database;
      Intrinsics.checkNotNull(db);
      String dateColumn = this.dateFormatSql();
      Cursor cursor = db.rawQuery("select distinct i.*, " + dateColumn + ", l.list_type from item i join list l on i.list_guid = l.guid where l._id = " + listId + " and i.archived = 0", null);
      Intrinsics.checkNotNullExpressionValue(cursor, "database!!.rawQuery(\"sel\u2026nd i.archived = 0\", null)");
      return cursor;
   }

   /**
    * Returns the unarchived lists, each with cnt, the count of its unarchived items. The ORDER BY
    * keys go in a fixed priority: type, then starred first, then color descending, then title
    * without case (sort setting 0) or newest update. With star and color on and sort 0 this gives
    * 'order by l.star desc, l.color desc, l.title COLLATE NOCASE;'.
    */
   public final Cursor queryLists() {
      int sortSelection = this.getSortOrder();
      boolean sortByType = this.isTypeSortEnabled();
      boolean sortByStar = this.isStarSortEnabled();
      boolean sortByColor = this.isColorSortEnabled();
      StringBuilder builder = new StringBuilder();
      String orderBy = "";
      String clause;
      if(sortByType) {
         clause = "l.list_type, ";
         orderBy = clause;
      }

      clause = orderBy;
      if(sortByStar) {
         clause = orderBy + "l.star desc, ";
      }

      orderBy = clause;
      if(sortByColor) {
         orderBy = clause + "l.color desc, ";
      }

      String sortColumn;
      if(sortSelection == 0) {
         sortColumn = "l.title COLLATE NOCASE, ";
      } else {
         sortColumn = "l.date_updated desc, ";
      }

      String columns = builder.append(orderBy).append(sortColumn).toString();
      clause = columns;
      if(columns.length() > 0) {
         // Drop the trailing ", "
         clause = columns.substring(0, columns.length() - 2);
         Intrinsics.checkNotNullExpressionValue(clause, "this as java.lang.String\u2026ing(startIndex, endIndex)");
         clause = (new StringBuilder()).append("order by ").append(clause).append(";").toString();
      }

      // The archived filter for items sits in the join rather than in where, so a list with no
      // unarchived items still appears, with cnt 0.
      String sql = "select l._id, l.star, l.title, l.list_type, count(i._id) as cnt, passcode, l.color from list l" + ' ' + "left join item i on l._id = i.list_id and i.archived=0" + ' ' + "where l.archived=0" + ' ' + "group by l._id, l.title, l.star, l.list_type" + ' ' + clause;
      SQLiteDatabase db = this.database;
      Intrinsics.checkNotNull(db);
      Cursor cursor = db.rawQuery(sql, null);
      Intrinsics.checkNotNullExpressionValue(cursor, "database!!.rawQuery(sql, null)");
      return cursor;
   }

   /**
    * Setting 104. Like the other sort reads, it expects the row to exist, as onCreate inserts it,
    * and any non-zero value counts as on.
    */
   public final boolean isColorSortEnabled() {
      SQLiteDatabase db = this.database;
      Intrinsics.checkNotNull(db);
      Cursor cursor = db.rawQuery("select setting_value from setting" +  ' ' + "where setting_key = " + 104 + ';', null);
      cursor.moveToFirst();
      boolean enabled;
      if(cursor.getInt(0) != 0) {
         enabled = true;
      } else {
         enabled = false;
      }

      cursor.close();
      return enabled;
   }

   /**
    * Setting 102, which sorts lists by type.
    */
   public final boolean isTypeSortEnabled() {
      SQLiteDatabase db = this.database;
      Intrinsics.checkNotNull(db);
      Cursor cursor = db.rawQuery("select setting_value from setting" +  ' ' + "where setting_key = " + 102 + ';', null);
      cursor.moveToFirst();
      boolean enabled;
      if(cursor.getInt(0) != 0) {
         enabled = true;
      } else {
         enabled = false;
      }

      cursor.close();
      return enabled;
   }

   /**
    * Setting 101. A value of 0 sorts lists by title, and any other value sorts them by last
    * update.
    */
   public final int getSortOrder() {
      SQLiteDatabase db = this.database;
      Intrinsics.checkNotNull(db);
      Cursor cursor = db.rawQuery("select setting_value from setting" +  ' ' + "where setting_key = " + 101 + ';', null);
      cursor.moveToFirst();
      int sortOrder = cursor.getInt(0);
      cursor.close();
      return sortOrder;
   }

   /**
    * Setting 103, which puts starred lists first.
    */
   public final boolean isStarSortEnabled() {
      SQLiteDatabase db = this.database;
      Intrinsics.checkNotNull(db);
      Cursor cursor = db.rawQuery("select setting_value from setting" +  ' ' + "where setting_key = " + 103 + ';', null);
      cursor.moveToFirst();
      boolean enabled;
      if(cursor.getInt(0) != 0) {
         enabled = true;
      } else {
         enabled = false;
      }

      cursor.close();
      return enabled;
   }

   /**
    * Reuses the current connection while it is open. Otherwise it asks the helper for a writable
    * one, which creates or upgrades the file on first use. Returns this so that calls can chain.
    */
   public final ItemDatabase ensureOpen() {
      SQLiteDatabase db = this.database;
      if(db != null) {
         Intrinsics.checkNotNull(db);
         if(db.isOpen()) {
            return this;
         }
      }

      db = this.helper.getWritableDatabase();
      this.database = db;
      return this;
   }

   /**
    * The styles of the four themes by index: 0 default, 1 pink, 2 blue, 3 purple.
    */
   private static final int[] themeStyles = {R.style.AppTheme, R.style.AppTheme_Pink, R.style.AppTheme_Blue, R.style.AppTheme_Purple};

   /**
    * The stored value of a setting row as text, or missing when the row does not exist.
    */
   private final String readSetting(int key, String missing) {
      SQLiteDatabase db = this.database;
      Intrinsics.checkNotNull(db);
      // The key is bound as a parameter. moveToFirst is false when the row is missing, and that
      // selects the fallback.
      Cursor cursor = db.rawQuery("select setting_value from setting where setting_key = ?", new String[]{String.valueOf(key)});
      String value = cursor.moveToFirst() ? cursor.getString(0) : missing;
      cursor.close();
      return value;
   }

   /**
    * Insert or replace on the setting_key primary key either creates the row or overwrites its
    * value, so callers need not know whether it exists.
    */
   private final void writeSetting(int key, Object value) {
      SQLiteDatabase db = this.database;
      Intrinsics.checkNotNull(db);
      db.execSQL("insert or replace into setting (setting_key, setting_value) values (?, ?)", new Object[]{key, value});
   }

   /**
    * The app's passcode, or "" when none is set.
    */
   public final String getPasscode() {
      return this.readSetting(DatabaseHelper.passcodeSetting, "");
   }

   public final void setPasscode(String passcode) {
      Intrinsics.checkNotNullParameter(passcode, "passcode");
      this.writeSetting(DatabaseHelper.passcodeSetting, passcode);
   }

   /**
    * When no passcode is set, the stored value is "", so only an empty input matches.
    */
   public final boolean checkPasscode(String passcode) {
      return this.getPasscode().equals(passcode);
   }

   public final void removePasscode() {
      this.writeSetting(DatabaseHelper.passcodeSetting, "");
   }

   /**
    * 0 when no max lines are stored.
    */
   public final int getMaxLines() {
      // Throws NumberFormatException if the stored value is not integer text.
      return Integer.parseInt(this.readSetting(DatabaseHelper.maxLinesSetting, "0"));
   }

   public final void setMaxLines(int maxLines) {
      this.writeSetting(DatabaseHelper.maxLinesSetting, maxLines);
   }

   /**
    * Whether the widget shows the item's date; shown unless the setting is 0.
    */
   public final boolean isWidgetDateShown() {
      return !this.readSetting(DatabaseHelper.widgetDateSetting, "1").equals("0");
   }

   public final void toggleWidgetDate() {
      // Writes the opposite of the current state, so a missing row, which reads as shown, becomes
      // 0.
      this.writeSetting(DatabaseHelper.widgetDateSetting, this.isWidgetDateShown() ? 0 : 1);
   }

   /**
    * 0, the default theme, when none is stored.
    */
   public final int getThemeIndex() {
      return Integer.parseInt(this.readSetting(DatabaseHelper.themeSetting, "0"));
   }

   public final void setThemeIndex(int index) {
      this.writeSetting(DatabaseHelper.themeSetting, index);
   }

   public final int getThemeResId() {
      // Maps the stored index through themeStyles, so the index must be 0 to 3.
      return themeStyles[this.getThemeIndex()];
   }

   /**
    * The default theme is always available; another one only once its purchase is recorded.
    */
   public final boolean isThemeAvailable(int index) {
      // For example, index 2 reads row 112. A missing row reads as "0", so the theme stays locked
      // until a non-zero value is stored.
      return index == 0 || !this.readSetting(DatabaseHelper.themePurchaseSetting + index, "0").equals("0");
   }

   /**
    * Adds an unarchived list with a fresh guid, dated now.
    */
   public final void addList(int star, String title, String passcode, int listType) {
      SQLiteDatabase db = this.database;
      Intrinsics.checkNotNull(db);
      // Both dates come from datetime('now', 'localtime'). The random guid is what queryItems
      // later joins items on.
      db.execSQL("insert into list (guid, star, title, passcode, list_type, archived, date_created, date_updated) values (?, ?, ?, ?, ?, 0, datetime('now', 'localtime'), datetime('now', 'localtime'))", new Object[]{UUID.randomUUID().toString(), star, title, passcode, listType});
   }

   /**
    * Adds an unarchived item, dated now, to the list whose _id is listId.
    */
   public final void addItem(long listId, int star, String title, String description) {
      SQLiteDatabase db = this.database;
      Intrinsics.checkNotNull(db);
      // The select copies the list's _id and guid into the item, so an unknown listId inserts no
      // row.
      db.execSQL("insert into item (list_id, list_guid, star, title, description, archived, date_created) select _id, guid, ?, ?, ?, 0, datetime('now', 'localtime') from list where _id = ?", new Object[]{star, title, description, listId});
   }

   /**
    * The first column of the first row that sql gives for its parameters.
    */
   private final long readLong(String sql, String... parameters) {
      SQLiteDatabase db = this.database;
      Intrinsics.checkNotNull(db);
      // When the result is empty, the cursor sits on no row and getLong throws.
      Cursor cursor = db.rawQuery(sql, parameters);
      cursor.moveToFirst();
      long value = cursor.getLong(0);
      cursor.close();
      return value;
   }

   /**
    * The rowid of the last insert on this connection.
    */
   public final long getLastInsertId() {
      // last_insert_rowid is per connection, so this must run on the same open database right
      // after the insert it reports.
      return this.readLong("select last_insert_rowid()");
   }

   /**
    * The unarchived items whose title or description contains query, ignoring case, with their
    * list's title as list_title.
    */
   public final Cursor search(String query) {
      SQLiteDatabase db = this.database;
      Intrinsics.checkNotNull(db);
      // ?1 binds the single argument to both tests. instr matches a plain substring, so % and _ in
      // the query are taken literally. The inner join leaves out items whose list_id matches no
      // list.
      return db.rawQuery("select i._id, l.title as list_title, i.title, i.description from item i join list l on i.list_id = l._id where i.archived = 0 and (instr(lower(i.title), lower(?1)) > 0 or instr(lower(i.description), lower(?1)) > 0)", new String[]{query});
   }

   public final long getListId(long itemId) {
      // Throws through readLong when no item has that _id.
      return this.readLong("select list_id from item where _id = ?", String.valueOf(itemId));
   }

   public final int getListType(long itemId) {
      // Joins on list_id, whereas queryItems joins on list_guid. Throws when no item or list
      // matches.
      return (int)this.readLong("select l.list_type from item i join list l on i.list_id = l._id where i._id = ?", String.valueOf(itemId));
   }

   /**
    * The item's title and description.
    */
   public final Cursor getItem(long itemId) {
      SQLiteDatabase db = this.database;
      Intrinsics.checkNotNull(db);
      return db.rawQuery("select title, description from item where _id = ?", new String[]{String.valueOf(itemId)});
   }

   public final void updateItem(long itemId, String title, String description) {
      SQLiteDatabase db = this.database;
      Intrinsics.checkNotNull(db);
      // Changes only title and description; star, archived and the dates stay as they were.
      db.execSQL("update item set title = ?, description = ? where _id = ?", new Object[]{title, description, itemId});
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Forwards to the static field, so both paths share one position.
       */
      public final int getPosition() {
         return ItemDatabase.getPosition();
      }

      public final void setPosition(int value) {
         ItemDatabase.setPosition(value);
      }
   }
}
