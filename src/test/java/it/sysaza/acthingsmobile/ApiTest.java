/*
 * Exercises the SIM list, credit, SIM details and SMS sending against the BusinessApiServer that
 * AppDriver starts, reaching each screen through menus and row clicks as a user would. Most tests
 * begin from refreshedFleet, which signs in with an account the server accepts and refreshes.
 * Checks then read the shown texts and dialogs, while the server's smsSent and lastPath record
 * what the app actually sent.
 */
package it.sysaza.acthingsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The screens that talk to the business API, through the stand-in server of stubs/api. */
public class ApiTest extends AppDriver {

    /** Launched, signed in to the stand-in's ordinary account, and refreshed from the main menu. */
    private static MainActivity refreshedFleet() {
        // launch agrees to the EULA first; the four credentials must match one account in the
        // server's data file, or every call answers code 10.
        MainActivity main = launch();
        signIn(main, "fleet", "f1e2d3c4", "fleet-api", "fleet-pass", false);
        menu(main, R.id.action_refresh);
        return main;
    }

    private static String row(MainActivity main, int position, int id) {
        return text(row(main.findViewById(R.id.list_selezione), position), id);
    }

    private static SimDetailsActivity details(MainActivity main, int position) {
        clickRow(main.findViewById(R.id.list_selezione), position);
        return follow(SimDetailsActivity.class);
    }

    private static void typeSms(SimDetailsActivity details, String text) {
        // The edit item opens an input dialog; dialog() is looked up again after setText, and its
        // positive button sends the typed text.
        menu(details, R.id.action_edit);
        ((EditText) dialog().findViewById(R.id.editTextDialogUserInput)).setText(text);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
    }

    private static int statusColor(SimDetailsActivity details) {
        return ((ColorDrawable) details.findViewById(R.id.tv_status).getBackground()).getColor();
    }

    private static void clickSnackbar(View root, String action) {
        // Idle first, so the posted snackbar is shown before its action button is looked up.
        idle();
        Button button = root.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(action, button.getText().toString());
        button.performClick();
    }

    @Test
    public void refreshListsTheSimsByNameAndTagAndKeepsThem() {
        MainActivity main = refreshedFleet();
        // In this account's rows the ICCID view shows the SIM's name and the MSISDN view its tag,
        // e.g. Van 12 and delivery.
        assertEquals("Van 12", row(main, 0, R.id.tv_iccid));
        assertEquals("delivery", row(main, 0, R.id.tv_msisdn));
        assertEquals("Trailer 3", row(main, 1, R.id.tv_iccid));
        MainActivity again = start();
        assertEquals(2, ((ListView) again.findViewById(R.id.list_selezione)).getCount());
    }

    @Test
    public void creditFollowsTheListAndIsKept() {
        MainActivity main = refreshedFleet();
        assertEquals("Credit: 37.25 EUR", text(main, R.id.list_tv_num_amount));
        assertEquals("Credit: 37.25 EUR", text(start(), R.id.list_tv_num_amount));
    }

    @Test
    public void detailsShowEveryFieldAndTheTrafficInUnits() {
        SimDetailsActivity details = details(refreshedFleet(), 0);
        assertEquals("SIM details", details.getSupportActionBar().getSubtitle());
        assertEquals(Arrays.asList("Van 12", "882360000001001", "8988228066600001001", "delivery", "active", "M2M",
                "2026-12-17 06:10:44", "1 GB", "4 KB", "3 MB"), Arrays.asList(text(details, R.id.tv_name),
                text(details, R.id.tv_msisdn), text(details, R.id.tv_iccid), text(details, R.id.tv_tag),
                text(details, R.id.tv_status), text(details, R.id.tv_type), text(details, R.id.tv_lastConnDate),
                text(details, R.id.tv_balance), text(details, R.id.tv_dailyTraffic), text(details, R.id.tv_monthlyTraffic)));
        assertEquals(ContextCompat.getColor(details, R.color.colorSimActive), statusColor(details));
    }

    @Test
    public void aTypedSmsIsSentEncodedToTheSim() {
        SimDetailsActivity details = details(refreshedFleet(), 0);
        // The & must reach the server form-encoded: its handler splits the body on & before
        // decoding, so a raw & would cut the message short.
        typeSms(details, "Hi there & bye!");
        assertEquals("882360000001001: Hi there & bye!", last(server.smsSent));
        assertEquals("SMS sent", message(dialog()));
    }

    @Test
    public void aStoredSmsIsChosenConfirmedAndSent() {
        MainActivity main = refreshedFleet();
        SimDetailsActivity empty = details(main, 0);
        menu(empty, R.id.action_sms);
        clickSnackbar(empty.findViewById(android.R.id.content), "SMS manager");
        follow(SmsManagerActivity.class);

        // The SMS is inserted through the DAO directly, so the second visit has one entry to
        // choose.
        MainActivity.db.smsDao().insert(new Sms("Status", "STATUS?"));
        SimDetailsActivity details = details(main, 0);
        menu(details, R.id.action_sms);
        // Row 0 of the list dialog picks the stored SMS; the first positive accepts the choice,
        // the second confirms the send.
        clickRow(dialog().getListView(), 0);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Send \"Status\" to Van 12?", message(dialog()));
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("882360000001001: STATUS?", last(server.smsSent));
        assertEquals("SMS sent", message(dialog()));
    }

    @Test
    public void demoModeUsesTheTestEndpointAndTheDemoAccount() {
        MainActivity main = launch();
        signIn(main, "", "", "", "", true);
        menu(main, R.id.action_refresh);
        // Demo mode sends its calls under a base path starting with /test/, even with blank
        // credentials.
        assertTrue(server.lastPath.startsWith("/test/"));
        // Unlike the signed-in account, demo rows show ICCID and MSISDN while the parsed SIM still
        // holds a name and a tag.
        assertEquals("8988228066600000004", row(main, 0, R.id.tv_iccid));
        assertEquals("882360000000004", row(main, 0, R.id.tv_msisdn));
        assertEquals("Demo SIM", MainActivity.xmlSims.simList.get(0).name);
        assertEquals("Tag", MainActivity.xmlSims.simList.get(0).tag);
        assertEquals("Credit: 10.00 EUR", text(main, R.id.list_tv_num_amount));
        clickSnackbar(main.findViewById(android.R.id.content), "Settings");
        follow(ParametersActivity.class);

        typeSms(details(main, 1), "Demo");
        assertEquals("882360000000004: Demo", last(server.smsSent));
    }

    @Test
    public void anApiErrorShowsItsCodeAndMessageAndKeepsTheList() {
        MainActivity main = refreshedFleet();
        signIn(main, "fleet", "wrong", "fleet-api", "fleet-pass", false);
        menu(main, R.id.action_refresh);
        assertEquals("Code 10: Invalid credentials", message(dialog()));
        assertEquals("Van 12", row(main, 0, R.id.tv_iccid));
    }

    @Test
    public void aRefusedSmsShowsTheCodeAndMessage() {
        // Row 1 is the second SIM, which the server refuses with code 22 because its status is not
        // active, before the message is checked.
        typeSms(details(refreshedFleet(), 1), "Wake up");
        assertEquals("Code 22: SIM not active", message(dialog()));
    }

    @Test
    public void noServerShowsTheConnectionError() {
        MainActivity main = launch();
        server.stop();
        // Nulled so that resetApp starts a new server for the next test instead of keeping the
        // stopped one.
        server = null;
        menu(main, R.id.action_refresh);
        assertEquals("The service could not be reached. Check the connection and try again.", message(dialog()));
    }

    @Test
    public void aMalformedNumberInAReplyIsNotSwallowed() {
        launch();
        assertThrows(NumberFormatException.class, () -> new XmlParser().parse(
                "<result><done>true</done><sims><sim><balance>12 MB</balance></sim></sims></result>"));
    }

    @Test
    public void trafficIsTruncatedToTheLargestWholeUnitAndOnlyActiveIsGreen() {
        launch();
        // The list is filled by hand, and each details screen is built with its index extra, so no
        // server is involved.
        MainActivity.xmlSims = new XmlSims();
        long[] bytes = {1023, 1024, 1048575, 1073741824};
        // Each value shows in the largest unit with a whole count, truncated: 1048575 B is
        // 1023.999 KB, shown as 1023 KB; 1024 B is exactly 1 KB.
        String[] shown = {"1023 B", "1 KB", "1023 KB", "1 GB"};
        for (long value : bytes) {
            XmlSim sim = new XmlSim();
            // Status Active with a capital A is not taken as active: every SIM here shows
            // colorSimNotActive.
            sim.status = "Active";
            sim.balance = value;
            MainActivity.xmlSims.simList.add(sim);
        }
        for (int i = 0; i < bytes.length; i++) {
            SimDetailsActivity details = Robolectric.buildActivity(SimDetailsActivity.class,
                    new Intent().putExtra("index", i)).setup().get();
            assertEquals(shown[i], text(details, R.id.tv_balance));
            assertEquals(ContextCompat.getColor(details, R.color.colorSimNotActive), statusColor(details));
        }
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
