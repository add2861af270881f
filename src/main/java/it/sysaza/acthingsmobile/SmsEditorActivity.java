/*
 * Edits one stored SMS (title and text), or creates a new one when the launching intent carries no
 * "uid" extra. onCreate loads an existing row through MainActivity.db's SMS DAO and fills the two
 * fields. The toolbar hides delete for a new entry. Both Up and Back go through backCheck, which
 * asks about unsaved changes before finishing. Save and delete write to the DAO and then close the
 * activity.
 */
package it.sysaza.acthingsmobile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class SmsEditorActivity extends AppCompatActivity {

	private Context context;
	/**
	 * Holds -1 when no "uid" extra was passed; every branch below reads -1 as a new SMS that is
	 * not yet in the database.
	 */
	private int smsUid;
	/**
	 * Row loaded in onCreate; stays null for a new SMS, so code reads it only when smsUid is not
	 * -1.
	 */
	private Sms smsOrigin;
	private EditText etTitle;
	private EditText etText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Intent intent = getIntent();
		smsUid = intent.getIntExtra("uid", -1);
		setContentView(R.layout.activity_sms_editor);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setSubtitle(MainActivity.res.getString(R.string.t_sms_editor));

		etTitle = findViewById(R.id.smsTitle);
		etText = findViewById(R.id.smsText);

		if (smsUid != -1) {
			// The loaded title and text also serve as the baseline that backCheck compares the
			// fields against.
			smsOrigin = MainActivity.db.smsDao().findByUid(smsUid);

			etTitle.setText(smsOrigin.title);
			etText.setText(smsOrigin.text);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.sms_editor_toolbar, menu);
		// HIDE action_del button if SMS isn't already present in the DB
		if (smsUid == -1) {
			MenuItem itemDel = menu.findItem(R.id.action_del);
			itemDel.setVisible(false);
		}
		return true;
	}

	/**
	 * A new SMS counts as changed if either field is non-empty; an existing one if either field
	 * differs from smsOrigin. Example: editing uid 5 and only appending a space to the text still
	 * shows the dialog, while untouched fields finish at once.
	 */
	protected void backCheck() {
		if (smsUid == -1 && (etTitle.getText().toString().length() != 0 || etText.getText().toString().length() != 0)
				|| smsUid != -1 && (!etTitle.getText().toString().contentEquals(smsOrigin.title) || !etText.getText().toString().contentEquals(smsOrigin.text))) {
			new AlertDialog.Builder(context)
					.setTitle(R.string.t_info)
					.setMessage(R.string.m_sms_changed)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setCancelable(false)
					.setPositiveButton(R.string.t_save, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Builds a fresh Sms from the fields; for an existing entry the uid is
							// copied in, so update targets the same row instead of adding one.
							Sms sms = new Sms(etTitle.getText().toString(), etText.getText().toString());
							if (smsUid == -1) {
								MainActivity.db.smsDao().insert(sms);
							} else {
								sms.uid = smsUid;
								MainActivity.db.smsDao().update(sms);
							}
							dialog.cancel();
							finish();
						}
					})
					.setNegativeButton(R.string.btn_no_save, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							finish();
						}
					})
					.setNeutralButton(R.string.btn_Cancel, new DialogInterface.OnClickListener() {
						// Cancel only closes the dialog, leaving the editor open with the edits
						// intact.
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					})
					.show();
		} else {
			finish();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// Up returns true right away, so the superclass's Up handling does not run while
			// backCheck may still be showing its dialog.
			case android.R.id.home:
				// Respond to the action bar's Up/Home button
				backCheck();
				return true;
			case R.id.action_save:
				// Unlike backCheck, Save writes even when nothing changed; a new entry is inserted
				// without asking, an existing one only after confirming the overwrite.
				final Sms sms = new Sms(etTitle.getText().toString(), etText.getText().toString());
				if (smsUid == -1) {
					// INSERT
					MainActivity.db.smsDao().insert(sms);
					finish();
				} else {
					// UPDATE
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(R.string.m_overwrite_sms);
					builder.setPositiveButton(R.string.btn_YES, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int which) {
							sms.uid = smsUid;
							MainActivity.db.smsDao().update(sms);
							dialogInterface.cancel();
							finish();
						}
					});
					builder.setNegativeButton(R.string.btn_Cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.cancel();
						}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
				// break, not return, so this case still reaches super.onOptionsItemSelected at the
				// end.
				break;
			case R.id.action_del:
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(R.string.m_delete_sms);
				builder.setPositiveButton(R.string.btn_YES, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						// Deletes by uid; the item is only visible when smsUid is not -1, so a
						// real row id is used.
						MainActivity.db.smsDao().delete(smsUid);
						dialogInterface.cancel();
						finish();
					}
				});
				builder.setNegativeButton(R.string.btn_Cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.cancel();
					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the activity closes only through a finish call in
		// backCheck or its dialog.
		backCheck();
	}

}
