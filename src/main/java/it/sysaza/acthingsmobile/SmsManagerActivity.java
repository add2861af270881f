/*
 * Lists every stored SMS and opens SmsEditorActivity to create or edit one. The floating button
 * starts the editor with no extra, which makes it a new entry. A list tap passes the tapped row's
 * uid. The list is reloaded from the DAO in onResume, so inserts, updates and deletes made in the
 * editor show on return.
 */
package it.sysaza.acthingsmobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class SmsManagerActivity extends AppCompatActivity {

	private Context context;
	private String msisdn;
	/**
	 * Rebuilt in each onResume together with the adapter, so a tap position always indexes the
	 * same list the adapter is showing.
	 */
	private ArrayList<Sms> smsList;
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Intent intent = getIntent();
		msisdn = intent.getStringExtra("msisdn");
		setContentView(R.layout.activity_sms_manager);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setSubtitle(MainActivity.res.getString(R.string.t_sms_manager));

		lv = findViewById(R.id.list_sms);

		final FloatingActionButton fab = findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent secondActivityIntent = new Intent(context, SmsEditorActivity.class);
				startActivity(secondActivityIntent);
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent secondActivityIntent = new Intent(context, SmsEditorActivity.class);
				secondActivityIntent.putExtra("uid", smsList.get(position).uid);
				startActivity(secondActivityIntent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-queried on every resume rather than only in onCreate, which is what picks up changes
		// made in the editor.
		smsList = new ArrayList<Sms>(MainActivity.db.smsDao().getAll());
		SmsListAdapter adapter = new SmsListAdapter(this, smsList);
		lv.setAdapter(adapter);
	}


	public class SmsListAdapter extends ArrayAdapter<Sms> {

		public SmsListAdapter(Context context, ArrayList<Sms> smsList) {
			super(context, 0, smsList);
		}

		/**
		 * Reuses a recycled row view when the list supplies one and inflates sms_list only
		 * otherwise; both text views are overwritten every time, so a recycled row never keeps a
		 * previous entry's text.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// Get the data item for this position
			Sms sms = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.sms_list, parent, false);
			}
			TextView tvTitle = convertView.findViewById(R.id.tv_title);
			TextView tvText = convertView.findViewById(R.id.tv_text);

			tvTitle.setText(sms.title);
			tvText.setText(sms.text);

			return convertView;
		}

	}

}
