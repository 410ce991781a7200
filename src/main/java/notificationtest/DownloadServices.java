/*
 * Runs a started service that downloads an APK on a background DownFileThread and shows its
 * progress in a custom notification. onStartCommand reads the url extra, builds the target path on
 * the SD card, replaces any running download thread and gives it downloadHandler. The thread
 * reports through that handler's message codes: -2 for completion, -1 for failure, and the handler
 * treats any other value as progress. Completion and failure both end the service through
 * stopSelf, and onDestroy interrupts the thread.
 */
package notificationtest;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.activity.MainActivity;
import com.talvatro.cxnj.njzxc.util.SDCardUtil;

import java.io.File;

public class DownloadServices extends Service {
	
	MyNotification notification;
	DownFileThread downloadThread;
	String apkPath;
	
	String downloadUrl = null;
	private PendingIntent contentIntent = null;
	
	/**
	 * Built on the thread that creates the service, so notification updates run there and not on
	 * the download thread.
	 */
	private Handler downloadHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case -2:
				Log.d("DownloadServices", "=============DOWNLOAD_COMPLETE==================");
				
				// 安装文件
		        Intent installIntent = new Intent(Intent.ACTION_VIEW);
		        Uri apkFileUri = Uri.fromFile(downloadThread.getApkFile());
		        installIntent.setDataAndType(apkFileUri, "application/vnd.android.package-archive");
		        // Tapping the notification then opens the package installer on the downloaded
		        // file.
		        contentIntent = PendingIntent.getActivity(DownloadServices.this, 0, installIntent, 0);
		        notification.changeContentIntent(contentIntent);
		        notification.notification.defaults = Notification.DEFAULT_SOUND;//铃声提醒
		        notification.changeNotificationText("下载完成，请点击安装！", contentIntent);
				
				break;
			case -1 :
				Log.d("DownloadServices", "=============DOWNLOAD_FAIL==================");
				notification.changeNotificationText( "文件下载失败！", null);
				break;
			default:
				// 其他值为下载进度，服务继续运行
				Log.i("service", "default" + msg.what);
				notification.changeProgressStatus(msg.what);
				// Returns early so the service keeps running; only the -2 and -1 cases reach
				// stopSelf.
				return;
			}
			
			stopSelf();// 停掉服务自身
		}
	};

	public DownloadServices() {
		Log.i("service", "DownloadServices1");
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i("service", "onBind");
		return null;
	}
	
	@Override
	public void onCreate(){
		Log.i("service", "onCreate");
		
		super.onCreate();
	}
	
	@Override
	public void onDestroy(){
		Log.i("service", "onDestroy");
		// Interrupts an unfinished download if the service is destroyed before completion or
		// failure.
		if(downloadThread != null) downloadThread.interuptThread();
		
		stopSelf();
		super.onDestroy();
	}
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId){
		Log.i("service", "onStart");
		super.onStart(intent, startId);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		Log.i("service", "onStartCommand");
		
		// With no intent there is no url to fetch, so this start is stopped and not redelivered.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		downloadUrl = intent.getStringExtra("url");
		
		Intent installIntent = new Intent(DownloadServices.this, MainActivity.class);
        
        notification = new MyNotification(DownloadServices.this, null, 1);
		notification.showCustomizeNotification(R.drawable.default_header, "畅行南京", R.layout.update);
		
		apkPath = SDCardUtil.getSDCardPath(DownloadServices.this) + File.separator + "NANJING" + File.separator + "NanJing.apk";
		// A repeated start interrupts the earlier thread first, since both would target the same
		// apkPath.
		if(downloadThread != null) downloadThread.interuptThread();
		downloadThread = new DownFileThread(downloadHandler, downloadUrl, apkPath, 0L);
		new Thread(downloadThread).start();
		return super.onStartCommand(intent, flags, startId);
	}

}
