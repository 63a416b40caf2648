/*
 * Ok handler of the row edit dialog. It parses the field and asks the activity to set that
 * quantity on the row, so 0 deletes the row. Text that is not an int, such as an empty field, only
 * shows a toast, and the dialog is not reopened.
 */
package app.barcode;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import itkafe.com.barcodereadera.R;

import app.barcode.data.ScannedItem;

public class QuantityDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final ScannedItem item;
    public final EditText input;

    public QuantityDialogListener(MainActivity activity, ScannedItem item, EditText input) {
        this.activity = activity;
        this.item = item;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Integer.parseInt rejects fractions, blanks and values beyond int range, all landing
            // in the catch below.
            activity.updateItemQuantity(item, Integer.parseInt(input.getText().toString()));
        } catch (NumberFormatException e) {
            activity.showToast(Toast.makeText(activity.getBaseContext(), R.string.wrong_quantity, Toast.LENGTH_SHORT));
        }
    }
}
