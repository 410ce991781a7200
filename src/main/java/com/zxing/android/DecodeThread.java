/*
 * Runs a Looper on its own thread and decodes camera frames there with one reused
 * MultiFormatReader, configured from the given hints, formats and character set. The caller gets
 * the thread's handler through getHandler, which waits until run has created it, and then posts
 * decode messages to it. Every decoded frame sends exactly one decode_succeeded or decode_failed
 * message to the result handler. A quit message stops the loop, and any message handled after that
 * does nothing.
 */
package com.zxing.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.talvatro.cxnj.njzxc.R;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Decodes preview frames off the screen's thread. Each decode message carries one NV21 frame
 * (arg1 width, arg2 height); the outcome goes back to the CaptureActivityHandler.
 */
final class DecodeThread extends Thread {

	static final String BARCODE_BITMAP = "barcode_bitmap";
	static final String BARCODE_SCALED_FACTOR = "barcode_scaled_factor";

	private final Handler resultHandler;
	private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	/**
	 * Without formats every format zxing reads is tried.
	 */
	DecodeThread(Handler resultHandler, Collection<BarcodeFormat> decodeFormats,
			Map<DecodeHintType, ?> baseHints, String characterSet) {
		this.resultHandler = resultHandler;
		// Formats and character set are put after the base hints, so they override the same keys
		// in baseHints.
		if (baseHints != null) {
			hints.putAll(baseHints);
		}
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
	}

	/**
	 * Waits until run has created the handler, so callers on other threads do not see null. An
	 * interrupt ends the wait early and can return null if run has not yet reached that point.
	 */
	Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException e) {
			// continue
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler();
		// The count-down comes only after handler is assigned, so a thread released from the latch
		// sees the field set.
		handlerInitLatch.countDown();
		Looper.loop();
	}

	private final class DecodeHandler extends Handler {

		private final MultiFormatReader multiFormatReader = new MultiFormatReader();
		/**
		 * Set to false on quit; any message handled afterwards is ignored.
		 */
		private boolean running = true;

		DecodeHandler() {
			multiFormatReader.setHints(hints);
		}

		@Override
		public void handleMessage(Message message) {
			if (!running) {
				return;
			}
			if (message.what == R.id.decode) {
				decode((byte[]) message.obj, message.arg1, message.arg2);
			} else if (message.what == R.id.quit) {
				running = false;
				Looper.myLooper().quit();
			}
		}

		private void decode(byte[] data, int width, int height) {
			PlanarYUVLuminanceSource source =
					new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			Result rawResult = null;
			try {
				rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException re) {
				// no code in this frame
			} finally {
				// The reader keeps state between decodeWithState calls, so it is reset after every
				// frame, whether or not a code was found.
				multiFormatReader.reset();
			}
			if (rawResult == null) {
				Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
				return;
			}
			Message message = Message.obtain(resultHandler, R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			int[] pixels = source.renderThumbnail();
			int thumbnailWidth = source.getThumbnailWidth();
			// The thumbnail pixels are packed ARGB ints with a row stride equal to the thumbnail
			// width.
			Bitmap barcode = Bitmap.createBitmap(pixels, 0, thumbnailWidth, thumbnailWidth,
					source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			bundle.putParcelable(BARCODE_BITMAP, barcode);
			// The ratio of thumbnail width to frame width; for example, a 640-wide frame with a
			// 320-wide thumbnail gives 0.5.
			bundle.putFloat(BARCODE_SCALED_FACTOR, (float) thumbnailWidth / source.getWidth());
			message.setData(bundle);
			message.sendToTarget();
		}
	}
}
