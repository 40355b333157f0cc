/*
 * Lists the vehicle alerts held in the shared VList store and shows one alert's details in a
 * dialog when its row is tapped. onCreate fills the adapter with the row positions as strings.
 * Both the adapter's getView and the click handler turn a row position back into an alist index by
 * counting from the end, so row 0 reads the last entry. Alert type codes become readable labels
 * unless VList.emailLogin is set, in which case the raw type text is shown. The details dialog and
 * its views are built once per activity and refilled on each tap.
 */
package com.rendania.tatafleetman;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AlertActivity extends Activity {
	/**
	 * Holds only the strings "0" to "alertlen-1"; the alert data itself is always read from
	 * VList.alist.
	 */
	private ArrayList<String> mItem;
	private ListView listview;
	/**
	 * One dialog is reused for every tapped row; the text views below are looked up once and
	 * overwritten on each click.
	 */
	Dialog dialogdetails;
	Button btnOkdetails;
	TextView regNo;
	TextView type;
	TextView location;
	TextView time;
	TextView driver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert);
		// Sets the shared VList.seenalert flag as soon as the screen opens, before any alert is
		// shown.
		VList.seenalert=true;

		dialogdetails = new Dialog(AlertActivity.this);
		dialogdetails.setContentView(R.layout.alertdetails);
		dialogdetails.setTitle("Alert Details");

		// These lookups must come after setContentView on the dialog, or findViewById finds no
		// views and the click handler would fail on null.
		btnOkdetails = (Button) dialogdetails.findViewById(R.id.btnOk);
		regNo=(TextView) dialogdetails.findViewById(R.id.txtregno);
		type=(TextView) dialogdetails.findViewById(R.id.alertType);
		location=(TextView) dialogdetails.findViewById(R.id.txtMessage);
		time=(TextView) dialogdetails.findViewById(R.id.txtTime);
		driver=(TextView) dialogdetails.findViewById(R.id.txtName);

		listview = (ListView) findViewById(R.id.alertlist);
		mItem = new ArrayList<String>();

		ViewStore.setint(2);

		// The row count comes from VList.alertlen, not from the size of alist; with alertlen 0 the
		// list stays empty.
		for(int i=0;i<VList.alertlen;i++)
			mItem.add(i+"");

		// R.id.alertlist is passed as the text view id, but getView below builds each row itself,
		// so the base class never uses that id.
		ListAdapter adapter = new ListAdapter(this,
				R.id.alertlist, mItem);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {


				// The OK listener is set again on every tap; cancel closes the dialog so the same
				// instance can be shown for the next row.
				btnOkdetails.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogdetails.cancel();
					}
				});

				// list is shown newest first, so map the row back to the alert index
				int indexele=VList.alertlen-(position+1);
				// Example: with alertlen 5, tapping row 0 reads alist entry 4 and tapping row 4
				// reads entry 0; this must match the index that getView shows for the same row.
				regNo.setText(VList.alist.get(indexele).regno);

				location.setText(VList.alist.get(indexele).location);
				time.setText(VList.alist.get(indexele).messagedate);
				driver.setText(VList.alist.get(indexele).drivername);

				String temp=VList.alist.get(indexele).type;


				// For email logins the type text is shown as received; otherwise known codes,
				// compared case-insensitively, are replaced by labels.
				if(VList.emailLogin)
				{type.setText(temp);
				}
				else{
					if(temp.equalsIgnoreCase("stoppage"))
					{
						type.setText("Stoppage");
						// Stoppage, idling and continuous driving append the duration to the
						// location, so location "X" with duration "2" gives "X for 2 Hrs"; over
						// speed appends the speed in Kmph instead.
						location.setText(VList.alist.get(indexele).location+ " for "+VList.alist.get(indexele).duration+" Hrs");
					}
					else if(temp.equalsIgnoreCase("over_speed"))
					{
						type.setText("Over Speed");
						location.setText(VList.alist.get(indexele).location+ " with "+VList.alist.get(indexele).speed+" Kmph");
					}
					else if(temp.equalsIgnoreCase("ignition_off"))
					{
						type.setText("Ignition Off");
					}
					else if(temp.equalsIgnoreCase("ignition_on"))
					{
						type.setText("Ignition On");
					}
					else if(temp.equalsIgnoreCase("secondary_battery"))
					{
						type.setText("Secondary Battery");
					}
					else if(temp.equalsIgnoreCase("idling"))
					{
						type.setText("Idling");
						location.setText(VList.alist.get(indexele).location+ " for "+VList.alist.get(indexele).duration+" Hrs");
					}
					else if(temp.equalsIgnoreCase("night_driving_start"))
					{
						type.setText("Night Driving Start");
					}
					else if(temp.equalsIgnoreCase("night_driving_stopped"))
					{
						type.setText("Night Driving Stop");
					}
					else if(temp.equalsIgnoreCase("geofence_entry"))
					{
						type.setText("Geofence Entry");
					}
					else if(temp.equalsIgnoreCase("geofence_exit"))
					{
						type.setText("Geofence Exit");
					}
					else if(temp.equalsIgnoreCase("trip_alert"))
					{
						type.setText("Delivery Compliance");
					}
					else if(temp.equalsIgnoreCase("Trip_timeline_alert"))
					{
						type.setText("Trip Timeline Alert");
					}
					else if(temp.equalsIgnoreCase("Trip_delayed_stoppage_alert"))
					{
						type.setText("Trip Delayed");
					}
					else if(temp.equalsIgnoreCase("continuous_driving"))
					{
						type.setText("Continuous Driving");
						location.setText(VList.alist.get(indexele).location+ " for "+VList.alist.get(indexele).duration+" Hrs");
					}	
					else if(temp.equalsIgnoreCase("harsh_acceleration"))
					{
						type.setText("Harsh Accelaration");
					}	
					else if(temp.equalsIgnoreCase("harsh_braking"))
					{
						type.setText("Harsh Braking");
					}	
					else
					{
						// Codes with no label fall through and are shown unchanged.
						type.setText(temp);
					}



				}

				dialogdetails.show();

			}
		});


	}




	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.alert, menu);
		return true;
	}

	/**
	 * Adapter that draws each alert row from VList.alist, using its own string item only as the
	 * row number.
	 */
	private class ListAdapter extends ArrayAdapter<String> {

		private ArrayList<String> mList;
		private Context mContext;

		public ListAdapter(Context context, int textViewResourceId,
				ArrayList<String> list) {
			super(context, textViewResourceId, list);
			mList = list;
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			try {

				// A recycled row view is reused as it is; a new one is inflated from alertelement
				// only when none is passed in.
				if (view == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.alertelement, null);
				}

				String listItem = mList.get(position);
				if (listItem != null) {
					TextView vehicleNo=(TextView)view.findViewById(R.id.vehicleNo);
					TextView type=(TextView)view.findViewById(R.id.type);
					TextView index=(TextView)view.findViewById(R.id.vehicleIndex);
					TextView time=(TextView)view.findViewById(R.id.time);
					RelativeLayout back = (RelativeLayout) view.findViewById(R.id.RelativeLayout1);

					// The item string is the zero-based position; adding one gives the 1-based
					// number shown in the row.
					int temp1=Integer.parseInt(listItem);
					temp1++;
					index.setText(temp1+"");

					// Converts the shown number to an alist index counted from the end: with
					// alertlen 5, shown number 1 maps to entry 4, the same entry the click handler
					// opens.
					temp1=VList.alertlen-temp1;

					vehicleNo.setText(VList.alist.get(temp1).regno);
					time.setText(VList.alist.get(temp1).messagedate);

					String temp=VList.alist.get(temp1).type;

				

					// Uses the same label mapping as the dialog, but adds no duration or speed
					// suffix for any type.
					if(VList.emailLogin)
					{type.setText(temp);
					}
					else{
						if(temp.equalsIgnoreCase("stoppage"))
						{
							type.setText("Stoppage");
						}
						else if(temp.equalsIgnoreCase("over_speed"))
						{
							type.setText("Over Speed");
						}
						else if(temp.equalsIgnoreCase("ignition_off"))
						{
							type.setText("Ignition Off");
						}
						else if(temp.equalsIgnoreCase("ignition_on"))
						{
							type.setText("Ignition On");
						}
						else if(temp.equalsIgnoreCase("secondary_battery"))
						{
							type.setText("Secondary Battery");
						}
						else if(temp.equalsIgnoreCase("idling"))
						{
							type.setText("Idling");
						}
						else if(temp.equalsIgnoreCase("night_driving_start"))
						{
							type.setText("Night Driving Start");
						}
						else if(temp.equalsIgnoreCase("night_driving_stopped"))
						{
							type.setText("Night Driving Stop");
						}
						else if(temp.equalsIgnoreCase("geofence_entry"))
						{
							type.setText("Geofence Entry");
						}
						else if(temp.equalsIgnoreCase("geofence_exit"))
						{
							type.setText("Geofence Exit");
						}
						else if(temp.equalsIgnoreCase("trip_alert"))
						{
							type.setText("Delivery Compliance");
						}
						else if(temp.equalsIgnoreCase("Trip_timeline_alert"))
						{
							type.setText("Trip Timeline Alert");
						}
						else if(temp.equalsIgnoreCase("Trip_delayed_stoppage_alert"))
						{
							type.setText("Trip Delayed");
						}
						else if(temp.equalsIgnoreCase("continuous_driving"))
						{
							type.setText("Continuous Driving");
						}		
						else if(temp.equalsIgnoreCase("harsh_acceleration"))
						{
							type.setText("Harsh Accelaration");
						}	
						else if(temp.equalsIgnoreCase("harsh_braking"))
						{
							type.setText("Harsh Braking");
						}	
						else
						{
							type.setText(temp);
						}



					}



				}



			} catch (Exception e) {

			}

			// Any exception in the block above, such as an out-of-range alist index or an item
			// that is not a number, is swallowed and the view is returned as far as it was filled.
			return view;
		}


	}

}
