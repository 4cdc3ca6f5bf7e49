/*
 * Lets the user pick one of fifteen background drawables, shows the pick full size in a preview,
 * and stores its number under the "bg" preference only when the save button is pressed. onCreate
 * reads the stored number and shows the matching drawable in the preview. It then fills fifteen
 * thumbnails with downsampled copies through decodeBitmap and calculateInSampleSize. A thumbnail
 * tap changes only the preview and the in-memory selectedBackground, so cancel and back discard
 * those taps. Numbers 1 to 15 map, in order, to drawables a to o.
 */
package com.quanodex.lockscreen;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class g extends ActionBarActivity {

	/**
	 * Default shared preferences of the application, where the "bg" integer read in onCreate and
	 * written by save is kept.
	 */
	private SharedPreferences prefs;
	/**
	 * Opened once in onCreate and reused by the save handler, which commits through it.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Current choice, 1 to 15; it is replaced by the stored value in onCreate and changed by each
	 * thumbnail tap without being saved.
	 */
	private int selectedBackground=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor=prefs.edit();
		setContentView(R.layout.activity_main);

		// A missing "bg" key yields 1, so a first run previews drawable a.
		selectedBackground=prefs.getInt("bg",1);
		final ImageView img=(ImageView)findViewById(R.id.image1);

		// Maps the stored number to its drawable; a value outside 1 to 15 matches no branch and
		// leaves the preview with whatever image the layout gives it.
		if(selectedBackground==1)
			img.setImageResource(R.drawable.a);
		else if(selectedBackground==2)
			img.setImageResource(R.drawable.b);
		else if(selectedBackground==3)
			img.setImageResource(R.drawable.c);
		else if(selectedBackground==4)
			img.setImageResource(R.drawable.d);
		else if(selectedBackground==5)
			img.setImageResource(R.drawable.e);
		else if(selectedBackground==6)
			img.setImageResource(R.drawable.f);
		else if(selectedBackground==7)
			img.setImageResource(R.drawable.g);
		else if(selectedBackground==8)
			img.setImageResource(R.drawable.h);
		else if(selectedBackground==9)
			img.setImageResource(R.drawable.i);
		else if(selectedBackground==10)
			img.setImageResource(R.drawable.j);
		else if(selectedBackground==11)
			img.setImageResource(R.drawable.k);
		else if(selectedBackground==12)
			img.setImageResource(R.drawable.l);
		else if(selectedBackground==13)
			img.setImageResource(R.drawable.m);
		else if(selectedBackground==14)
			img.setImageResource(R.drawable.n);
		else if(selectedBackground==15)
			img.setImageResource(R.drawable.o);

		final ImageView a1=(ImageView)findViewById(R.id.imageView1);
		// Thumbnails are decoded at a reduced size, asking for about 60 by 100 pixels, so fifteen
		// full-size drawables are not held in memory at once; only the preview loads a drawable at
		// full size.
		Bitmap b1=decodeBitmap(R.drawable.a,60,100);
		a1.setImageBitmap(b1);
		// Every thumbnail handler below does the same: show the drawable in the preview and record
		// the number the branch chain above uses for it. Nothing is written to preferences here.
		a1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img.setImageResource(R.drawable.a);
				selectedBackground=1;

			}
		});
	final	ImageView a2=(ImageView)findViewById(R.id.imageView2);
		Bitmap b2=decodeBitmap(R.drawable.b,60,100);
		a2.setImageBitmap(b2);
		a2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img.setImageResource(R.drawable.b);
				selectedBackground=2;

			}
		});
		final ImageView a3=(ImageView)findViewById(R.id.imageView3);
		Bitmap b3=decodeBitmap(R.drawable.c,60,100);
		a3.setImageBitmap(b3);
		a3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img.setImageResource(R.drawable.c);
				selectedBackground=3;

			}
		});
		final ImageView a4=(ImageView)findViewById(R.id.imageView4);
		Bitmap b4=decodeBitmap(R.drawable.d,60,100);
		a4.setImageBitmap(b4);
		a4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img.setImageResource(R.drawable.d);
				selectedBackground=4;

			}
		});
		final ImageView a5=(ImageView)findViewById(R.id.imageView5);
		Bitmap b5=decodeBitmap(R.drawable.e,60,100);
		a5.setImageBitmap(b5);
		a5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img.setImageResource(R.drawable.e);
				selectedBackground=5;

			}
		});
		final ImageView a6=(ImageView)findViewById(R.id.imageView6);
		Bitmap b6=decodeBitmap(R.drawable.f,60,100);
		a6.setImageBitmap(b6);
		a6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img.setImageResource(R.drawable.f);
				selectedBackground=6;

			}
		});
		final ImageView a7=(ImageView)findViewById(R.id.imageView7);
		Bitmap b7=decodeBitmap(R.drawable.g,60,100);
		a7.setImageBitmap(b7);
		a7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img.setImageResource(R.drawable.g);
				selectedBackground=7;

			}
		});
		final ImageView a8=(ImageView)findViewById(R.id.imageView8);
		Bitmap b8=decodeBitmap(R.drawable.h,60,100);
		a8.setImageBitmap(b8);
		a8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img.setImageResource(R.drawable.h);
				selectedBackground=8;

			}
		});
		final	ImageView a9=(ImageView)findViewById(R.id.imageView9);
		Bitmap b9=decodeBitmap(R.drawable.i,60,100);
		a9.setImageBitmap(b9);
		a9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img.setImageResource(R.drawable.i);
				selectedBackground=9;

			}
		});
		final ImageView	a10=(ImageView)findViewById(R.id.imageView10);
		Bitmap b10=decodeBitmap(R.drawable.j,60,100);
		a10.setImageBitmap(b10);
		a10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img.setImageResource(R.drawable.j);
				selectedBackground=10;

			}
		});
		final ImageView	a11=(ImageView)findViewById(R.id.imageView11);
		Bitmap b11=decodeBitmap(R.drawable.k,60,100);
		a11.setImageBitmap(b11);
		a11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img.setImageResource(R.drawable.k);
				selectedBackground=11;

			}
		});
		final ImageView	a12=(ImageView)findViewById(R.id.imageView12);
		Bitmap b12=decodeBitmap(R.drawable.l,60,100);
		a12.setImageBitmap(b12);
		a12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img.setImageResource(R.drawable.l);
				selectedBackground=12;

			}
		});
		final ImageView	a13=(ImageView)findViewById(R.id.imageView13);
		Bitmap b13=decodeBitmap(R.drawable.m,60,100);
		a13.setImageBitmap(b13);
		a13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img.setImageResource(R.drawable.m);
				selectedBackground=13;

			}
		});
		final ImageView	a14=(ImageView)findViewById(R.id.imageView14);
		Bitmap b14=decodeBitmap(R.drawable.n,60,100);
		a14.setImageBitmap(b14);
		a14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img.setImageResource(R.drawable.n);
				selectedBackground=14;

			}
		});
		final ImageView	a15=(ImageView)findViewById(R.id.imageView15);
		Bitmap b15=decodeBitmap(R.drawable.o,60,100);
		a15.setImageBitmap(b15);
		a15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img.setImageResource(R.drawable.o);
				selectedBackground=15;

			}
		});

		FrameLayout save=(FrameLayout)findViewById(R.id.button1);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this handler persists the choice; commit writes synchronously, so the value
				// is stored before finish runs.
				editor.putInt("bg",selectedBackground);
				editor.commit();
				finish();
				// The override comes right after finish so that the exit uses these animations
				// instead of the default ones.
				overridePendingTransition( R.anim.aright_in,R.anim.aleft_out);
			}
		});
		FrameLayout cancel=(FrameLayout)findViewById(R.id.button2);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves without touching preferences, so any thumbnail taps made since opening
				// are dropped.
				finish();
				overridePendingTransition( R.anim.aright_in,R.anim.aleft_out);
			}
		});
	}

	/**
	 * Picks a subsampling factor from the source bounds that a bounds-only decode left in options.
	 * If the source fits within the requested size the factor stays 1. Otherwise a source wider
	 * than tall is scaled by its height ratio, and any other by its width ratio, rounded to the
	 * nearest integer. Example with reqWidth 60, reqHeight 100 and a 1080 by 1920 source: 1920
	 * exceeds 100, the width is not greater than the height, so the factor is round(1080 / 60) =
	 * 18.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth,	int reqHeight)
	{
		final int height=options.outHeight;
		final int width=options.outWidth;
		int inSampleSize=1;
		if(height>reqHeight || width>reqWidth)
		{
			// Rounding gives 0 when the chosen side is under half the requested one, e.g. width 20
			// against 60 with height 150; BitmapFactory treats any factor of 1 or less as 1.
			if(width>height)
				inSampleSize=Math.round((float)height/(float)reqHeight);
			else
				inSampleSize=Math.round((float)width/(float)reqWidth);
		}
		return inSampleSize;
	}
	/**
	 * Decodes a drawable resource in two passes: the first only measures it, and the second
	 * decodes the pixels at the factor chosen from that measurement. The decoder may round the
	 * factor down to a power of two, so the result is close to the requested size, not exact.
	 */
	public Bitmap decodeBitmap(int id,int reqWidth,int reqHeight)
	{
		BitmapFactory.Options options=new BitmapFactory.Options();
		// With this flag set, the decode allocates no pixels and only fills outWidth and
		// outHeight, which calculateInSampleSize reads.
		options.inJustDecodeBounds=true;
		BitmapFactory.decodeResource(getResources(),id,options);
		options.inSampleSize=calculateInSampleSize(options,reqWidth,reqHeight);
		// Must be cleared, or the second decode would again return no bitmap.
		options.inJustDecodeBounds=false;
		return BitmapFactory.decodeResource(getResources(),id,options);
	}
/**
 * Back acts like cancel: the selection is not saved, and the same exit animation is set.
 */
@Override
public void onBackPressed() {
	finish();
	overridePendingTransition( R.anim.aright_in,R.anim.aleft_out);
	super.onBackPressed();

}
}
