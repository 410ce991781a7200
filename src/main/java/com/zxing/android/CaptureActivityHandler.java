package com.zxing.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.rentalonline.CaptureActivity;
import com.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.Map;

/**
 * Runs the scan on the screen's thread: starts the preview and the decode thread, asks for a
 * new frame after each failed decode, and hands a decoded code to the screen.
 */
public final class CaptureActivityHandler extends Handler {

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private final CameraManager cameraManager;

	public CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
			Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
		this.activity = activity;
		this.cameraManager = cameraManager;
		// The thread is started before the frame request, because getHandler() blocks until that
		// thread has built its handler.
		decodeThread = new DecodeThread(this, decodeFormats, baseHints, characterSet);
		decodeThread.start();
		cameraManager.startPreview();
		// Only one frame is requested here. The next one follows a failed decode, so at most one
		// frame is being decoded at a time.
		cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		activity.drawViewfinder();
	}

	@Override
	public void handleMessage(Message message) {
		// No new frame is requested after a success, so scanning stops with this result.
		if (message.what == R.id.decode_succeeded) {
			Bundle bundle = message.getData();
			Bitmap barcode = bundle.getParcelable(DecodeThread.BARCODE_BITMAP);
			float scaleFactor = bundle.getFloat(DecodeThread.BARCODE_SCALED_FACTOR);
			activity.handleDecode((Result) message.obj, barcode, scaleFactor);
		} else if (message.what == R.id.decode_failed) {
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	/**
	 * Stops the preview and the decode thread; no result reaches the screen afterwards.
	 */
	public void quitSynchronously() {
		// The preview is stopped first, so no further frame is handed out while the thread shuts
		// down.
		cameraManager.stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			// Waits at most half a second; an interrupt just ends the wait.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		// Results the thread has already posted are dropped, so handleDecode is not called after
		// quitting.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}
}
