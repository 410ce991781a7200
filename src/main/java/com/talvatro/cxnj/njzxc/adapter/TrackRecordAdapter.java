/*
 * Backs a list of recorded rides. Each row shows distance, riding duration and record time as
 * labelled text, and loads the ride's track image from the path the record holds. Rows are
 * inflated once and recycled through a view holder stored in the view tag. The image is loaded
 * asynchronously by xUtils' image manager into the row's ImageView.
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
import com.talvatro.cxnj.njzxc.bean.Rideinfo;
import com.talvatro.cxnj.njzxc.util.LogUtil;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class TrackRecordAdapter extends BaseAdapter {
    private Context context;
    private List<Rideinfo> tracks;

    public TrackRecordAdapter(Context context, List<Rideinfo> tracks){
        this.context=context;
        this.tracks=tracks;
    }
    @Override
    public int getCount() {
        // The count follows the size of the list given to the constructor, which is kept by
        // reference.
        return tracks.size();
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
        // A new holder is built first but kept only when a fresh view is inflated; a recycled view
        // supplies its own holder from the tag.
        TrackRecordViewHolder viewHolder=new TrackRecordViewHolder();
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trackrecord_listview, null);
            viewHolder.distanceView = (TextView) convertView.findViewById(R.id.item_track_distance);
            viewHolder.hourlongView = (TextView) convertView.findViewById(R.id.item_track_hourlong);
            viewHolder.recordTimeView=(TextView)convertView.findViewById(R.id.item_track_recordTime);
            viewHolder.imageView=(ImageView)convertView.findViewById(R.id.item_track_img);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (TrackRecordViewHolder) convertView.getTag();
        }
        // Distance gets a unit suffix after the value; duration and record time are shown as
        // returned, after their labels.
        viewHolder.distanceView.setText("骑行里程："+ tracks.get(position).getCourse()+" 公里");
        viewHolder.hourlongView.setText("骑行时间："+tracks.get(position).getHourlong());
        viewHolder.recordTimeView.setText("记录时间："+tracks.get(position).getCreatetime());
        // Logs the image path of each row as it is bound.
        LogUtil.d("trackrecordActivity","【图片地址】"+tracks.get(position).getTrailPath());

        // The loading drawable shows while the image is fetched, and the failure drawable replaces
        // it if the load fails; GIFs are not ignored.
        ImageOptions imageOptions=new ImageOptions.Builder().setLoadingDrawableId(R.drawable.default_header_old)
                .setFailureDrawableId(R.drawable.img_load_error)
                .setIgnoreGif(false)
                .build();
        x.image().bind(viewHolder.imageView, tracks.get(position).getTrailPath(),imageOptions);
       x.image().bind(viewHolder.imageView, tracks.get(position).getTrailPath());


        return convertView;
    }

    class TrackRecordViewHolder {
        private TextView distanceView;
        private TextView hourlongView;
        private TextView recordTimeView;
        private ImageView imageView;
    }
}
