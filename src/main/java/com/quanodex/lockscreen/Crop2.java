package com.quanodex.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.soundcloud.android.crop.Crop;

/**
 * The photo's pick and crop requests, under the request codes that photoShape's onActivityResult
 * reads: 9161 for the pick and 6708 for the crop.
 */
public class Crop2 {

	static final int REQUEST_PICK = 9161;
	static final int REQUEST_CROP = 6708;

	private final Uri source;
	private Crop crop;

	public Crop2(Uri source) {
		this.source = source;
	}

	public Crop2 output(Uri output) {
		crop = Crop.of(source, output);
		return this;
	}

	public Crop2 asSquare() {
		crop.asSquare();
		return this;
	}

	public void start(Activity activity) {
		crop.start(activity, REQUEST_CROP);
	}

	public static void pickImage(Activity activity) {
		Crop.pickImage(activity, REQUEST_PICK);
	}

	public static Uri getOutput(Intent result) {
		return Crop.getOutput(result);
	}
}
