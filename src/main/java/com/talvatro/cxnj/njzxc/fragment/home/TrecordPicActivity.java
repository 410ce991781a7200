/*
 * Full-screen viewer for one ride trail picture: it reads the picPath extra from its intent, loads
 * that image into the view with xUtils, and closes when the image is tapped.
 */
package com.talvatro.cxnj.njzxc.fragment.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.util.CommonUtil;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class TrecordPicActivity extends Activity {

    private ImageView imageView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        setContentView(R.layout.activity_trecord_pic);

        //设置状态栏颜色
        CommonUtil.setStatusBar(this, getResources().getColor(R.color.black), 0, false);

        String picPath = getIntent().getStringExtra("picPath");

        imageView = (ImageView)findViewById(R.id.trecord_img);

        // One drawable shows while the image loads and another if loading fails, and GIF handling
        // is not turned off.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.default_header_old)
                .setFailureDrawableId(R.drawable.img_load_error)
                .setIgnoreGif(false)
                .build();
        x.image().bind(imageView, picPath, imageOptions);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
