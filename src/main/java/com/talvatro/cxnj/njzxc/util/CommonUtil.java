/*
 * Collects the app's form checks, device and version queries, push tagging, logout and local image
 * storage. The validators share one rule: they report only the first failure, as a toast through
 * fail, and return false, because each step short-circuits with && or an early return. Captcha
 * checks read the code last drawn by CodeUtils, and logout clears the login state that AppUtils
 * holds and then opens the login page.
 */
package com.talvatro.cxnj.njzxc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.blankj.utilcode.util.BarUtils;
import com.talvatro.cxnj.njzxc.activity.LoginActivity;

import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 公共工具
 */
public class CommonUtil {

    private static final String HEADER_DIR = "/NANJINGCACH/";
    private static final String HEADER_NAME = "header.png";

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBar(Activity activity, int color, int alpha, boolean light) {
        BarUtils.setStatusBarColor(activity, color);
        BarUtils.setStatusBarLightMode(activity, light);
    }

    /**
     * 是否支持setBackground
     */
    public static boolean supportsSetBackground() {
        // True from API 16 on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows the toast and returns false, so a check can end in one return statement.
     */
    private static boolean fail(Context context, String msg) {
        DialogUtil.showToast(context, msg);
        return false;
    }

    private static boolean isPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return fail(context, "请输入手机号码");
        }
        // Exactly 11 digits starting with 1: "12345678901" passes, "22345678901" and "1234567890"
        // fail.
        if (!phone.matches("1\\d{10}")) {
            return fail(context, "请输入正确的手机号码");
        }
        return true;
    }

    /**
     * empty is the message for a blank field, so one length rule, 6 to 16 characters inclusive,
     * serves every password field.
     */
    private static boolean isPwd(Context context, String pwd, String empty) {
        if (TextUtils.isEmpty(pwd)) {
            return fail(context, empty);
        }
        if (pwd.length() < 6 || pwd.length() > 16) {
            return fail(context, "密码长度为6-16位");
        }
        return true;
    }

    private static boolean isCaptcha(Context context, String captcha) {
        if (TextUtils.isEmpty(captcha)) {
            return fail(context, "请输入图形验证码");
        }
        // If no captcha has been drawn, getCode is null, equalsIgnoreCase returns false and the
        // error shows.
        if (!captcha.equalsIgnoreCase(CodeUtils.getInstance().getCode())) {
            return fail(context, "图形验证码错误");
        }
        return true;
    }

    public static boolean isValid2Login(Context context, String phone, String pwd) {
        return isPhone(context, phone) && isPwd(context, pwd, "请输入密码");
    }

    public static boolean isVail2GetCheckMsg(Context context, String phone, String captcha) {
        return isPhone(context, phone) && isCaptcha(context, captcha);
    }

    public static boolean isValid2ChecknoLogin(Context context, String phone, String captcha, String smsCode) {
        if (!isVail2GetCheckMsg(context, phone, captcha)) {
            return false;
        }
        if (TextUtils.isEmpty(smsCode)) {
            return fail(context, "请输入短信验证码");
        }
        return true;
    }

    public static boolean isValid2Update(Context context, String oldPwd, String newPwd, String confirmPwd) {
        if (!isPwd(context, oldPwd, "请输入原密码") || !isPwd(context, newPwd, "请输入新密码")) {
            return false;
        }
        // newPwd is non-empty by this point; a null confirmPwd compares false.
        if (!newPwd.equals(confirmPwd)) {
            return fail(context, "两次输入的新密码不一致");
        }
        return true;
    }

    /**
     * 18位身份证号码: 17 digits and the ISO 7064 MOD 11-2 check character.
     */
    private static boolean isIdCard(String certNo) {
        // The pattern takes only uppercase X, so a lowercase x is rejected here; isVail2Binding
        // uppercases its input first, while isValid2RealAuth does not.
        if (certNo == null || !certNo.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The weight (2^(17-i)) mod 11 gives 7 for the first digit (131072 mod 11) and 2 for
            // the seventeenth.
            sum += (certNo.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        // sum % 11 selects the check character: a remainder of 0 needs '1', and a remainder of 2
        // needs 'X'.
        return "10X98765432".charAt(sum % 11) == certNo.charAt(17);
    }

    public static boolean isValid2RealAuth(Context context, String certNo, String name) {
        if (TextUtils.isEmpty(name)) {
            return fail(context, "请输入姓名");
        }
        if (!isIdCard(certNo)) {
            return fail(context, "请输入正确的身份证号码");
        }
        return true;
    }

    public static boolean isVail2Binding(Context context, String certType, String certNo, String cardFaceId) {
        if (TextUtils.isEmpty(certNo)) {
            return fail(context, "请输入证件号码");
        }
        // 111 身份证
        if ("111".equals(certType) && !isIdCard(certNo.toUpperCase())) {
            return fail(context, "请输入正确的身份证号码");
        }
        if (TextUtils.isEmpty(cardFaceId) || !isNumber(cardFaceId)) {
            return fail(context, "请输入正确的卡面号");
        }
        return true;
    }

    public static boolean isNumber(String str) {
        // Null and the empty string both give false, because \d+ needs at least one digit.
        return str != null && str.matches("\\d+");
    }

    /**
     * 校验车辆二维码: the bike number is the 8 digits at 40..48.
     */
    public static boolean checkCode(Context context, String content) {
        // Requires at least 48 characters, with characters 40 through 47 all digits.
        return content != null && content.length() >= 48 && isNumber(content.substring(40, 48));
    }

    /**
     * 设置推送别名和标签
     */
    public static void setAliasAndTags(Context context) {
        if (AppUtils.userPhone == null) {
            return;
        }
        // The sequence numbers 1 and 2 keep the alias and tag calls apart in the push callbacks.
        JPushInterface.setAlias(context, 1, AppUtils.userPhone);
        Set<String> tags = new HashSet<String>();
        tags.add("njzxc");
        JPushInterface.setTags(context, 2, tags);
    }

    /**
     * 登录失效: 清除登录信息并回到登录页
     */
    public static void setting2exit(Activity activity) {
        AppUtils.loginResult = null;
        AppUtils.loginToken = null;
        AppUtils.userPhone = null;
        // commit writes synchronously, so the stored login is gone before the login page starts;
        // the calling activity is not finished.
        SharedPreferences.Editor editor = activity.getSharedPreferences("userbean", Context.MODE_PRIVATE).edit();
        editor.remove("loginResult");
        editor.remove("loginToken");
        editor.commit();
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 and "" stand in when the app's own package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void showHeaderImageCache(String url, ImageView imageView) {
        // xUtils loads the image into the view; the header file handled below is not used here.
        x.image().bind(imageView, url);
    }

    private static File headerFile() {
        // Points to NANJINGCACH/header.png under external storage; downLoadFile and
        // deleteHeadImage use this same path.
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + HEADER_DIR + HEADER_NAME);
    }

    /**
     * 下载头像到本地
     */
    public static boolean downLoadFile(String url) {
        File file = headerFile();
        file.getParentFile().mkdirs();
        // Blocks the calling thread until the whole body is written; on an IOException it returns
        // false and may leave a partial file.
        try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void deleteHeadImage() {
        headerFile().delete();
    }

    public static boolean saveToSD(Bitmap bitmap, String dir, String fileName) throws IOException {
        // Puts the file under dir plus "/NANJINGCACH/", so dir should not end with a slash.
        return writePng(bitmap, new File(dir + HEADER_DIR), fileName);
    }

    /**
     * 保存到应用目录: readers look under dir/files/.
     */
    public static boolean saveToSD(Bitmap bitmap, File dir, String fileName) throws IOException {
        return writePng(bitmap, new File(dir, "files"), fileName);
    }

    private static boolean writePng(Bitmap bitmap, File dir, String fileName) throws IOException {
        // The result of mkdirs is ignored; if the folder is still absent, the stream constructor
        // throws IOException.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            // PNG is lossless, so the quality argument 100 has no effect; the result is false if
            // encoding fails.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
