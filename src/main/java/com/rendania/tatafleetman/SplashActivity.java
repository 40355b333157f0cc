/*
 * Sets up a splash screen with a proceed button and a five-item satellite menu. Menu ids 1 to 4
 * open the contact, advantages, about and features screens. Id 5 opens a video link in whatever
 * app handles it. Proceed opens the swipe login screen and closes this one.
 */
package com.rendania.tatafleetman;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ext.SatelliteMenu;
import android.view.ext.SatelliteMenuItem;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {
	Button proceed;
	Typeface nfont;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		proceed=(Button)findViewById(R.id.proceedbutton);
		nfont =
		         Typeface.createFromAsset(getAssets(), "timeburner_regular.ttf");
		
		SatelliteMenu menu = (SatelliteMenu) findViewById(R.id.menu); 
		List<SatelliteMenuItem> items = new ArrayList<SatelliteMenuItem>();
		// The first argument is the id later passed to eventOccured; the items are added out of id
		// order, so the handler must match on id, not on position.
		items.add(new SatelliteMenuItem(1,R.drawable.contactusiconbold));
		items.add(new SatelliteMenuItem(4, R.drawable.featuresiconbold));
		items.add(new SatelliteMenuItem(2, R.drawable.advantagesiconbold));
		items.add(new SatelliteMenuItem(3, R.drawable.aboutusiconbold));
		items.add(new SatelliteMenuItem(5, R.drawable.videoiconbold));
		menu.addItems(items);
		menu.setOnItemClickedListener(new SatelliteMenu.SateliteClickedListener() {
		    @Override
		    public void eventOccured(int id) {
		    	// Each id gets its own check, and an id outside 1 to 5 starts nothing.
		    	if(id==1)
		    	{
		    		Intent contactintent = new Intent(SplashActivity.this, ContactActivity.class);
		    	    SplashActivity.this.startActivity(contactintent);
		    	}
		    	if(id==2)
		    	{
		    		Intent advantagesintent = new Intent(SplashActivity.this, AdvantagesActivity.class);
		    		SplashActivity.this.startActivity(advantagesintent);
		    	}
		    	if(id==3)
		    	{
		    		Intent aboutintent = new Intent(SplashActivity.this, AboutActivity.class);
		    		SplashActivity.this.startActivity(aboutintent);
		    	}
		    	if(id==4)
		    	{
		    		Intent featureintent = new Intent(SplashActivity.this, FeaturesActivity.class);
		    		SplashActivity.this.startActivity(featureintent);
		    	}
		    	if(id==5)
		    	{
		    		
			    		String url = "http://www.youtube.com/watch?v=JGvWhp8uAgU";
			    		// An ACTION_VIEW intent with the URL as data lets the system choose an app
			    		// that can show the link.
			    		Intent i = new Intent(Intent.ACTION_VIEW);
			    		i.setData(Uri.parse(url));
			    		startActivity(i);
			    		
			    	
		    	}
		        
		    }

			
		});
	
		
		proceed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
                Intent next=new Intent(SplashActivity.this,SwipeLoginActivity.class);
				
				SplashActivity.this.startActivity(next);
				// Finishing removes the splash from the back stack, so pressing Back on the login
				// screen does not come back here.
				SplashActivity.this.finish();
				
			}
		});
	      
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items leaves the options menu empty.
		return true;
	}

}
