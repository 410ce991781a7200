/*
 * Wraps a Baidu LocationClient. The constructor creates the client and applies a lazily built
 * default option (high accuracy, bd09ll coordinates, a request every 3000 ms). Callers then
 * register listeners, start, stop or restart the client, or swap in another option. Start, stop
 * and restart share one lock, but listener registration and option changes don't take it. If
 * construction fails, the client stays null and each method that touches it does nothing.
 */
package com.talvatro.cxnj.njzxc.util;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 即使定位SDK
 */
public class LocationService {

	/**
	 * Stays null if the constructor throws; every method that uses it checks for that.
	 */
	private LocationClient client = null;
    /**
     * option holds the last value accepted by setLocationOption; defaultOption is built once and
     * then reused.
     */
    private LocationClientOption option,defaultOption;
    private String tag = LocationService.class.getSimpleName();
    private Object lock = new Object();

	public LocationService(Context paramContext) {
        // The lock is a per-instance field, so it only orders calls made on this one service.
        synchronized (lock){
            if(client == null){
                try {
                    client = new LocationClient(paramContext);
                    // The defaults are applied here so that a plain start() already asks for an
                    // address, a description and a POI list.
                    client.setLocOption(getDefaultLocationClientOption());
                } catch (Exception e){
                    Log.e(tag, "LocationClient init failed", e);
                }
            }
        }
	}

    /**
     * Later calls return the same cached object, so changes a caller makes to it persist and
     * affect any client that later receives it.
     */
    public LocationClientOption getDefaultLocationClientOption(){
        if(defaultOption == null){
            defaultOption = new LocationClientOption();

            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            defaultOption.setCoorType("bd09ll");
            //定位SDK在3G/4G网络或Wi-Fi网络情况下根据开发者的定位间隔设置，定位结果高精度，定位速度稍慢，适合供车载导航等高精度需求的开发者使用。
            defaultOption.setScanSpan(3000);   //设置发起定位请求的间隔时间为3000ms
            defaultOption.setIsNeedAddress(true);  //设置定位结果是否包含地址信息
            defaultOption.setIsNeedLocationDescribe(true);   //设置定位结果是否包含位置描述信息，如：北京市海淀区北三环中路
            defaultOption.setNeedDeviceDirect(false);  //设置是否需要设备方向结果
            defaultOption.setLocationNotify(false); //设置是否定位请求,1S/1次
            defaultOption.setIgnoreKillProcess(true);  //stop的时候不杀死定位服务进程
            defaultOption.setIsNeedLocationDescribe(true);    //设置是否需要位置描述信息
            defaultOption.setIsNeedLocationPoiList(true);  //设置是否需要返回位置POI信息
            defaultOption.SetIgnoreCacheException(false);   //设置是否收集Crash信息，默认收集，即参数为false
        }
        return defaultOption;
    }

    /**
     * This stays null until setLocationOption gets a non-null option while the client exists; the
     * defaults set in the constructor are not stored here.
     */
    public LocationClientOption getOption() {
        return option;
    }

    /**
     * Returns true only when both the listener and the client are non-null.
     */
    public boolean registerListener(BDLocationListener listener){
        Log.i(tag,"registerListener: ");
        boolean isSuccess = false;
        if(listener != null && client != null){
            client.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    public void restart(){
        synchronized (lock){
            if(client != null){
                client.restart();
            }
        }
    }

	public boolean setLocationOption(LocationClientOption option){
        LogUtil.d(tag,"===========setLocationOption=============");
		boolean isSuccess = false;
		if(option != null && client != null){
			// A running client is stopped before the option is swapped, and it is not started
			// again here, so the caller must call start() to resume.
			if(client.isStarted()){
				client.stop();
			}
            this.option = option;
			client.setLocOption(option);
		}
		return isSuccess;
	}

    public void start() {
        synchronized (lock){
            if(client != null && !client.isStarted()){
                client.start();
            }
        }
    }

    public void stop(){
        synchronized (lock){
            if(client != null && client.isStarted()){
                client.stop();
            }
        }
    }

    public void unregisterListener(BDLocationListener listener) {
        Log.i(tag,"unregisterListener: ");
        if(listener != null && client != null){
            client.unRegisterLocationListener(listener);
        }
    }
}
