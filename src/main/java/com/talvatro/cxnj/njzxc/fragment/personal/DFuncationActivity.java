/*
 * Steps through a fixed sequence of explanation images shown as the background of one ImageView.
 * Each tap moves to the next image, and the tap after the last image finishes the activity.
 */
package com.talvatro.cxnj.njzxc.fragment.personal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.util.CommonUtil;

public class DFuncationActivity extends BaseActivity {

    private ImageView functionImage;
    /**
     * Counts taps; after each increment it is also the index of the image to show.
     */
    private int clickCount = 0;
    int explainImages[] = { R.drawable.explain1, R.drawable.explain2, R.drawable.explain3, R.drawable.explain4, };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dfuncation);

        initBaseViews();
    }

    @Override
    public void initBaseViews() {
        super.initBaseViews();
        functionImage = (ImageView) findViewById(R.id.dfun_img);
        functionImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                clickCount++;
                System.out.println(clickCount + "====点击次数");
                // Example: with four images, taps 1 to 3 show the images at indices 1 to 3, and
                // the fourth tap finishes the activity. This code never sets index 0.
                if (clickCount >= explainImages.length) {
                    finish();
                }else{
                    // setBackground is used only when CommonUtil.supportsSetBackground() is true. Otherwise the
                    // older setBackgroundDrawable is used.
                    if(CommonUtil.supportsSetBackground()){
                        functionImage.setBackground(getResources().getDrawable(explainImages[clickCount]));
                    }else {
                        functionImage.setBackgroundDrawable(getResources().getDrawable(explainImages[clickCount]));
                    }
                }
            }
        });
    }

    @Override
    protected void onBackListener() {
        super.onBackListener();
        finish();
    }

}
