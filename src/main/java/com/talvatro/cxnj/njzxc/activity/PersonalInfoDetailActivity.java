/*
 * Shows one category of the signed-in user's personal data along with a fixed notice of how that
 * data is collected, used and kept. initViews reads the "infoType" extra and sets the title and
 * label. For the avatar category it also shows the picture through loadAvatar. The body text comes
 * from getInfoDescription, which appends the current value that getUserInfoValue reads from the
 * shared static AppUtils.loginResult. All values are read once during onCreate, so later changes
 * to the login data do not appear until the screen is opened again.
 */
package com.talvatro.cxnj.njzxc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.bean.LoginResult;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.CommonUtil;

/**
 * 个人信息详情页
 * 用于展示用户个人信息的具体内容，包括使用目的、存储期限等
 */
public class PersonalInfoDetailActivity extends Activity {
    
    /**
     * These view fields are assigned in initViews and are only valid after setContentView has run.
     */
    private TextView titleName;
    private ImageView titleBack;
    private TextView infoTypeText;      // 信息类型文本
    private TextView infoDetailText;    // 信息详情文本（数据描述）
    private ImageView avatarImage;      // 头像显示
    
    /**
     * 根据信息类型获取对应的用户信息数据
     * @param infoType 信息类型（昵称、性别、位置等）
     * @return 用户的具体信息值
     */
    private String getUserInfoValue(String infoType) {
        // 检查登录状态和用户信息
        if (AppUtils.loginResult == null) {
            // The login check comes first because every branch reads AppUtils.loginResult, so with
            // no result every category gets this placeholder, even the fixed 位置 text.
            return "未登录";
        }
        
        LoginResult.UserInfo userInfo = AppUtils.loginResult.getUserInfo();
        // A missing UserInfo returns the placeholder before the switch, so 手机号 also falls back
        // here even though its value is read from loginResult rather than userInfo.
        if (userInfo == null) {
            return "暂无数据";
        }
        
        // 根据信息类型返回对应的数据
        switch (infoType) {
            // Switching on a String needs a non-null infoType, since a null String throws
            // NullPointerException; initViews only calls this with non-empty text. Each case uses
            // TextUtils.isEmpty, so null and "" both give that category's placeholder.
            case "昵称":
                String username = userInfo.getUsername();
                return !TextUtils.isEmpty(username) ? username : "未设置昵称";
                
            case "性别":
                String sexual = userInfo.getSexual();
                if (!TextUtils.isEmpty(sexual)) {
                    // Gender is stored as a code: "1" gives 男 and "2" gives 女. Any other non-empty
                    // value, such as "3", is returned unchanged.
                    if ("1".equals(sexual)) {
                        return "男";
                    } else if ("2".equals(sexual)) {
                        return "女";
                    }
                    // 其他取值原样返回
                    return sexual;
                }
                return "未设置性别";
                
            case "手机号":
                String userPhone = AppUtils.loginResult.getUserPhone();
                return !TextUtils.isEmpty(userPhone) ? userPhone : "未绑定手机号";
                
            case "证件":
                String certNo = userInfo.getCertNo();
                return !TextUtils.isEmpty(certNo) ? certNo : "未上传证件";
                
            case "个性签名":
                String signature = userInfo.getSignature();
                return !TextUtils.isEmpty(signature) ? signature : "未设置个性签名";
                
            case "位置":
                // Position is not read from stored data; this fixed sentence comes back once login
                // and userInfo are present.
                return "位置信息在使用服务时动态获取";
                
            case "头像":
                String picPath = userInfo.getPicPath();
                // A picPath of "0" counts as no avatar, the same as empty, and gives 未设置头像;
                // loadAvatar and initViews apply the same test.
                return !TextUtils.isEmpty(picPath) && !picPath.equals("0") ? picPath : "未设置头像";
                
            default:
                // Unknown categories end up here, and so does 图片, which has its own description
                // text but no stored value.
                return "暂无数据";
        }
    }
    
    /**
     * 根据信息类型返回对应的详细说明
     * @param infoType 信息类型（昵称、性别、位置等）
     * @param isAvatar 是否为头像类型
     * @return 信息的详细使用说明
     */
    private String getInfoDescription(String infoType, boolean isAvatar) {
        // 先获取具体的数据值
        String dataValue = getUserInfoValue(infoType);
        
        // Each result is a fixed notice followed by dataValue. dataValue is fetched on every call,
        // even for 图片 and the avatar-picture case, which do not use it.
        switch (infoType) {
            case "昵称":
                return "我们收集您的昵称信息，用于在应用中标识您的身份，方便其他用户识别。\n\n收集方式：您主动设置\n使用目的：用户身份标识\n存储期限：账户存续期间\n\n当前收集的信息：\n" + dataValue;
            case "性别":
                return "我们收集您的性别信息，用于提供个性化的服务推荐和内容展示。\n\n收集方式：您主动选择\n使用目的：个性化服务\n存储期限：账户存续期间\n\n当前收集的信息：\n" + dataValue;
            case "手机号":
                return "我们收集您的手机号信息，用于账户注册、登录验证、找回密码等核心功能。\n\n收集方式：您主动提供\n使用目的：账户管理、身份验证\n存储期限：账户存续期间\n\n当前收集的信息：\n" + dataValue;
            case "证件":
                return "我们收集您的证件信息，绑定实体卡，提升用户体验。\n\n收集方式：您主动上传\n使用目的：绑定实体卡\n存储期限：账户存续期间\n\n当前收集的信息：\n" + dataValue;
            case "位置":
                return "我们收集您的位置信息，用于提供基于位置的服务，如查找附近的自行车、规划路线等。\n\n收集方式：您授权后获取\n使用目的：位置服务、路线规划\n存储期限：服务使用期间\n\n当前收集的信息：\n" + dataValue;
            case "个性签名":
                return "我们收集您的个性签名信息，用于在个人资料中展示您的个性特点。\n\n收集方式：您主动填写\n使用目的：个人资料展示\n存储期限：账户存续期间\n\n当前收集的信息：\n" + dataValue;
            case "头像":
                // isAvatar only matters for 头像. When true, the text points to the picture instead
                // of printing the path; when false, dataValue is the path, 未设置头像, or a login
                // placeholder.
                if (isAvatar) {
                    return "我们收集您的头像信息，用于在个人中心展示您的个人形象，提升用户体验。\n\n收集方式：您主动上传\n使用目的：个人资料展示\n存储期限：账户存续期间\n\n当前收集的信息：\n已上传头像（见上方图片）";
                } else {
                    return "我们收集您的头像信息，用于在个人中心展示您的个人形象，提升用户体验。\n\n收集方式：您主动上传\n使用目的：个人资料展示\n存储期限：账户存续期间\n\n当前收集的信息：\n" + dataValue;
                }
            // This text stops after the storage line and has no current-value section.
            case "图片":
                return "我们收集您的图片信息，用于在个人中心展示您的个人形象，提升用户体验。\n\n收集方式：您主动上传\n使用目的：个人资料展示\n存储期限：账户存续期间\n\n";
            default:
                return "暂无详细信息";
        }
    }
    
    /**
     * 初始化界面元素
     */
    private void initViews() {
        // 初始化标题栏组件
        titleName = (TextView) findViewById(R.id.title_name);
        // These ids must exist in activity_personal_info_detail, which onCreate inflates before
        // calling this method.
        titleBack = (ImageView) findViewById(R.id.title_back);
        infoTypeText = (TextView) findViewById(R.id.tv_info_type);
        infoDetailText = (TextView) findViewById(R.id.tv_info_detail);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        
        // 设置返回按钮点击事件
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // 从Intent中获取传递过来的信息类型
        Bundle bundle = getIntent().getExtras();
        // A missing bundle and a missing or empty infoType both lead to the same default content.
        if (bundle != null) {
            String infoType = bundle.getString("infoType");
            if (!TextUtils.isEmpty(infoType)) {
                // 设置标题
                titleName.setText(infoType + "详情");
                
                // 设置信息类型显示
                infoTypeText.setText(infoType);
                
                // 根据信息类型设置不同的显示内容
                String infoDetail = "";
                // Only 头像 shows the image view. For 头像, infoDetail stays empty here and is filled
                // in by the block below.
                switch (infoType) {
                    case "头像":
                        // 头像类型：显示图片和文字说明
                        avatarImage.setVisibility(android.view.View.VISIBLE);
                        loadAvatar();
                        break;
                    default:
                        // 其他类型：只显示文字说明
                        avatarImage.setVisibility(android.view.View.GONE);
                        infoDetail = getInfoDescription(infoType, false);
                        break;
                }
                
                // The avatar text is built separately with isAvatar set when a picture exists, so it
                // refers to the picture rather than printing the path.
                if (infoType.equals("头像")) {
                    // This repeats the picPath test loadAvatar uses, so the picture and the text
                    // agree: a picPath of "0" shows the default image, and the text ends with
                    // 未设置头像.
                    LoginResult.UserInfo avatarUser = AppUtils.loginResult != null ? AppUtils.loginResult.getUserInfo() : null;
                    String avatarPath = avatarUser != null ? avatarUser.getPicPath() : null;
                    infoDetail = getInfoDescription(infoType, !TextUtils.isEmpty(avatarPath) && !avatarPath.equals("0"));
                }
                infoDetailText.setText(infoDetail);
            } else {
                // 如果没有获取到信息类型，显示默认内容
                titleName.setText("信息详情");
                infoTypeText.setText("未知");
                avatarImage.setVisibility(android.view.View.GONE);
                infoDetailText.setText("暂无详细信息");
            }
        } else {
            // 如果没有传递任何参数，显示默认内容
            titleName.setText("信息详情");
            infoTypeText.setText("未知");
            avatarImage.setVisibility(android.view.View.GONE);
            infoDetailText.setText("暂无详细信息");
        }
    }
    
    /**
     * 加载用户头像
     */
    private void loadAvatar() {
        // 检查登录状态和用户信息
        if (AppUtils.loginResult == null) {
            // When no one is logged in, the bundled default image replaces whatever the layout
            // shows.
            avatarImage.setImageResource(R.drawable.default_header);
            return;
        }
        
        LoginResult.UserInfo userInfo = AppUtils.loginResult.getUserInfo();
        if (userInfo == null) {
            avatarImage.setImageResource(R.drawable.default_header);
            return;
        }
        
        // 获取头像URL
        String picPath = userInfo.getPicPath();
        // The "0" check matches getUserInfoValue; only a real path is passed to
        // CommonUtil.showHeaderImageCache together with the target view.
        if (!TextUtils.isEmpty(picPath) && !picPath.equals("0")) {
            // 如果有头像URL，使用CommonUtil加载
            CommonUtil.showHeaderImageCache(picPath, avatarImage);
        } else {
            // 如果没有头像，显示默认头像
            avatarImage.setImageResource(R.drawable.default_header);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because initViews looks up its views by
        // id.
        setContentView(R.layout.activity_personal_info_detail);
        
        // 初始化界面元素
        initViews();
    }
}
