/*
 * Each test reaches its screen from a launched or started MainActivity. It then checks what the
 * user would see or what ends up in the default preferences: the EULA until it is agreed, the
 * values kept by Settings, the version and help page, and the exit question.
 */
package it.sysaza.acthingsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;

/** The screens that need no server: EULA, settings, info and exit. */
public class ScreensTest extends AppDriver {

    @Test
    public void eulaReturnsUntilAgreedAndDecliningClosesTheScreen() throws Exception {
        MainActivity main = start();
        AlertDialog eula = dialog();
        // The EULA is the dialog's custom view; its first child is the WebView holding the page.
        WebView page = (WebView) ((ViewGroup) eula.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals("file:///android_asset/eula_en_it.html", shadowOf(page).getLastLoadedUrl());
        // The shadow only records the URL, so opening the asset proves the page really exists;
        // open throws if it does not.
        main.getAssets().open("eula_en_it.html").close();
        click(eula, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());

        // Declining stored nothing, so the next start shows the EULA again; agreeing writes
        // PREF_EULA_ACCEPTED.
        start();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(MainActivity.sPref.getBoolean("PREF_EULA_ACCEPTED", false));
        start();
        assertNull(dialog());
    }

    @Test
    public void settingsKeepWhatIsEntered() {
        MainActivity main = launch();
        signIn(main, "fleet", "f1e2d3c4", "fleet-api", "fleet-pass", true);
        assertEquals("fleet", MainActivity.sPref.getString(main.getString(R.string.API_USERNAME_PREF_KEY), null));
        assertEquals("f1e2d3c4", MainActivity.sPref.getString(main.getString(R.string.API_TOKEN_PREF_KEY), null));
        assertEquals("fleet-api", MainActivity.sPref.getString(main.getString(R.string.AUTH_USERNAME_PREF_KEY), null));
        assertEquals("fleet-pass", MainActivity.sPref.getString(main.getString(R.string.AUTH_PASSWORD_PREF_KEY), null));
        assertTrue(MainActivity.sPref.getBoolean(main.getString(R.string.DEMO_MODE_PREF_KEY), false));
    }

    @Test
    public void infoShowsTheVersionAndTheHelpPage() throws Exception {
        menu(launch(), R.id.action_info);
        InfoActivity info = follow(InfoActivity.class);
        // Version code and version name of the build.
        assertEquals("13", text(info, R.id.info_num_ver));
        assertEquals("1.3", text(info, R.id.info_nome_ver));
        assertEquals("file:///android_asset/help_en.html", shadowOf((WebView) info.findViewById(R.id.wv_help)).getLastLoadedUrl());
        info.getAssets().open("help_en.html").close();
    }

    @Test
    public void backAsksBeforeClosing() {
        MainActivity main = launch();
        back(main);
        assertEquals("Do you want to close the app?", message(dialog()));
        // Negative dismisses the question and leaves the screen open.
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        back(main);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}
