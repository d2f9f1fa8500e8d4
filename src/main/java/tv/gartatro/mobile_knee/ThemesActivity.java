/*
 * Lets the user choose one of four colour themes, indexed 0 to 3. Each theme is shown as an icon,
 * a label and a status text, and all twelve views share one click listener. onCreate sets each
 * status to selected, available or in-app purchase from the stored theme index and
 * database.isThemeAvailable, then hides all four status texts. A click maps the view back to its
 * theme index, stores it, applies the theme resource to the application and closes the screen with
 * RESULT_OK.
 */
package tv.gartatro.mobile_knee;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ThemesActivity extends BaseActivity {
    /**
     * The views are kept in fields so the shared listener can tell which theme a clicked view
     * belongs to.
     */
    TextView defaultLabel, defaultStatus;
    ImageView defaultIcon;
    TextView pinkLabel, pinkStatus;
    ImageView pinkIcon;
    TextView blueLabel, blueStatus;
    ImageView blueIcon;
    TextView purpleLabel, purpleStatus;
    ImageView purpleIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Read once; the status texts are not updated again while the screen is open.
        int selectedTheme = database.getThemeIndex();
        defaultIcon = findViewById(R.id.imgDefault);
        defaultIcon.setOnClickListener(themeClickListener);
        defaultLabel = findViewById(R.id.txtDefault);
        defaultLabel.setOnClickListener(themeClickListener);
        defaultStatus = findViewById(R.id.txtDefaultX);
        defaultStatus.setOnClickListener(themeClickListener);
        // Selected takes priority over available, so the current theme is never shown as available
        // or for purchase.
        if (selectedTheme == 0) {
            // default currently selected
            defaultStatus.setText(R.string.selected);
        } else if (database.isThemeAvailable(0)) {
            defaultStatus.setText(R.string.available);
        } else {
            defaultStatus.setText(R.string.in_app_purchase);
        }
        pinkIcon = findViewById(R.id.imgPink);
        pinkIcon.setOnClickListener(themeClickListener);
        pinkLabel = findViewById(R.id.txtPink);
        pinkLabel.setOnClickListener(themeClickListener);
        pinkStatus = findViewById(R.id.txtPinkX);
        pinkStatus.setOnClickListener(themeClickListener);
        if (selectedTheme == 1) {
            // pink currently selected
            pinkStatus.setText(R.string.selected);
        } else if (database.isThemeAvailable(1)) {
            pinkStatus.setText(R.string.available);
        } else {
            pinkStatus.setText(R.string.in_app_purchase);
        }
        blueIcon = findViewById(R.id.imgBlue);
        blueIcon.setOnClickListener(themeClickListener);
        blueLabel = findViewById(R.id.txtBlue);
        blueLabel.setOnClickListener(themeClickListener);
        blueStatus = findViewById(R.id.txtBlueX);
        blueStatus.setOnClickListener(themeClickListener);
        if (selectedTheme == 2) {
            // blue currently selected
            blueStatus.setText(R.string.selected);
        } else if (database.isThemeAvailable(2)) {
            blueStatus.setText(R.string.available);
        } else {
            blueStatus.setText(R.string.in_app_purchase);
        }
        purpleIcon = findViewById(R.id.imgPurple);
        purpleIcon.setOnClickListener(themeClickListener);
        purpleLabel = findViewById(R.id.txtPurple);
        purpleLabel.setOnClickListener(themeClickListener);
        purpleStatus = findViewById(R.id.txtPurpleX);
        purpleStatus.setOnClickListener(themeClickListener);
        if (selectedTheme == 3) {
            purpleStatus.setText(R.string.selected);
        } else if (database.isThemeAvailable(3)) {
            purpleStatus.setText(R.string.available);
        } else {
            purpleStatus.setText(R.string.in_app_purchase);
        }
        // hide the status labels
        defaultStatus.setVisibility(View.INVISIBLE);
        // All four texts already have their status but are hidden together, whichever theme is
        // selected.
        pinkStatus.setVisibility(View.INVISIBLE);
        blueStatus.setVisibility(View.INVISIBLE);
        purpleStatus.setVisibility(View.INVISIBLE);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (itemId == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A field initializer runs when the activity is constructed, before onCreate, so the listener
     * exists when onCreate attaches it.
     */
    private View.OnClickListener themeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view matching none of the groups leaves the index at 0, the default theme.
            int themeId = 0;
            // Compares the clicked view with the stored icon, label and status of each theme in
            // turn.
            if (v.equals(defaultIcon) || v.equals(defaultLabel) || v.equals(defaultStatus)) {
                themeId = 0;
            } else if (v.equals(pinkIcon) || v.equals(pinkLabel) || v.equals(pinkStatus)) {
                themeId = 1;
            } else if (v.equals(blueIcon) || v.equals(blueLabel) || v.equals(blueStatus)) {
                themeId = 2;
            } else if (v.equals(purpleIcon) || v.equals(purpleLabel) || v.equals(purpleStatus)) {
                themeId = 3;
            }
            // The index is stored first, so getThemeResId below gives the resource for the newly
            // chosen theme.
            database.setThemeIndex(themeId);
            getApplication().setTheme(database.getThemeResId());
            // RESULT_OK tells the caller a theme was chosen.
            setResult(RESULT_OK);
            finish();
        }
    };

}
