/*
 * Empty button handler that ignores the activity. The dialog closes itself after the press, so
 * Cancel only closes it.
 */
package app.barcode;

import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnClickListener {
    public CancelListener(MainActivity activity) {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
