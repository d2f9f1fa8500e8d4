/*
 * Each test stores a starting passcode through ItemDatabase, starts SettingsPasscodeActivity,
 * fills its old and two new passcode fields, and clicks a menu item. It then checks the stored
 * passcode, the toast, the result code, and whether the activity finishes. An empty stored
 * passcode is how these tests start with none set and how removal is seen.
 */
package tv.gartatro.mobile_knee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.widget.ItemDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Setting, changing and removing the passcode through the screen and its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPasscodeActivityTest {
    private final ItemDatabase db = new ItemDatabase(RuntimeEnvironment.getApplication()).ensureOpen();
    private SettingsPasscodeActivity activity;

    /**
     * The passcode is stored before the activity is built, since the old field's visibility is set
     * during setup.
     */
    private SettingsPasscodeActivity start(String passcode) {
        db.setPasscode(passcode);
        activity = Robolectric.buildActivity(SettingsPasscodeActivity.class).setup().get();
        return activity;
    }

    private void save(String old, String new1, String new2) {
        enter(R.id.menu_save, old, new1, new2);
    }

    /**
     * All three fields are set before the menu click, so the activity reads them on the click.
     */
    private void enter(int menuItem, String old, String new1, String new2) {
        ((EditText) activity.findViewById(R.id.txtOldPasscode)).setText(old);
        ((EditText) activity.findViewById(R.id.txtNewPasscode1)).setText(new1);
        ((EditText) activity.findViewById(R.id.txtNewPasscode2)).setText(new2);
        shadowOf(activity).clickMenuItem(menuItem);
    }

    /**
     * A successful save must store the passcode, show the toast, set RESULT_OK and finish, all
     * four at once.
     */
    private void assertSaved(String passcode, String toast) {
        assertEquals(passcode, db.getPasscode());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setsANewPasscodeWithTheOldFieldHidden() {
        start("");
        // With no passcode stored, the old field is hidden, and "" is passed for it.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txtOldPasscode).getVisibility());
        save("", "1234", "1234");
        assertSaved("1234", "passcode set");
    }

    @Test
    public void changesThePasscodeGivenTheOldOne() {
        start("1234");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtOldPasscode).getVisibility());
        save("1234", "5678", "5678");
        assertSaved("5678", "passcode set");
    }

    @Test
    public void removesThePasscodeGivenTheOldOneAndNoNewOne() {
        start("1234");
        // Empty new fields with the right old passcode remove it rather than setting "".
        save("1234", "", "");
        assertSaved("", "passcode removed");
    }

    @Test
    public void showsEachErrorAndStoresNothing() {
        // Each row holds the old passcode, the two new ones and the name of the expected string
        // resource: 3 digits fail on length, 5678 against 5679 fail on match, and 0000 is not the
        // stored 1234.
        String[][] cases = {
            {"1234", "567", "567", "passcode_error_length"},
            {"1234", "5678", "5679", "passcode_error_match"},
            {"0000", "5678", "5678", "passcode_error_invalid"},
        };
        for (String[] attempt : cases) {
            // Restarting resets the stored passcode and builds a fresh activity for each attempt.
            start("1234");
            save(attempt[0], attempt[1], attempt[2]);
            TextView error = activity.findViewById(R.id.txtError);
            // The resource name is turned into its id at run time.
            int message = activity.getResources().getIdentifier(attempt[3], "string", activity.getPackageName());
            assertEquals(activity.getString(message), error.getText().toString());
            assertEquals(View.VISIBLE, error.getVisibility());
            // An error keeps the screen open, and the stored passcode stays 1234.
            assertFalse(activity.isFinishing());
            assertEquals("1234", db.getPasscode());
        }
    }

    @Test
    public void cancelStoresNothing() {
        start("");
        // The fields are filled as a valid save would be, yet cancel must store nothing.
        enter(R.id.menu_cancel, "", "1234", "1234");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals("", db.getPasscode());
    }
}
