/*
 * Lets the signed-in user view and edit a profile: nickname, signature, sex and avatar image.
 * onCreate fetches the profile from the server and fills the form. It then either downloads the
 * stored avatar or saves a default one as a local header.png. The avatar popup starts a camera
 * capture (request 0) or a gallery pick (request 1), and both feed a crop activity (request 2)
 * whose result is decoded, saved as header.png and shown. Camera and storage permission requests
 * use codes 100 and 101 and resume in onRequestPermissionsResult. Submitting signs the fields with
 * an MD5 check value and uploads them with the avatar file, gated by the headerSaved flag.
 */
package com.talvatro.cxnj.njzxc.fragment.personal;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.LoginResult;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.CommonUtil;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.FastJsonUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.MD5Util;
import com.talvatro.cxnj.njzxc.util.XUtil;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;
import com.talvatro.cxnj.njzxc.view.dialog.DialogUtils;
import com.talvatro.cxnj.njzxc.view.dialog.PermissionDescriptionDialogFragment;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 个人资料
 */
public class PersonalDataActivity extends BaseActivity {

    private LinearLayout headerLayout,aliasLayout;
    private ImageView headerImage;
    private EditText aliasEdit, signatureEdit;
    private TextView phoneText, albumText,graphText,cancelText;
    private RadioButton boyRadio,girlRadio;
    private RadioGroup sexGroup;
    private Button submitButton;
    private PopupWindow popupWindow;
    /**
     * File URI the crop activity is told to write to; set in startPhotoZoom and read back by
     * saveCroppedImage on Android N and above.
     */
    private Uri  outputUri;
    /**
     * Crop result kept while storage permission is requested with code 101, so
     * onRequestPermissionsResult can pass it to saveCroppedImage once granted.
     */
    private Intent pendingIntent;
    private CustomProgressDialog progressDialog;
    private View popupView;
    private PermissionDescriptionDialogFragment permissionDialog;
    /**
     * sexual holds "1" for the boy option and "2" for any other choice, starting at "1"; it is
     * both signed and sent by submitUserInfo. url keeps the profile endpoint built in
     * loadUserInfo.
     */
    private String username = "", signature = "", sexual = "1",url;
    String picPath;
    /**
     * Set from each header.png save or download result; submitUserInfo refuses to upload while it
     * is false.
     */
    private boolean headerSaved;
    private Map<String, Object> params;
    /**
     * MediaStore row created before a capture on Android Q and above; onActivityResult reads it
     * back because that URI cannot be rebuilt from a file path the way older versions do.
     */
    private Uri cameraUri;
    /**
     * MIME type given to the crop intent together with the image URI.
     */
    String imageMimeType = "image/*";

    String headerFileName = "headerImage.jpg" ;//保存头像文件名

    /**
     * Checked before launching the camera and requested with code 100 when missing.
     */
    private String[] cameraPermissions = {android.Manifest.permission.CAMERA};
    /**
     * Checked before saving a cropped image and requested with code 101 when missing.
     */
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        // The progress dialog must exist before loadUserInfo, which shows it at once.
        progressDialog = CustomProgressDialog.createDialog(this);
        initBaseViews();
        loadUserInfo();
    }

    /**
     * 初始化视图
     */
    @Override
    public void initBaseViews() {
        super.initBaseViews();
        setTitleText("个人资料");
        headerLayout = findViewById(R.id.perdata_header);
        headerImage = findViewById(R.id.perdata_iv_header);
        aliasLayout = findViewById(R.id.perdata_alias);
        aliasEdit = findViewById(R.id.perdata_ed_alias);
        signatureEdit = findViewById(R.id.perdata_ed_signature);
        phoneText = findViewById(R.id.perdata_tv_phone);
        // Phone number is read from the "userbean" preferences rather than from the server
        // response.
        SharedPreferences sp = getSharedPreferences("userbean", Context.MODE_PRIVATE);
        String phone = sp.getString("phone", null);
        phoneText.setText(phone);
        submitButton = findViewById(R.id.perdata_btn_submit);
        boyRadio = findViewById(R.id.perdata_rb_boy);
        girlRadio = findViewById(R.id.perdata_rb_girl);
        sexGroup = findViewById(R.id.perdata_rb_group);
        sexGroup.setOnCheckedChangeListener(sexChangeListener);
        headerLayout.setOnClickListener(clickListener);
        aliasLayout.setOnClickListener(clickListener);
        // loadUserInfo calls this method again after a successful load, so each call re-finds the
        // views and inflates a fresh popup view that replaces the earlier one, with the same
        // listeners attached.
        popupView = LayoutInflater.from(this).inflate(R.layout.pop_header,null);
        albumText = popupView.findViewById(R.id.pop_header_album);
        graphText = popupView.findViewById(R.id.pop_header_graph);
        cancelText = popupView.findViewById(R.id.pop_header_cancel);
        albumText.setOnClickListener(clickListener);
        graphText.setOnClickListener(clickListener);
        cancelText.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }


    /**
     * 性别
     */
    RadioGroup.OnCheckedChangeListener sexChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Reads the checked button from the group instead of using checkedId, then decides by
            // its label text. This also fires when loadUserInfo checks a button from code, so the
            // server value flows into sexual.
            int rbId = group.getCheckedRadioButtonId();
            RadioButton rb = findViewById(rbId);
            String s = rb.getText().toString();
            LogUtil.d("PersonalDataActivity", "=====s======" + s);
            // The "男" label maps to "1"; any other label, including the girl option, maps to "2".
            if (s.equals("男")) {
                sexual = "1";
            } else {
                sexual = "2";
            }
            LogUtil.d("PersonalDataActivity", "=====sex======" + sexual);
        }
    };

    /**
     * 点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.perdata_header://头像
                    showHeaderPopup();
                    break;
                case R.id.pop_header_graph: //拍照
                    // Only CAMERA is checked here. When it is missing, the request uses code 100
                    // and a description dialog is shown, and onRequestPermissionsResult repeats
                    // this same launch once the permission is granted.
                    if (checkPermissions(cameraPermissions)) {
                        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri uri;
                        // On Q and above the camera writes into a new MediaStore row under
                        // Pictures; on N to P it gets a FileProvider content URI for
                        // headerImage.jpg at the external storage root; below N it gets a plain
                        // file URI to the same file.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            uri = insertImageUri(PersonalDataActivity.this,headerFileName,null);
                            cameraUri = uri;
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(PersonalDataActivity.this, getPackageName() + ".provider", new File(Environment.getExternalStorageDirectory(), headerFileName));
                            // Lets the camera app write to the content URI it is handed.
                            takeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                        } else {
                            uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), headerFileName));
                        }
                        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(takeIntent, 0);
                    } else {
                        //请求权限
                        ActivityCompat.requestPermissions(PersonalDataActivity.this, cameraPermissions, 100);
                        //弹出提示框告诉用户需要这个权限的原因
                        permissionDialog = DialogUtils.showPermissionDescription(PersonalDataActivity.this, "拍照/摄像权限说明：", "用于拍照上传图片");
                    }
                    break;
                case R.id.pop_header_album:  //选择相册
                    // Gallery pick; the chosen image URI comes back in the result data under
                    // request code 1.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                    break;
                case R.id.perdata_btn_submit: //提交信息
                    username = aliasEdit.getText().toString().trim();
                    signature = signatureEdit.getText().toString().trim();
                    // Both fields must be non-empty after trimming; a signature of only spaces
                    // becomes "" and shows the prompt toast instead of submitting.
                    if (username != null && !username.equals("") && signature != null && !signature.equals("")) {
                        submitUserInfo(username,signature);
                    } else {
                        DialogUtil.showToast(PersonalDataActivity.this, "请输入个人信息");
                    }
                    break;
                case R.id.pop_header_cancel: //取消
                    // Cancel is only reachable from the shown popup, so popupWindow has been
                    // created by then.
                    popupWindow.dismiss();
                    break;
                default:
                    break;

            }
        }
    };

    //检查权限
    private boolean checkPermissions(String[] permiss) {
        // Returns false at the first permission not granted; an empty array counts as all granted.
        for (String permission : permiss) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        //已有权限
        return true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dismisses the description dialog shown next to the request before handling the answer.
        permissionDialog.dismiss();
        // Code 100 resumes the camera launch and code 101 resumes saving the cropped image.
        switch (requestCode) {
            case 100:
                // 如果请求被取消，那么结果数组为空。
                if (grantResults.length > 0) {
                    // 遍历每个权限的获取
                    for (int i = 0; i < grantResults.length; i++) {
                        // 如果获取到权限（用户点击了允许），就直接进入后面逻辑，只要有一个没获取到，就提示用户未拥有相应权限。
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "未拥有相应权限", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // Same three-way URI choice as the click handler, so a capture started after a
                    // grant writes to the same place.
                    Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        uri = insertImageUri(PersonalDataActivity.this, headerFileName,null);
                        cameraUri = uri;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(PersonalDataActivity.this, getPackageName() + ".provider", new File(Environment.getExternalStorageDirectory(), headerFileName));
                        takeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                    } else {
                        uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), headerFileName));
                    }
                    takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(takeIntent, 0);

                } else {
                    Toast.makeText(this, "未拥有相应权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 101:
                // 如果请求被取消，那么结果数组为空。
                if (grantResults.length > 0) {
                    // 遍历每个权限的获取
                    for (int i = 0; i < grantResults.length; i++) {
                        // 如果获取到权限（用户点击了允许），就直接进入后面逻辑，只要有一个没获取到，就提示用户未拥有相应权限。
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "未拥有相应权限", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // Replays the crop result that was held back while storage permission was
                    // pending.
                    if (pendingIntent != null) {
                        saveCroppedImage(pendingIntent);
                    }
                } else {
                    Toast.makeText(this, "未拥有相应权限", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtil.e("PersonalDataActivity","========requestCode======"+requestCode+"====RESULTCDE===="+resultCode);

        // Any returning result closes the avatar popup, which also restores the window alpha
        // through its dismiss listener.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Result codes are not checked; 0 is the camera, 1 the gallery and 2 the crop.
        switch (requestCode) {
            case 0:
                //调用相机拍照
                Uri uri;
                // Rebuilds the URI the capture was told to write to, so the crop step reads the
                // photo just taken.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    uri = cameraUri;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(PersonalDataActivity.this, getPackageName() + ".provider", new File(Environment.getExternalStorageDirectory(), headerFileName));

                } else {
                    uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), headerFileName));
                }
                startPhotoZoom(uri);
                break;
            case 1:

                // The gallery hands back the chosen image as data.getData(), which is passed
                // straight to the crop step.
                if (data != null) {
                    try {
                        startPhotoZoom(data.getData());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2: //取得裁剪后的图片
                // The crop result intent is needed below N, where the bitmap travels in its
                // extras.
                if (data != null) {
                    saveCroppedImage(data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    //裁剪图片
    public void startPhotoZoom(Uri uri) {
        // Implicit crop action handled by whichever app on the device answers it; the result
        // returns as request code 2.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, imageMimeType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the crop app read the content URI coming from FileProvider or MediaStore.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        }
        // 裁剪框的比例
        intent.putExtra("crop", true);
        // An aspect of 1 to 1 with outputX and outputY of 300 asks for a 300 by 300 square avatar.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        // Asks the cropper to also put the bitmap into the result extras under "data", which
        // saveCroppedImage reads below N.
        intent.putExtra("return-data", true);

        //输出图片路径
        outputUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + headerFileName);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent,2);
    }

    public void saveBitmap() {
        Log.e("PersonalDataActivity","保存图片");
    }

    /**
     * Static helper that takes an Activity only to reach its ContentResolver. It relies on
     * RELATIVE_PATH, which exists from Android Q, matching the version checks at its call sites.
     */
    private static Uri insertImageUri(Activity activity, String fileName, String mediaPath) {
        //设置保存参数到ContentValues中
        ContentValues contentValues = new ContentValues();
        ContentResolver resolver = activity.getContentResolver();
        //设置文件名
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        //设置文件类型
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");


        //android Q中不再使用DATA字段，而用RELATIVE_PATH代替
        //RELATIVE_PATH是相对路径不是绝对路径
        //Environment.DIRECTORY_PICTURES---->/Pictures
        String path;
        // A mediaPath of "avatar" gives "Pictures/avatar"; null or "" keeps the file directly
        // under Pictures.
        if (mediaPath != null && !mediaPath.equals("")) {
            path = Environment.DIRECTORY_PICTURES + "/" + mediaPath;
        } else {
            path = Environment.DIRECTORY_PICTURES;
        }
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, path);

        //设置内容uri
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        //最后通过resolver创建一个uri
        Uri insertUri = resolver.insert(external, contentValues);
        // ContentResolver.insert returns null when no row could be created, and that value is
        // returned unchanged.
        return insertUri;
    }

    private void saveCroppedImage(Intent data) {
        // When storage permission is missing, the crop result is stored and a request with code
        // 101 is made so this method can run again with the same intent once the permission is
        // granted.
        if (!checkPermissions(storagePermissions)) {
            pendingIntent = data;
            ActivityCompat.requestPermissions(PersonalDataActivity.this, storagePermissions, 101);
            permissionDialog = DialogUtils.showPermissionDescription(PersonalDataActivity.this, "存储权限说明：", "用于临时显示裁剪后的头像");
        }
        Bitmap bitmap = null;
        BitmapDrawable bitmapDrawable = null;
        try {
            // On N and above the bitmap is decoded from outputUri; older versions take it from the
            // "data" extra requested by return-data.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(outputUri));
                bitmapDrawable = new BitmapDrawable(null, bitmap);
            } else {
                Bundle extras = data.getExtras();
                bitmap = extras.getParcelable("data");
                bitmapDrawable = new BitmapDrawable(null, bitmap);
            }

            // The old head image is removed before the new one is written.
            CommonUtil.deleteHeadImage();
            // Below Q the avatar goes to the external storage root, and on Q and above to the
            // app's external files directory, both as header.png, with success recorded in
            // headerSaved.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                headerSaved = CommonUtil.saveToSD(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath(), "header.png");
            } else {
                headerSaved = CommonUtil.saveToSD(bitmap,getExternalFilesDir(""),"header.png");
            }
            LogUtil.d("PersonalDataActivity", "========保存图片=======");
        } catch (IOException e) {
            e.printStackTrace();
        }
        headerImage.setImageDrawable(bitmapDrawable);

    }


    /**
     * 显示头像选择PopupWindow
     */
    private void showHeaderPopup() {
        // A new PopupWindow is built on each open around the shared popupView, full width and
        // shown at the bottom of the screen.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A background drawable together with outside-touchable and focusable lets taps outside
        // the popup, or the back key, dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//将输入法强制挤压到PopupWindow的上面
        getWindow().getAttributes();
        popupWindow.showAtLocation((View) findViewById(R.id.perdata_header), Gravity.BOTTOM, 0, 0);
        // Dims the activity to 70% while the popup is up; the dismiss listener below sets it back
        // to fully opaque.
        setWindowAlpha(0.7f);
        //popupWindow消失的时候的监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });

    }

    //实现半透明
    void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window, not only one view.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);

    }

    private void loadUserInfo() {
        progressDialog.show();
        // Relies on AppUtils.loginResult having been set before this screen opens.
        String userid = AppUtils.loginResult.getUserid();
        // The request id is the request-type flag followed by a random UUID, so each call gets a
        // new id.
        String reqId = Common.RequestType.FLAG_GET_USERINFO + UUID.randomUUID().toString();
        StringBuilder builder = new StringBuilder();
        builder.append(reqId);
        builder.append(userid);
        builder.append(Common.CHECKVAL_KEY);
        // The check value is the MD5 of reqId, userid and CHECKVAL_KEY concatenated in that order;
        // changing the order or any part changes the hash.
        String checkString = MD5Util.encodeMd5(builder.toString());
        LogUtil.d("PersonalDataActivity", "校验值===========" + checkString);
        url = Common.baseUrl + Common.UrlType.FLAG_GET_USERINFO;
        String loginToken = AppUtils.loginToken;
        params = new HashMap<>();
        params.put("reqid", reqId);
        params.put("userid", userid);
        params.put("checkvalue", checkString);
        params.put("loginToken", loginToken);
        XUtil.jsonPost(url, params,userid, reqId, loginToken,new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                LogUtil.d("PersonalDataActivity", "======成功返回=====" + result);
                LoginResult loginResult = JSON.parseObject(result, LoginResult.class);
                if (loginResult != null) {
                    // Status 0 is success; the fresh result replaces the global loginResult so
                    // other screens see the updated profile.
                    if (loginResult.getStatus() == 0) {
                        LoginResult.UserInfo userInfo = loginResult.getUserInfo();
                        AppUtils.loginResult = loginResult;

                        if (userInfo.getUsername() != null) {
                            aliasEdit.setText(loginResult.getUserInfo().getUsername());
                        }
                        if (userInfo.getSignature() != null) {
                            signatureEdit.setText(loginResult.getUserInfo().getSignature());
                        }
                        String sexual = loginResult.getUserInfo().getSexual();
                        picPath = loginResult.getUserInfo().getPicPath();
                        if (sexual != null) {
                            RadioButton rb;
                            // "1" or "男" selects the boy button and any other non-null value
                            // selects the girl button; checking it fires sexChangeListener, which
                            // updates sexual.
                            if(sexual.equals("1")||sexual.equals("男")){
                                rb = boyRadio;
                            }else{
                                rb = girlRadio;
                            }
                            rb.setChecked(true);
                        }
                        // A picPath of null or "0" means no stored avatar, so the default image is
                        // shown and saved as header.png. This way submitUserInfo still finds a
                        // file and headerSaved can become true.
                        if (picPath != null && !picPath.equals("0")) { //有用户保存的头像
                            CommonUtil.showHeaderImageCache(picPath,headerImage);
                            // headerSaved takes the download result, so submitting is blocked
                            // until it reports success.
                            headerSaved = CommonUtil.downLoadFile(picPath);
                        } else {  //没有用户头像，则保存默认头像
                            headerImage.setImageResource(R.drawable.default_header);
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_header);
                            try {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                    headerSaved = CommonUtil.saveToSD(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath(), "header.png");
                                } else {
                                    headerSaved = CommonUtil.saveToSD(bitmap,getExternalFilesDir(""),"header.png");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Rebinds the views after the fields were filled.
                        initBaseViews();

                    } else if (loginResult.getStatus() == 66) {
                        // Status 66 shows the server description, runs the exit setting and closes
                        // this screen.
                        DialogUtil.showToast(PersonalDataActivity.this, FastJsonUtils.getDesc(result));

                        /**
                         * 设置退出方法
                         */
                        CommonUtil.setting2exit(PersonalDataActivity.this);
                        finish();
                    } else {
                        DialogUtil.showToast(PersonalDataActivity.this, loginResult.getDesc());
                    }
                } else {
                    DialogUtil.showToast(PersonalDataActivity.this, "获取个人资料失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.d("PersonalDataActivity", "====onError:" + ex.getMessage());
                progressDialog.dismiss();
                DialogUtil.showToast(PersonalDataActivity.this, "操作失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished closes the dialog once more, covering paths where onSuccess or
                // onError did not.
                progressDialog.dismiss();
            }
        });

    }

    /**
     * 提交个人信息修改
     */
    private void submitUserInfo(String userName, String signature) {
        // Blocks the upload until a header.png save or download has reported success.
        if(!headerSaved){
            DialogUtil.showToast(getApplicationContext(), "正在保存头像...");
            return;
        }
        String userid = AppUtils.loginResult.getUserid();
        File pic ;
        // Below Q the avatar is read from a NANJINGCACH folder at the external storage root; on Q
        // and above it is read from a files subfolder of the app's external files directory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            pic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/NANJINGCACH/header.png");
        } else {
            pic = new File(getExternalFilesDir("")+ "/files/header.png");
        }
        // If the avatar file is absent, the user is asked to choose one and nothing is sent.
        if (!pic.exists()) {
            DialogUtil.showToast(x.app().getApplicationContext(), "请选择头像");
            return;
        }
        String reqId = Common.RequestType.FLAG_EDIT_USERINFO + UUID.randomUUID().toString();
        // The signature covers reqId, userid, userName, sexual, signature and CHECKVAL_KEY in that
        // order, so every text field sent also feeds the MD5.
        StringBuilder builder = new StringBuilder();
        builder.append(reqId);
        builder.append(userid);
        builder.append(userName);
        builder.append(sexual);
        builder.append(signature);
        builder.append(Common.CHECKVAL_KEY);
        String checkString = MD5Util.encodeMd5(builder.toString());
        LogUtil.d("PersonalDataActivity", "校验值===========" + checkString);
        String url = Common.baseUrl + Common.UrlType.FLAG_EDIT_USERINFO;
        Map<String, Object> params = new HashMap<>();
        params.put("reqid", reqId);
        params.put("userid", userid);
        params.put("username", userName);
        params.put("sexual", sexual);
        params.put("signature", signature);
        // The avatar goes in as a File value in the same map as the text fields for
        // XUtil.UpLoadFile to send.
        params.put("pic", pic);
        params.put("checkvalue", checkString);
        progressDialog.show();
        XUtil.UpLoadFile(url, params,reqId,userid,new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                progressDialog.dismiss();
                LogUtil.d("PersonalDataActivity", "====onSuccess:" + s);
                LoginResult result = JSON.parseObject(s, LoginResult.class);
                if (result != null) {
                    // On status 0 the returned result replaces the global loginResult and the
                    // screen closes.
                    if (result.getStatus() == 0) {
                        AppUtils.loginResult = result;
                        DialogUtil.showToast(PersonalDataActivity.this, "编辑个人信息成功");
                        finish();
                    } else {
                        DialogUtil.showToast(PersonalDataActivity.this, result.getDesc());
                    }
                } else {
                    DialogUtil.showToast(PersonalDataActivity.this, "编辑个人信息失败");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.d("PersonalDataActivity", "====onError:" + throwable.getMessage());
                // Only a toast is shown here; the progress dialog is closed in onFinished.
                DialogUtil.showToast(PersonalDataActivity.this, "操作失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending toast from DialogUtil so it does not outlive this screen.
        DialogUtil.cancelToast();
    }

}
