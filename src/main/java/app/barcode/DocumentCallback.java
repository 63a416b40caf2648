/*
 * Handles the server reply after a scanned item is added. Network errors and non-zero status codes
 * become a short toast. A zero code passes the returned document to showDocument, so the list
 * refreshes without another load.
 */
package app.barcode;

import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import app.barcode.model.DocumentResult;

public class DocumentCallback implements ParsedRequestListener {
    public final MainActivity activity;

    public DocumentCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ANError error) {
        activity.showToast(Toast.makeText(activity.getBaseContext(), error.getErrorDetail(), Toast.LENGTH_SHORT));
    }

    @Override
    public void onResponse(Object response) {
        // The cast relies on addItem having requested the reply as DocumentResult.
        DocumentResult result = (DocumentResult) response;
        if (result.status.code != 0) {
            activity.showToast(Toast.makeText(activity.getBaseContext(), result.status.message, Toast.LENGTH_SHORT));
            return;
        }
        activity.showDocument(result);
    }
}
