package com.talvatro.cxnj.njzxc.util;

/**
 * 权限 回调
 *
 */
public interface IPermissionCallback {

    //toAppSetting
    public void toSetting();

    //exit
    public void exit();


    /**
     * Called when the requested permissions are available.
     */
    public void success();
}
