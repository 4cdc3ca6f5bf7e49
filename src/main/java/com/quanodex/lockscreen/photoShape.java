/*
 * Lets the user choose one of eleven shape frames and a photo to fill them, storing the shape
 * number under "Shape" and the photo's URI string under "picshape". All eleven main views show the
 * same photo, and VisibleImage keeps at most one of them visible. A shape tap is saved at once,
 * with no confirm step. Adding a photo takes two activity round trips through the Crop library:
 * pick an image, then crop it square into a cache file. handleCrop then stores that file's URI and
 * loads it into every main view.
 */
package com.quanodex.lockscreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;

import com.soundcloud.android.crop.Crop;

import java.io.File;

public class photoShape extends  ActionBarActivity {



	private SharedPreferences pref;

	private SharedPreferences.Editor editor;

	/**
	 * One large view per shape, numbered like the a1 to a11 thumbnails and the stored "Shape"
	 * value.
	 */
	SvgImageView main1;
	SvgImageView main2;
	SvgImageView main3;
	SvgImageView main4;
	SvgImageView main5;
	SvgImageView main6;
	SvgImageView main7;
	SvgImageView main8;
	SvgImageView main9;
	SvgImageView main10;
	SvgImageView main11;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo);


		pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = pref.edit();

		main1 = (SvgImageView) findViewById(R.id.aa1);
		main2 = (SvgImageView) findViewById(R.id.aa2);
		main3 = (SvgImageView) findViewById(R.id.aa3);
		main4 = (SvgImageView) findViewById(R.id.aa4);
		main5 = (SvgImageView) findViewById(R.id.aa5);
		main6 = (SvgImageView) findViewById(R.id.aa6);
		main7 = (SvgImageView) findViewById(R.id.aa7);
		main8 = (SvgImageView) findViewById(R.id.aa8);
		main9 = (SvgImageView) findViewById(R.id.aa9);
		main10 = (SvgImageView) findViewById(R.id.aa10);
		main11 = (SvgImageView) findViewById(R.id.aa11);


		// A missing "Shape" key shows shape 1; this call must come after all main views are found,
		// since it touches each of them.
		VisibleImage(pref.getInt("Shape", 1));

		// When no photo has been stored the default is empty, and the views keep whatever image
		// the layout gives them.
		Uri u = Uri.parse(pref.getString("picshape", ""));
		if(!u.toString().isEmpty())
		{
			main1.setImageURI(u);
			main2.setImageURI(u);
			main3.setImageURI(u);
			main4.setImageURI(u);
			main5.setImageURI(u);
			main6.setImageURI(u);
			main7.setImageURI(u);
			main8.setImageURI(u);
			main9.setImageURI(u);
			main10.setImageURI(u);
			main11.setImageURI(u);
		}


		SvgImageView a1 = (SvgImageView) findViewById(R.id.a1);
		a1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VisibleImage(1);
				// Each shape tap commits immediately, so the choice holds even if the user leaves
				// by back.
				editor.putInt("Shape", 1);
				editor.commit();
			}
		});
		SvgImageView a2 = (SvgImageView) findViewById(R.id.a2);
		a2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VisibleImage(2);
				editor.putInt("Shape", 2);
				editor.commit();
			}
		});
		SvgImageView a3 = (SvgImageView) findViewById(R.id.a3);
		a3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VisibleImage(3);
				editor.putInt("Shape", 3);
				editor.commit();
			}
		});
		SvgImageView a4 = (SvgImageView) findViewById(R.id.a4);
		a4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VisibleImage(4);
				editor.putInt("Shape", 4);
				editor.commit();
			}
		});
		SvgImageView a5 = (SvgImageView) findViewById(R.id.a5);
		a5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VisibleImage(5);
				editor.putInt("Shape", 5);
				editor.commit();
			}
		});
		SvgImageView a6 = (SvgImageView) findViewById(R.id.a6);
		a6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VisibleImage(6);
				editor.putInt("Shape", 6);
				editor.commit();
			}
		});
		SvgImageView a7 = (SvgImageView) findViewById(R.id.a7);
		a7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VisibleImage(7);
				editor.putInt("Shape", 7);
				editor.commit();
			}
		});
		SvgImageView a8 = (SvgImageView) findViewById(R.id.a8);
		a8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VisibleImage(8);
				editor.putInt("Shape", 8);
				editor.commit();
			}
		});
		SvgImageView a9 = (SvgImageView) findViewById(R.id.a9);
		a9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VisibleImage(9);
				editor.putInt("Shape", 9);
				editor.commit();
			}
		});
		SvgImageView a10 = (SvgImageView) findViewById(R.id.a10);
		a10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VisibleImage(10);
				editor.putInt("Shape", 10);
				editor.commit();
			}
		});
		SvgImageView a11 = (SvgImageView) findViewById(R.id.a11);
		a11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VisibleImage(11);
				editor.putInt("Shape", 11);
				editor.commit();
			}
		});
		Button addPhoto = (Button) findViewById(R.id.addp);
		addPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the library's image picker; its result comes back to onActivityResult with
				// Crop.REQUEST_PICK.
				Crop.pickImage(photoShape.this);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
	}

	/**
	 * Routes the two steps: a successful pick starts cropping, and every crop result goes to
	 * handleCrop, which ignores results other than RESULT_OK. A cancelled pick does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
			beginCrop(result.getData());
		} else if (requestCode == Crop.REQUEST_CROP) {
			handleCrop(resultCode, result);
		}
	}

	private void beginCrop(Uri source) {
		// Cropped output goes to this same cache file each time, so a new crop overwrites the
		// previous photo and the stored URI string stays the same.
		Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped2"));
		new Crop(source).output(outputUri).asSquare().start(photoShape.this);
	}

	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			// Clearing first matters because the new URI equals the old one; ImageView skips
			// reloading when given an equal URI, so without the reset the views could keep showing
			// the previous crop.
			main1.setImageURI(null);
			main2.setImageURI(null);
			main3.setImageURI(null);
			main4.setImageURI(null);
			main5.setImageURI(null);
			main6.setImageURI(null);
			main7.setImageURI(null);
			main8.setImageURI(null);
			main9.setImageURI(null);
			main10.setImageURI(null);
			main11.setImageURI(null);
			// The URI is saved before the views are loaded, so the photo comes back on the next
			// onCreate even if the activity is left right away.
			editor.putString("picshape", Crop.getOutput(result).toString());
			editor.commit();
			Uri u = Crop.getOutput(result);
			main1.setImageURI(u);
			main2.setImageURI(u);
			main3.setImageURI(u);
			main4.setImageURI(u);
			main5.setImageURI(u);
			main6.setImageURI(u);
			main7.setImageURI(u);
			main8.setImageURI(u);
			main9.setImageURI(u);
			main10.setImageURI(u);
			main11.setImageURI(u);
		}
	}

	/**
	 * Hides all eleven views, then shows the one whose number matches; a number outside 1 to 11
	 * leaves every view hidden.
	 */
	private void VisibleImage(int shape) {
		main1.setVisibility(View.INVISIBLE);
		main2.setVisibility(View.INVISIBLE);
		main3.setVisibility(View.INVISIBLE);
		main4.setVisibility(View.INVISIBLE);
		main5.setVisibility(View.INVISIBLE);
		main6.setVisibility(View.INVISIBLE);
		main7.setVisibility(View.INVISIBLE);
		main8.setVisibility(View.INVISIBLE);
		main9.setVisibility(View.INVISIBLE);
		main10.setVisibility(View.INVISIBLE);
		main11.setVisibility(View.INVISIBLE);

		if (shape == 1) {
			main1.setVisibility(View.VISIBLE);
		} else if (shape == 2) {
			main2.setVisibility(View.VISIBLE);
		} else if (shape == 3) {
			main3.setVisibility(View.VISIBLE);

		} else if (shape == 4) {
			main4.setVisibility(View.VISIBLE);

		} else if (shape == 5) {
			main5.setVisibility(View.VISIBLE);

		} else if (shape == 6) {
			main6.setVisibility(View.VISIBLE);
		} else if (shape == 7) {
			main7.setVisibility(View.VISIBLE);

		} else if (shape == 8) {
			main8.setVisibility(View.VISIBLE);

		} else if (shape == 9) {
			main9.setVisibility(View.VISIBLE);

		} else if (shape == 10) {
			main10.setVisibility(View.VISIBLE);
		} else if (shape == 11) {
			main11.setVisibility(View.VISIBLE);
		}
	}
}
