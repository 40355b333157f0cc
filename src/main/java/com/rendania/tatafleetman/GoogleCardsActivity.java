/*
 * Shows the fleet's vehicles as swipeable cards, filtered or ordered by the selection code held in
 * VList.listvehicleselect. onCreate reads the saved favourites, sets each vehicle's favourite flag
 * in VList.vlist and copies the matching vehicles into VList.origData; the card adapter then draws
 * one card per index of that array. Tapping a card fills a shared details dialog, and menu items
 * store a new selection code and restart the activity. A background thread starts one
 * UpdateOperation, which refreshes VList from the server, then restarts the activity a minute
 * later so the new data is rebuilt. The volatile thrdchk flag stops that thread on every way out
 * of the screen.
 */
package com.rendania.tatafleetman;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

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

/**
 * Implements OnDismissCallback so the SwipeDismissAdapter set up in onCreate reports swiped cards
 * to onDismiss.
 */
public class GoogleCardsActivity extends Activity implements OnDismissCallback  {
	  private GoogleCardsAdapter mGoogleCardsAdapter;
	  /**
	   * Parses messagedate strings for the "time" ordering under email login: two-digit day and
	   * month, four-digit year, 24-hour clock with seconds.
	   */
	  DateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	  /**
	   * Menu ids; each is also passed as the order argument to menu.add, so Favourite (6) is
	   * listed before All (7).
	   */
	  private int group1Id = 1;
	  final int movingId =1;
	  final int idlingId = 2;
	  final int notrepId= 3;
	  final int ignoffId = 4;
	  final int timeId = 5;
	  final int allId =7;
	  final int favId =6;
	  /**
	   * Read by the refresh thread and cleared on the UI thread, hence volatile; each exit path
	   * clears it before finish() so the thread of a closed instance neither loops again nor
	   * restarts the screen.
	   */
	  volatile boolean thrdchk = true;
	  public static Typeface nfont;
	  /**
	   * Set to false on the UI thread once the update has been started; the refresh thread reads
	   * it after its sleep to decide whether to restart the activity.
	   */
	  volatile boolean first =true;
	  TextView regno;
	  public static final String PREFS_NAME = VList.prefid;
	  private static final String PREF_FAVOURITES = "favdata";
	  /**
	   * Static, rebuilt in onCreate from the saved string; isPresent and addfav test membership
	   * against it.
	   */
	  static List <String> favList;
	  ImageView showleg;
	  Dialog dialogdetails;
	  Dialog dialogLegend;
	  public static TextView km;
	  Button btnOkdetails;
	  Button btnOksearch;
	  ImageView fav;
	  String[] separated;
	  EditText searchText;
	ImageView searchIcon;
	ImageView map;
	TextView address;
	TextView speed;
	TextView runningtime;
	TextView lastrep;
	TextView daykm;
	int current;
  	 /**
  	  * 1 while the search field holds text and its icon shows the cut image, 0 when the field is
  	  * empty; the icon click clears the text only when it is 1.
  	  */
  	 static int flagimg = 0;
	 
	@Override
	public void onBackPressed() {
		Intent back = new Intent (GoogleCardsActivity.this,Dashboard.class);  
	   	thrdchk =false;
		startActivity(back);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Also clears the flag here, which covers exits that do not go through the menu, back or
		// map paths.
		thrdchk = false;
		super.onDestroy();
	}
	 
    @Override
  	public boolean onCreateOptionsMenu(Menu menu) {
    	
    	    // The inflated menu holds the cardgrid and cardlist items handled below; the seven
    	    // filter entries are added in group 1 after it.
    	    getMenuInflater().inflate(R.menu.cardlayout, menu);
    	 
    	    menu.add(group1Id, movingId, movingId, "Moving");
    	    menu.add(group1Id, idlingId, idlingId, "Idling");
    	    menu.add(group1Id, notrepId, notrepId, "Not Reporting");
    	    menu.add(group1Id, ignoffId, ignoffId, "Ignition Off");
    	    menu.add(group1Id, timeId, timeId, "Last Reported");
    	    menu.add(group1Id, favId, favId , "Favourite");
    	    menu.add(group1Id, allId, allId, "All");    	    
    	    return super.onCreateOptionsMenu(menu);
  	}

    /**
     * Opens MapPlot with no registration extra and stops the refresh loop before closing this
     * screen.
     */
    public void mapintentclass() {
    	Intent mapintent = new Intent(GoogleCardsActivity.this,MapPlot.class);
    	thrdchk = false;
    	startActivity(mapintent);
    	finish();
    	
    }
  	 @Override
  	    public boolean onOptionsItemSelected(MenuItem item) {
  	        // Each filter case stores a short code in VList.listvehicleselect and restarts this
  	        // activity, because the filtered array is built only in onCreate; thrdchk is cleared
  	        // first so the old instance's thread does not start yet another copy.
  	        switch (item.getItemId()) {
  	        
  	        case movingId:
	        	VList.listvehicleselect = "mv";
            	Intent newint1 = new Intent(GoogleCardsActivity.this,GoogleCardsActivity.class);
            	thrdchk = false;
            	startActivity(newint1);
            	finish();break;
  	        case idlingId:
  	        	VList.listvehicleselect= "id";
  	        	Intent newint2 = new Intent(GoogleCardsActivity.this,GoogleCardsActivity.class);
  	        	thrdchk = false;
            	startActivity(newint2);
            	finish();
  	        	break;
  	        case notrepId:
  	        	VList.listvehicleselect= "nr";
  	        	Intent newint3 = new Intent(GoogleCardsActivity.this,GoogleCardsActivity.class);
  	        	thrdchk = false;
  	        	startActivity(newint3);
            	finish();
            	break;
  	        case ignoffId:
  	        	VList.listvehicleselect= "io";
  	        	Intent newint4 = new Intent(GoogleCardsActivity.this,GoogleCardsActivity.class);
  	        	thrdchk = false;
  	        	startActivity(newint4);
            	finish();
            	break;
  	        case timeId:
  	        	VList.listvehicleselect= "time";
  	        	Intent newint5 = new Intent(GoogleCardsActivity.this,GoogleCardsActivity.class);
  	        	thrdchk = false;
  	        	startActivity(newint5);
            	finish();
            	break;
  	           
  	        case favId:
	        	VList.listvehicleselect= "fav";
	        	Intent newint6 = new Intent(GoogleCardsActivity.this,GoogleCardsActivity.class);
	        	thrdchk = false;
	        	startActivity(newint6);
	        	finish();
	        	break;
  	        case allId:
  	        	VList.listvehicleselect= "all";
  	        	Intent newint7 = new Intent(GoogleCardsActivity.this,GoogleCardsActivity.class);
  	        	thrdchk = false;
  	        	startActivity(newint7);
            	finish();
            	break;
  	        // The grid and list entries switch to other activities, again stopping the refresh
  	        // loop first.
  	        case R.id.cardgrid: {
	        	  
	            Intent gridintent = new Intent(GoogleCardsActivity.this,GridActivity.class );
	            	thrdchk = false;
	                startActivity(gridintent);
	                finish();
	            break;
	            
	        }
	        case R.id.cardlist:{
	        	Intent listintent = new Intent(GoogleCardsActivity.this,ListActivity.class );
	        	thrdchk = false;
	            startActivity(listintent);
	            finish();
	            break;
	        }
  	             
  	    }
  	        // Every id, handled or not, is still passed on to the superclass.
  	        return super.onOptionsItemSelected(item);
  	    }
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_googlecards);
		// Keeps the keyboard closed when the screen opens, even though it has a search field.
		getWindow().setSoftInputMode(
		   WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		km = new TextView(getApplicationContext());
	    // Created on the UI thread; the refresh thread posts to it so that UpdateOperation is
	    // executed on the main thread, as AsyncTask requires.
	    final Handler mHandler = new Handler();
	    ViewStore.setint(1);
	    dialogLegend = new Dialog(GoogleCardsActivity.this);
		dialogLegend.setContentView(R.layout.legenddialoglist);
		dialogLegend.setTitle("Legend");
	    // Mode 0 is Context.MODE_PRIVATE.
	    SharedPreferences pref = getSharedPreferences(PREFS_NAME, 0);
	    
	    // Favourites are stored as one space-separated string of registration numbers
	    try{
	    String p = pref.getString(PREF_FAVOURITES, null);
	    // A missing key becomes an empty string so that split below gets a non-null value.
	    if(p == null){
	    	
	    p="";
	    }
	    // The raw string is kept in VList.prefstring so addfav and removefav can edit and save it
	    // without reading the preferences again.
	    VList.prefstring = p;
	    separated = p.split(" ");
        favList = new ArrayList<String>(Arrays.asList(separated));
	    }catch (Exception e){
	    	
	    }
	    // cnt counts the favourites found, so the "fav" branch below can size VList.origData to
	    // fit them.
	    int cnt =0;
		// Sets every vehicle's favourite flag from the saved list; getView reads this flag to
		// choose the star image.
		for(int i=0;i<VList.vlist.length;i++){
			
				if(isPresent(VList.vlist[i].regno)){
					cnt++;
					VList.vlist[i].setfav(true);
					}else{
						
					VList.vlist[i].setfav(false);
					}			
		}
	   	// Each selection branch replaces VList.origData, which the adapter, the item click handler
	   	// and onDismiss all index by list position; "all" keeps the order of VList.vlist.
	   	if(VList.listvehicleselect.equalsIgnoreCase("all")){
	   		VList.origData = new VehicleData[VList.vlist.length];
	   		
	   		for(int i=0;i<VList.vlist.length;i++){
		   	VList.origData[i] = VList.vlist[i];
	   		}
	   	}
	   	if(VList.listvehicleselect.equalsIgnoreCase("mv")){
	   		int j=0;
	   		// Sized by VList.running, the Moving count UpdateOperation stored through setrunning,
	   		// so j fills one slot per Moving vehicle when that count matches the current list.
	   		VList.origData = new VehicleData[VList.running];
	   		for(int i=0;i<VList.vlist.length;i++){
		   		
	   		if(VList.vlist[i].status.equalsIgnoreCase("Moving")){
	   			
   				VList.origData[j++] = VList.vlist[i];
	   		}
	   		}
		   	
	   	}
	   	if(VList.listvehicleselect.equalsIgnoreCase("io")){
	   		int j=0;
	   		// Sized by VList.ignoff; the status spelling depends on login type, "Ignition Off"
	   		// with a space for email login and "Ignition_Off" otherwise.
	   		VList.origData = new VehicleData[VList.ignoff];
	   		for(int i=0;i<VList.vlist.length;i++){
		   		if(VList.emailLogin){
			   	    if(VList.vlist[i].status.equalsIgnoreCase("Ignition Off")){
			   	    	
				   			VList.origData[j++] = VList.vlist[i];
			   	    }	    	
	    	
				}else{
				    	 if(VList.vlist[i].status.equalsIgnoreCase("Ignition_Off")){
				   			VList.origData[j++] = VList.vlist[i];
				    	 }
				}
			}
	   	}if(VList.listvehicleselect.equalsIgnoreCase("id")){
	   		int j=0;
	   		VList.origData = new VehicleData[VList.idle];
	   		for(int i=0;i<VList.vlist.length;i++){
		   		
	   		if(VList.vlist[i].status.equalsIgnoreCase("Idling")){
	   			
	   			VList.origData[j++] = VList.vlist[i];
	   		}
	   		}
	   	}
	   	// Not-reporting vehicles use the same login-dependent spelling split as ignition off: a
	   	// space for email login, an underscore otherwise.
	   	if(VList.listvehicleselect.equalsIgnoreCase("nr")){
	   		int j=0;
	   		VList.origData = new VehicleData[VList.notrep];
	   		if(VList.emailLogin){
	   			for(int i=0;i<VList.vlist.length;i++){
	   		if(VList.vlist[i].status.equalsIgnoreCase("Not Reporting")){
   			
	   				VList.origData[j++] = VList.vlist[i];
	   		}
	   			}
	   		}else{
	   		    for(int i=0;i<VList.vlist.length;i++){
	   		if(VList.vlist[i].status.equalsIgnoreCase("Not_Reporting")){
	   			VList.origData[j++] = VList.vlist[i];
	   		}
	   		}
	   		}
	   	}
	   	// Copies every vehicle, then orders them newest first: email login compares parsed message
	   	// dates, otherwise numeric timestamps. Each of the n passes walks adjacent pairs and swaps
	   	// any pair whose first item is older, so the latest report ends at index 0.
	   	if(VList.listvehicleselect.equalsIgnoreCase("time")){
	   		VehicleData swap;
	   		if(VList.emailLogin){
	   		VList.origData = new VehicleData[VList.vlist.length];
	   		for(int i=0;i<VList.vlist.length;i++){
	   	  	   		
	   			VList.origData[i] = VList.vlist[i];
	   		}
	   		
	   		// Bubble sort, most recent message date first
	   		for(int i=0;i<VList.vlist.length;i++){
	   			for(int j=0;j<VList.vlist.length-1; j++) {
	   				try {
						// If either neighbour's date fails to parse, only that comparison is
						// skipped and the pair stays as it is; a pair at 10:00:00 and 11:00:00 on
						// the same day swaps so the 11:00:00 entry moves forward.
						Date one = newFormat.parse(VList.origData[j].messagedate);
						Date another = newFormat.parse(VList.origData[j+1].messagedate);
						if(one.getTime() < another.getTime()){
							
			                 swap = VList.origData[j];
			                 VList.origData[j] = VList.origData[j+1];
			                 VList.origData[j+1] = swap; 
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
	   			}
	   			
	   		}
	   		}else{
	   			VList.origData = new VehicleData[VList.vlist.length];
	   		for(int i=0;i<VList.vlist.length;i++){
	   	  	   		
	   			VList.origData[i] = VList.vlist[i];
	   		}
	   		
	   		// Bubble sort, most recent timestamp first
	   		for(int i=0;i<VList.vlist.length;i++){
	   			for(int j=0;j<VList.vlist.length-1; j++) {
	   				
	   				// Timestamps are compared as doubles, so 1700 against 1800 swaps and 1800 goes
	   				// first; text that is not a number throws NumberFormatException, which this
	   				// loop does not catch.
	   				if(Double.parseDouble(VList.origData[j].timestamp) < Double.parseDouble(VList.origData[j+1].timestamp)) {
	                 swap = VList.origData[j];
	                 VList.origData[j] = VList.origData[j+1];
	                 VList.origData[j+1] = swap;
	   			}
	   			}
	   			
	   		}
	   		}
	   	
	   	}if(VList.listvehicleselect.equalsIgnoreCase("fav")){
	   		int j=0;
	   		VList.origData = new VehicleData[cnt];
	   		
	   		for(int i=0;i<VList.vlist.length;i++){
	   		
	   		if(isPresent(VList.vlist[i].regno)){
	   			
	   			VList.origData[j++] = VList.vlist[i];
	   		}
	   		}
	   	}
	   	// The legend dialog is built once at the start of onCreate and only shown here.
	   	showleg = (ImageView)findViewById(R.id.buttonLegend);
	   	
	   	showleg.setOnClickListener(new View.OnClickListener(){

	   		@Override
	   		public void onClick(View v){
	   			dialogLegend.show();
	   		}
	   	});
	   	// One details dialog serves every card; its views are looked up once here and refilled on
	   	// each item click.
	   	dialogdetails = new Dialog(GoogleCardsActivity.this);
	   	dialogdetails.setContentView(R.layout.itemdetails);	
		dialogdetails.setTitle("Vehicle Details");
		btnOkdetails = (Button)dialogdetails.findViewById(R.id.btnOk);
		map = (ImageView)dialogdetails.findViewById(R.id.imageMap);
		daykm= (TextView)dialogdetails.findViewById(R.id.textdaykm);
		address =(TextView)dialogdetails.findViewById(R.id.txtCurrentLocation);
		speed =(TextView)dialogdetails.findViewById(R.id.txtSpeed);
		runningtime= (TextView)dialogdetails.findViewById(R.id.runningtime);
		lastrep  =(TextView)dialogdetails.findViewById(R.id.txtLastReported);
		regno =(TextView)dialogdetails.findViewById(R.id.txtregno);
		ListView listView = (ListView) findViewById(R.id.activity_googlecards_listview);
		// Loaded once into the static nfont; getView applies it to each card's distance text.
		nfont = Typeface.createFromAsset(getAssets(), "advanced_pixel_lcd-7.ttf");
		// The card adapter is wrapped by SwipeDismissAdapter, which removes swiped cards and calls
		// onDismiss, and then by SwingBottomInAnimationAdapter, which animates cards in;
		// setAbsListView gives the animating adapter the list it works on.
		mGoogleCardsAdapter = new GoogleCardsAdapter(this);
		SwipeDismissAdapter adapter = new SwipeDismissAdapter(mGoogleCardsAdapter, this);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
		swingBottomInAnimationAdapter.setAbsListView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
		// The clicked position indexes VList.origData directly, which holds because adapter items
		// are the indexes 0 to n-1 and onDismiss keeps the array aligned with them.
		final String intentstring = VList.origData[position].regno;
		// Both listeners are set again on every click, so the map button always uses the
		// registration of the card last tapped.
		btnOkdetails.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View arg0) {
				  dialogdetails.cancel();
			  }
			});
		map.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  // Sends the registration under the "reg" extra, stops the refresh loop, and
				  // closes the dialog before finishing this screen.
				  Intent mapintent = new Intent(GoogleCardsActivity.this,MapPlot.class); 
				  mapintent.putExtra("reg",intentstring);
				  thrdchk = false;
				  startActivity(mapintent);
				  dialogdetails.cancel();
				  finish();
		
			  }
			});
		int dayKM = 0;
		int daym=0;
		int dayK = 0;
		
		// Day distance arrives in metres; shown as km with one decimal
		if(VList.emailLogin){
					  dayKM = Integer.parseInt(VList.origData[position].daykm);
					  
					   // Worked example: 12345 m gives dayK 12 and daym 345/100 = 3, shown as
					   // "12.3 Kms"; the digit is truncated, not rounded. Other logins show the
					   // raw value, and a non-integer daykm under email login makes parseInt
					   // throw.
					   dayK = dayKM/1000;
					  daym= (dayKM%1000)/100;
					  daykm.setText(dayK+"."+daym+" Kms");
		}else{
			daykm.setText(VList.origData[position].daykm+" Kms");
		}
		address.setText(VList.origData[position].address);
		speed.setText(VList.origData[position].speed+" Kmph");
		// dayrunning is a count of seconds: 3725 gives hrs 1 and min 62 % 60 = 2, shown as "1 Hrs
		// 2 Mins"; leftover seconds are dropped.
		int total = Integer.parseInt(VList.origData[position].dayrunning);
		int hrs = total/3600;
		int min = (total/60)%60;
		
		runningtime.setText(hrs+" Hrs "+min+" Mins");
		lastrep.setText(VList.origData[position].messagedate);
		regno.setText(VList.origData[position].regno);
		String temp = VList.origData[position].status;
		// Moving is green, Idling blue, either spelling of not reporting gray, and any other
		// status, ignition off included, red.
		if (temp.equalsIgnoreCase("Moving")){
			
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

		listView.setAdapter(swingBottomInAnimationAdapter);
		searchIcon =(ImageView) findViewById(R.id.imgFav);
		searchText =(EditText)findViewById(R.id.textID);
		// The watcher only swaps the icon and flagimg depending on whether the field is empty; it
		// does not filter the cards.
		searchText.addTextChangedListener(new TextWatcher() {
		    
		    @Override
		    public void onTextChanged (CharSequence arg0,int arg1,int arg2,int arg3){
		                 if(searchText.getText().toString().equalsIgnoreCase("")){
		                     searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.search));
		                     flagimg = 0;
		                 }
		                 else {
		                     searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.cut));
		                     flagimg = 1;
		                 }
		    }
		 
		    @Override
		    public void beforeTextChanged (CharSequence arg0,int arg1,int arg2,int arg3){}
		 
		    @Override
		    public void afterTextChanged (Editable arg0){}
		});
		 
		// Clearing the text fires onTextChanged, which switches the icon back to search and resets
		// flagimg to 0.
		searchIcon.setOnClickListener(new View.OnClickListener() {
		 
		            @Override
		            public void onClick(View arg0) {
		                         if(flagimg == 1){
		                        	 searchText.setText("");
		                         }
		 
		            }
		 
		        });

	  
		
		// Adapter items are indexes rather than vehicles; getView looks each card up in
		// VList.origData by its position.
		mGoogleCardsAdapter.addAll(getItems());
		// Fetches fresh data once, then reopens this screen every minute to show it
	    Runnable runnable = new Runnable(){
            @Override
            public void run() {
                // Each pass posts a task that starts UpdateOperation only while first is true,
                // then sleeps. If that task has set first to false by the time the sleep ends, the
                // thread restarts the activity and clears thrdchk, ending the loop; otherwise it
                // posts again.
                while (thrdchk) {
                    try {
                        mHandler.post(new Runnable(){
                            @Override
                            public void run() {

                                try {
                                    if(first){

                                        Log.d("Update: ", "Start");

                                        new UpdateOperation().execute();

                                        first = false;

                                        Log.d("Update: ", "Stopped");

                                    }
                                } catch (Exception e) {

                                }

                            }
                        });


                        // 60000 ms is one minute; the restarted instance runs onCreate again and
                        // rebuilds VList.origData from the VList data the update filled.
                        Thread.sleep(60000);
                        if(first == false){
                        	// Checking thrdchk again after the sleep stops a restart if the user
                        	// left the screen during the wait; any exception, InterruptedException
                        	// included, is swallowed and the loop continues while the flag holds.
                        	if(thrdchk){
                            Intent intent = new Intent(GoogleCardsActivity.this, GoogleCardsActivity.class);
                            thrdchk =false;
                            startActivity(intent);
                            finish();
                        	}

                        }

                    } catch (Exception e) {

                    }

                }
            }
        };
        new Thread(runnable).start();
  	}
    
    
    /**
     * Returns 0 to n-1 for the current array; a length of 3 gives [0, 1, 2].
     */
    private ArrayList<Integer> getItems() {
      ArrayList<Integer> items = new ArrayList<Integer>();
      for (int i = 0; i < VList.origData.length; i++) {
        items.add(i);
      }
      return items;
    }

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
      // The positions arrive highest first, so removing one does not shift the positions still
      // waiting to be handled.
      for (int position : reverseSortedPositions) {
        // Example: [A, B, C, D] with position 1 dismissed becomes [A, C, D, B] while the adapter
        // drops to three items, so positions 0 to 2 show A, C and D, and B remains in the array
        // past the adapter's count.
        VehicleData temp = VList.origData[position];
        mGoogleCardsAdapter.remove(position);
        // Move the dismissed vehicle to the end so positions stay aligned with the adapter
        for (int i=position;i<VList.origData.length-1;i++){
        	VList.origData[i] = VList.origData[i+1];
        }
        VList.origData[VList.origData.length-1] = temp;
      }
    }
    
    /**
     * Appends a space and the registration to VList.prefstring, so "A" followed by adding "B"
     * gives "A B", then saves it synchronously with commit; nothing changes if favList already
     * holds the registration.
     */
    public void addfav(String add){
    	if(! favList.contains(add)){
    		VList.prefstring = VList.prefstring +" "+ add;
    		
    		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
    	    SharedPreferences.Editor editor = settings.edit();
    	    editor.putString(PREF_FAVOURITES,VList.prefstring);
    	    
    	        editor.commit();
    	}
    }
    /**
     * An exact, case-sensitive match against the list loaded in onCreate.
     */
    public boolean isPresent(String vehid){
    	
    	return favList.contains(vehid);
    }
    public void removefav(String vehid){
    	 
    	// Removes a space plus the registration only when a space or the end of the string
    	// follows, so removing "AB1" from "X AB1 AB12" leaves "X AB12"; Pattern.quote makes any
    	// regex characters in the registration match literally.
    	VList.prefstring =  VList.prefstring.replaceAll(" "+Pattern.quote(vehid)+"(?= |$)","");
    	favList.remove(vehid);
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	    SharedPreferences.Editor editor = settings.edit();
	   editor.putString(PREF_FAVOURITES,VList.prefstring);
	    
	        editor.commit();
    }
    /**
     * Its items are indexes into VList.origData; every field is read from that shared array by
     * position.
     */
    private class GoogleCardsAdapter extends ArrayAdapter<Integer> {

	private Context mContext;
	private LruCache<Integer, Bitmap> mMemoryCache;

	public GoogleCardsAdapter(Context context) {
		mContext = context;

		// Both the limit and sizeOf are in KiB, so a 64 MiB heap gives a limit of 65536, and a
		// bitmap of 100 rows at 400 bytes each counts as 40000/1024 = 39.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		mMemoryCache = new LruCache<Integer, Bitmap>(maxMemory) {
			@Override
			protected int sizeOf(Integer key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		ViewHolder viewHolder = null;
		// The holder caches only the title view when it is created; the other views are looked up
		// again on every call.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.activity_googlecards_card, parent, false);
			
			viewHolder = new ViewHolder();
			viewHolder.txtTitle = (TextView) view
					.findViewById(R.id.regno_textview);
			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.imgFav = (ImageView) view.findViewById(R.id.imgFavorite);
		viewHolder.txtkm = (TextView) view.findViewById(R.id.txtkm);
		viewHolder.txtLocation = (TextView) view
				.findViewById(R.id.txtCurrentLocation);
		viewHolder.txtSpeed = (TextView) view.findViewById(R.id.txtSpeed);
		viewHolder.txtRunningTime = (TextView) view
				.findViewById(R.id.runningtime);
		viewHolder.txtLastReported = (TextView) view
				.findViewById(R.id.txtLastReported);
		viewHolder.bglayout = (LinearLayout) view.findViewById(R.id.txtregno);
		viewHolder.imgFav.setTag(0);

		viewHolder.txtTitle.setText(VList.origData[position].regno);
		int dayKM = 0;
		int daym=0;
		int dayK = 0;
		
		// The same metre-to-kilometre step as the details dialog, without the " Kms" suffix: 999
		// becomes "0.9".
		if(VList.emailLogin){
					  dayKM = Integer.parseInt(VList.origData[position].daykm);
					  
					   dayK = dayKM/1000;
					  daym= (dayKM%1000)/100;
					  viewHolder.txtkm.setText(dayK+"."+daym);
		}else{
			viewHolder.txtkm.setText(VList.origData[position].daykm);
		}
		viewHolder.txtLocation.setText(VList.origData[position].address);
		viewHolder.txtSpeed.setText(VList.origData[position].speed+" Kmph");
		int total = Integer.parseInt(VList.origData[position].dayrunning);
		int hrs = total/3600;
		int min = (total/60)%60;
		
		viewHolder.txtRunningTime.setText(hrs+" Hrs "+min+" Mins");
		viewHolder.txtLastReported.setText(VList.origData[position].messagedate);
		String temp = VList.origData[position].status;
		// The same status-to-colour mapping as the dialog, but applied through colour resources to
		// the card's header layout.
		if (temp.equalsIgnoreCase("Moving")){
			Drawable g = mContext.getResources().getDrawable(R.color.cgreen);
			viewHolder.bglayout.setBackgroundDrawable(g);
			
		}else if(temp.equalsIgnoreCase("Idling")){
			Drawable b = mContext.getResources().getDrawable(R.color.cblue);
			viewHolder.bglayout.setBackgroundDrawable(b);
			
		}else if(temp.equalsIgnoreCase("Not_Reporting")){
			Drawable y = mContext.getResources().getDrawable(R.color.cgray);
			viewHolder.bglayout.setBackgroundDrawable(y);
			
		}else if(temp.equalsIgnoreCase("Not Reporting")){
			Drawable y = mContext.getResources().getDrawable(R.color.cgray);
			viewHolder.bglayout.setBackgroundDrawable(y);
			
		}else{
			Drawable r = mContext.getResources().getDrawable(R.color.cred);
			viewHolder.bglayout.setBackgroundDrawable(r);
		}
		
		viewHolder.txtkm.setTypeface(nfont);
	
		

		// Sets the outline star; the favourite check just below replaces it when the vehicle is a
		// favourite.
		setImageView(viewHolder, position);
		if (VList.origData[position].fav){
			viewHolder.imgFav.setImageResource(R.drawable.star);
			VList.origData[position].setfav(true);
		}else{
			viewHolder.imgFav.setImageResource(R.drawable.favora);
			VList.origData[position].setfav(false);
		}
		final ViewHolder holder =viewHolder;
		// Recycled views get a new listener on each call, so the click always acts on this
		// position. It flips the flag, swaps the image, and saves or removes the registration
		// through addfav or removefav.
		viewHolder.imgFav.setOnClickListener(new View.OnClickListener(){

			  @Override
			  public void onClick(View arg0) {
			    Log.d("item","clicked");
			    if (VList.origData[position].fav){
			    	holder.imgFav.setImageResource(R.drawable.favora);
			    	 
			    	
					VList.origData[position].setfav(false);
					removefav(VList.origData[position].regno);
				}else{
					holder.imgFav.setImageResource(R.drawable.star);
					VList.origData[position].setfav(true);
					addfav(VList.origData[position].regno);
				}
			  }

			});
			

		return view;
	}


	private void setImageView(ViewHolder viewHolder, int position) {
		viewHolder.imgFav.setImageResource(R.drawable.favora);
	}

	/**
	 * Stores the bitmap only when none is cached under the key yet, so the first bitmap stored for
	 * a key is kept.
	 */
	private void addBitmapToMemoryCache(int key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	private Bitmap getBitmapFromMemCache(int key) {
		return mMemoryCache.get(key);
	}

	/**
	 * Holds the card's views; only txtTitle survives recycling, and the other fields are
	 * reassigned in getView.
	 */
	private class ViewHolder {
		LinearLayout bglayout;
		ImageView imgFav;
		TextView txtTitle;
		TextView txtkm;
		TextView txtLocation;
		TextView txtSpeed;
		TextView txtRunningTime;
		TextView txtLastReported;
		int f=1;
	}

  }
    /**
     * Fetches the fleet XML off the UI thread, builds a new VehicleData array from it, and
     * replaces VList's vehicle list and status counts; any failure is kept as a message and logged
     * on the UI thread afterwards.
     */
    private class UpdateOperation extends AsyncTask<String, Void, Void> {


        private String Content;

        private String Error = null;

        String data = "";

        HttpClient httpclient = new DefaultHttpClient();

        int sizeData = 0;

        @Override

        protected void onPreExecute() {

            // NOTE: You can call UI Element here.
            Log.d("Checkpoint : "," One");

            try {

                data += "&" + URLEncoder.encode("data", "UTF-8");

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();

            }
        }

		@Override

        protected Void doInBackground(String... args) {

            // Create Request to server and get response
            Log.d("Checkpoint : "," Two");

            String newserverURL;
            try{
                Log.d("Checkpoint : "," Two");
                // The endpoint depends on login type, and under email login the current token is
                // appended to the path.
                if(VList.emailLogin){

                    newserverURL =
                            "https://fleetapi.example/UAT/mobile/index.php/mobilityservices/index/listViews/getfleetdata/xml/"+VList.token;

                }else{

                    newserverURL =  "https://www.fleetportal.example/index.php/mobilityservices/test/listViews/getfleetdata";

                }

                Log.e("Checkpoint : "," Two");
                // The token also goes into the form-encoded POST body as tokenString, together
                // with outputFormat set to xml.
                String tokendata = VList.gettoken();

                // Send data
                HttpPost httppost1 = new HttpPost(newserverURL);
                List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>(2);
                nameValuePairs1.add(new BasicNameValuePair("tokenString", tokendata));
                nameValuePairs1.add(new BasicNameValuePair("outputFormat", "xml"));
                httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs1));


                // Execute


                HttpResponse response = httpclient.execute(httppost1);

                // The whole body is read into a string, then turned back into UTF-8 bytes for the
                // DOM parser.
                Content = EntityUtils.toString(response.getEntity());

                int move=0,idle=0,notrep=0,ignoff=0;

                DocumentBuilder db1 = DocumentBuilderFactory.newInstance().newDocumentBuilder();



                InputStream is1 = new ByteArrayInputStream(Content.getBytes("UTF-8"));

                Document doc1 = db1.parse(is1);
                // Each list gathers its tag across the whole document, and the i-th item of every
                // list is taken to belong to the i-th vehicle, so each record must carry every tag
                // in the same order. A missing tag makes item(i) return null, and the resulting
                // exception, caught below, leaves VList's vehicle list and counts unchanged.
                NodeList nodeDayrun = doc1.getElementsByTagName("day_running");
                NodeList nodeRegno = doc1.getElementsByTagName("RegistrationNumber");
                NodeList nodeEvent = doc1.getElementsByTagName("Event");
                NodeList nodeVehStatus = doc1.getElementsByTagName("VehicleStatus");
                NodeList nodeLoc= doc1.getElementsByTagName("Location");
                NodeList nodeGpsstatus= doc1.getElementsByTagName("Gps_status");
                NodeList nodeBattery= doc1.getElementsByTagName("Battery_status");
                NodeList nodeDirection= doc1.getElementsByTagName("Direction");
                NodeList nodeSpeed= doc1.getElementsByTagName("Speed");
                NodeList nodecategory= doc1.getElementsByTagName("category");
                NodeList nodeDaykm = doc1.getElementsByTagName("Day_km");
                NodeList nodeMsgDate = doc1.getElementsByTagName("Message_date");
                NodeList nodeLatti =  doc1.getElementsByTagName("Latitude");
                NodeList nodeLongi =  doc1.getElementsByTagName("Longitude");
                NodeList nodenewtoken = doc1.getElementsByTagName("tokenString");
                NodeList nodetimestamp =  doc1.getElementsByTagName("Message_date_timestamp");

                // The number of RegistrationNumber elements sets the vehicle count.
                int len = nodeRegno.getLength();
                VehicleData vehdata[] = new VehicleData[len];
                // The first tokenString element replaces the stored token before the vehicles are
                // parsed, so it is kept even if a later record fails.
                VList.settoken(nodenewtoken.item(0).getTextContent());

                for (int i = 0; i < len; i++) {
                    vehdata[i] = new VehicleData();
                    vehdata[i].adddayrunning(nodeDayrun.item(i).getTextContent());
                    vehdata[i].addregno(nodeRegno.item(i).getTextContent());
                    vehdata[i].addevent(nodeEvent.item(i).getTextContent());
                    String temp = nodeVehStatus.item(i).getTextContent();

                    // Counts use the same login-dependent spelling as the filters; a status that
                    // matches none of the first three is counted as ignition off, and these counts
                    // size the filtered arrays in onCreate.
                    if(VList.emailLogin){
                        if (temp.equalsIgnoreCase("Moving")){
                            move++;
                        }else if(temp.equalsIgnoreCase("Idling")){
                            idle++;
                        }else if(temp.equalsIgnoreCase("Not Reporting")){
                            notrep++;
                        }else{
                            ignoff++;
                        }
                    }
                    else{
                        if (temp.equalsIgnoreCase("Moving")){
                            move++;
                        }else if(temp.equalsIgnoreCase("Idling")){
                            idle++;
                        }else if(temp.equalsIgnoreCase("Not_Reporting")){
                            notrep++;
                        }else{
                            ignoff++;
                        }
                    }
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
                // The list and all four counts are replaced only after every record has parsed, so
                // they always describe the same data.
                VList.setVList(vehdata);
                VList.setidle(idle);
                VList.setrunning(move);
                VList.setignoff(ignoff);
                VList.setnotrep(notrep);
                Log.d("Checkpoint : "," Three");
                Log.d("Checkpoint : "," Four");

            } catch (Exception e) {

                // Network, parse and missing-element errors all end here; if getMessage returns
                // null, onPostExecute logs nothing.
                Error = e.getMessage();

            }     Log.d("Checkpoint : "," Three");
            return null;

        }

        @Override
        protected void onPostExecute(Void unused) {
            Log.d("Checkpoint : "," Four");
            // Runs on the UI thread and only logs; the new data reaches the screen when the
            // refresh thread restarts the activity.
            if (Error != null) {

                Log.d("Rest Error : ", Error);

            }

        }
    }

}
