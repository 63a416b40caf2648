package app.barcode;

import android.widget.Toast;

import app.barcode.model.DocumentResult;

public class DocumentCallback implements b.b.f.h {
    public final MainActivity activity;

    public DocumentCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b.b.d.a_2 error) {
        activity.showToast(Toast.makeText(activity.getBaseContext(), error.c, Toast.LENGTH_SHORT));
    }

    @Override
    public void b(Object response) {
        DocumentResult result = (DocumentResult) response;
        if (result.status.code != 0) {
            activity.showToast(Toast.makeText(activity.getBaseContext(), result.status.message, Toast.LENGTH_SHORT));
            return;
        }
        activity.showDocument(result);
    }
}
