/*
 * Drives MainActivity under Robolectric against a real DocumentServer on a free local port, with a
 * new server for each test. Each test starts from launch, which stores the saved document key
 * before the activity resumes. It then answers the activity's dialogs through answer or
 * pressEnter, and waits with await until a network answer, posted back to the main looper, has
 * changed the activity. withDocument and withLine build up state step by step: first a created
 * document, then lines added by scanning. The assertions read the activity's fields, its latest
 * dialog and toast, and the first row of its list.
 */
package app.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import docserver.DocumentServer;
import itkafe.com.barcodereadera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String COFFEE = "4600000000011";
    /**
     * Started on port 0 so the system picks a free port; port() reads back the one chosen.
     */
    private DocumentServer server;
    /**
     * Reassigned by each launch, so after a second launch it refers to the newest activity; tests
     * pause and resume through it.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Runs before any launch, because the activity builds its base URL from these preferences.
     */
    @Before
    public void startServer() throws Exception {
        server = new DocumentServer(0);
        settings("127.0.0.1", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void settings(String host, String port) {
        // commit writes synchronously, so the values are present when an activity is created right
        // after.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server", host).putString("port", port).commit();
    }

    private MainActivity launch(String keyEdit) {
        // Only onCreate runs first, because the activity's prefs field is needed to store the key;
        // the key is then in place before start, post-create and resume run.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        controller.get().prefs.getSharedPreferences().edit().putString("keyEdit", keyEdit).commit();
        return controller.start().postCreate(null).resume().visible().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 5 seconds. Each pass idles the main looper, because network
        // answers arrive as tasks posted to it and run only then. The final assert fails the test
        // on timeout.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static EditText input(AlertDialog dialog) {
        // Assumes the dialog's custom view is a single EditText; any other view fails with a
        // ClassCastException.
        return (EditText) shadowOf(dialog).getView();
    }

    private static void answer(String text, int button) {
        AlertDialog dialog = dialog();
        input(dialog).setText(text);
        // Idling after the click lets the dialog's handler run and show any follow-up dialog or
        // toast before the caller looks.
        dialog.getButton(button).performClick();
        idle();
    }

    private static void pressEnter(String text) {
        EditText input = input(dialog());
        input.setText(text);
        // Only the key-down event is sent, so the dialog must act on ACTION_DOWN of Enter.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    private MainActivity withDocument() throws InterruptedException {
        MainActivity activity = launch("");
        // An empty key makes the activity ask for a new document, and the answer becomes its note.
        answer("morning", AlertDialog.BUTTON_POSITIVE);
        await(() -> !activity.docKey.isEmpty());
        return activity;
    }

    private static void scan(MainActivity activity, String barcode) {
        // Sends the broadcast a hardware scanner would send, with the action and extra key taken
        // from the app's resources. A quantity dialog titled with the barcode must follow, and it
        // is answered with 3.
        activity.sendBroadcast(new Intent(activity.getString(R.string.broadcast_action))
                .putExtra(activity.getString(R.string.datawedge_intent_key_data), barcode));
        idle();
        assertEquals(barcode, shadowOf(dialog()).getTitle().toString());
        answer("3", AlertDialog.BUTTON_POSITIVE);
    }

    private static MainActivity withLine(MainActivity activity, String barcode) throws InterruptedException {
        // The adapter stays null until a document's lines have first been loaded, so the count is
        // 0 then.
        int lines = activity.adapter == null ? 0 : activity.adapter.getItemCount();
        scan(activity, barcode);
        // Waits for the count to grow, so the barcode must name goods not yet in the document. For
        // a repeated barcode, the stub server adds the quantity to the existing line, and the
        // count would never change.
        await(() -> activity.adapter != null && activity.adapter.getItemCount() > lines);
        return activity;
    }

    private static View firstRow(MainActivity activity) {
        // The list gets no real layout pass here, so it is measured and laid out by hand at 480 by
        // 800. Without this, position 0 may have no view holder and the lookup gives null.
        activity.itemList.measure(0, 0);
        activity.itemList.layout(0, 0, 480, 800);
        return activity.itemList.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String row(MainActivity activity, int view) {
        return ((TextView) firstRow(activity).findViewById(view)).getText().toString();
    }

    @Test
    public void launchWithoutDocumentAsksForNewOne() {
        launch("");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.create_new), shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void createKeepsKeyAndShowsNote() throws Exception {
        MainActivity activity = withDocument();
        // The created key is also saved under keyEdit, so that a later launch reopens this
        // document.
        assertEquals(activity.docKey, activity.prefs.getSharedPreferences().getString("keyEdit", ""));
        // With a fresh stub server the first key is DOC-1, so the status reads "DOC-1", a line
        // break, then "morning".
        assertEquals(activity.docKey + "\nmorning", activity.statusView.getText().toString());
    }

    @Test
    public void savedDocumentOpensWithItsLines() throws Exception {
        withLine(withDocument(), COFFEE);
        // The argument is evaluated before launch replaces controller, so it is the first
        // activity's key.
        MainActivity reopened = launch(controller.get().docKey);
        await(() -> reopened.adapter != null);
        assertEquals("Coffee beans 1 kg", row(reopened, R.id.tvName));
        // The stub server starts a new line at quantity 0 and adds the 3 that the scan helper
        // answered.
        assertEquals("3", row(reopened, R.id.tvKol));
    }

    @Test
    public void unknownKeyShowsServerMessage() throws Exception {
        // The stub server answers an unknown key with code 0, a null document and this message.
        // The toast shows the message, and the status shows a fixed not-found text.
        MainActivity activity = launch("DOC-404");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Document DOC-404 not found", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.not_found_tmp), activity.statusView.getText().toString());
    }

    @Test
    public void unreachableServerShowsErrorDetail() throws Exception {
        // With the server stopped the connection fails, and the stub's error detail begins with
        // "connectionError". stopServer later stops the server a second time.
        server.stop();
        launch("DOC-1");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("connectionError"));
    }

    @Test
    public void tappedLineChangesQuantity() throws Exception {
        MainActivity activity = withLine(withDocument(), COFFEE);
        firstRow(activity).performClick();
        assertEquals("3", input(dialog()).getText().toString());
        // An empty quantity is refused with the wrong_quantity toast, so the row is tapped again
        // for another dialog.
        answer("", AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.wrong_quantity), ShadowToast.getTextOfLatestToast());
        firstRow(activity).performClick();
        answer("5", AlertDialog.BUTTON_POSITIVE);
        // The change goes through the server, so the row shows 5 only after the answer is handled.
        await(() -> row(activity, R.id.tvKol).equals("5"));
    }

    @Test
    public void deletedLineIsGone() throws Exception {
        // Coffee is scanned first, so it is row 0.
        MainActivity activity = withLine(withLine(withDocument(), COFFEE), "4600000000028");
        firstRow(activity).performClick();
        // The stub server removes a line when the update's d_kol is 0, which leaves only the tea
        // line at row 0.
        answer("3", AlertDialog.BUTTON_NEUTRAL);
        await(() -> activity.adapter.getItemCount() == 1);
        assertEquals("Green tea 100 g", row(activity, R.id.tvName));
    }

    @Test
    public void unknownBarcodeShowsServerMessage() throws Exception {
        // The quantity dialog is shown and answered before the server sees the barcode. The stub
        // server then answers with code 2 and this message.
        scan(withDocument(), "123");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unknown barcode 123", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedBarcodeWithEnterAddsLine() throws Exception {
        MainActivity activity = withDocument();
        shadowOf(activity).clickMenuItem(R.id.menu_type_barcode);
        pressEnter(COFFEE);
        assertEquals(COFFEE, shadowOf(dialog()).getTitle().toString());
        // An empty quantity brings the toast, and the latest dialog is still titled with the
        // barcode, so 2 is typed there.
        pressEnter("");
        assertEquals(activity.getString(R.string.wrong_quantity), ShadowToast.getTextOfLatestToast());
        assertEquals(COFFEE, shadowOf(dialog()).getTitle().toString());
        pressEnter("2");
        await(() -> activity.adapter != null && activity.adapter.getItemCount() == 1);
        assertEquals("2", row(activity, R.id.tvKol));
    }

    @Test
    public void cameraScanAddsLineOrIsCancelled() throws Exception {
        MainActivity activity = withDocument();
        // Robolectric's package manager resolves no activity for the SCAN intent until one is
        // registered, so this entry lets the menu item start the scanner.
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new android.content.pm.ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);

        shadowOf(activity).clickMenuItem(R.id.menu_scan);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.menu_scan);
        // The result arrives while the activity is paused, as it does when returning from the
        // scanner. Its dialogs are answered after resume: first with "+", then the quantity dialog
        // titled with the barcode.
        controller.pause();
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", COFFEE));
        controller.resume();
        answer("+", AlertDialog.BUTTON_POSITIVE);
        assertEquals(COFFEE, shadowOf(dialog()).getTitle().toString());
        answer("1", AlertDialog.BUTTON_POSITIVE);
        await(() -> activity.adapter != null && activity.adapter.getItemCount() == 1);
    }

    @Test
    public void noteShowsInStatus() throws Exception {
        MainActivity activity = withDocument();
        shadowOf(activity).clickMenuItem(R.id.menu_note);
        assertEquals("morning", input(dialog()).getText().toString());
        answer("evening", AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.docKey + "\nevening", activity.statusView.getText().toString());
    }

    @Test
    public void newDocumentFromMenu() throws Exception {
        MainActivity activity = withDocument();
        // The stub server numbers keys in order, so the next document is DOC-2.
        String first = activity.docKey;
        shadowOf(activity).clickMenuItem(R.id.menu_new_document);
        answer("evening", AlertDialog.BUTTON_POSITIVE);
        await(() -> !activity.docKey.equals(first));
        assertEquals(activity.docKey + "\nevening", activity.statusView.getText().toString());
    }

    @Test
    public void settingsScreenEditsWhatMainActivityReads() throws Exception {
        // Host and port start empty, so only the values set on the settings screen can lead to the
        // server.
        settings("", "");
        MainActivity activity = launch("");
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment)
                settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        ((androidx.preference.EditTextPreference) fragment.findPreference("server")).setText("127.0.0.1");
        ((androidx.preference.EditTextPreference) fragment.findPreference("port")).setText(String.valueOf(server.port()));
        // Pausing and resuming makes the activity read the preferences again.
        controller.pause().resume();
        assertEquals("http://127.0.0.1:" + server.port() + "/itCafe/", activity.getBaseUrl());
        // A key can arrive only if the new address reaches the server.
        answer("", AlertDialog.BUTTON_POSITIVE);
        await(() -> !activity.docKey.isEmpty());
    }
}
