/*
 * Shows the activity_contact layout when created and adds no behaviour of its own.
 */
package com.rendania.tatafleetman;

import android.app.Activity;
import android.os.Bundle;

public class ContactActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
	}


}
