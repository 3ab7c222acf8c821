/*
 * Shows the elberio_activity_main layout when created and does nothing else.
 */
package com.elberio.main;

import android.app.Activity;
import android.os.Bundle;

import tv.fun.orange.R;

public class MainActivity extends Activity {


	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.elberio_activity_main);

	}
	
}
