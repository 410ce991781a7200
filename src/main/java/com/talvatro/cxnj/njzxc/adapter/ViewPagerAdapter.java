/*
 * Supplies the pages of a banner carousel, where each page is an image loaded from a banner's
 * picture path. Tapping a page opens the banner's link through a view intent, with a request id,
 * user id, phone number and a check value appended. The user id and request id are fixed when the
 * adapter is built, so every click from one adapter sends the same pair. Refreshing works through
 * a counter: notifyDataSetChanged records the page count, and getItemPosition then reports that
 * many pages as gone so the pager rebuilds them.
 */
package com.talvatro.cxnj.njzxc.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.bean.BannerPic;
import com.talvatro.cxnj.njzxc.bean.LoginResult;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.Common;
import com.talvatro.cxnj.njzxc.util.DialogUtil;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.MD5Util;

import java.util.List;
import java.util.UUID;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<BannerPic> bannerList;
    private String tag="ViewPagerAdapter";
    private String userId;
    private String requestId;
    private int refreshCount;
    public ViewPagerAdapter(Context context , List<BannerPic> list){
        LoginResult loginResult = AppUtils.loginResult;
        userId = loginResult != null ? loginResult.getUserid() : null;
        // The request id is a type prefix joined to a random UUID, built once per adapter; userId
        // is null when no login result exists, and string concatenation later writes it as "null".
        requestId= Common.RequestType.FLAG_CREATERENTORDER+ UUID.randomUUID().toString();
        refreshCount=0;
        this.context=context;
        bannerList=list;

    }
    @Override
    public int getCount() {
        return bannerList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Each call after a refresh returns POSITION_NONE and lowers the counter. With 3 banners
        // the first 3 calls force their pages to be destroyed and re-instantiated, and the 4th
        // falls back to the default answer.
        if (refreshCount > 0) {
            refreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_pager,
                null);
        ImageView imageView = view
                .findViewById(R.id.item_home_pager_img);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageOptions options = new ImageOptions.Builder()
                // 设置占位图片
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER)
                .setLoadingDrawableId(R.drawable.default_img)
                // 设置错误图片的显示
                .setFailureDrawableId(R.drawable.banner_load_error)
                // 利用缓存
                .setUseMemCache(true)
                .build();
        // The load is asynchronous; the placeholder is centered while loading, and the memory
        // cache lets revisited pages reuse the bitmap.
        x.image().bind(imageView, bannerList.get(position).getPicpath(), options);
        container.addView(view);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(bannerList.get(position).getBannerurl())){
                    DialogUtil.showToast(context,"暂无详情");
                }else {
                    String url = bannerList.get(position).getBannerurl();
                    LogUtil.i("banner", "==url:" + url);
                    if (url != null && !"".equals(url)) {
                        // The check value is the MD5 of request id, user id, phone and a shared
                        // key concatenated in that order, so changing the order changes the value.
                        String checkValue = MD5Util.encodeMd5(requestId + userId + AppUtils.userPhone + Common.CHECKVAL_KEY);
                        // The parameters are appended directly to the URL text, starting with an
                        // ampersand.
                        String parameter = "&reqid=" + requestId + "&userid=" + userId + "&msisdn=" + AppUtils.userPhone + "&checkvalue=" + checkValue;
                        LogUtil.d(tag, "地址：" + url + parameter);
                        Uri uri = Uri.parse(url + parameter);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // If no installed app can handle the URI, the failure ends in the same
                        // toast as an empty link.
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            DialogUtil.showToast(context, "暂无详情");
                        }
                    } else {
                        DialogUtil.showToast(context, "暂无详情");
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        // 记录需要刷新的数量
        refreshCount = getCount();
        LogUtil.i(tag,"==count:"+refreshCount);
        super.notifyDataSetChanged();
    }


    /**
     * Only swaps the list; the pager shows the new banners after notifyDataSetChanged is called.
     */
    public void setListData(List<BannerPic> list){
        this.bannerList=list;
    }

}
