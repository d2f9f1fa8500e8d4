/*
 * Writes purchase records and the chosen theme index into the database, then builds ThemesActivity
 * to check which theme each row says is selected, available or still to buy. Picking a theme
 * stores its index and style. Another activity built afterwards then takes that style's primary
 * colour. The theme order Default 0, Pink 1, Blue 2, Purple 3 follows from the indexes and rows
 * the tests pair.
 */
package tv.gartatro.mobile_knee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.widget.TextView;

import app.widget.DatabaseHelper;
import app.widget.ItemDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Picking a theme and the statuses that the themes screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemesActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ItemDatabase db = new ItemDatabase(context).ensureOpen();

    /** Records the purchase of a theme, as no code of the app does. */
    private void recordPurchase(int themeIndex) {
        // The setting key is 110 plus the theme index, with value 1; Pink at index 1 uses key 111.
        new DatabaseHelper(context).getWritableDatabase().execSQL(
                "insert or replace into setting (setting_key, setting_value) values (?, 1)", new Object[] {110 + themeIndex});
    }

    /**
     * Reads the status text that the screen puts in the given view.
     */
    private String status(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pickingPinkStoresItAndTheNextScreenShowsIt() {
        // Recorded before the screen is built, so the screen sees Pink as bought during setup.
        recordPurchase(1);
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        themes.findViewById(R.id.txtPink).performClick();
        // Both the index and the style resource stored for it are checked.
        assertEquals(1, db.getThemeIndex());
        assertEquals(R.style.AppTheme_Pink, db.getThemeResId());
        assertEquals(Activity.RESULT_OK, shadowOf(themes).getResultCode());
        assertTrue(themes.isFinishing());

        // An activity built after the pick must take the Pink style, so its colorPrimary is the
        // theme_pink colour.
        Activity next = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TypedArray colors = next.getTheme().obtainStyledAttributes(new int[] {android.R.attr.colorPrimary});
        assertEquals(context.getColor(R.color.theme_pink), colors.getColor(0, 0));
    }

    @Test
    public void statusesTellSelectedAvailableAndUnpurchasedThemes() {
        // Index 2 makes Blue the selected theme.
        db.setThemeIndex(2);
        Activity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        // Default shows as available with no purchase recorded.
        assertEquals("available", status(themes, R.id.txtDefaultX));
        assertEquals("in-app purchase", status(themes, R.id.txtPinkX));
        assertEquals("selected", status(themes, R.id.txtBlueX));
        assertEquals("in-app purchase", status(themes, R.id.txtPurpleX));

        // Index 3 is Purple; the screen is built again because it reads statuses at setup.
        recordPurchase(3);
        themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        assertEquals("available", status(themes, R.id.txtPurpleX));
        // Buying Purple leaves Pink unpurchased.
        assertEquals("in-app purchase", status(themes, R.id.txtPinkX));
    }
}
