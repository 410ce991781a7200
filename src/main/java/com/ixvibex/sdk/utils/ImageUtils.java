package com.ixvibex.sdk.utils;

import android.widget.ImageView;

import com.ixvibex.sdk.Config;

import org.xutils.x;

public class ImageUtils {

	/**
	 * Created eagerly, so getInstance needs no locking.
	 */
	private static ImageUtils instance = new ImageUtils();

	private ImageUtils() {
	}

	public static ImageUtils getInstance() {
		return instance;
	}

	/** Loads in the background into the view (xUtils also copes with recycled rows). */
	public void loadImage(ImageView view, String url) {
		x.image().bind(view, Config.local(url));
	}

}
