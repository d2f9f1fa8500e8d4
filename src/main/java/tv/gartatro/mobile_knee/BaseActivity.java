package tv.gartatro.mobile_knee;

import android.app.Activity;
import android.os.Bundle;

import app.widget.ItemDatabase;

/**
 * A screen over the app's database, shown in the stored theme.
 */
public class BaseActivity extends Activity {
    protected ItemDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is read from the database and has to be set before super.onCreate and any
        // views.
        database = new ItemDatabase(this).ensureOpen();
        setTheme(database.getThemeResId());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        database.close();
        super.onDestroy();
    }
}
