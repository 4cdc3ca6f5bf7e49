package com.quanodex.lockscreen;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.github.siyamed.shapeimageview.ShapeImageView;

/** An ImageView clipped to the SVG shape that its siShape attribute names. */
public class SvgImageView extends ShapeImageView {

	public SvgImageView(Context context) {
		super(context);
	}

	public SvgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SvgImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The shape is filled only from images handed to setImageDrawable, so a URI's image goes there too. */
	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		setImageDrawable(getDrawable());
	}
}
