/*
 * Sets, changes or removes the app's passcode. onCreate decides the mode: when no passcode is
 * stored, the old-passcode field is hidden and focus goes to the first new-passcode field. The
 * save action then uses that field's visibility to tell whether an old passcode must be checked,
 * runs the checks in a fixed order, and either shows an error and stays open or stores the result
 * and finishes.
 */
package tv.gartatro.mobile_knee;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class SettingsPasscodeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_passcode);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        final EditText editText;
        // An empty stored passcode means none is set; the field visibility chosen here drives the
        // checks in onOptionsItemSelected.
        if (database.getPasscode().length() == 0) {
            // creating new password
            // hide the old password row
            EditText txtOldPasscode = findViewById(R.id.txtOldPasscode);
            // INVISIBLE keeps the field's space in the layout and marks that there is no old
            // passcode to verify.
            txtOldPasscode.setVisibility(View.INVISIBLE);
            // focus on the new password row
            editText = findViewById(R.id.txtNewPasscode1);
            editText.requestFocus();
        } else {
            // changing password this requires verifying old passcode
            editText = findViewById(R.id.txtOldPasscode);
            editText.requestFocus();
        }
        // The keyboard is requested 200 ms later so the focused field is ready to take it.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 200);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_settings_passcode, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        if (itemId == R.id.menu_save) {
            EditText oldPasscode = findViewById(R.id.txtOldPasscode);
            EditText newPasscode1 = findViewById(R.id.txtNewPasscode1);
            EditText newPasscode2 = findViewById(R.id.txtNewPasscode2);
            TextView error = findViewById(R.id.txtError);
            int toastMessage;
            // Removal is tried first: both new fields empty, an existing passcode and a correct
            // old entry. If the old entry is wrong, the same empty fields fall through to the
            // length check and show the length error.
            if (newPasscode1.getText().toString().length() == 0 && newPasscode2.getText().toString().length() == 0
                    && oldPasscode.getVisibility() == View.VISIBLE
                    && database.checkPasscode(oldPasscode.getText().toString()))

            {
                // remove the password
                database.removePasscode();
                toastMessage = R.string.passcode_removed;
            } else if (newPasscode1.getText().toString().length() < 4 || newPasscode2.getText().toString().length() < 4) {
                // must be at least 4 digits long
                error.setText(R.string.passcode_error_length);
                error.setVisibility(View.VISIBLE);
                // Returning without finishing keeps the screen open so the user can correct the
                // entry.
                return true;
            } else if (!newPasscode1.getText().toString().equals(newPasscode2.getText().toString())) {
                // passcodes must match
                error.setText(R.string.passcode_error_match);
                error.setVisibility(View.VISIBLE);
                return true;
            } else if (oldPasscode.getVisibility() == View.VISIBLE
                    && !database.checkPasscode(oldPasscode.getText().toString())) {
                // must enter correct old password
                error.setText(R.string.passcode_error_invalid);
                error.setVisibility(View.VISIBLE);
                return true;
            } else {
                // success save new password
                error.setVisibility(View.INVISIBLE);
                // With no stored passcode this sets the first one; otherwise it replaces the
                // verified old one.
                database.setPasscode(newPasscode1.getText().toString());
                toastMessage = R.string.passcode_set;
            }
            // Reached only by the removal and save branches; every error branch has returned
            // already.
            Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
            return true;
        }
        if (itemId == R.id.menu_cancel) {
            // Cancel reports RESULT_CANCELED and leaves the passcode unchanged.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
