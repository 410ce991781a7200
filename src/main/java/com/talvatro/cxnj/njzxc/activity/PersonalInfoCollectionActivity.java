/*
 * Lists categories of collected personal information, one row per category. Tapping a row opens
 * PersonalInfoDetailActivity with that row's Chinese label as the "infoType" extra, and the title
 * back button just finishes the screen.
 */
package com.talvatro.cxnj.njzxc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;

public class PersonalInfoCollectionActivity extends Activity {

    private TextView titleView;
    private ImageView backButton;

    private LinearLayout avatarItem;
    private LinearLayout nicknameItem;
    private LinearLayout phoneItem;
    private LinearLayout genderItem;
    private LinearLayout signatureItem;
    private LinearLayout idCardItem;
    private LinearLayout locationItem;
    private LinearLayout imageItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_collection);

        initViews();
    }

    /**
     * The layout supplies a shared title bar with title_name and title_back, which are filled in
     * here before the rows are wired.
     */
    private void initViews(){
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("个人信息收集清单");

        backButton = (ImageView) findViewById(R.id.title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The row fields are only used to attach listeners; each listener passes a fixed label to
        // openInfoDetail.
        avatarItem = (LinearLayout) findViewById(R.id.ll_tx);
        nicknameItem = (LinearLayout) findViewById(R.id.ll_nickname);
        phoneItem = (LinearLayout) findViewById(R.id.ll_phone);
        genderItem = (LinearLayout) findViewById(R.id.ll_gender);
        signatureItem = (LinearLayout) findViewById(R.id.ll_signature);
        idCardItem = (LinearLayout) findViewById(R.id.ll_idcard);
        locationItem = (LinearLayout) findViewById(R.id.ll_location);
        imageItem = (LinearLayout) findViewById(R.id.ll_image);

        avatarItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInfoDetail("头像");
            }
        });

        nicknameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInfoDetail("昵称");
            }
        });

        phoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInfoDetail("手机号");
            }
        });

        genderItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInfoDetail("性别");
            }
        });

        signatureItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInfoDetail("个性签名");
            }
        });

        locationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInfoDetail("位置");
            }
        });

        imageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInfoDetail("图片");
            }
        });

        // The id card row is wired last, but it follows the same pattern as the rows above it.
        idCardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInfoDetail("证件");
            }
        });
    }

    /**
     * Wraps the label in a Bundle under the key "infoType", so the detail screen must read that
     * exact key. For example, tapping ll_phone sends "手机号" and tapping ll_idcard sends "证件", with
     * labels passed verbatim.
     */
    private void openInfoDetail(String item){
        Intent intent = new Intent(PersonalInfoCollectionActivity.this, PersonalInfoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("infoType", item);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
