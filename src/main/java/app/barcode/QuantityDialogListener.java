package app.barcode;

import android.content.DialogInterface;
import android.widget.EditText;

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
        activity.updateItemQuantity(item, Integer.parseInt(input.getText().toString()));
    }
}
