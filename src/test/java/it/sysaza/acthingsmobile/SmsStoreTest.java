/*
 * Drives the SMS manager and editor screens and checks the result both in the list and in
 * MainActivity.db, the database the app builds. New messages come from the manager's floating
 * button, stored ones from a row click. Saving, overwriting and deleting go through the editor's
 * menu, and leaving the editor with changes asks first.
 */
package it.sysaza.acthingsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The SMS manager and editor, over the Room database that the app builds. */
public class SmsStoreTest extends AppDriver {

    /**
     * Only fills the two fields; nothing is stored until save is chosen.
     */
    private static SmsEditorActivity type(SmsEditorActivity editor, String title, String text) {
        ((EditText) editor.findViewById(R.id.smsTitle)).setText(title);
        ((EditText) editor.findViewById(R.id.smsText)).setText(text);
        return editor;
    }

    @Test
    public void managerListsTheStoredMessagesAndOpensTheEditor() {
        menu(launch(), R.id.action_sms);
        // The controller is kept so the manager can be paused and resumed later.
        ActivityController<SmsManagerActivity> manager = open(SmsManagerActivity.class);
        ListView list = manager.get().findViewById(R.id.list_sms);
        assertEquals(0, list.getCount());

        manager.get().findViewById(R.id.fab).performClick();
        SmsEditorActivity editor = type(follow(SmsEditorActivity.class), "Reboot", "RESET");
        menu(editor, R.id.action_save);
        // A new message is saved without a question and the editor closes.
        assertTrue(editor.isFinishing());
        // The list is read again after the manager passes through pause and resume, which gives it
        // the chance to reload from the database.
        manager.pause().resume();
        assertEquals(1, list.getCount());
        assertEquals("Reboot", text(row(list, 0), R.id.tv_title));
        assertEquals("RESET", text(row(list, 0), R.id.tv_text));

        clickRow(list, 0);
        // Clicking a row opens the editor filled with that message.
        assertEquals("RESET", text(follow(SmsEditorActivity.class), R.id.smsText));
    }

    @Test
    public void editorOverwritesAndDeletesAStoredMessageAfterAsking() {
        MainActivity main = launch();
        MainActivity.db.smsDao().insert(new Sms("Ping", "PING"));
        menu(main, R.id.action_sms);
        ActivityController<SmsManagerActivity> manager = open(SmsManagerActivity.class);
        ListView list = manager.get().findViewById(R.id.list_sms);
        clickRow(list, 0);
        // Same title as the stored message: saving asks to overwrite, and one row remaining with
        // the new text shows it was updated, not added.
        SmsEditorActivity editor = type(follow(SmsEditorActivity.class), "Ping", "PING 2");
        menu(editor, R.id.action_save);
        assertEquals("Overwrite the stored SMS?", message(dialog()));
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertEquals(1, MainActivity.db.smsDao().getAll().size());
        assertEquals("PING 2", MainActivity.db.smsDao().getAll().get(0).text);

        manager.pause().resume();
        clickRow(list, 0);
        editor = follow(SmsEditorActivity.class);
        // Delete also asks first, and positive removes the row.
        menu(editor, R.id.action_del);
        assertEquals("Delete this SMS?", message(dialog()));
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertEquals(0, MainActivity.db.smsDao().getAll().size());
    }

    @Test
    public void leavingWithUnsavedChangesAsksSaveDontSaveOrCancel() {
        menu(launch(), R.id.action_sms);
        SmsManagerActivity manager = follow(SmsManagerActivity.class);
        manager.findViewById(R.id.fab).performClick();
        SmsEditorActivity editor = follow(SmsEditorActivity.class);
        back(editor);
        assertTrue(editor.isFinishing()); // nothing typed: closes at once

        manager.findViewById(R.id.fab).performClick();
        editor = type(follow(SmsEditorActivity.class), "Hi", "Hello");
        // With typed text, Back raises a three-button question: neutral cancels, negative drops
        // the changes, positive saves.
        back(editor);
        click(dialog(), AlertDialog.BUTTON_NEUTRAL); // Cancel
        assertFalse(editor.isFinishing());
        back(editor);
        click(dialog(), AlertDialog.BUTTON_NEGATIVE); // Don't save
        assertTrue(editor.isFinishing());
        assertEquals(0, MainActivity.db.smsDao().getAll().size());

        manager.findViewById(R.id.fab).performClick();
        editor = type(follow(SmsEditorActivity.class), "Hi", "Hello");
        back(editor);
        click(dialog(), AlertDialog.BUTTON_POSITIVE); // Save
        assertEquals("Hello", MainActivity.db.smsDao().getAll().get(0).text);
    }
}
