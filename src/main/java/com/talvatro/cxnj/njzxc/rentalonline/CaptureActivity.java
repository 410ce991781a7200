/*
 * Scans a QR code through the camera preview and hands the decoded text to BikeNumberActivity; a
 * button opens that screen for typed entry instead. The camera opens only once the preview surface
 * exists and the camera permission is granted: onResume opens it directly when the surface
 * survived a pause, otherwise surfaceCreated does, or onRequestPermissionsResult does after the
 * user grants access. initCamera creates a CaptureActivityHandler, and decoded results come back
 * through handleDecode. onPause stops the handler before closing the camera driver, and onResume
 * builds a fresh CameraManager each time. isUB from the intent is passed on to the next screen.
 */
package com.talvatro.cxnj.njzxc.rentalonline;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.view.dialog.DialogUtils;
import com.talvatro.cxnj.njzxc.view.dialog.PermissionDescriptionDialogFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.zxing.android.BeepManager;
import com.zxing.android.CaptureActivityHandler;
import com.zxing.android.FinishListener;
import com.zxing.android.InactivityTimer;
import com.zxing.android.IntentSource;
import com.zxing.camera.CameraManager;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * 扫描二维码界面，
 */
public final class CaptureActivity extends BaseActivity implements
		SurfaceHolder.Callback  {
	private static final String TAG = CaptureActivity.class.getSimpleName();
	/**
	 * Created in initCamera once the camera opens, and null whenever scanning is stopped, so
	 * getHandler may return null.
	 */
	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; decides whether onResume opens the camera
	 * itself or waits for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Left null, like decodeHints and characterSet, and passed as null to the handler.
	 */
	private Collection<BarcodeFormat> decodeFormats;
	private Map<DecodeHintType, ?> decodeHints;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;
	private CameraManager cameraManager;
	/**
	 * The holder from surfaceCreated, kept so initCamera can use it after the permission result
	 * arrives.
	 */
	private SurfaceHolder surfaceHolder;
	private Button inputButton;
	private ImageButton backButton;
	private Button lightButton;

	/**
	 * 该界面是否以优拜方式进入
	 */
	private boolean isUB = false;

	/**
	 * 安卓Api23动态权限：拍照/摄像头
	 */
	private String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
	/**
	 * Shown alongside the permission request and dismissed when the result comes back.
	 */
	private PermissionDescriptionDialogFragment permissionDialog;

	/**
	 * 闪光灯是否打开
	 */
	private boolean lightOn = false;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		Window window = getWindow();
		// Keeps the screen on while scanning.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before this call, which is why the title is removed
		// first.
		setContentView(R.layout.capture);

		// 判断并接收扫描跳转方式
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isUB = extras.getBoolean("isUB", false);
		}

		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);

		//获取控件
		backButton = (ImageButton) findViewById(R.id.capture_imageview_back);
		inputButton = (Button) findViewById(R.id.capture_btn_inputbikenumber);
		lightButton = (Button) findViewById(R.id.capture_btn_lightflash);
		//设置点击事件
		backButton.setOnClickListener(clickListener);
		inputButton.setOnClickListener(clickListener);
		lightButton.setOnClickListener(clickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (captureHandler != null) {
			// Any handler or camera left from an earlier session is stopped and closed before a
			// new CameraManager replaces it.
			captureHandler.quitSynchronously();
		}
		if (cameraManager != null) {
			cameraManager.closeDriver();
		}
		cameraManager = new CameraManager(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setCameraManager(cameraManager);

		// Cleared so that initCamera builds a new handler for the new CameraManager.
		captureHandler = null;

		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
		}

		beepManager.updatePrefs();
		inactivityTimer.onResume();

		IntentSource source = IntentSource.NONE;
		decodeFormats = null;
		characterSet = null;
	}

	@Override
	protected void onPause() {
		// The decode handler is stopped before the camera driver it uses is closed.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		inactivityTimer.onPause();
		beepManager.close();
		cameraManager.closeDriver();
		// With no surface yet, the callback added in onResume is removed, so a surface created
		// while paused does not open the camera.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first callback per surface acts. With permission the camera opens now;
		// otherwise request code 100 asks for access, and the result path opens it.
		if (!hasSurface) {
			hasSurface = true;
			surfaceHolder = holder;
			if (hasCameraPermission()) {
				initCamera(surfaceHolder);
			} else {
				// 申请摄像头权限并显示权限说明
				ActivityCompat.requestPermissions(this, cameraPermissions, 100);
				permissionDialog = DialogUtils.showPermissionDescription(this, "拍照/摄像权限说明：", "用于扫描二维码");
			}
		}
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume will then add the callback and wait for a new surface.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null while the camera is closed or the handler has been stopped.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    private boolean hasCameraPermission() {
        boolean hasPermission = true;
        // Every listed permission must be granted; a single denial makes the result false.
        for (String permission : cameraPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                hasPermission = false;
        }
        return hasPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionDialog is set only when permission was requested from surfaceCreated; this
        // may be null when the result reaches a recreated instance.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        switch (requestCode) {
            case 100: {
                // An empty result array counts as a denial. Any single denied entry also stops
                // here with a toast, and the camera stays closed.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "未拥有相应权限", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // Uses the holder kept by surfaceCreated.
                    initCamera(surfaceHolder);
                } else {
                    Toast.makeText(this, "未拥有相应权限", Toast.LENGTH_LONG).show();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * A valid barcode has been found, so give an indication of success and show
     * the results.
     *
     * @param rawResult   The contents of the barcode.
     * @param scaleFactor amount by which thumbnail was scaled
     * @param barcode     A greyscale bitmap of the camera data which was decoded.
     */
    public void handleDecode(Result rawResult, Bitmap barcode,
                             float scaleFactor) {
        inactivityTimer.onActivity();
        // Only a decode that carries a bitmap from the live preview is acted on; a null bitmap is
        // ignored.
        boolean fromLiveScan = (barcode != null);
        if (fromLiveScan) {
            beepManager.playBeepSoundAndVibrate();
            LogUtil.i(TAG, "==扫描成功:" + rawResult.getText());
            Bundle bundle = new Bundle();
            // BikeNumberActivity reads codedContent because isInput is absent from this bundle and
            // so reads as false.
            bundle.putString("codedContent", rawResult.getText());
            bundle.putBoolean("isUB", isUB);
            setBundle(bundle);
            toActivity(BikeNumberActivity.class);
            // Finishing removes the scanner, so going back from the next screen does not return to
            // it.
            finish();
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // A null holder is rejected with an exception rather than opening the camera without a
        // preview.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // An already open camera is left as it is, so repeated calls from onResume and the
        // permission result do not reopen it.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // The handler is created once per session; onPause and onResume reset it to null.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, decodeFormats,
                        decodeHints, characterSet, cameraManager);
            }
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            // I/O and runtime failures end in the same error dialog, whose OK button and cancel
            // both go to FinishListener.
            showCameraError();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showCameraError();
        }
    }

    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.button_ok, new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * 按钮点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //判断事件
            switch (v.getId()) {
                case R.id.capture_imageview_back://退出
                    //关闭扫描界面，回到首页
                    finish();
                    break;
                case R.id.capture_btn_inputbikenumber:
                    //打开手动输入界面并关闭扫描界面
                    Bundle bundle = new Bundle();
                    // isInput true makes BikeNumberActivity show an editable box and skip reading
                    // codedContent.
                    bundle.putBoolean("isInput", true);
                    bundle.putBoolean("isUB", isUB);
                    setBundle(bundle);
                    toActivity(BikeNumberActivity.class);
                    finish();
                    break;
                case R.id.capture_btn_lightflash://闪光
                    // The flag flips before the call, so the first tap turns the light on and the
                    // next turns it off.
                    lightOn = !lightOn;
                    if (lightOn) {
                        cameraManager.openLight();
                    } else {
                        cameraManager.offLight();
                    }
                    break;
                default:
                    break;
            }
        }
    };


}
