/*
 * Base fragment that shows a view supplied by the subclass through initLayout, wires the title bar
 * inside it, and starts a quick-login check when nobody is logged in. The order is initLayout,
 * then onCreateView, which returns that stored view, and then initBaseViews, which looks up the
 * title views inside it. Title-bar setters and isLogined depend on the views and on the QuickLogin
 * instance set up there. Navigation copies an optional stored bundle into each launched intent.
 */
package com.talvatro.cxnj.njzxc.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.util.AppUtils;
import com.talvatro.cxnj.njzxc.util.LogUtil;
import com.talvatro.cxnj.njzxc.util.QuickLogin;

import org.xutils.DbManager;
import org.xutils.common.util.DensityUtil;

/**
 * 基本Fragment
 */
public class BaseFragment extends Fragment {

	protected View mView;
	// TitleBar
	protected TextView titleName;
	protected ImageView titleBack;
	protected TextView titleRight;
	protected Bundle mBundle;
	private LinearLayout llRight = null;
	protected View titleLayout;
	protected ImageView base_title_name;
	private  QuickLogin quickLogin;
	/**
	 * Latest phone-info result from the quick-login listener; null until the callback fires.
	 */
	private Boolean phoneInfoResult;

	/************************************初始化*********************************************/


    public DbManager.DaoConfig getConfig() {
        // 初始化数据库
        return AppUtils.getConfig();
    }
	/**
	 * 初始化布局
	 */
	public void initLayout(View layout) {
		// Must run before onCreateView, which returns this view; without it the fragment has no
		// UI.
		mView = layout;
	}

	/**
	 * 初始化View
	 */
	public void initBaseViews() {
		// Every lookup is inside mView, so initLayout must have been called first.
		titleLayout=mView.findViewById(R.id.titleLayout);
		llRight= (LinearLayout) mView.findViewById(R.id.ll_base_title_right);
		titleRight = (TextView) mView.findViewById(R.id.title_right_textpic);
		titleName = (TextView) mView.findViewById(R.id.title_name);
		titleBack = (ImageView) mView.findViewById(R.id.title_back);
		// The back icon always starts hidden in fragments.
		titleBack.setVisibility(View.GONE);
		base_title_name=(ImageView) mView.findViewById(R.id.iv_base_title_name);
		titleRight.setOnClickListener(clickListener);
		titleBack.setOnClickListener(clickListener);
		 if(AppUtils.loginResult==null){
             // The RelativeLayout is never displayed; it only gives the inflater a parent for
             // layout parameters, since attachToRoot is false.
             RelativeLayout layout = new RelativeLayout(getContext());
            View quickview=getLayoutInflater().inflate(R.layout.quick_activity_login, layout,false);
            quickLogin=new QuickLogin(getContext(),quickview);
			// The listener is registered through a static method on QuickLogin and only stores the
			// reported result in this fragment.
			QuickLogin.onListener(new QuickLogin.QuickLoginLinstner() {
				@Override
				public void onGetPhoneInfoResult(boolean phoneInfoResults) {
					phoneInfoResult=phoneInfoResults;
				}
			});
             quickLogin.check();
         }
	}

    public View getLlRight() {
        return llRight;
    }

    public TextView getTitleRight() {
        return titleRight;
    }
	/*****************************************TitleBar相关方法*********************************************/

	private View.OnClickListener clickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the back icon and the right text are dispatched; llRight gets no listener here.
			switch (v.getId()) {
			case R.id.title_back:
				onBackListener();
				break;
			case R.id.title_right_textpic:
				onRightListener();
				break;
			}
		}
	};

	protected void onBackListener() {
		
	}

	protected void onRightListener() {

	}
	/**
	 * 右侧图标按钮
	 */
	public void setRightSideIcon(Drawable drawable) {
		if (drawable == null) {
			return;
		}
		// Fixed 28 by 25 dp bounds converted to pixels; unlike setRightSideTextIcon, the view's
		// visibility is not changed.
		drawable.setBounds(0, 0, DensityUtil.dip2px(28), DensityUtil.dip2px(25));
		titleRight.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * 设置标题
	 */
	public void setTitleText(String title) {
		if (titleName != null) {
			titleName.setText(title);
		}
	}

	protected void setTitleBackgroundColor(int color){
		titleLayout.setBackgroundColor(color);
	}

	protected void setTitleBackgroundResource(int colorId){
		titleLayout.setBackgroundResource(colorId);
	}

	/**
	 * 右侧标题
	 */
    public void setRightSideText(String buttonText) {
        if (TextUtils.isEmpty(buttonText)) {
            return;
        }
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText(buttonText);
    }
	/**
	 * 右侧标题带有图标
	 */
	public void setRightSideTextIcon(String text, Drawable drawable) {
		// Text and drawable are applied independently, so either may be null or empty and the
		// other is still set.
		if (!TextUtils.isEmpty(text)) {
			titleRight.setVisibility(View.VISIBLE);
			titleRight.setText(text);

		}
		if (drawable != null) {
			// Bounds are required because setCompoundDrawables uses them as they stand.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			titleRight.setCompoundDrawables(null, null, drawable, null);

		}

	}
	/**
	 * 设置标题
	 */
	protected void setTitleId(int idStr) {
		if (titleName != null) {
			titleName.setText(idStr);
		}
	}

	public void setTvTitleHide() {
		titleName.setVisibility(View.GONE);
	}
	/**
	 * 标题图片
	 * @param id
	 */
	public void setIvTitleRes(@DrawableRes int id) {
		base_title_name.setImageResource(id);
		base_title_name.setVisibility(View.VISIBLE);
	}

	/*****************************************Fragment跳转*********************************************/
	protected void setBundle(Bundle bundle) {
		mBundle = bundle;
	}
	protected boolean isLogined() {
        // quickLogin exists only if nobody was logged in when initBaseViews ran; otherwise it is
        // created here.
        if (AppUtils.loginResult==null) {
            if (quickLogin == null) { // 登录失效后(setting2exit)视图已建好
                // Created without a view when the login was lost after initBaseViews, so login can
                // still run.
                quickLogin = new QuickLogin(getContext(), null);
            }
            // Starts the login flow and reports false to the caller at once, without waiting for
            // its outcome.
            quickLogin.login();
            return false;
        }
        return true;
    }

    /**
     * 接口描述：跳转Activity
     */
    protected void toActivity(Class<?> clazz) {
		Intent intent = new Intent();
		if (mBundle != null) {
			intent.putExtras(mBundle);
		}
		// Uses the host activity as context, so the fragment must be attached when this is called.
		intent.setClass(getActivity(), clazz);
		startActivity(intent);
	}


	/*********************************************************** 上面是Fragment跳转***********************************************************/
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return mView;
	}
}
