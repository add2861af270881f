package it.sysaza.acthingsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;

import businessapi.BusinessApiServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Drives the app as a user does: launched from SplashScreen, screens followed through the
 * activities they start, menus, rows and dialog buttons clicked. The business API stand-in runs
 * on the port that surefire's acthings.url.base names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

    static BusinessApiServer server;

    @Before
    public void resetApp() throws Exception {
        // The app's statics outlive a test in the same sandbox.
        MainActivity.sPref = null;
        MainActivity.db = null;
        MainActivity.xmlSims = null;
        Field amount = MainActivity.class.getDeclaredField("amount");
        amount.setAccessible(true);
        amount.set(null, null);
        // CallAPI's request runs when it is started; its reply waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        if (server == null) {
            server = new BusinessApiServer(URI.create(MainActivity.URL_BASE).getPort(), new File("stubs/api/accounts.xml"));
        }
    }

    /** SplashScreen launched and followed to MainActivity, which shows the EULA until agreed. */
    static MainActivity start() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        idle();
        return follow(MainActivity.class);
    }

    /** start(), and Agree pressed on the EULA. */
    static MainActivity launch() {
        MainActivity main = start();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        return main;
    }

    /** The activity that the app started last, created, started and resumed. */
    static <T extends Activity> ActivityController<T> open(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static <T extends Activity> T follow(Class<T> type) {
        return open(type).get();
    }

    /** The four credentials entered in Settings, opened from the main menu, and demo mode switched on or left. */
    static void signIn(MainActivity main, String apiUser, String token, String authUser, String authPassword, boolean demo) {
        menu(main, R.id.action_settings);
        PreferenceScreen screen = follow(ParametersActivity.class).getPreferenceScreen();
        String[] values = {apiUser, token, authUser, authPassword};
        for (int i = 0; i < values.length; i++) {
            screen.onItemClick(null, null, i, 0);
            EditTextPreference entry = (EditTextPreference) screen.getPreference(i);
            entry.getEditText().setText(values[i]);
            ((android.app.AlertDialog) entry.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        if (demo) {
            screen.onItemClick(null, null, values.length, 0);
        }
        idle();
    }

    /** Back pressed and released. */
    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Clicks a visible item of the activity's own options menu. */
    static void menu(Activity activity, int id) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(id);
        assertTrue(item.isVisible());
        activity.onOptionsItemSelected(item);
        idle();
    }

    /** The view that the list's adapter makes for a row. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void clickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, 0);
        idle();
    }

    /** The dialog on top, or null when none is showing. */
    static AlertDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(android.R.id.content), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
