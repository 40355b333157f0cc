/*
 * Shows every vehicle held in VList.vlist as a map marker, colours each by its status string, and
 * lets the user filter by status, search by registration number, switch map type and open a
 * details dialog for a marker. A background thread wakes every 30 seconds and posts work to the UI
 * thread, which starts UpdateOperation and then calls refreshMap. UpdateOperation posts the
 * session token to a service, parses the XML reply into VehicleData records, and replaces VList's
 * list, token and status counts. refreshMap rebuilds the markers from VList, with rotated truck
 * icons at zoom 8 or more and plain fleet icons below that. Network-provider location fixes are
 * forwarded to the map's my-location layer through this class's LocationSource methods.
 */
package com.rendania.tatafleetman;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.LayoutInflater.Factory;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.LocationSource.OnLocationChangedListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The activity is its own LocationListener, which receives network fixes, and its own
 * LocationSource, which hands those fixes to the map.
 */
public class MapPlot extends FragmentActivity implements OnCameraChangeListener, LocationListener, LocationSource  {

	/**
	 * Obtained once in setUpMapIfNeeded. Most later methods use it without a null check, so they
	 * assume the map fragment returned a map.
	 */
	private GoogleMap mMap;
	Button btnOkdetails,btnOksearch;
	Dialog dialogLegend,dialogdetails,dialogsearch;
	EditText searchEditText;
	TextView fleetdetails,title,daykm,speed,address,runningtime,lastrep,regno;
    /**
     * Kept index-parallel to VList.vlist: markers[i] is the marker for vlist[i]. refreshMap
     * reallocates it on each rebuild because a poll can change the list length.
     */
    Marker[] markers;
    /**
     * A scratch builder that each drawing loop overwrites once per vehicle; its value is never
     * carried from one vehicle to the next.
     */
    MarkerOptions mark1;
    /**
     * The registration number passed in by the launching intent. setUpMap zooms to the first
     * vehicle whose number contains it.
     */
    String intentregno="";
    /**
     * True until setUpMap first centres the camera on the default overview. Later setUpMap calls
     * leave the camera where the user put it.
     */
    boolean initial=true;
    /**
     * volatile so that a false written on the UI thread in onBackPressed or onDestroy is seen by
     * the polling thread's loop test.
     */
    volatile boolean threadchk=true;
    ImageView btnLegend;
    private int group1Id = 1;
    /**
     * These are constant expressions, which lets them serve as case labels in
     * onOptionsItemSelected. They are the ids of the four map-type items that onCreateOptionsMenu
     * adds in code.
     */
    final int normalId=1,satelliteId=2,terrainId=3,hybridId=4;
    /**
     * Applied to the map at the end of every onOptionsItemSelected call, and written to the saved
     * state in onSaveInstanceState.
     */
    private int mapType=GoogleMap.MAP_TYPE_NORMAL;
	Typeface face;
	private LocationManager locationManager;
	/**
	 * Set by the map through activate and cleared through deactivate. onLocationChanged forwards
	 * fixes only while it is non-null.
	 */
	private OnLocationChangedListener mListener;
	/**
	 * The request code that onRequestPermissionsResult matches to recognise the reply to this
	 * class's location permission request.
	 */
	public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

	@Override
	public void onBackPressed() {
		// Opens the dashboard explicitly instead of letting the default back handling run, and
		// clears threadchk so the polling loop ends after its current sleep.
		Intent back=new Intent(this,Dashboard.class);
		startActivity(back);
		threadchk=false;
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the polling loop here too, for when the activity is destroyed without going
		// through onBackPressed. The loop may still wake once more and post one refresh.
		threadchk=false;
		super.onDestroy();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_plot);

		Log.d("MapPlot Checkpoint : "," OnCreate()");
		try{
			// null when the intent has no "reg" extra. If the list is non-empty, animatetovehicle
			// then throws on reg.toLowerCase() and its own catch absorbs the error.
			intentregno=getIntent().getStringExtra("reg");
		}catch(Exception e){}
		
		// Sized from the list as it stands now. The first setUpMap call fills it before any poll
		// can replace VList.vlist.
		markers = new Marker[VList.vlist.length];
		dialogLegend = new Dialog(this);
		dialogLegend.setContentView(R.layout.legenddialog);
		dialogLegend.setTitle("Legend");
		// A ColorDrawable of 0 is fully transparent ARGB, so only the legend layout's own
		// background is drawn.
		dialogLegend.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		btnLegend=(ImageView)findViewById(R.id.buttonLegend);
		
		dialogdetails = new Dialog(this);
		dialogdetails.setContentView(R.layout.dialogfleetdetails);
		dialogdetails.setTitle("Vehicle Details");
		btnOkdetails = (Button)dialogdetails.findViewById(R.id.btnOk);
		daykm = (TextView)dialogdetails.findViewById(R.id.textdaykm);
		address = (TextView)dialogdetails.findViewById(R.id.txtCurrentLocation);
		speed = (TextView)dialogdetails.findViewById(R.id.txtSpeed);
		runningtime = (TextView)dialogdetails.findViewById(R.id.runningtime);
		lastrep = (TextView)dialogdetails.findViewById(R.id.txtLastReported);
		regno = (TextView)dialogdetails.findViewById(R.id.txtregno);
		
		
		dialogsearch=new Dialog(this);
		dialogsearch.setContentView(R.layout.dialogsearch);
		dialogsearch.setTitle("Enter Registration No");
        // Created on the UI thread, so any Runnable posted to it from the polling thread runs on
        // the UI thread. Marker and map calls need that.
        final Handler mHandler = new Handler();
		btnOksearch = (Button)dialogsearch.findViewById(R.id.btnOk);
		searchEditText=(EditText)dialogsearch.findViewById(R.id.editRegNo);
	
		btnLegend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogLegend.show();

			}
		});
		
		
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

		if(locationManager!=null)
		{
			locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// Only the network provider is used for updates. When it is off, the user gets a toast
			// and no location updates are requested here; onResume makes the same check again.
			boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if(isNetworkEnabled)
			{
				if (Build.VERSION.SDK_INT >= 23) {
				// Marshmallow+
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
					{

						// On API 23 and later, without ACCESS_FINE_LOCATION, updates are not
						// requested here at all. The onResume call that follows creation attempts
						// the request.
						checkLocationPermission();

					}else {

						// Fixes are delivered at most every 5000 ms and only after a move of at
						// least 10 metres. onPause removes this registration.
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, this);
					}

				} else {

					// Pre-Marshmallow
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, this);

				}


			}				
			else
			{
				Toast.makeText(getApplicationContext(), "Location not available", Toast.LENGTH_SHORT).show();
				Log.d("Location Manager : ", "GPS not available");
			}
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Location error", Toast.LENGTH_SHORT).show();
			Log.d("Location Manager : ", "location error");
		}

		
		// The polling loop: sleep 30 s, then post one update-and-redraw to the UI thread. Clearing
		// threadchk ends it within one sleep period.
		new Thread(new Runnable() {
	        public void run() {
	            while(threadchk) {
	                try {
						// An interrupt is only logged. The loop goes on and still posts the update
						// for this cycle.
						Thread.sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	                mHandler.post(new Runnable() {
	                    @Override
	                    public void run() {
	            		    // From Honeycomb on, executeOnExecutor with the thread pool lets an
	            		    // update run even if a previous one is still blocked on the network.
	            		    // Plain execute would queue it serially instead.
	            		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	            		    {
	            		    	new UpdateOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	            		    }
	            		    else
	            		    {
	            		    	new UpdateOperation().execute();
	            		    }
	            			// Runs right after the task is started, not after it finishes, so it
	            			// draws whatever VList holds at that moment. The new data shows at the
	            			// next camera change or poll.
	            			refreshMap();
	                    }
	                });
	            }
	        }
	    }).start();
	
		// Called last, so the dialogs and text views that setUpMap's marker listeners use already
		// exist.
		setUpMapIfNeeded();
		
	}
	
	private void setUpMapIfNeeded() {
		if (mMap == null) {
			// getMap returns null when the map is not ready. In that case setUpMap is skipped and
			// mMap stays null, so the next onResume tries again.
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			if (mMap != null) {
				setUpMap();
			}
			
			try
			{
				// Makes this activity the provider of the my-location dot, in place of the map's
				// built-in provider. The catch covers a null mMap.
				mMap.setLocationSource(this);
			}catch(Exception e){}
		}
	}

	private void setUpMap() {
	    try{
	    	// Clears markers from any earlier run. Entries that were never filled are null, and
	    	// the catch around each remove skips them.
	    	for(int i=0;i<VList.vlist.length;i++)
	    	{
	    		try{
	    			markers[i].remove();
	    		}catch(Exception e){}
	    	}
	    }catch(Exception e){}
	    
		// The first drawing pass always uses the unrotated fleet icons, whatever the zoom.
		// refreshMap takes over on the first camera change.
		for(int i=0;i<VList.vlist.length;i++)
		{
	  			
	  			// latti and longi are decimal strings. A value that does not parse throws
	  			// NumberFormatException out of setUpMap, because only the marker-adding step below
	  			// is guarded.
	  			mark1 = new MarkerOptions().position(new LatLng(Double.parseDouble(VList.vlist[i].latti ),Double.parseDouble(VList.vlist[i].longi)));
	  			mark1.title(VList.vlist[i].regno);
	  			mark1.snippet(VList.vlist[i].messagedate);
	  			String temp=VList.vlist[i].status;
	  			
	  			// The two branches differ only in the spelling of the not-reporting status: "Not
	  			// Reporting" when VList.emailLogin is true, "Not_Reporting" otherwise. Any status
	  			// other than Moving, Idling or not-reporting gets the red icon.
	  			if(VList.emailLogin)
	  			{
	  				if(temp.equalsIgnoreCase("Moving"))
		  			{
		  				mark1.icon(BitmapDescriptorFactory.fromResource(R.drawable.greenfleet));
		  			}
		  			else
		  			{
		  				if(temp.equalsIgnoreCase("Idling"))
		  				{
		  					mark1.icon(BitmapDescriptorFactory.fromResource(R.drawable.bluefleet));
		  				}
		  				else 
		  				{
		  					if(temp.equalsIgnoreCase("Not Reporting"))
		  					{
		  						mark1.icon(BitmapDescriptorFactory.fromResource(R.drawable.blackfleet));
		  					}
		  					else
		  					{
		  						mark1.icon(BitmapDescriptorFactory.fromResource(R.drawable.redfleet));
		  					}
		  				}
		  			}
	  			}
	  			else
	  			{
	  				if(temp.equalsIgnoreCase("Moving"))
		  			{
		  				mark1.icon(BitmapDescriptorFactory.fromResource(R.drawable.greenfleet));
		  			}
		  			else
		  			{
		  				if(temp.equalsIgnoreCase("Idling"))
		  				{
		  					mark1.icon(BitmapDescriptorFactory.fromResource(R.drawable.bluefleet));
		  				}
		  				else 
		  				{
		  					if(temp.equalsIgnoreCase("Not_Reporting"))
		  					{
		  						mark1.icon(BitmapDescriptorFactory.fromResource(R.drawable.blackfleet));
		  					}
		  					else
		  					{
		  						mark1.icon(BitmapDescriptorFactory.fromResource(R.drawable.redfleet));
		  					}
		  				}
		  			}
	  			}
	  			
	  			
	  				try
	  				{
	  					markers[i]=mMap.addMarker(mark1);
	  		  			// Filter rule: "all" shows every marker; otherwise a marker is visible
	  		  			// only when its status equals VList.mapvehicleselect, ignoring case. For
	  		  			// example, the filter "Idling" hides a "Moving" vehicle.
	  		  			if(VList.mapvehicleselect.equalsIgnoreCase("all"))
	  		  			{
	  		  				markers[i].setVisible(true);
	  		  			}
	  		  			else
	  		  			{
	  		  				if(VList.mapvehicleselect.equalsIgnoreCase(temp))
	  		  				{
	  		  					markers[i].setVisible(true);
	  		  				}
	  		  				else
	  		  				{
	  		  					markers[i].setVisible(false);
	  		  				}
	  		  			}
	  				}catch(Exception e){}
	  				
		}
		
		
		// Centres on latitude 23.172, longitude 80 at zoom 4 once per activity instance. After
		// that, only a search or an explicit vehicle selection moves the camera.
		if (initial) {
			mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(23.172, 80)));
    	    mMap.animateCamera(CameraUpdateFactory.zoomTo(4));
    	    initial=false;
		}
		
		try
		{
			// Zooms to the vehicle named by the launching intent. animatetovehicle itself calls
			// refreshMap, which replaces the markers that were just drawn.
			animatetovehicle(intentregno);
		}catch(Exception e){}
		
		try
		{
			// The catch covers a SecurityException when location permission has not been granted
			// yet. onResume repeats the call after the permission dialog closes.
			mMap.setMyLocationEnabled(true);
		}catch(Exception e){}
		// Every camera move, including the programmatic moves in this class, removes and rebuilds
		// all markers through refreshMap.
		mMap.setOnCameraChangeListener(new OnCameraChangeListener() {
			
			@Override
			public void onCameraChange(CameraPosition arg0) {
				refreshMap();
			}
		});
		
		mMap.setOnMarkerClickListener(new OnMarkerClickListener() {
		    @Override
		    public boolean onMarkerClick(Marker marker) {
					// The OK handler is re-attached on every click. It only cancels the shared
					// details dialog, so attaching it again is harmless.
					btnOkdetails.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialogdetails.cancel();
							
						}
					});
					// Finds the vehicle by comparing the marker title with each regno, ignoring
					// case. The last match wins, and with no match index stays 0, so the first
					// vehicle is shown.
					int index=0;
				for(int i=0;i<VList.vlist.length;i++)
				{
					if(marker.getTitle().equalsIgnoreCase(VList.vlist[i].regno))
					{
						index=i;
					}
				}
					
					if(VList.emailLogin)
					{
						// When emailLogin is true, daykm is an integer count of metres shown with
						// one truncated decimal: 12345 gives dayK 12 and daym (345)/100 = 3, shown
						// as "12.3 Kms". A non-integer string throws NumberFormatException here.
						int dayKM = Integer.parseInt(VList.vlist[index].daykm);
						int dayK = dayKM/1000;
						int daym=(dayKM%1000)/100;
						daykm.setText(dayK+"."+daym+" Kms");
					}
					else
					{
						daykm.setText(VList.vlist[index].daykm+" Kms");
					}
					
					address.setText(VList.vlist[index].address);
					speed.setText(VList.vlist[index].speed+" Kmph");
					// dayrunning is a count of seconds. For example, 7384 gives hrs 7384/3600 = 2
					// and min (7384/60)%60 = 123%60 = 3, shown as "2 Hrs 3 Mins".
					int total=Integer.parseInt(VList.vlist[index].dayrunning);
			    	int hrs=total/3600;
			    	int min=(total/60)%60;
					runningtime.setText(hrs+" Hrs"+" "+min+" Mins");
					lastrep.setText(VList.vlist[index].messagedate);
					regno.setText(VList.vlist[index].regno);
				
					// The registration number's background uses the same status rules as the
					// marker icons, with gray taking the place of black for not-reporting.
					String temp=VList.vlist[index].status;  
					if(VList.emailLogin)
					{
						if(temp.equalsIgnoreCase("Moving"))
						{
							regno.setBackgroundResource(R.drawable.greenbackground);
						}
						else
						{
							if(temp.equalsIgnoreCase("Idling"))
							{
								regno.setBackgroundResource(R.drawable.bluebackground);
							}
							else 
							{
								if(temp.equalsIgnoreCase("Not Reporting"))
								{
									regno.setBackgroundResource(R.drawable.graybackground);
								}
								else
								{
									regno.setBackgroundResource(R.drawable.redbackground);
								}
							}
						}
					}	
					else
					{
						if(temp.equalsIgnoreCase("Moving"))
						{
							regno.setBackgroundResource(R.drawable.greenbackground);
						}
						else
						{
							if(temp.equalsIgnoreCase("Idling"))
							{
								regno.setBackgroundResource(R.drawable.bluebackground);
							}
							else 
							{
								if(temp.equalsIgnoreCase("Not_Reporting"))
								{
									regno.setBackgroundResource(R.drawable.graybackground);
								}
								else
								{
									regno.setBackgroundResource(R.drawable.redbackground);
								}
							}
						}
					}
						
					dialogdetails.show();
	        // Returning true consumes the click, so the map neither opens the marker's info window
	        // nor centres on the marker. Only the details dialog appears.
	        return true;
	    }
		});

		
		// The same lookup and details as the marker click, except that daykm is always shown as
		// the raw value, with no conversion from metres.
		mMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
			
			@Override
			public void onInfoWindowClick(Marker marker) {
				btnOkdetails.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialogdetails.cancel();
						
					}
				});
				int index=0;
				for(int i=0;i<VList.vlist.length;i++)
				{
					if(marker.getTitle().equalsIgnoreCase(VList.vlist[i].regno))
					{
						index=i;
					}
				}
					
					// The raw daykm string is shown as received, without the metres division that
					// the marker-click handler applies when emailLogin is true.
					daykm.setText(VList.vlist[index].daykm+" Kms");
					address.setText(VList.vlist[index].address);
					speed.setText(VList.vlist[index].speed+" Kmph");
					int total=Integer.parseInt(VList.vlist[index].dayrunning);
			    	int hrs=total/3600;
			    	int min=(total/60)%60;
					runningtime.setText(hrs+" Hrs"+" "+min+" Mins");
					lastrep.setText(VList.vlist[index].messagedate);
					regno.setText(VList.vlist[index].regno);
				
					
					String temp=VList.vlist[index].status;  
					if(VList.emailLogin)
					{
						if(temp.equalsIgnoreCase("Moving"))
						{
							regno.setBackgroundResource(R.drawable.greenbackground);
						}
						else
						{
							if(temp.equalsIgnoreCase("Idling"))
							{
								regno.setBackgroundResource(R.drawable.bluebackground);
							}
							else 
							{
								if(temp.equalsIgnoreCase("Not Reporting"))
								{
									regno.setBackgroundResource(R.drawable.graybackground);
								}
								else
								{
									regno.setBackgroundResource(R.drawable.redbackground);
								}
							}
						}
					}
					else
					{
						if(temp.equalsIgnoreCase("Moving"))
						{
							regno.setBackgroundResource(R.drawable.greenbackground);
						}
						else
						{
							if(temp.equalsIgnoreCase("Idling"))
							{
								regno.setBackgroundResource(R.drawable.bluebackground);
							}
							else 
							{
								if(temp.equalsIgnoreCase("Not_Reporting"))
								{
									regno.setBackgroundResource(R.drawable.graybackground);
								}
								else
								{
									regno.setBackgroundResource(R.drawable.redbackground);
								}
							}
						}
					}
					
					dialogdetails.show();
				
			}
		});
		
	    
	}
	
    @Override
    public void onPause() {
        // Stops network fixes while the activity is in the background. onResume registers them
        // again with the same interval and distance.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Retries obtaining the map in case getMap returned null during onCreate.
        setUpMapIfNeeded();
        if (locationManager != null) {
        	try
        	{
        		mMap.setMyLocationEnabled(true);
        		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
        			// The registration is repeated on every resume. Requesting updates again for
        			// the same listener replaces the earlier request rather than adding a second
        			// one.
        			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, this);
        		}
        	}
        	catch(Exception e)
        	{
        		
        	}
		}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.map_styles_menu, menu);
        // The filter and search items come from the inflated menu resource. These four map-type
        // items are added in code, with order equal to their ids 1 to 4.
        menu.add(group1Id, normalId, normalId, "Normal View");
        menu.add(group1Id, satelliteId, satelliteId, "Satellite View");
        menu.add(group1Id, terrainId, terrainId, "Terrain View");
        menu.add(group1Id, hybridId, hybridId, "Hybrid View");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()){

		// Map-type items only set mapType. The setMapType call after the switch applies it, and it
		// runs for every item, re-applying the current type for the other items.
		case normalId:
			mapType=GoogleMap.MAP_TYPE_NORMAL;
			break;
		case satelliteId:
			mapType=GoogleMap.MAP_TYPE_SATELLITE;
            break;
		case terrainId:
			mapType=GoogleMap.MAP_TYPE_TERRAIN;
            break;
		case hybridId:
			mapType=GoogleMap.MAP_TYPE_HYBRID;
            break;
		// Search: the OK button shows a toast unless at least one regno contains the typed text,
		// case-insensitively. Otherwise it zooms to the first vehicle that contains it. An empty
		// entry matches every vehicle, so the first vehicle is chosen.
		case R.id.byname:
			btnOksearch.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					int check=0;
					dialogsearch.cancel();
					for(int i=0;i<VList.vlist.length;i++)
					{
						if(VList.vlist[i].regno.toLowerCase().contains(searchEditText.getText().toString().toLowerCase()))
						{
							check=1;
						}
					}
					if(check==0)
					{
						Toast.makeText(getApplicationContext(), "Registration Number Not Found", Toast.LENGTH_SHORT).show();
					}
					else
					{
						animatetovehicle(searchEditText.getText().toString());
					}
					
				}
			});
			dialogsearch.show();
			break;
		// Filter values must equal the status strings exactly, ignoring case, because setUpMap and
		// refreshMap compare them that way. That is why the ignition-off and not-reporting values
		// follow emailLogin's spelling.
		case R.id.moving:
            VList.mapvehicleselect="Moving";
            refreshMap();
            break;
		case R.id.Ignitionoff:
			if(VList.emailLogin)
			{
				VList.mapvehicleselect="Ignition Off";
			}
			else
			{
				VList.mapvehicleselect="Ignition_Off";
			}
            refreshMap();
            break;
		case R.id.idling:
			VList.mapvehicleselect="Idling";
            refreshMap();
            break;
		case R.id.notrep:
			if(VList.emailLogin)
			{
				VList.mapvehicleselect="Not Reporting";
			}
			else
			{
				VList.mapvehicleselect="Not_Reporting";
			}
            refreshMap();
            break;
		case R.id.all:
			VList.mapvehicleselect="all";
            refreshMap();
            break;
        }
		mMap.setMapType(mapType);

        return true;
    }
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the map type and the camera's target and zoom under the keys "map_type", "lat",
		// "lng" and "zoom". mMap must be non-null by this point.
		LatLng cameraLatLng = mMap.getCameraPosition().target;
		float cameraZoom = mMap.getCameraPosition().zoom;

		outState.putInt("map_type", mapType);
		outState.putDouble("lat", cameraLatLng.latitude);
		outState.putDouble("lng", cameraLatLng.longitude);
		outState.putFloat("zoom", cameraZoom);
	}
	
	@Override
	public void activate(OnLocationChangedListener listener) {
		// The map calls activate after setLocationSource(this). From then on, fixes passed to this
		// listener move the my-location dot.
		mListener = listener;
	}

	@Override
	public void deactivate() {
		mListener = null;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Fixes that arrive before activate, or after deactivate, are dropped.
		if (mListener != null) {
			mListener.onLocationChanged(location);
		}
	}
	
	

	/**
	 * The provider callbacks only show toasts; none of them changes the update registration.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		Toast.makeText(this, "provider disabled", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onProviderEnabled(String provider) {
		Toast.makeText(this, "provider enabled", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Toast.makeText(this, "status changed", Toast.LENGTH_SHORT).show();
	}

	
	  protected void setMenuBackground(){  
	  // Installs an inflater factory that restyles the icon menu's item views. LayoutInflater
	  // allows a factory to be set only once, so this must run before any other factory is
	  // installed.
	  getLayoutInflater().setFactory( new Factory() {  
	  @Override  
	  public View onCreateView(String name, Context context, AttributeSet attrs ){  

	  // Matches the framework's internal icon-menu item class by name, so this only affects that
	  // legacy options-menu style. Other menu styles never pass this test.
	  if ( name.equalsIgnoreCase( "com.android.internal.view.menu.IconMenuItemView" ) ){      
	  try { 
	          LayoutInflater li = getLayoutInflater();
	          final View view = li.createView( name, null, attrs );
	          
	          // Styling is posted rather than done here, because the inflater applies attributes
	          // and the view is set up after createView returns. The post runs after that, so the
	          // white background, black 18-size text stick.
	          new Handler().post(new Runnable() {  
	          public void run() {  
	          view.setBackgroundResource(R.color.White); 
	          ((TextView) view).setTextColor(Color.BLACK);
	          ((TextView) view).setTextSize(18);
	          
	              }  
	          });  
	          return view;  

	      }  
	      catch ( InflateException e ) {}  
	      catch ( ClassNotFoundException e ) {}  
	  }  
	  // Returning null for every other tag, and after a failed create, lets the inflater use its
	  // default view creation.
	  return null;  
	  }  
	  });  
	  } 

	/**
	 * The map's camera callback is the anonymous listener registered in setUpMap; this
	 * activity-level override does nothing.
	 */
	@Override
	public void onCameraChange(CameraPosition arg0) {
		
	}
	
	
	@SuppressLint("DefaultLocale")
	public void animatetovehicle(String reg)
	{
		try{
			for(int i=0;i<VList.vlist.length;i++)
			{
				// Case-insensitive substring match, so "12" selects the first vehicle in list
				// order whose number contains "12". The loop breaks after that vehicle.
				if(VList.vlist[i].regno.toLowerCase().contains(reg.toLowerCase()))
				{
					// Resets the filter to "all" so the chosen vehicle's marker is visible even if
					// an earlier filter would hide it.
					VList.mapvehicleselect="all";
					refreshMap();
					
					CameraUpdate center=CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(VList.vlist[i].latti), Double.parseDouble(VList.vlist[i].longi)));
					// Zoom 20 is close to the street-level maximum. The centre is applied at once
					// with moveCamera, and only the zoom is animated.
					CameraUpdate zoom=CameraUpdateFactory.zoomTo(20);
					
					 mMap.moveCamera(center);
					 mMap.animateCamera(zoom);
					break;
				}
			}
		}catch(Exception e){}
	}
	public void refreshMap()
	{
        // Zoom 8 is the switch between icon styles. At zoom 10, each vehicle gets a truck bitmap
        // rotated to its heading; at zoom 5, it gets the static fleet icon. Both branches rebuild
        // every marker.
        if(mMap.getCameraPosition().zoom>=8)
        {
	        // Removes the markers built from the previous list before the array is resized to the
	        // current VList length.
	        for(int i=0;i<markers.length;i++)
	        {
	        	try
	        	{
	        		 markers[i].remove();
	        	}catch(Exception e){}
	        }

            markers = new Marker[VList.vlist.length];

            for(int i=0;i<VList.vlist.length;i++)
            {
      			
      			mark1 = new MarkerOptions().position(new LatLng(Double.parseDouble(VList.vlist[i].latti ),Double.parseDouble(VList.vlist[i].longi)));
      			mark1.title(VList.vlist[i].regno);
      			mark1.snippet(VList.vlist[i].messagedate);
      			String temp=VList.vlist[i].status;
      			
      			Bitmap bMap;
                Bitmap bMapRotate;
                Matrix matrix= new Matrix();
                // direction must be an integer string of degrees. postRotate turns the icon
                // clockwise by that many degrees, so "90" points the truck to the right. A decimal
                // value throws NumberFormatException out of refreshMap.
                matrix.postRotate(Integer.parseInt(VList.vlist[i].direction));
      							
      			if(VList.emailLogin)
      			{
      				if(temp.equalsIgnoreCase("Moving"))
      				{
      					bMap = BitmapFactory.decodeResource(getResources(), R.drawable.truckgreensmall);
						// createBitmap with the rotation matrix returns a new bitmap large enough
						// for the rotated image. The last argument, true, applies filtering so the
						// rotated edges are smoothed.
						bMapRotate = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
						mark1.icon(BitmapDescriptorFactory.fromBitmap(bMapRotate));
      				}
      				else
      				{
      					if(temp.equalsIgnoreCase("Idling"))
      					{
      						bMap = BitmapFactory.decodeResource(getResources(), R.drawable.truckbluesmall);
							bMapRotate = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
							mark1.icon(BitmapDescriptorFactory.fromBitmap(bMapRotate));
      					}
      					else 
      					{
      						if(temp.equalsIgnoreCase("Not Reporting"))
      						{
      							bMap = BitmapFactory.decodeResource(getResources(), R.drawable.truckblacksmall);
								bMapRotate = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
								mark1.icon(BitmapDescriptorFactory.fromBitmap(bMapRotate));
      						}
      						else
      						{
      							bMap = BitmapFactory.decodeResource(getResources(), R.drawable.truckredsmall);
								bMapRotate = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
								mark1.icon(BitmapDescriptorFactory.fromBitmap(bMapRotate));
      						}
      					}
      				}
      			}
      			else
      			{
      				if(temp.equalsIgnoreCase("Moving"))
      				{
    					bMap = BitmapFactory.decodeResource(getResources(), R.drawable.truckgreensmall);
						bMapRotate = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
						mark1.icon(BitmapDescriptorFactory.fromBitmap(bMapRotate));
      				}
      				else
      				{
      					if(temp.equalsIgnoreCase("Idling"))
      					{
      						bMap = BitmapFactory.decodeResource(getResources(), R.drawable.truckbluesmall);
							bMapRotate = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
							mark1.icon(BitmapDescriptorFactory.fromBitmap(bMapRotate));
      					}
      					else 
      					{
      						if(temp.equalsIgnoreCase("Not_Reporting"))
      						{
      							bMap = BitmapFactory.decodeResource(getResources(), R.drawable.truckblacksmall);
								bMapRotate = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
								mark1.icon(BitmapDescriptorFactory.fromBitmap(bMapRotate));
      						}
      						else
      						{
      							bMap = BitmapFactory.decodeResource(getResources(), R.drawable.truckredsmall);
								bMapRotate = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
								mark1.icon(BitmapDescriptorFactory.fromBitmap(bMapRotate));
      						}
      					}
      				}
      			}
      			
      			
      				try
      				{
      					// The visibility rule matches setUpMap, so a filter chosen from the menu
      					// survives every rebuild.
      					markers[i]=mMap.addMarker(mark1);
      		  			if(VList.mapvehicleselect.equalsIgnoreCase("all"))
      		  			{
      		  				markers[i].setVisible(true);
      		  			}
      		  			else
      		  			{
      		  				if(VList.mapvehicleselect.equalsIgnoreCase(temp))
      		  				{
      		  					markers[i].setVisible(true);
      		  				}
      		  				else
      		  				{
      		  					markers[i].setVisible(false);
      		  				}
      		  			}
      				}catch(Exception e){}
      				
      			
            }
        }
        else
        {
	        // The low-zoom branch draws the same markers as setUpMap, with fleet icons, but it
	        // reallocates the array to the current list length first.
	        for(int i=0;i<markers.length;i++)
	        {
	        	try{
	        		markers[i].remove();
	        	}catch(Exception e){}
	        }

        	markers = new Marker[VList.vlist.length];

            for(int i=0;i<VList.vlist.length;i++)
            {
      			mark1 = new MarkerOptions().position(new LatLng(Double.parseDouble(VList.vlist[i].latti ),Double.parseDouble(VList.vlist[i].longi)));
      			mark1.title(VList.vlist[i].regno);
      			mark1.snippet(VList.vlist[i].messagedate);
      			String temp=VList.vlist[i].status;
      		
      			if(VList.emailLogin)
      			{
      				if(temp.equalsIgnoreCase("Moving"))
      				{
      					mark1.icon(BitmapDescriptorFactory.fromResource(R.drawable.greenfleet));
      				}
      				else
      				{
      					if(temp.equalsIgnoreCase("Idling"))
      					{
      						mark1.icon(BitmapDescriptorFactory.fromResource(R.drawable.bluefleet));
      					}
      					else 
      					{
      						if(temp.equalsIgnoreCase("Not Reporting"))
      						{
      							mark1.icon(BitmapDescriptorFactory.fromResource(R.drawable.blackfleet));
      						}
      						else
      						{
      							mark1.icon(BitmapDescriptorFactory.fromResource(R.drawable.redfleet));
      						}
      					}
      				}
      			}
      			else
      			{
      				if(temp.equalsIgnoreCase("Moving"))
      				{
      					mark1.icon(BitmapDescriptorFactory.fromResource(R.drawable.greenfleet));
      				}
      				else
      				{
      					if(temp.equalsIgnoreCase("Idling"))
      					{
      						mark1.icon(BitmapDescriptorFactory.fromResource(R.drawable.bluefleet));
      					}
      					else 
      					{
      						if(temp.equalsIgnoreCase("Not_Reporting"))
      						{
      							mark1.icon(BitmapDescriptorFactory.fromResource(R.drawable.blackfleet));
      						}
      						else
      						{
      							mark1.icon(BitmapDescriptorFactory.fromResource(R.drawable.redfleet));
      						}
      					}
      				}
      			}
      			
      			
      				try
      				{
      					markers[i]=mMap.addMarker(mark1);
      		  			if(VList.mapvehicleselect.equalsIgnoreCase("all"))
      		  			{
      		  				markers[i].setVisible(true);
      		  			}
      		  			else
      		  			{
      		  				if(VList.mapvehicleselect.equalsIgnoreCase(temp))
      		  				{
      		  					markers[i].setVisible(true);
      		  				}
      		  				else
      		  				{
      		  					markers[i].setVisible(false);
      		  				}
      		  			}
      				}catch(Exception e){}
      				
      			
            }
        }
	}
	/**
	 * The network part of a poll. Its results go only into VList's static state, never directly to
	 * views. doInBackground returns null, and any message is left in Error.
	 */
	private class UpdateOperation  extends AsyncTask<String, Void, Void> {
	      private String Error = null;
	      String data ="";
	      /**
	       * Each task creates its own client and uses it for exactly one request.
	       */
	      HttpClient httpclient = new DefaultHttpClient();
	      String newserverURL;
	      private String Content;
	      int sizeData = 0;
	      @Override
	      protected void onPreExecute() { 
	          Log.d("MapPlot UpdateOperation onPreExecute() : "," One");
	          try
	          {
		          data +="&" + URLEncoder.encode("data", "UTF-8"); 
	          } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
	          }
	      }
	 
	      protected Void doInBackground(String... urls) {
	        Log.d("MapPlot UpdateOperation doInBackground : ", " UpdateOpeartion");
	        try
	        { 
	        	Log.d("MapPlot UpdateOperation  : ", " UpdateOpeartion one");
	        	try{
	        		// Chooses one of two endpoints by VList.emailLogin. The first also carries the
	        		// token in the URL path; both receive it as the "tokenString" form field.
	        		if(VList.emailLogin)
	        		{
	        			newserverURL = "https://fleet-tracking.example/Live/mobile/index.php/mobilityservices/index/listViews/getfleetdata/xml/"+VList.gettoken();
	        		}else
					{
	        			newserverURL = "https://fleet-portal.example/website/mobilityservices/v1/listViews/getfleetdata";
					}
	        		String tokendata = VList.gettoken();
	    			HttpPost httppost1 = new HttpPost(newserverURL);
					List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>(2);
					nameValuePairs1.add(new BasicNameValuePair("tokenString", tokendata));
					// outputFormat=xml asks the service for the XML reply that the parsing below
					// expects.
					nameValuePairs1.add(new BasicNameValuePair("outputFormat", "xml"));
					httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs1));
	        	
                // Blocks this background thread until the whole body has been read into a string.
                Content = EntityUtils.toString(httpclient.execute(httppost1).getEntity());
            	int move=0,idle=0,notrep=0,ignoff=0;  	
  		      VehicleData[] vehdata;
  		      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
  		      // Refuse DOCTYPE declarations so the response cannot pull in external entities
  		      try {
  		          dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
  		      } catch (ParserConfigurationException pce) {}
  		      dbf.setExpandEntityReferences(false);
              DocumentBuilder db = dbf.newDocumentBuilder();
              
              // The body is re-encoded as UTF-8 bytes so that the parser reads the same characters
              // the string holds.
              InputStream is1 = new ByteArrayInputStream(Content.getBytes("UTF-8"));
              Document doc = db.parse(is1);
              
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

  		      // Each record is read by index i from parallel tag lists, so the service must return
  		      // every tag once per vehicle and in the same order. A missing tag makes item(i)
  		      // null, which throws and is caught below.
  		      int len = nodeRegno.getLength();
  		      vehdata = new VehicleData[len];
  		      // Replaces the stored token with the first tokenString in the reply, which the next
  		      // poll then sends. A reply without that tag throws here, before any vehicle is read.
  		      VList.settoken(nodenewtoken.item(0).getTextContent());
  		      
  		     
  		      for(int i=0;i<len;i++)
  		      {
  		    	  vehdata[i]=new VehicleData();
  		    	  vehdata[i].adddayrunning(nodeDayrun.item(i).getTextContent());
  		    	  vehdata[i].addregno(nodeRegno.item(i).getTextContent());
  		    	  vehdata[i].addevent(nodeEvent.item(i).getTextContent());
  		    	  
  		    	  
  		    	  String temp=nodeVehStatus.item(i).getTextContent();
  		    	  
  		    	  
  		    		  // The counts use the same status spelling rules as the icons. Every status
  		    		  // other than Moving, Idling or not-reporting is counted as ignition off.
  		    		  if(VList.emailLogin)
  		    		  {
  		    			  if(temp.equalsIgnoreCase("Moving"))
  		    			  {
  		    				  move++;
  		    			  }
  		    			  else
  		    			  {
  		    				  if(temp.equalsIgnoreCase("Idling"))
  		    				  {
  		    					  idle++;
  		    				  }
  		    				  else 
  		    				  {
  		    					  if(temp.equalsIgnoreCase("Not Reporting"))
  		    					  {
  		    						  notrep++;
  		    					  }
  		    					  else
  		    					  {
  		    						  ignoff++;
  		    					  }
  		    				  }
  		    			  }
  		    		  }
  		    		  else
  		    		  {
  		    			  if(temp.equalsIgnoreCase("Moving"))
  		    			  {
  		    				  move++;
  		    			  }
  		    			  else
  		    			  {
  		    				  if(temp.equalsIgnoreCase("Idling"))
  		    				  {
  		    					  idle++;
  		    				  }
  		    				  else 
  		    				  {
  		    					  if(temp.equalsIgnoreCase("Not_Reporting"))
  		    					  {
  		    						  notrep++;
  		    					  }
  		    					  else
  		    					  {
  		    						  ignoff++;
  		    					  }
  		    				  }
  		    			  }
  		    		  } 			  
  		    	  
  		    	  // The status string is stored as received; the counting above does not change
  		    	  // it.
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
  		      // VList is replaced only after every record has parsed, so a failed or partial reply
  		      // leaves the previous list, counts and markers in place.
  		      VList.setVList(vehdata);
  		      VList.setidle(idle);
  		      VList.setrunning(move);
  		      VList.setignoff(ignoff);
  		      VList.setnotrep(notrep);
	      }
	        	catch(Exception ex)
	        	{
	              // Any failure in the request, the parse or the record loop ends up here. Error
	              // then holds only the exception's message, which may be null.
	              Error = ex.getMessage(); 
	        	}

	        }
	      catch(Exception e)
	      {
	    	  try
	    	  {
                Log.d("Checkpoint Exception : ", e.getMessage()+"");
	    	  }
	    	  catch(Exception ex)
	      	  {
	              Error = ex.getMessage();     
	              Log.d("MapPlot Checkpoint Exception : "," Five");
	      	  }             
	    }
		return null; 
	      }
	      
	 
	      @Override
	      protected void onPostExecute(Void unused) {

	        // Errors are only logged. Nothing is shown to the user, and the next poll simply tries
	        // again.
	        if (Error != null) {
	        	
	          Log.d("Rest Error : ", Error);
	           
	        } 
	      }
	 
	    }
	private void checkLocationPermission() {
		Log.e("Fused","checkLocationPermission");
		// Does nothing when fine location is already granted. Otherwise it shows an explanation
		// first if the platform says one is due, or asks for the permission directly.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.ACCESS_FINE_LOCATION)) {


				permissionDialog();

			} else {

				Log.e("Fused","no explanation request");
				// The answer arrives in onRequestPermissionsResult under
				// MY_PERMISSIONS_REQUEST_LOCATION.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						MY_PERMISSIONS_REQUEST_LOCATION);
			}
		}
	}

	private void permissionDialog(){
		Log.e("Fused","explanation request");
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Location Permission Needed")
				.setMessage("This app needs the Location permission, please accept to use location functionality")
				.setPositiveButton("OK", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

						// Requests only after the user taps OK. Dismissing the explanation dialog
						// any other way leaves the permission unrequested until
						// checkLocationPermission runs again.
						ActivityCompat.requestPermissions(MapPlot.this,
								new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
								MY_PERMISSIONS_REQUEST_LOCATION);
					}
				})
				.create()
				.show();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		Log.e("Fused","permission callback");
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_LOCATION:
				// grantResults is empty when the request is interrupted, so the length check comes
				// before reading element 0. An empty result is treated as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.ACCESS_FINE_LOCATION)
							== PackageManager.PERMISSION_GRANTED) {
					}

				} else {

					// A denial only shows a toast. Location updates and the my-location layer stay
					// off until the permission is granted.
					Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
				}
				return;

		}
	}
}
