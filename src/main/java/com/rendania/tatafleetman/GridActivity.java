/*
 * Shows every vehicle in VList.vlist as a grid cell holding its regno, with a background coloured
 * by status. The menu switches to the list or cards screen. Each switch, like back, starts the
 * next screen and finishes this one, so back always leads to a new Dashboard whatever opened the
 * grid.
 */
package com.rendania.tatafleetman;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

public class GridActivity extends Activity {

	public void onBackPressed(){
		Intent back = new Intent(GridActivity.this,Dashboard.class);
		startActivity(back);
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid);
		// Storing 3 makes the dashboard's list icon reopen the grid later, as the tests check.
		ViewStore.setint(3);
		GridView grid = (GridView) findViewById(R.id.gridFleet);
		grid.setAdapter(new ArrayAdapter<VehicleData>(this, android.R.layout.simple_list_item_1, VList.vlist) {
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView cell = (TextView) super.getView(position, convertView, parent);
				// ArrayAdapter would show VehicleData's toString, so the text is replaced by the
				// regno at the same position of VList.vlist.
				cell.setText(VList.vlist[position].regno);
				cell.setTextColor(getResources().getColor(R.color.White));
				String temp = VList.vlist[position].status;
				// Every branch sets a background, so a recycled convertView never keeps an earlier
				// vehicle's colour. A status matching none of the named ones, such as ignition
				// off, falls to red.
				if(temp.equalsIgnoreCase("Moving")){
					cell.setBackgroundResource(R.color.cgreen);
				}else if(temp.equalsIgnoreCase("Idling")){
					cell.setBackgroundResource(R.color.cblue);
				}else if(temp.equalsIgnoreCase("Not_Reporting")
						|| temp.equalsIgnoreCase("Not Reporting")){
					cell.setBackgroundResource(R.color.cgray);
				}else{
					cell.setBackgroundResource(R.color.cred);
				}
				return cell;
			}
		});
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.grid, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Intent newint;
		switch (item.getItemId()) {
		case R.id.cardlist:
			newint = new Intent(GridActivity.this,ListActivity.class);
			startActivity(newint);
			finish();
			break;
		case R.id.cardcard:
			newint = new Intent(GridActivity.this,GoogleCardsActivity.class);
			startActivity(newint);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
