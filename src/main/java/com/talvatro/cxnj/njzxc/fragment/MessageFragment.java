/*
 * Shows the stored notifications as a list of text rows. onCreateView builds the adapter and
 * registers a broadcast receiver for two actions. Both that receiver and onResume call
 * loadMessages, which queries the xUtils database for rows whose phone equals AppUtils.userPhone,
 * sorted by id descending. It then rebuilds the adapter and toggles an empty-list hint.
 * onDestroyView unregisters the receiver, pairing with the registration made in onCreateView.
 */
package com.talvatro.cxnj.njzxc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseFragment;
import com.talvatro.cxnj.njzxc.bean.NotificationInfo;
import com.talvatro.cxnj.njzxc.push.MyReceiver;
import com.talvatro.cxnj.njzxc.push.TestActivity;
import com.talvatro.cxnj.njzxc.util.AppUtils;

import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息Tab: the push notifications MyReceiver stored for this phone number, newest first; reloaded
 * when one arrives (com.talvatro.addmessage) or is opened (com.talvatro.intentopen).
 */
public class MessageFragment extends BaseFragment {

    private ArrayAdapter<String> adapter;
    private TextView hintView;

    /**
     * Either registered broadcast simply re-runs the query; nothing is read from the intent.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMessages();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initLayout(inflater.inflate(R.layout.fragment_message, container, false));
        initBaseViews();
        setTitleText("消息");
        hintView = (TextView) mView.findViewById(R.id.tv_message_hint);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) mView.findViewById(R.id.lv_message)).setAdapter(adapter);
        IntentFilter filter = new IntentFilter(MyReceiver.ADDMESSAGE);
        filter.addAction(TestActivity.INTENTOPEN);
        getActivity().registerReceiver(messageReceiver, filter);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMessages();
    }

    private void loadMessages() {
        List<NotificationInfo> all = null;
        try {
            // orderBy("id", true) sorts descending, so the highest id comes first. On a
            // DbException the list stays null and the view is shown as empty.
            all = x.getDb(getConfig()).selector(NotificationInfo.class)
                    .where("phone", "=", AppUtils.userPhone)
                    .orderBy("id", true)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        adapter.clear();
        if (all != null) {
            for (NotificationInfo info : all) {
                // Each row reads, for example, "[未读] Title\nBody\nTime"; the unread prefix appears
                // only when isOpened is 0.
                adapter.add((info.getIsOpened() == 0 ? "[未读] " : "") + info.getTitle() + "\n" + info.getContent() + "\n" + info.getSendTime());
            }
        }
        // The hint shows only when no row was added, which covers both an empty result and a
        // failed query.
        hintView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the registration in onCreateView, so a recreated view does
        // not leave an earlier receiver registered.
        getActivity().unregisterReceiver(messageReceiver);
    }
}
