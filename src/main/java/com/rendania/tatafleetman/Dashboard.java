/*
 * Shows a fleet dashboard: four vehicle-status counts and a pie chart read from the shared VList
 * store, an alert icon that pulses while unseen alerts exist, and buttons that open the map, list
 * and alert screens. On creation it runs one fleet-data fetch (UpdateOperation) and one alert
 * fetch (AlertOperation) as AsyncTasks. UpdateOperation recounts statuses into VList and then
 * refreshes the labels and chart on the UI thread; AlertOperation appends parsed alerts to VList
 * and sets VList.seenalert. Two background threads loop while threadhandler is true: one posts
 * alertimage every 3 seconds, the other posts a fresh UpdateOperation every 10 seconds. Every
 * navigation, logout and exit path clears threadhandler so both loops end.
 */
package com.rendania.tatafleetman;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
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

@SuppressLint("NewApi")
public class Dashboard extends Activity{
	LinearLayout movinglist,idlelist,ignitionofflist,notreplist;
	TextView textmov,textidle,textignoff,textnotrep;
	String newserverURL;
	String xmlString1;
	PieChart piechart;
	Animation myFadeInAnimation,noAnimation;
	/**
	 * Filled by AlertOperation with one entry per alert_type element of the last response, then
	 * handed to VList.appendAList.
	 */
	AlertData[] alertdata;
	/**
	 * Alert count from the last alert response; UpdateOperation uses its own local len for
	 * vehicles.
	 */
	int len;
	/**
	 * True once an alert notification has been posted; alertimage posts only while it is false,
	 * and the paths that cancel notifications reset it, so one notification is posted per
	 * unseen-alert period.
	 */
	boolean notif = false;
	ImageView alert,map,list;
	NotificationManager mNotificationManager;
	/**
	 * Notification id, set to 1 in onCreate and incremented after each post, so every posted
	 * notification gets a new id.
	 */
	int alertNotificationId;
	/**
	 * Used as the menu item's id and order and as a switch case label, which is why it must be a
	 * final constant.
	 */
	final int notifyId=1;
	NotificationCompat.Builder mBuilder;
	/**
	 * Loop condition of both polling threads; volatile so that a false written on the UI thread is
	 * seen by the background threads.
	 */
	volatile boolean threadhandler = true, started;
	private int  group1Id = 1;
	int notifystopId = 2;
	/**
	 * Wires the views, shows the cached counts, starts the first fetches, builds the notification
	 * template and starts the two polling threads, then attaches all click handlers.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("unused")
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_dashboard);

	alert = (ImageView)findViewById(R.id.alerticon);

	myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.tween);
	 noAnimation = AnimationUtils.loadAnimation(this, R.anim.noanim);
	 
	// Starts the flashing before the alert state is known; alertimage below replaces it with the
	// right icon and animation.
	alert.startAnimation(myFadeInAnimation);
	map = (ImageView) findViewById(R.id.mapicon);
	list = (ImageView) findViewById(R.id.listicon);
	piechart = (PieChart) findViewById(R.id.piechart);
	final Handler mHandler = new Handler();
	
	initPieChart();
	
	movinglist = (LinearLayout)this.findViewById(R.id.dashmoving);
	idlelist = (LinearLayout)this.findViewById(R.id.dashidle);
	ignitionofflist = (LinearLayout)this.findViewById(R.id.dashignition);
	notreplist = (LinearLayout)this.findViewById(R.id.dashnotreporting);
	
	textmov = (TextView)findViewById(R.id.textMoving);
	textidle = (TextView)findViewById(R.id.textIdle);
	textignoff = (TextView)findViewById(R.id.textIgnition);
	textnotrep = (TextView)findViewById(R.id.textNotreporting);
	
	
	// Counts come from whatever VList already holds, so they show at once before the first fetch
	// returns.
	textmov.setText(VList.getrunning()+"");
	textidle.setText(VList.getidle()+"");
	textignoff.setText(VList.getignoff()+"");
	textnotrep.setText(VList.getnotrep()+"");
	
	// First fleet fetch runs immediately; the polling thread adds one every 10 seconds after this.
	new UpdateOperation().execute();
	
	new AlertOperation().execute();
	
	// Uses the seen flag as it stands now; AlertOperation is still running, so its result reaches
	// the icon only on a later tick of the 3-second loop.
	alertimage();
	
	// Each status row stores a filter string in VList.mapvehicleselect, opens MapPlot, stops both
	// polling loops, clears notifications and finishes this screen.
	movinglist.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		VList.mapvehicleselect = "Moving";
		Intent mapnewintent = new Intent(Dashboard.this,MapPlot.class);
		startActivity(mapnewintent);
		try{
			mNotificationManager.cancelAll();
			notif = false;
		}catch(Exception e)
		{
			
		}
		threadhandler = false;
		finish();
		}
		}); 
	
	idlelist.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		VList.mapvehicleselect = "Idling";
		Intent mapnewintent = new Intent(Dashboard.this,MapPlot.class);
		startActivity(mapnewintent);
		threadhandler = false;
		try{
			mNotificationManager.cancelAll();
			notif = false;
		}catch(Exception e)
		{
			
		}
		finish();
		}
		});
	
	ignitionofflist.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		// The filter spelling depends on login type: email logins use spaced wording, the others
		// use underscores, matching the status spellings each login's data is compared against in
		// UpdateOperation.
		if(VList.emailLogin)
		{
			VList.mapvehicleselect = "Ignition Off";
		}
		else
		{
			VList.mapvehicleselect = "Ignition_Off";
		}
		Intent mapnewintent = new Intent(Dashboard.this,MapPlot.class);
		startActivity(mapnewintent);
		threadhandler = false;
		try{
			mNotificationManager.cancelAll();
			notif = false;
		}catch(Exception e)
		{
			
		}
		finish();
		}
		});
	
	notreplist.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		if(VList.emailLogin)
		{
			VList.mapvehicleselect = "Not Reporting";
		}
		else
		{
			VList.mapvehicleselect = "Not_Reporting";
		}
		Intent mapnewintent = new Intent(Dashboard.this,MapPlot.class);
		startActivity(mapnewintent);
		threadhandler = false;
		try{
			mNotificationManager.cancelAll();
			notif = false;
		}catch(Exception e)
		{
			
		}
		finish();
		}
		});
	
	// Restarts notification ids at 1 each time the activity is created.
	alertNotificationId = 1;
	started = false;
	Intent resultIntent = new Intent(this, Dashboard.class);
	PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
	
	// One builder serves as the template for every alert notification; alertimage builds a new
	// Notification from it on each post.
	mBuilder =  new NotificationCompat.Builder(getApplicationContext())
	.setSmallIcon(R.drawable.iconwhitebg)
	.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.iconwhite))
	.setContentTitle("New Alert")
	.setTicker("New Alert")
	.setContentText("TrackHub: You have received new alerts ");
	
	mNotificationManager =
	    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	
	// refreshes the alert icon every 3 seconds
	Runnable runnable1 = new Runnable(){
		public void run() {
        // The UI work is posted through mHandler because alertimage touches views; the first tick
        // runs at once and later ones every 3000 ms. Any exception, including an interrupt during
        // sleep, is swallowed and the loop goes on.
        while (threadhandler) {
            try {
                mHandler.post(new Runnable()
                {
                    public void run() 
                     {
                    	alertimage();
                     }
                });
                Thread.sleep(3000);
            } catch (Exception e) {
            }
        }
        try
        {
        Toast.makeText(getApplicationContext(), "Thread stopped", Toast.LENGTH_SHORT).show();
        }
        catch(Exception e)
        {
        	
        }
	}
	};
	
	Thread thread1 =  new Thread(runnable1);
	thread1.start();
	
	// reloads the fleet data every 10 seconds
	Runnable runnable = new Runnable(){
		public void run() {
        // The sleep comes first, so the first periodic fetch starts 10 seconds after the one
        // launched in onCreate. The loop reads threadhandler only after each sleep.
        while (threadhandler) {
            try {
 
            	Thread.sleep(10000);
 
                // The AsyncTask is created and executed inside a posted Runnable, so both happen
                // on the UI thread, where execute is expected to be called.
                mHandler.post(new Runnable()
                {
                    public void run() 
                     {
                    	 try
                    	 {
                    		 
                    		 	Log.i("Dashobard", "run");
                             	new UpdateOperation().execute();
                             	
                             	Log.i("Dashobard", "run1");
                             	
                    	 }
                    	 catch(Exception e)
                    	 {
                    		 
                    	 }
                     }
                });
            } catch (Exception e) {
            }
        }
        try
        {
        	Toast.makeText(getApplicationContext(), "Thread stopped", Toast.LENGTH_SHORT).show();
        }
        catch(Exception e)
        {
        	
        }
	}
	};
	
	Thread thread =  new Thread(runnable);
	thread.start();
	
	// With no unseen alerts this only shows a centred toast; otherwise it clears notifications and
	// opens AlertActivity without finishing, so this screen and its polling threads keep running.
	alert.setOnClickListener(new View.OnClickListener() { 
 		public void onClick(View v) {
 			if(VList.seenalert)
 			{
 				Toast toast = Toast.makeText(getApplicationContext(),"No Alerts.", Toast.LENGTH_LONG); 
 				toast.setGravity(Gravity.CENTER, 0, 0);
 				toast.show();
 			}
 			else
 			{
 				mNotificationManager.cancelAll();
 				notif = false;
 				Intent alertintent = new Intent(Dashboard.this,AlertActivity.class);
 				try{
 					mNotificationManager.cancelAll();
 					notif = false;
 				}catch(Exception e)
 				{
 					
 				}
 				startActivity(alertintent);
 			}
 			}
 	 });
	
	 // The map icon selects the "all" filter, so the map is opened without a status filter value.
	 map.setOnClickListener(new View.OnClickListener() { 
  		public void onClick(View v) {
  		VList.mapvehicleselect = "all";
  		Intent mapintent = new Intent(Dashboard.this,MapPlot.class);
  		startActivity(mapintent);
  		threadhandler = false;
  		try
		{
			mNotificationManager.cancelAll();
			notif = false;
		}
		catch(Exception e)
		{
			
		}
  		finish();
  		}
  }); 
	 
	 // The list screen depends on ViewStore.getint(): 2 opens ListActivity, 3 opens GridActivity,
	 // and any other value opens GoogleCardsActivity. Each branch then stops polling, clears
	 // notifications and finishes.
	 list.setOnClickListener(new View.OnClickListener() { 
	  		public void onClick(View v) {
	  		if (ViewStore.getint() == 2) {
				
	  		Intent listintent = new Intent(Dashboard.this,ListActivity.class);
	  		startActivity(listintent);
	  		try
			{
				mNotificationManager.cancelAll();
				notif = false;
			}
			catch(Exception e)
			{
				
			}
	  		threadhandler = false;
	  		finish();
			} else if(ViewStore.getint() == 3){
				Intent listintent = new Intent(Dashboard.this,GridActivity.class);
		  		startActivity(listintent);
		  		threadhandler = false;
		  		try
				{
					mNotificationManager.cancelAll();
					notif = false;
				}
				catch(Exception e)
				{
					
				}
		  		finish();
			}else{
				Intent listintent = new Intent(Dashboard.this,GoogleCardsActivity.class);
		  		startActivity(listintent);
		  		threadhandler = false;
		  		try
				{
					mNotificationManager.cancelAll();
					notif = false;
				}
				catch(Exception e)
				{
					
				}
		  		finish();
			}
	  		}
	  }); 
	}
	
	/**
	 * Adds the notification toggle to the inflated menu, in group group1Id with id and order
	 * notifyId.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	getMenuInflater().inflate(R.menu.dashboard, menu);
	menu.add(group1Id, notifyId, notifyId, "Start/Stop Notification");
	return true;
	}
	
	/**
	 * The toggle flips VList.shouldrun, which gates posting in alertimage; turning it off also
	 * clears current notifications. Logout asks for confirmation first. The method returns true
	 * for any item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	int itemSelected = item.getItemId();
	super.onOptionsItemSelected(item);
	switch(itemSelected)
	{
		case notifyId:
			if(VList.shouldrun)
			{
				VList.shouldrun = false;
				Toast.makeText(getApplicationContext(), "Notification Stopped", Toast.LENGTH_SHORT).show();
				try{
					mNotificationManager.cancelAll();
					notif = false;
				}catch(Exception e)
				{
					
				}
			}
			else
			{
				VList.shouldrun = true;
				Toast.makeText(getApplicationContext(),"Notification Started", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.logout:
		     // The "Yes" answer is attached as the negative button and "No" as the positive one.
		     // Email logins log out locally at once; other logins run LogoutOperation, whose
		     // onPostExecute performs the same local steps after the server call.
		     new AlertDialog.Builder(this)
		    .setMessage("Are you sure you want to Logout?")
		    .setCancelable(false)
		    .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        	if(VList.emailLogin)
		        	{
		        	VList.shouldrun = false;
		        	threadhandler=false;
		        	Intent loginintent = new Intent(Dashboard.this,SwipeLoginActivity.class);
		  			startActivity(loginintent);
		  			try{
						mNotificationManager.cancelAll();
						notif = false;
					}catch(Exception e)
					{
						
					}
		  			VList.resetAlertList();
		  			finish();
		        	}
		        	else
		        	{
		        		new LogoutOperation().execute();
		        	}
		        }
		    }).setPositiveButton("No", null).show();
	
			break;
		default:
			break;
	}
	
	
	return true;
	}

	//piechart
	private void initPieChart() {
		List<TitleValueColorEntity> data = new ArrayList<TitleValueColorEntity>();
		data.add(new TitleValueColorEntity("Ignition Off", VList.getignoff(),getResources().getColor(R.drawable.cred)));
		data.add(new TitleValueColorEntity("Idling", VList.getidle(),getResources().getColor(R.drawable.cblue)));
		data.add(new TitleValueColorEntity("Not Reporting", VList.getnotrep(),getResources().getColor(R.drawable.cgray)));
		data.add(new TitleValueColorEntity("Moving", VList.getrunning(),getResources().getColor(R.drawable.cgreen)));
		
		piechart.setData(data);
	}
	
	/**
	 * Ends both polling loops; each thread exits after its current sleep, when it next reads the
	 * flag.
	 */
	@Override
	protected void onDestroy() {
		threadhandler = false;
		super.onDestroy();
	}

	 /**
	  * Exit asks for confirmation; "Yes" stops notification posting and both loops, clears
	  * notifications and the stored alert list, then finishes.
	  */
	 @Override
	    public void onBackPressed() {
	        
	        new AlertDialog.Builder(this)
	        .setMessage("Are you sure you want to exit?")
	        .setCancelable(false)
	        .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	                VList.shouldrun=false;
	                threadhandler = false;
	                try{
	    				mNotificationManager.cancelAll();
	    			}catch(Exception e)
	    			{
	    				
	    			}
	                VList.resetAlertList();
	                finish();
	            }
	        }).setPositiveButton("No", null).show();


	    }
	 
	 	/**
	 	 * Seen: green dot, animation replaced by noAnimation, notifications cleared. Unseen: alert
	 	 * icon flashing, and a notification is posted only if none is posted yet and
	 	 * VList.shouldrun is true. Example: first unseen tick posts id 1 and sets notif; later
	 	 * ticks skip; after a click resets notif, the next unseen tick posts id 2.
	 	 */
	 	public void alertimage()
	 	{
	 		if(VList.seenalert)
	 		{
	 			alert.setImageResource(R.drawable.greendot);
	 			alert.startAnimation(noAnimation);
	 			try{
					mNotificationManager.cancelAll();
					notif = false;
				}catch(Exception e)
				{
					
				}
	 		}
	 		else
	 		{
	 			alert.setImageResource(R.drawable.alert);
    			alert.startAnimation(myFadeInAnimation);
    			
    			if(!notif && VList.shouldrun)
    			{
    				
    				try{
        				// Clears earlier notifications before posting, so only the newest one is
        				// shown.
        				mNotificationManager.cancelAll();
        				
        				mNotificationManager.notify(alertNotificationId++, mBuilder.build());
        				notif = true;
    				}
    				catch(Exception e)
            		{
            			
            		}
    			}
	 		}
	 	}
	 	 /**
	 	  * Sends the session token to the logout endpoint behind a non-cancelable progress dialog.
	 	  * The server's outcome does not decide anything: onPostExecute always performs the local
	 	  * logout.
	 	  */
	 	 private class LogoutOperation extends AsyncTask<String, Void, Void> {
	 		private String Error = null;
	 		private String Content;
		 	String data ="";
		 	HttpClient httpclient = new DefaultHttpClient();
			ProgressDialog pDialog = new ProgressDialog(Dashboard.this);
			int sizeData = 0;
			
			 protected void onPreExecute() {
			       // NOTE: You can call UI Element here.
				   //Start Progress Dialog (Message)
				   
			       pDialog.setMessage("Please wait..");
			       pDialog.setCancelable(false);
			       pDialog.show();
	
			       Log.d("Checkpoint : "," One");
				    try {
				    	data +=   "&" + URLEncoder.encode("data", "UTF-8") ;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
			     
			  }
				
		     @SuppressWarnings("deprecation")
			 protected Void doInBackground(String... urls) {
		    	 Log.d("Checkpoint : "," Two");

			     try{
			      Log.d("Checkpoint : "," Two");
				  try {
				    	 if(!VList.emailLogin)
				    	 {
				    		// newserverURL is assigned here only for non-email logins, the only
				    		// case in which this task is started.
				    		newserverURL = "https://www.trackhub.example/website/mobilityservices/v1/users/logout/"+VList.gettoken();
				    	 }
	    				 Log.e("Checkpoint : "," logout Two");
			    		 String tokendata = VList.gettoken();
			    		 
			    		 HttpPost httppost1 = new HttpPost(newserverURL);
			    		 List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>(1);		
		    		 	// The token goes in the form body as the tokenString field.
		    		 	nameValuePairs1.add(new BasicNameValuePair("tokenString",tokendata));
		    			 httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs1));
				    	    
				    			HttpEntity entity1 = httpclient.execute(httppost1).getEntity();
			    		 Content = EntityUtils.toString(entity1);
			    	 DocumentBuilder db1 = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			    	 
			    	 InputStream is1 = new ByteArrayInputStream(Content.getBytes("UTF-8"));
			     	 
		    	 	Document doc1 = db1.parse(is1);
		    	 	
		    	 	 Log.d("Checkpoint : "," logout Three");
					Log.d("Checkpoint : "," logout Four");  
			    			
			}
	    catch(Exception e)
		{
	    	// A failure is only recorded in Error and logged in onPostExecute; it does not stop
	    	// the logout.
	    	Error =  e.getMessage();
		}
			    } 
			    catch (Exception e)
			    {		
			    	Log.d("Checkpoint Exception : ", ""+e.getMessage());
			   }
			   try
			   {
				   Log.d("Checkpoint : "," logout Three1");		    	
			   }
			   catch (Exception e) {
				   Error =  e.getMessage();
				   Log.d("Checkpoint Exception : ","logout Three2");
			   }
			return null;
		 }

		 /**
		  * Runs on the UI thread after the request, whatever its outcome: dismisses the dialog,
		  * stops notifications and both loops, opens the login screen, clears the alert list and
		  * finishes.
		  */
		 protected void onPostExecute(Void unused) {
			 Log.d("Checkpoint : "," Four");
		    pDialog.dismiss();
			VList.shouldrun = false;
        	threadhandler=false;
        	Intent loginintent = new Intent(Dashboard.this,SwipeLoginActivity.class);
  			startActivity(loginintent);
  			try{
				mNotificationManager.cancelAll();
				notif = false;
			}catch(Exception e)
			{
				
			}
  			VList.resetAlertList();
  			finish();
			if (Error != null)
			{
			 	Log.d("Rest Error : ", Error);
			}
			
		}

	}
	 	 
	/**
	 * Fetches alerts once per activity creation, parses them into AlertData, appends them to VList
	 * and sets VList.seenalert; it changes no views, leaving the icon to the 3-second loop.
	 */
	private class AlertOperation extends AsyncTask<String, Void, Void> {
		private String Error = null;
		private String Content;
	 	String data ="", newURL;
	 	HttpClient httpclient = new DefaultHttpClient();
		int sizeData = 0;
		
		 protected void onPreExecute() {
		     
		       Log.d("Checkpoint : "," One");
		      
			    try {
					data +=   "&" + URLEncoder.encode("data", "UTF-8") ;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		     
		  }
			
	     protected Void doInBackground(String... urls) {
	    	 Log.d("Checkpoint : "," Two");

		     try{
		      Log.d("Checkpoint alert: "," Two");
			  try {
  				String URL ="https://live.trackhub-partner.example/Live/mobile/index.php/mobilityservices/index/alertSents/getalert/xml/"+VList.token;
   					String URLnew = "https://www.trackhub.example/website/mobilityservices/v1/alertSents/getalert";
	
  				
  				// Email logins use the endpoint that carries the token in its path as well as in
  				// the form; other logins use the token only in the form.
  				if(VList.emailLogin)
  				{
  					newURL = URL;
  				}
  				else
  				{
  					newURL = URLnew;
  				}

				Log.e("Checkpoint : "," Two");
		    		 String tokendata = VList.gettoken();
		    		 
		    		 HttpPost httppost1 = new HttpPost(newURL);
		    		 List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>(2);		
	    		 	nameValuePairs1.add(new BasicNameValuePair("tokenString",tokendata));
	    		 	nameValuePairs1.add(new BasicNameValuePair("outputFormat","xml"));
	    			 httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs1));
	    			 
			    			HttpResponse response3 = httpclient.execute(httppost1);
			    			HttpEntity r_entity1 = response3.getEntity();
			    			
			    		// With no entity, xmlString1 keeps its previous value; on the first run
			    		// that is null, so the getBytes call below throws and the catch records it
			    		// in Error.
			    		if (r_entity1 != null) {

						xmlString1 = EntityUtils.toString(r_entity1);
					}
		    			Content = xmlString1;

			    	 Log.i("xmlString1 Dashboard", xmlString1+"");
			    	 
			    	 DocumentBuilder db1 = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			    	 
			    	 InputStream is1 = new ByteArrayInputStream(Content.getBytes("UTF-8"));
			     	 
		    	 	Document doc1 = db1.parse(is1);
		    	 	
				    // Fields are matched by position: the i-th element of each tag list is taken
				    // to belong to the i-th alert, and the alert count comes from alert_type. If
				    // another list is shorter, item(i) returns null, the call throws, and nothing
				    // is appended.
				    NodeList nodeDuration = doc1.getElementsByTagName("duration");
				    NodeList nodeMessageDate = doc1.getElementsByTagName("message_date");
				    NodeList nodeDriver = doc1.getElementsByTagName("driver_name");
				    NodeList nodeSpeed = doc1.getElementsByTagName("speed");
				    NodeList nodeLoc = doc1.getElementsByTagName("location");
				    NodeList nodeMessage = doc1.getElementsByTagName("txt_msg");
				    NodeList nodeRegNo = doc1.getElementsByTagName("rto_no");
				    NodeList nodeType = doc1.getElementsByTagName("alert_type");
				    NodeList nodeNewtoken = doc1.getElementsByTagName("tokenString");
				    
				 len=nodeType.getLength();
				 
				 Log.i("len Dashboard", len+"");
				 alertdata = new AlertData[len];
				 // The response carries a replacement token, which is stored for the next request;
				 // if the tag is missing, item(0) is null and the parse stops here before any
				 // alert is built.
				 VList.settoken(nodeNewtoken.item(0).getTextContent());
				 
					     for(int i=0;i<len;i++)
					     {
					    	 alertdata[i] = new AlertData();
					    	 alertdata[i].addduration(nodeDuration.item(i).getTextContent());
					    	 alertdata[i].addmessagedate(nodeMessageDate.item(i).getTextContent());
					    	 alertdata[i].adddrivername(nodeDriver.item(i).getTextContent());
					    	 alertdata[i].addspeed(nodeSpeed.item(i).getTextContent());
					    	 alertdata[i].addlocation(nodeLoc.item(i).getTextContent());
					    	 alertdata[i].addmesssage(nodeMessage.item(i).getTextContent());
					    	 alertdata[i].addregno(nodeRegNo.item(i).getTextContent());
					    	 alertdata[i].addtype(nodeType.item(i).getTextContent());
					    }  
					   
					     
					    VList.appendAList(alertdata,len);                   
				    
					    
					    
					     // Example: three alerts give seenalert false, so the next tick flashes
					     // the icon and may post a notification; zero alerts give true and the
					     // green dot.
					     if(len>0)
					     {
					    	 VList.seenalert = false;
					     }
					     else
					     {
					    	 VList.seenalert = true;
					     }
					     
					 	Log.d("Checkpoint : "," Three in alert"); 
					
		}
		 catch(Exception e)
    	 {
    		 Error =  e.getMessage();
    		 e.printStackTrace();
    		 Log.d("Checkpoint error : ", ""+e.getMessage());
    	
    	 }
		    } 
		    catch (Exception e)
		    {
		    	Log.d("Checkpoint Exception : ", ""+e.getMessage());
		   }
		    try{
		    	Log.d("Checkpoint : "," four in alert");    	
		    }
		    catch (Exception e) {
		    	Error =  e.getMessage();
		    	Log.d("Checkpoint Exception : "," Three2");
		    }
			return null;
		 }

		 /**
		  * Only logs an error; the alert state was already written to VList in doInBackground.
		  */
		 protected void onPostExecute(Void unused) {
			 Log.d("Checkpoint : "," Four");
		
			if (Error != null)
			{
					 	Log.d("Rest Error : ", Error);
			}
			
		}

	}
	 	
	 	/**
	 	 * Reads every line and joins them without separators, so "a\nb" becomes "ab"; on an
	 	 * IOException it returns what was read up to that point.
	 	 */
	 	public String readStream(InputStream entityResponse) {
			InputStreamReader is = new InputStreamReader(entityResponse);
			StringBuilder sb = new StringBuilder();
			BufferedReader br = new BufferedReader(is);
			String read;
			try {
				while ((read = br.readLine()) != null) {
					sb.append(read);   
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return sb.toString();

		}
	 	 
	 	 /**
	 	  * Fetches fleet data, builds one VehicleData per vehicle, counts each status and stores
	 	  * the array and counts in VList; onPostExecute then redraws the labels and pie chart.
	 	  */
	 	 private class UpdateOperation extends AsyncTask<String, Void, Void> {
	 		private String Error = null;
	 		private String Content;
		 	String data ="";
		 	HttpClient httpclient = new DefaultHttpClient();
			int sizeData = 0;
			
			 protected void onPreExecute() {
			     
			       Log.d("Checkpoint : "," One");
			      
				    try {
				    	data +=   "&" + URLEncoder.encode("data", "UTF-8") ;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
			     
			  }
				
		     @SuppressWarnings("deprecation")
			 protected Void doInBackground(String... urls) {
		    	 Log.d("Checkpoint : "," Two");

			     try{
			      Log.d("Checkpoint : "," Two");
				  try {
		    		// As with alerts, email logins put the token in the path as well as posting
		    		// it; other logins only post it.
		    		String URL ="https://live.trackhub-partner.example/Live/mobile/index.php/mobilityservices/index/listViews/getfleetdata/xml/"+VList.token;
		    		String URLnew = "https://www.trackhub.example/website/mobilityservices/v1/listViews/getfleetdata";
		    		
			    		if(VList.emailLogin)
			    		{
			    			newserverURL = URL;
			    		}
			    		else
			    		{
			    			newserverURL = URLnew;
			    		}

	    				Log.e("Checkpoint : "," Two");
			    		 String tokendata = VList.gettoken();
			    		 
			    		 HttpPost httppost1 = new HttpPost(newserverURL);
			    		 List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>(2);		
		    		 	nameValuePairs1.add(new BasicNameValuePair("tokenString",tokendata));
		    		 	nameValuePairs1.add(new BasicNameValuePair("outputFormat","xml"));
		    			 Log.i("Dashboard", "Tokenstring");
		    			 httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs1)); 
				    	    
				    			HttpEntity entity1 = httpclient.execute(httppost1).getEntity();
			    		 Content = EntityUtils.toString(entity1);
			    	
			    	 DocumentBuilder db1 = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			    	 
			    	 InputStream is1 = new ByteArrayInputStream(Content.getBytes("UTF-8"));
			     	 
		    	 	Document doc1 = db1.parse(is1);
		    	 	
		    		NodeList nodeDayrun = doc1.getElementsByTagName("day_running");
					NodeList nodeRegno = doc1.getElementsByTagName("RegistrationNumber");
					NodeList nodeEvent = doc1.getElementsByTagName("Event");
					NodeList nodeVehStatus = doc1.getElementsByTagName("VehicleStatus");
					NodeList nodeLoc = doc1.getElementsByTagName("Location");
					NodeList nodeGpsstatus = doc1.getElementsByTagName("Gps_status");
					NodeList nodeBattery = doc1.getElementsByTagName("Battery_status");
					NodeList nodeDirection = doc1.getElementsByTagName("Direction");
					NodeList nodeSpeed = doc1.getElementsByTagName("Speed");
					NodeList nodecategory = doc1.getElementsByTagName("category");
					NodeList nodeDaykm = doc1.getElementsByTagName("Day_km");
					NodeList nodeMsgDate = doc1.getElementsByTagName("Message_date");
					NodeList nodeLatti = doc1.getElementsByTagName("Latitude");
					NodeList nodeLongi = doc1.getElementsByTagName("Longitude");
					NodeList nodenewtoken = doc1.getElementsByTagName("tokenString");
					NodeList nodetimestamp = doc1.getElementsByTagName("Message_date_timestamp");
		    						
					// The vehicle count comes from RegistrationNumber elements, and every other
					// tag list is read by the same index.
					int len=nodeRegno.getLength();
					VehicleData[] vehdata = new VehicleData[len];
					// Stores the refreshed token first; a response without it throws here and
					// leaves VList unchanged.
					VList.settoken(nodenewtoken.item(0).getTextContent());
					// Any status other than moving, idling or not reporting counts as ignition
					// off. Example on a non-email login: Moving, idling, Stopped, Not_Reporting
					// give move 1, idle 1 (case-insensitive), ignoff 1, notrep 1. On an email
					// login, "Not_Reporting" would count as ignition off, since that branch
					// expects a space.
					int idle=0,move=0,ignoff=0,notrep=0;
					
					for(int i=0;i<len;i++)
				     {
				    	vehdata[i] = new VehicleData();
						vehdata[i].adddayrunning(nodeDayrun.item(i).getTextContent());
						vehdata[i].addregno(nodeRegno.item(i).getTextContent());
						vehdata[i].addevent(nodeEvent.item(i).getTextContent());
						String temp = nodeVehStatus.item(i).getTextContent();
						if(VList.emailLogin)
						{
							if(temp.equalsIgnoreCase("Moving"))
							{
								move++;
							}
							else if(temp.equalsIgnoreCase("Idling"))
							{
								idle++;
							}
							else if(temp.equalsIgnoreCase("Not Reporting"))
							{
								notrep++;
							}
							else
							{
								ignoff++;
							}
						}
						else
						{
							if(temp.equalsIgnoreCase("Moving"))
							{
								move++;
							}
							else if(temp.equalsIgnoreCase("Idling"))
							{
								idle++;
							}
							else if(temp.equalsIgnoreCase("Not_Reporting"))
							{
								notrep++;
							}
							else
							{
								ignoff++;
							}
						}
						// The raw status text is stored unchanged, whatever bucket it was counted
						// in.
						vehdata[i].addstatus(nodeVehStatus.item(i).getTextContent());
						vehdata[i].addaddress(nodeLoc.item(i).getTextContent());
						vehdata[i].addgpsstatus(nodeGpsstatus.item(i).getTextContent());
						vehdata[i].addbatterystatus(nodeBattery.item(i).getTextContent());
						vehdata[i].adddirection(nodeDirection.item(i).getTextContent());
						vehdata[i].addspeed(nodeSpeed.item(i).getTextContent());
						vehdata[i].addcategory(nodecategory.item(i).getTextContent());
						vehdata[i].adddaykm(nodeDaykm.item(i).getTextContent());
						vehdata[i].addmessagedate(nodeMsgDate.item(i).getTextContent());
						vehdata[i].addlatti(nodeLatti.item(i).getTextContent());
						vehdata[i].addlongi(nodeLongi.item(i).getTextContent());
						vehdata[i].addtimestamp(nodetimestamp.item(i).getTextContent());
				    }
				        
					// VList is replaced only after every vehicle parsed; an exception partway
					// leaves the previous vehicles and counts in place.
					VList.setVList(vehdata);
					VList.setidle(idle);
				    VList.setrunning(move);
				    VList.setignoff(ignoff);
				    VList.setnotrep(notrep);
					
					    
	
	    			Log.d("Checkpoint : "," Three");   
	    			Log.d("Checkpoint : "," Four");   
				    			
				}
			        catch(Exception e)
			    	 {
			    		 Error =  e.getMessage();
			    	
			    	 }
			    } 
			    catch (Exception e)
			    {
			    	Log.d("Checkpoint Exception : ", ""+e.getMessage());
			   }
			    try{
			    	Log.d("Checkpoint : "," Three");    	
			    }catch (Exception e) {
			    	Error =  e.getMessage();
			    	Log.d("Checkpoint Exception : "," Three2");
			    }
				return null;
			 }

			 /**
			  * Runs on the UI thread even after a failed fetch, in which case it redraws the
			  * previous counts.
			  */
			 protected void onPostExecute(Void unused) {
				textmov.setText(VList.getrunning()+"");
				textidle.setText(VList.getidle()+"");
				textignoff.setText(VList.getignoff()+"");
				textnotrep.setText(VList.getnotrep()+"");
				initPieChart();
				if (Error != null)
				{
						 	Log.d("Rest Error : ", Error);
				}
				
			}

		}
	 
}
