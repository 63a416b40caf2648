/*
 * Ok handler of the typed-barcode dialog. It stores the typed text as the current barcode and
 * opens the quantity dialog for it, just as pressing Enter there does.
 */
package app.barcode;

import android.content.DialogInterface;
import android.widget.EditText;

public class ScanConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final EditText input;

    public ScanConfirmListener(MainActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.barcode = input.getText().toString();
        activity.showQuantityDialog();
    }
}
