/*
 * Stand-in for the camera device (a device, not served code). It hands the scanner preview
 * frames made from a picture file: the Java system property "camera.picture" names the file.
 * When the property is unset the camera delivers no frames. Frames are NV21, as a camera
 * preview gives them: the picture's luminance as the Y plane, then neutral chroma.
 */
package com.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public final class StandInCamera {

	public static final String PICTURE_PROPERTY = "camera.picture";

	private final byte[] frame;
	private final int width;
	private final int height;
	private boolean torchOn;

	private StandInCamera(byte[] frame, int width, int height) {
		this.frame = frame;
		this.width = width;
		this.height = height;
	}

	/**
	 * Opens the camera. Fails, as a broken camera would, when the named picture can't be read.
	 */
	public static StandInCamera open() throws IOException {
		String path = System.getProperty(PICTURE_PROPERTY);
		if (path == null || path.isEmpty()) {
			return new StandInCamera(null, 0, 0);
		}
		Bitmap picture;
		try (InputStream in = new FileInputStream(path)) {
			picture = BitmapFactory.decodeStream(in);
		}
		if (picture == null) {
			throw new IOException("Camera picture can't be read: " + path);
		}
		int width = picture.getWidth();
		int height = picture.getHeight();
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		int chroma = 2 * ((width + 1) / 2) * ((height + 1) / 2);
		byte[] nv21 = new byte[width * height + chroma];
		for (int i = 0; i < pixels.length; i++) {
			int r = (pixels[i] >> 16) & 0xff;
			int g = (pixels[i] >> 8) & 0xff;
			int b = pixels[i] & 0xff;
			nv21[i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
		}
		Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
		return new StandInCamera(nv21, width, height);
	}

	public int getPreviewWidth() {
		return width;
	}

	public int getPreviewHeight() {
		return height;
	}

	/**
	 * The next preview frame, or null when the camera has no picture to show.
	 */
	public byte[] takePreviewFrame() {
		return frame;
	}

	/**
	 * No light comes on; only the flag changes.
	 */
	public void setTorch(boolean on) {
		torchOn = on;
	}
}
