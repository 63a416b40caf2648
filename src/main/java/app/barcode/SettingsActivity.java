/*
 * Hosts the settings screen by placing a preference fragment, built from the preferences XML, into
 * the settings container. The fragment saves to the default shared preferences. MainActivity reads
 * server and port from those on each onPostResume, so edits take effect on returning.
 */
package app.barcode;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import itkafe.com.barcodereadera.R;

public class SettingsActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        FragmentManager manager = getSupportFragmentManager();
        if (manager == null) throw null;
        FragmentTransaction transaction = manager.beginTransaction();
        // replace puts the fragment in the settings container, removing any fragment already
        // there.
        transaction.replace(R.id.settings, new SettingsFragment());
        transaction.commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Inflates the preference screen from XML; rootKey selects a nested screen when one is
            // given.
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }
}
