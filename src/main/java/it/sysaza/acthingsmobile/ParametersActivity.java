package it.sysaza.acthingsmobile;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen over R.xml.parameters. The values are kept in the default shared preferences,
 * under the *_PREF_KEY keys that CallAPI, XmlParser and MainActivity read.
 */
public class ParametersActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.parameters);
    }
}
