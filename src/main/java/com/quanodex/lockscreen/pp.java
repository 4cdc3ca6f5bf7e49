/*
 * Shows a ZoomTextView from the pplayout layout and sets its typeface to the font loaded from the
 * a.ttf asset.
 */
package com.quanodex.lockscreen;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class pp extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pplayout);
		ZoomTextView text=(ZoomTextView)findViewById(R.id.pp);
		Typeface font =Typeface.createFromAsset(getAssets(),"a.ttf");
		text.setTypeface(font);

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}
}
