/*
 * Makes Enter in the typed-barcode dialog act like Ok. It closes the dialog, stores the typed text
 * as the activity's barcode and opens the quantity dialog. Returning true consumes the key; other
 * keys fall through to the field.
 */
package app.barcode;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class EnterKeyListener implements View.OnKeyListener {
    public final MainActivity activity;
    public final AlertDialog dialog;
    public final EditText input;

    public EnterKeyListener(MainActivity activity, AlertDialog dialog, EditText input) {
        this.activity = activity;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            dialog.dismiss();
            activity.barcode = input.getText().toString();
            activity.showQuantityDialog();
            return true;
        }
        return false;
    }
}
