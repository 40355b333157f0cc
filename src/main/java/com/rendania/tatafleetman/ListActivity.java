/*
 * Shows the fleet's vehicles as a scrollable list. It builds a filtered or sorted copy of the
 * shared VList.vlist array, chosen by VList.listvehicleselect, and opens a details dialog when a
 * row is tapped. A background thread posts one UpdateOperation to the UI thread, which fetches
 * fleet XML and replaces VList's array and status counts; about a minute later the thread restarts
 * this activity so the list is rebuilt from the new data. Menu items change the selection and
 * restart the activity, or switch to other views, and every exit sets thrdchk false first so the
 * polling loop ends.
 */
package com.rendania.tatafleetman;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ListActivity extends Activity{

	/**
	 * Views inside the details dialog, looked up once in onCreate and refilled on each row tap.
	 */
	TextView daykm,address,speed,runningtime, lastrep,regno;
	Dialog dialogLegend,dialogdetails,dialogsearch;
	Button btnOkdetails,btnOksearch;
	ImageView showleg,map;
	/**
	 * Group shared by the six filter items added in onCreateOptionsMenu.
	 */
	private int group1Id = 1;
	/**
	 * Holds the strings "0" to "n-1", one per listData entry, so adapter positions line up with
	 * listData indices.
	 */
	private ArrayList<String> mItem;
	private ListView listview;
	/**
	 * Menu item ids, also used as each item's order, so the items appear in this numeric order.
	 */
	final int movingId=1,idlingId=2,notrepId=3,ignoffId=4,
	reptime=5,allId=6;
	/**
	 * Volatile because both the polling thread and the UI thread read and write them; thrdchk
	 * keeps the polling loop alive, and first lets only one update start per activity instance.
	 */
	volatile boolean thrdchk=true,first=true;
	/**
	 * Static, so it keeps its last contents across instances; the adapter and the row click
	 * listener both index into it by list position.
	 */
	public static VehicleData[] listData;
	/**
	 * Parses messagedate for the email-login time sort, in the form dd/MM/yyyy HH:mm:ss.
	 */
	DateFormat newFormat=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	/**
	 * Stops the polling loop before going back to Dashboard and closing this screen.
	 */
	public void onBackPressed(){
		Intent back = new Intent(ListActivity.this,Dashboard.class);
		thrdchk=false;
		startActivity(back);
		finish();
	}

	/**
	 * The polling loop only sees this flag at its next check, so the thread can keep sleeping for
	 * up to 60 seconds after the activity is gone.
	 */
	protected void onDestroy() {
		thrdchk=false;
		super.onDestroy();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		listview = (ListView) this.findViewById(R.id.listFleet);
		mItem = new ArrayList<String>();
		ViewStore.setint(2);
		final Handler mHandler = new Handler();
		// "all" and "fav" both copy the whole vlist in its current order, with no further
		// filtering here.
		if(VList.listvehicleselect.equalsIgnoreCase("all") ||
				VList.listvehicleselect.equalsIgnoreCase("fav")){
			listData= new VehicleData[VList.vlist.length];
			for(int j=0; j<VList.vlist.length; j++){
				listData[j] = VList.vlist[j];
			}

		}
		// "time" copies vlist and sorts it newest first.
		if(VList.listvehicleselect.equalsIgnoreCase("time")){
			if(VList.emailLogin){
				listData= new VehicleData[VList.vlist.length];
				VehicleData temp;
				for(int j=0; j<VList.vlist.length; j++){
					listData[j] = VList.vlist[j];
				}
				// Bubble sort of n passes over adjacent pairs, swapping whenever the earlier slot
				// is older; for example, 01/01 at k=0 and 02/01 at k=1 are swapped so 02/01 comes
				// first.
				for(int j=0; j<VList.vlist.length; j++){
					for(int k=0; k<VList.vlist.length-1; k++){
						try{
							Date one=newFormat.parse(listData[k].messagedate);
							Date another=newFormat.parse(listData[k+1].messagedate);
							if (one.getTime()< another.getTime()){
								temp = listData[k];
								listData[k] = listData[k+1];
								listData[k+1] = temp;

							}
						}catch (ParseException e){
							e.printStackTrace();
						}
					}
				}

			}else{
				listData= new VehicleData[VList.vlist.length];
				VehicleData temp;
				for(int j=0; j<VList.vlist.length; j++){
					listData[j] = VList.vlist[j];
				}
				for(int j=0; j<VList.vlist.length; j++){
					for(int k=0; k<VList.vlist.length-1; k++){
						// Compares timestamps as numbers, so "10" sorts ahead of "9", which plain
						// string order would not do.
						if(Double.parseDouble(listData[k].timestamp) < Double.parseDouble(listData[k+1].timestamp)){
							temp = listData[k];
							listData[k] = listData[k+1];
							listData[k+1] = temp;

						}
					}
				}

			}
		}
		// The array length comes from VList.running, the Moving count set by the last update; that
		// count has to match the number of Moving entries in vlist for the copy loop to fill the
		// array exactly.
		if(VList.listvehicleselect.equalsIgnoreCase("mv")){
			listData= new VehicleData[VList.running];
			int i=0;
			for(int j=0;j<VList.vlist.length;j++){
				if(VList.vlist[j].status.equalsIgnoreCase("Moving")){
					listData[i++] = VList.vlist[j];
				}
			}
		}
		// The feed spells the status with a space for email logins and with an underscore
		// otherwise, so the match depends on the login type; VList.ignoff sets the length.
		if(VList.listvehicleselect.equalsIgnoreCase("io")){
			listData= new VehicleData[VList.ignoff];
			int i=0;
			if(VList.emailLogin){
				for(int j=0;j<VList.vlist.length;j++){
					if(VList.vlist[j].status.equalsIgnoreCase("Ignition Off")){
						listData[i++] = VList.vlist[j];
					}
				}

			}else{
				for(int j=0;j<VList.vlist.length;j++){
					if(VList.vlist[j].status.equalsIgnoreCase("Ignition_Off")){
						listData[i++] = VList.vlist[j];
					}
				}

			}			
		}
		// The Idling spelling is the same for both login types.
		if(VList.listvehicleselect.equalsIgnoreCase("id")){
			listData= new VehicleData[VList.idle];
			int i=0;
			for(int j=0;j<VList.vlist.length;j++){
				if(VList.vlist[j].status.equalsIgnoreCase("Idling")){
					listData[i++] = VList.vlist[j];
				}
			}
		}
		// Same space or underscore split as the ignition-off case; VList.notrep sets the length.
		if(VList.listvehicleselect.equalsIgnoreCase("nr")){
			listData= new VehicleData[VList.notrep];
			int i=0;
			if(VList.emailLogin){
				for(int j=0;j<VList.vlist.length;j++){
					if(VList.vlist[j].status.equalsIgnoreCase("Not Reporting")){
						listData[i++] = VList.vlist[j];
					}
				}

			}else{
				for(int j=0;j<VList.vlist.length;j++){
					if(VList.vlist[j].status.equalsIgnoreCase("Not_Reporting")){
						listData[i++] = VList.vlist[j];
					}
				}

			}			
		}
		// If listvehicleselect matches none of the values above, listData keeps whatever an
		// earlier instance left in it.
		for (int i = 0; i < listData.length; ++i) {
			mItem.add(i+"");
		}
		dialogLegend = new Dialog(ListActivity.this);
		dialogLegend.setContentView(R.layout.legenddialoglist); 
		dialogLegend.setTitle("Legend");

		showleg = (ImageView)this.findViewById(R.id.buttonLegend);

		showleg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialogLegend.show();
			}
		});
		// The details dialog is built once; the row click listener rewrites its fields and
		// listeners on every tap.
		dialogdetails = new Dialog(ListActivity.this);
		dialogdetails.setContentView(R.layout.itemdetails); 
		dialogdetails.setTitle("Vehicle Details");
		btnOkdetails=(Button)dialogdetails.findViewById(R.id.btnOk);

		map = (ImageView)dialogdetails.findViewById(R.id.imageMap);

		daykm=(TextView)dialogdetails.findViewById(R.id.textdaykm);
		address=(TextView)dialogdetails.findViewById(R.id.txtCurrentLocation);
		speed=(TextView)dialogdetails.findViewById(R.id.txtSpeed);
		runningtime=(TextView)dialogdetails.findViewById(R.id.runningtime);
		lastrep=(TextView)dialogdetails.findViewById(R.id.txtLastReported);
		regno=(TextView)dialogdetails.findViewById(R.id.txtregno);

		//Threading for update
		Runnable runnable = new Runnable() {
			// Loops until thrdchk is cleared. Each pass posts work to the UI thread, waits a
			// minute, and then restarts the activity once an update has been started.
			public void run() {
				while (thrdchk) {
					try {
						// Posted through the Handler so that the AsyncTask is started on the main
						// thread.
						mHandler.post(new Runnable() {
							public void run() {
								try{
									// Only the first posted run starts an update; the runs after
									// it do nothing.
									if(first){
										Log.d("Update: ", "Start");
										new UpdateOperation().execute();
										first=false;
										Log.d("Update: ", "Stopped");
									}
								}catch(Exception e){

								}
							}
						});
						// The restart below does not wait for UpdateOperation to finish; it only
						// checks that one was started.
						Thread.sleep(60000);
						// After the update has run, reload the list with the fresh data
						if (!first && thrdchk){
							Intent intent = new Intent(ListActivity.this,ListActivity.class);
							// Cleared before the new instance starts, so this loop ends while the
							// new instance runs a thread of its own.
							thrdchk=false;
							startActivity(intent);
							finish();
						}
					} catch (Exception e) {

					}
				}
			}
		};

		new Thread(runnable).start();
		// getView inflates its own row layout, so the id passed here is not used to place row
		// text.
		listview.setAdapter(new ListAdapter(this,R.id.listFleet,mItem));


		listview.setOnItemClickListener(
				new AdapterView.OnItemClickListener(){
					public void onItemClick(
							AdapterView<?> parent, View view, 
							int position, long id){
						// Captured so that the map listener set below opens the vehicle that was
						// tapped.
						final String intentstring = listData[position].regno;
						// Listeners are set again on each tap because the same dialog serves every
						// row.
						btnOkdetails.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								dialogdetails.cancel();
							}
						});
						map.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent mapintent = new Intent(ListActivity.this,MapPlot.class);
								mapintent.putExtra("reg", intentstring);
								startActivity(mapintent);
								dialogdetails.cancel();
								// Stops polling before this activity leaves for the map.
								thrdchk=false;
								finish();
							}
						});
						// Will display all details on this place 
						if(VList.emailLogin){
							// Email-login daykm is treated as metres and cut, not rounded, to one
							// decimal place: 12345 becomes 12 and (345)/100 = 3, giving "12.3
							// Kms".
							int dayKM = Integer.parseInt(listData[position].daykm);
							int dayK = dayKM/1000;
							int daym = (dayKM%1000)/100;
							daykm.setText(dayK+"."+daym+" Kms");

						}else
							daykm.setText(listData[position].daykm+" Kms");
						address.setText(listData[position].address);
						speed.setText(listData[position].speed+" Kmph");
						// dayrunning is in seconds: 7384 gives 7384/3600 = 2 hours and
						// (7384/60)%60 = 3 minutes.
						int total=Integer.parseInt(listData[position].dayrunning);
						int hrs = total/(60*60);
						int min = (total/60)%60;
						runningtime.setText(hrs+" Hrs "+min+" Mins");
						lastrep.setText(listData[position].messagedate);
						regno.setText(listData[position].regno);
						String temp = listData[position].status;
						// Green for moving, blue for idling, gray for either spelling of not
						// reporting, and red for any other status.
						if(temp.equalsIgnoreCase("Moving")){
							regno.setBackgroundResource(R.drawable.greenbackground);		
						}else if(temp.equalsIgnoreCase("Idling")){
							regno.setBackgroundResource(R.drawable.bluebackground);			
						}else if(temp.equalsIgnoreCase("Not_Reporting")
								|| temp.equalsIgnoreCase("Not Reporting")){
							regno.setBackgroundResource(R.drawable.graybackground);

						}else{
							regno.setBackgroundResource(R.drawable.redbackground);

						}
						dialogdetails.show();

					}
				});

	}

	/**
	 * Inflates the list menu, which holds the view-switch items handled below, and then adds the
	 * six filter items.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.list, menu);
		menu.add(group1Id, movingId, movingId, "Moving");    
		menu.add(group1Id, idlingId, idlingId, "Idling");
		menu.add(group1Id, notrepId, notrepId, "Not Reporting");  
		menu.add(group1Id, ignoffId, ignoffId, "Ignition Off"); 
		menu.add(group1Id, reptime, reptime,"Last Updated");
		menu.add(group1Id, allId, allId,"All");
		return true;
	}
	/**
	 * Each filter item stores a new selection value and restarts this activity, whose onCreate
	 * then rebuilds listData from it.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent newint;
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.cardgrid:
			newint = new Intent(ListActivity.this,GridActivity.class);
			thrdchk=false;
			startActivity(newint);
			finish();
			break;
		case R.id.cardcard:
			newint = new Intent(ListActivity.this,GoogleCardsActivity.class);
			thrdchk=false;
			startActivity(newint);
			finish();
			break;
		case movingId:
			VList.listvehicleselect="mv";
			newint = new Intent(ListActivity.this,ListActivity.class);
			thrdchk=false;
			startActivity(newint);
			finish();
			break;
		case idlingId:
			VList.listvehicleselect="id";
			newint = new Intent(ListActivity.this,ListActivity.class);
			thrdchk=false;
			startActivity(newint);
			finish();
			break;
		case notrepId:
			VList.listvehicleselect="nr";
			newint = new Intent(ListActivity.this,ListActivity.class);
			thrdchk=false;
			startActivity(newint);
			finish();
			break;
		case ignoffId:
			VList.listvehicleselect="io";
			newint = new Intent(ListActivity.this,ListActivity.class);
			thrdchk=false;
			startActivity(newint);
			finish();
			break;	
		case reptime:
			VList.listvehicleselect="time";
			newint = new Intent(ListActivity.this,ListActivity.class);
			thrdchk=false;
			startActivity(newint);
			finish();
			break;
		case allId:
			VList.listvehicleselect="all";
			newint = new Intent(ListActivity.this,ListActivity.class);
			thrdchk=false;
			startActivity(newint);
			finish();
			break;			
		}
		// The super result is returned for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Fetches the fleet data over HTTP POST, parses the XML reply, and writes the vehicles, status
	 * counts and new token back into VList.
	 */
	private class UpdateOperation extends AsyncTask<String, Void, Void> {
		/**
		 * Error keeps the message of the last caught exception, which is only logged in
		 * onPostExecute.
		 */
		private String Error = null,Content;
		String data = "";

		int sizeData = 0;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost1;

		protected void onPreExecute() {
			Log.d("Checkpoint : ", " One");
			try {
				data +=  "&" + URLEncoder.encode("data", "UTF-8"); 
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		protected Void doInBackground(String... urls) {
			Log.d("Checkpoint : ", " Two");
			try {
				Log.d("Checkpoint : ", " Two");
				try{
					String newserverURL="https://fleet.example/index.php/mobilityservices/test/listViews/getfleetdata";

					// Email logins use a different endpoint and also carry the token in the URL
					// path.
					if(VList.emailLogin)
						newserverURL="https://fleet-uat.example/UAT/mobile/index.php/mobilityservices/index/listViews/getfleetdata/xml/"+VList.token;
					
					Log.e("Checkpoint : "," Two");

					// The current token is sent as the tokenString form field, together with
					// outputFormat=xml.
					String tokendata = VList.gettoken();

					httppost1 = new HttpPost(newserverURL);
					List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>(2);

					nameValuePairs1.add(new BasicNameValuePair("tokenString", tokendata));
					nameValuePairs1.add(new BasicNameValuePair("outputFormat", "xml"));
					httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs1));

					HttpResponse response1 = httpclient.execute(httppost1);


					HttpEntity entity = response1.getEntity();

					Content = EntityUtils.toString(entity);

					int move=0,idle=0,notrep=0,ignoff=0;

					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					dbf.setExpandEntityReferences(false);
					DocumentBuilder db = dbf.newDocumentBuilder();
					InputStream is = new ByteArrayInputStream(Content.getBytes("UTF-8"));
					Document doc = db.parse(is);

					// Each tag is gathered into its own list in document order, and item i of
					// every list is taken to belong to vehicle i; if any tag is missing for a
					// vehicle, item() returns null, the catch below is reached and VList stays
					// unchanged.
					NodeList nodeDayrun = doc.getElementsByTagName("day_running");
					NodeList nodeRegno = doc.getElementsByTagName("RegistrationNumber");
					NodeList nodeEvent = doc.getElementsByTagName("Event");

					NodeList nodeVehStatus = doc.getElementsByTagName("VehicleStatus");

					NodeList nodeLoc = doc.getElementsByTagName("Location");
					NodeList nodeGpsstatus = doc.getElementsByTagName("Gps_status");
					NodeList nodeBattery = doc.getElementsByTagName("Battery_status");
					NodeList nodeDirection = doc.getElementsByTagName("Direction");
					NodeList nodeSpeed = doc.getElementsByTagName("Speed");
					NodeList nodecategory = doc.getElementsByTagName("category");

					NodeList nodeDaykm = doc.getElementsByTagName("Day_km");
					NodeList nodeMsgDate = doc.getElementsByTagName("Message_date");

					NodeList nodeLatti = doc.getElementsByTagName("Latitude");
					NodeList nodeLongi = doc.getElementsByTagName("Longitude");
					NodeList nodenewtoken = doc.getElementsByTagName("tokenString");
					NodeList nodetimestamp = doc.getElementsByTagName("Message_date_timestamp");

					// The number of RegistrationNumber elements sets the number of vehicles.
					int len = nodeRegno.getLength();
					VehicleData[] vehdata = new VehicleData[len];
					// The first tokenString element becomes the new token before the vehicles are
					// read.
					VList.settoken(
							nodenewtoken.item(0).getTextContent());
					
					for(int i=0; i<len; i++){
						vehdata[i] = new VehicleData();
						vehdata[i].adddayrunning(
								nodeDayrun.item(i).getTextContent());
						vehdata[i].addregno(
								nodeRegno.item(i).getTextContent());
						vehdata[i].addevent(
								nodeEvent.item(i).getTextContent());
						
						String temp = nodeVehStatus.item(i).getTextContent();
						// Not-reporting is spelled per login type, and every status outside the
						// three named ones counts as ignition off, so the four counters add up to
						// len.
						if(VList.emailLogin){
							if(temp.equalsIgnoreCase("Moving")){
								move++;
							}
							else if(temp.equalsIgnoreCase("Idling")){
								idle++;
							}
							else if(temp.equalsIgnoreCase("Not Reporting")){
								notrep++;
							}
							else{
								ignoff++;
							}
						}else{
							if(temp.equalsIgnoreCase("Moving")){
								move++;
							}
							else if(temp.equalsIgnoreCase("Idling")){
								idle++;
							}
							else if(temp.equalsIgnoreCase("Not_Reporting")){
								notrep++;
							}
							else{
								ignoff++;
							}
						}
						vehdata[i].addstatus(
								nodeVehStatus.item(i).getTextContent());
						vehdata[i].addaddress(
								nodeLoc.item(i).getTextContent());
						vehdata[i].addgpsstatus(
								nodeGpsstatus.item(i).getTextContent());
						vehdata[i].addbatterystatus(
								nodeBattery.item(i).getTextContent());
						vehdata[i].adddirection(
								nodeDirection.item(i).getTextContent());
						vehdata[i].addspeed(
								nodeSpeed.item(i).getTextContent());
						vehdata[i].addcategory(
								nodecategory.item(i).getTextContent());
						vehdata[i].adddaykm(
								nodeDaykm.item(i).getTextContent());
						vehdata[i].addmessagedate(
								nodeMsgDate.item(i).getTextContent());
						vehdata[i].addlatti(
								nodeLatti.item(i).getTextContent());
						vehdata[i].addlongi(
								nodeLongi.item(i).getTextContent());
						vehdata[i].addtimestamp(
								nodetimestamp.item(i).getTextContent());
					}
					// VList is replaced only after every vehicle has been parsed. The list on
					// screen shows the new data only after the polling thread restarts the
					// activity.
					VList.setVList(vehdata);
					VList.setidle(idle);
					VList.setrunning(move);
					VList.setignoff(ignoff);
					VList.setnotrep(notrep);
					Log.d("Checkpoint : ", " Three");
					Log.d("Checkpoint : ", " Four");
				}catch(Exception e){
					// Any failure while fetching or parsing ends up here, leaving the previous
					// VList data in place.
					Error = e.getMessage();     
				}


			} catch (Exception e) {
				// The outer handler only logs the exception.
				try {
					Log.d("Checkpoint Exception : ", ""+
							e.getMessage());

				} catch (Exception ex) {
					Error = ex.getMessage();
					Log.d("Checkpoint Exception : "," Three2");
				}
			}

			try {
				Log.d("Checkpoint : ", " Three");
			}catch (Exception e) {
				Error = e.getMessage();
				Log.d("Checkpoint Exception : "," Three2");
			}
			return null;
		}

		/**
		 * Only logs errors; the screen is refreshed by the polling thread's restart, not from
		 * here.
		 */
		protected void onPostExecute(Void unused) {
			Log.d("Checkpoint : ", " Four");
			if (Error != null) {
				Log.d("Rest Error : ",Error);
			}

		}

	}
	/**
	 * Renders one row per mItem entry, taking the vehicle fields from listData at the same
	 * position.
	 */
	private class ListAdapter extends ArrayAdapter<String> {

		private ArrayList<String> mList;
		private Context mContext;

		public ListAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
			mList = objects;
			mContext = context; 
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			TextView vehicleNo;
			TextView lastRep;
			TextView index;		
			TextView address;
			RelativeLayout layoutbg;
			try {

				// A recycled row is reused; a new row is inflated only when none is offered.
				if (row == null) {
					LayoutInflater 
					inflater = 
					(LayoutInflater) getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
					row = inflater.inflate(R.layout.listelement, null);
				}

				String listItem = mList.get(position);

				if (listItem != null) {

					vehicleNo = (TextView) row.findViewById(R.id.vehicleNo);
					lastRep= (TextView) row.findViewById(R.id.lastReported);
					index= (TextView)row.findViewById(R.id.vehicleIndex);
					address = (TextView)row.findViewById(R.id.address);
					layoutbg = (RelativeLayout)row.findViewById(R.id.RelativeLayout1);
					// Shows a 1-based index, so item "0" is labelled 1.
					int temp1=Integer.parseInt(listItem);
					temp1++;
					index.setText(temp1+"");
					// Same status colour mapping as the details dialog, with border drawables
					// instead of backgrounds.
					String temp = listData[position].status;
					if(temp.equalsIgnoreCase("Moving")){
						layoutbg.setBackgroundResource(R.drawable.bordergreen);		
					}else if(temp.equalsIgnoreCase("Idling")){
						layoutbg.setBackgroundResource(R.drawable.borderblue);			
					}else if(temp.equalsIgnoreCase("Not_Reporting")){
						layoutbg.setBackgroundResource(R.drawable.bordergray);			
					}
					else if(temp.equalsIgnoreCase("Not Reporting")){
						layoutbg.setBackgroundResource(R.drawable.bordergray);			
					}else{
						layoutbg.setBackgroundResource(R.drawable.borderred);
					}
					vehicleNo.setText(listData[position].regno);
					lastRep.setText(listData[position].messagedate);
					address.setText(listData[position].address);
				}
			}catch (Exception e) {

			}
			// If an exception occurs above, it is swallowed and the row comes back partly filled.
			return row;
		}
	}
}
