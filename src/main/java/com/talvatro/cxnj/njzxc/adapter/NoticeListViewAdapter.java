/*
 * Supplies the rows of a notice list. Each row shows an article's title, its update time as a
 * formatted date-time string, and a picture that the xUtils image loader fetches in the
 * background. setData replaces the whole list and asks the list to redraw. Until setData is
 * called, getCount reports zero, so getView is never asked for a row. Row views are recycled
 * through a holder kept in each view's tag.
 */
package com.talvatro.cxnj.njzxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.bean.ArticleInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class NoticeListViewAdapter extends BaseAdapter{
	private List<ArticleInfo> articles = null;
	private Context context = null;
	/**
	 * A single formatter is reused for every row instead of building a new one on each getView
	 * call.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public NoticeListViewAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return articles == null ? 0 : articles.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View mView = null;
		NoticeViewHolder holder;
		if (convertView == null) {
			holder = new NoticeViewHolder();
			mView = LayoutInflater.from(context).inflate(R.layout.item_notice_listview, null);
			holder.titleView = (TextView) mView.findViewById(R.id.tv_notice_title);
			holder.timeView = (TextView) mView.findViewById(R.id.tv_notice_time);
			holder.pictureView = (ImageView) mView.findViewById(R.id.img_notice);
			// Storing the holder in the tag lets a recycled convertView skip the findViewById
			// lookups.
			mView.setTag(holder);
		}else {
			holder = (NoticeViewHolder) convertView.getTag();
			mView = convertView;
		}
		
		// The article is read from the list on each call, so the list must hold at least getCount
		// entries until setData replaces it.
		holder.titleView.setText(articles.get(position).getTitle());
		Date date = new Date(articles.get(position).getUpdatetime());
		holder.timeView.setText(dateFormat.format(date));
		//资源图片的显示
		ImageOptions imageOptions = new ImageOptions.Builder()
		.setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120)) // 图片大小
		.setCrop(false) // 是否根据imageView的大小进行裁剪, 注意如果gif不要裁剪,可能会使gif变成不会自动播放;
		.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE) //缩放样式 默认CENTER_CROP，还有FIT_XY, CENTER_INSIDE
		.setLoadingDrawableId(R.drawable.img_load_error) // 加载中默认显示图片
		.setFailureDrawableId(R.drawable.img_load_error) // 加载失败后默认显示图片
		.build();
		// The picture loads in the background into the recycled ImageView. The same error drawable
		// shows both while loading and on failure, and the 120dp target size is converted to
		// pixels for the screen density.
		x.image().bind(holder.pictureView, articles.get(position).getPicturepath(), imageOptions);
		return mView;
	}
	
	public void setData(List<ArticleInfo> articleInfos){
		this.articles = articleInfos;
		notifyDataSetChanged();
	}
	
	class NoticeViewHolder{
		TextView titleView;
		TextView timeView;
		ImageView pictureView;
	}
}
