package com.drarovan.listcontrol;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView
 * The pull header is the first header view, so list positions start at 1 for the data rows.
 * Pulling the header past its height and releasing calls onRefresh; tapping the footer, or
 * pulling up at the end of the list, calls onLoadMore. The host ends both with stopRefresh and
 * stopLoadMore.
 */
public class XListView extends ListView {

	private static final float OFFSET_RATIO = 1.8f;	//下拉阻力

	private IXListViewListener mListViewListener;

	//下拉刷新
	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContent;	//提示文字所在，高度随下拉改变
	private TextView mHeaderHintTxt;
	private TextView mHeaderTimeTxt;
	private int mHeaderHeight;			//刷新的高度
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	//加载更多
	private LinearLayout mFooterView;
	private TextView mFooterHintTxt;
	private boolean mEnablePullLoad;
	private boolean mPullLoading = false;
	private float mPullUpDistance = 0;

	private float mLastY = -1;
	private boolean mPulling = false;	//正在拉出头部

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mHeaderHeight = dip(60);

		// 头部：提示文字和更新时间，显示高度从0开始
		// ListView measures a header row whose height is not above 0 as wrap-content, so the
		// height that changes is that of the inner container, and the row wraps it.
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderHintTxt = createText(context, "下拉刷新", 15);
		mHeaderTimeTxt = createText(context, "", 12);
		mHeaderTimeTxt.setVisibility(View.GONE);
		mHeaderContent.addView(mHeaderHintTxt);
		mHeaderContent.addView(mHeaderTimeTxt);
		mHeaderView = new LinearLayout(context);
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		addHeaderView(mHeaderView, null, false);

		// 底部：点击加载更多
		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterHintTxt = createText(context, "查看更多", 15);
		mFooterHintTxt.setPadding(0, dip(12), 0, dip(12));
		mFooterView.addView(mFooterHintTxt);
		mFooterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		setPullLoadEnable(false);
	}

	private TextView createText(Context context, String text, int sp) {
		TextView txt = new TextView(context);
		txt.setText(text);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		txt.setTextColor(Color.parseColor("#707171"));
		txt.setGravity(Gravity.CENTER);
		return txt;
	}

	private int dip(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterHintTxt.setText("查看更多");
		mFooterHintTxt.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterView.setClickable(enable);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 停止刷新，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHintTxt.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHintTxt.setText("查看更多");
		}
	}

	/**
	 * 设置最近更新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTimeTxt.setText("最近更新：" + time);
		mHeaderTimeTxt.setVisibility(View.VISIBLE);
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderHintTxt.setText("正在加载...");
		setHeaderHeight(mHeaderHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHintTxt.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 拉出头部，列表不滚动
				mPulling = true;
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RATIO));
				mHeaderHintTxt.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
				return true;
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mPullUpDistance > 0 || deltaY < 0)) {
				// 在底部上拉
				mPullUpDistance -= deltaY / OFFSET_RATIO;
				mFooterHintTxt.setText(mPullUpDistance > mHeaderHeight ? "松开载入更多" : "查看更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (mPullUpDistance > mHeaderHeight) {
				startLoadMore();
			} else if (!mPullLoading) {
				mFooterHintTxt.setText("查看更多");
			}
			mPullUpDistance = 0;
			if (mPulling) {
				// 拉动后松开不算点击列表项
				mPulling = false;
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
