/*
 * Registers a JPush common service by extending JCommonService unchanged.
 */
package com.talvatro.cxnj.njzxc.push;

import cn.jpush.android.service.JCommonService;

public class MyService extends JCommonService {
}
