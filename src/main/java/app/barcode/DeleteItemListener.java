/*
 * Button handler that removes a document row. It asks the activity to set the row's quantity to 0,
 * which updateItemQuantity sends as a negated line key.
 */
package app.barcode;

import android.content.DialogInterface;

import app.barcode.data.ScannedItem;

public class DeleteItemListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final ScannedItem item;

    public DeleteItemListener(MainActivity activity, ScannedItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.updateItemQuantity(item, 0);
    }
}
