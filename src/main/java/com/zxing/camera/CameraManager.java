package com.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the camera, runs its preview and hands single preview frames to the decoder.
 */
public final class CameraManager {

	private final Context context;
	private StandInCamera camera;
	private boolean previewing;
	private Rect framingRect;

	public CameraManager(Context context) {
		this.context = context;
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	/**
	 * Opens the camera. The preview frames go to the decoder; the surface only shows them.
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		// A second call while the camera is open keeps the same camera.
		if (camera == null) {
			camera = StandInCamera.open();
		}
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			// The torch is switched off before the camera is dropped, so it is not left lit.
			camera.setTorch(false);
			camera = null;
			previewing = false;
		}
	}

	public synchronized void startPreview() {
		// The preview only counts as running while a camera is open, so before openDriver this
		// leaves previewing false.
		previewing = camera != null;
	}

	public synchronized void stopPreview() {
		previewing = false;
	}

	public synchronized void openLight() {
		if (camera != null) {
			camera.setTorch(true);
		}
	}

	public synchronized void offLight() {
		if (camera != null) {
			camera.setTorch(false);
		}
	}

	/**
	 * Sends the next preview frame to the handler as message what, with arg1 the frame width,
	 * arg2 its height and obj the NV21 data. No message is sent when the camera has no frame.
	 */
	public synchronized void requestPreviewFrame(Handler handler, int what) {
		// Returns without sending anything when the camera is closed, the preview stopped or there
		// is no handler. The decode loop then gets no reply and asks for no further frame.
		if (camera == null || !previewing || handler == null) {
			return;
		}
		byte[] frame = camera.takePreviewFrame();
		if (frame != null) {
			handler.obtainMessage(what, camera.getPreviewWidth(), camera.getPreviewHeight(), frame)
					.sendToTarget();
		}
	}

	/**
	 * The square in the middle of the screen where the code should be placed, in screen pixels.
	 */
	public synchronized Rect getFramingRect() {
		// Computed once, so a later change of screen size does not move it.
		if (framingRect == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// The side is 5/8 of the shorter screen edge and the square is centred, e.g. 1080x1920
			// gives side 675, left 202, top 622.
			int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
			int left = (metrics.widthPixels - side) / 2;
			int top = (metrics.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}
}
