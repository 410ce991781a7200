package com.talvatro.cxnj.njzxc.activity;

import com.talvatro.cxnj.njzxc.util.reqhttp.DataUtils;

/**
 * 隐私设置存储, the "privacy_sp" preferences of DataUtils.
 */
public class SPUtil extends DataUtils {
}
