package com.taldazo.app.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.taldazo.app.R;

/**
 * Pull-to-refresh and pull-up-to-load ListView. It registers itself as the list's scroll listener,
 * records the last visible position, and forwards every scroll callback to the listener set
 * through setOnScrollListener. Finger moves at the top grow the header's visible height, and
 * finger moves at the bottom grow the footer's bottom margin, each by the move divided by
 * MOTION_DIVIDE_PADDING. On release, a header past refreshThreshold starts onRefresh and a footer
 * margin over 50 starts onLoadMore. The Scroller then animates the header or footer back from
 * computeScroll. Callers end each round with stopRefresh, stopLoadMore or setNoMoreData, which
 * clear the trigger flags that keep refresh and load-more from overlapping.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * 接下里的数据中,手指滑动的距离传入的都是滑动距离的MOTION_DIVIDE_PADDING= 1.8分之一
	 */
	private final static float MOTION_DIVIDE_PADDING = 1.8F;

	/**
	 * header的View(刷新用)
	 */
	private XListViewHeader header;
	/**
	 * header的内容
	 */
	RelativeLayout headerContent;
	/**
	 * header的Time显示
	 */
	private TextView headerTime;

	/**
	 * footer的View
	 */
	private XListViewFooter footer;

	/**
	 * 看名字就知道 是不是可以加载更多
	 */
	private boolean pullLoadEnabled;
	/**
	 * 看名字就知道 是不是可以刷新
	 */
	private boolean pullRefreshEnabled = true;

	/**
	 * 定义一个监听对象
	 */
	private XListViewListener refreshListener;

	/**
	 * 上一Y坐标的位置
	 */
	private float lastTouchY = -1;

	private final static int SCROLL_DURATION = 400; // 回到正常位置所消耗的时间
	private final static int SCROLL_BACK_HEADER = 0;// 表示header正在回滚
	private final static int SCROLL_BACK_FOOTER = 1; // 表示footer正在回滚

	/**
	 * One Scroller serves both header and footer; scrollAction records which one the current
	 * animation moves, so starting a new reset replaces any animation still running.
	 */
	private Scroller scroller; // 用于滚动动画
	private OnScrollListener scrollListener; // 滚动监听。

	// 滚动动画使用的字段：用于支持上拉或下拉的监听
	private int scrollAction; // 当前是上拉还是下拉。
	private boolean refreshing = false; // 正在刷新？
	/**
	 * Package-visible; while refreshing, resetHeader settles the header at this height instead of
	 * 0.
	 */
	int refreshThreshold;// 下拉超过该高度时触发刷新
	int lastVisibleItem;// 最后一个可见项的位置
	private int totalItems;// 总个数
	private boolean loadingMore;// 正在加载
	private boolean footerAdded = false;// FooterView被Add了

	/**
	 * 防止重复触发刷新
	 */
	private volatile boolean refreshTriggered = false;

	/**
	 * 加载更多的标志
	 */
	private volatile boolean loadTriggered = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	// 滑动Header的高度
	private void updateHeaderHeight(float delta) {
		// Worked example: a 90 px downward finger move arrives as a delta of 50 and adds 50 px to
		// the header; state 1 is shown once the height passes refreshThreshold, and state 0 below
		// it.
		header.setVisiableHeight((int) delta
				+ header.getVisiableHeight());

		// 动态更改箭一方向
		if (pullRefreshEnabled && !refreshing) { // 未处于刷新状态，更新箭头
			if (header.getVisiableHeight() > refreshThreshold) {
				header.setState(1);
			} else {
				header.setState(0);
			}
		}
		// With refresh disabled the header can still be stretched, but the list is held at its
		// first row.
		if (!pullRefreshEnabled) {
			setSelection(0);
		}
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	// 确保在小于9的系统版本中正常显示
	private void init(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		// XListView need the scroll event, and it will dispatch the event to
		// user's listener (as a proxy).
		scroller = new Scroller(context, new DecelerateInterpolator());
		// This goes to super because this class's own setOnScrollListener only stores the user's
		// listener; this instance stays the real listener and forwards each callback.
		super.setOnScrollListener(this);

		// init header view
		header = new XListViewHeader(context);
		headerContent = (RelativeLayout) header
				.findViewById(R.id.xlistview_header_content);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header);

		// init footer view
		footer = new XListViewFooter(context);

		// init header height
		header.getViewTreeObserver().addOnGlobalLayoutListener(
				new HeaderGlobalLayoutListener(this));
	}

	private void updateFooterMargin(float delta) {
		// Example: a margin of 30 and a delta of 25 give 55, which is over 50, so the footer shows
		// its ready hint; the hint is left alone while loading or after setNoMoreData.
		int height = footer.getBottomMargin() + (int) delta;

		// 动态更改提示文字
		if (pullLoadEnabled && !loadingMore
				&& footer.getState() != XListViewFooter.STATE_NODATA) {
			if (height > 50) { // 大于50才显示“释放加载"
				footer.setState(XListViewFooter.STATE_READY, "");
			} else {
				footer.setState(XListViewFooter.STATE_NORMAL, "");
			}
		}

		// Negative results are dropped by setBottomMargin, so the margin never goes below 0.
		footer.setBottomMargin(height);
	}

	// 通知Scroll监听
	private void notifyScrollListener() {
		// Only listeners that implement ScrollAware hear of header drags and reset animations;
		// plain scroll listeners get only the list's own scroll callbacks.
		if (scrollListener instanceof ScrollAware) {
			ScrollAware aware = (ScrollAware) scrollListener;
			aware.onXScrolling(this);
		}
	}

	private void resetHeader() {
		int height = header.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// 正在刷新且未超出刷新高度时不回滚
		if (refreshing && height <= refreshThreshold) {
			return;
		}
		// Example: while refreshing, a height of 180 with a threshold of 120 animates from 180 by
		// -60 to 120; when not refreshing, any height animates to 0.
		int destHeight = 0;
		if (refreshing && height > refreshThreshold) {
			destHeight = refreshThreshold;
		}

		scrollAction = SCROLL_BACK_HEADER;
		scroller.startScroll(0, height, 0, destHeight - height,
				SCROLL_DURATION);
		invalidate();
	}

	private void resetFooter() {
		int height = footer.getBottomMargin();
		if (height > 0) {
			scrollAction = SCROLL_BACK_FOOTER;
			// Animates the margin from its current value down to 0 over SCROLL_DURATION.
			scroller.startScroll(0, height, 0, -height, SCROLL_DURATION);
			invalidate();
		}
	}

	/**
	 * Both callers in this class set loadTriggered first. stopLoadMore and setNoMoreData clear it.
	 */
	final void startLoadMore() {
		loadingMore = true;
		footer.setState(XListViewFooter.STATE_LOADING, "");
		if (refreshListener != null) {
			// onLoadMore runs synchronously here, after the footer already shows its loading
			// state; the listener should end with stopLoadMore or setNoMoreData so that loads can
			// trigger again.
			refreshListener.onLoadMore();
		}
	}

	/**
	 * 停止刷新
	 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			resetHeader();
		}
		// Cleared even when not refreshing, so a trigger left set always releases the gate for the
		// next pull.
		refreshTriggered = false;
	}

	public void setNoMoreData(String tips) {
		loadingMore = false;
		footer.showContent();
		footer.setState(XListViewFooter.STATE_NODATA, tips);
		// The footer stays in STATE_NODATA, which blocks both load-more paths until
		// setPullLoadEnable(true) resets it to normal.
		footer.setEnabled(false);
		loadTriggered = false;
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footer.setState(XListViewFooter.STATE_NORMAL, "");
		}
		loadTriggered = false;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			if (scrollAction == SCROLL_BACK_HEADER) {
				// Each frame applies the Scroller's current Y; postInvalidate schedules another
				// draw, and with it another computeScroll, until the animation finishes.
				header.setVisiableHeight(scroller.getCurrY());
			} else {
				footer.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();

			// 回滚过程中通知Scroll监听
			this.notifyScrollListener();
		}
		super.computeScroll();
	}

	/**
	 * totalItemCount includes the header and footer views, so lastVisibleItem equals totalItems -
	 * 1 only when the footer row is on screen; for example, a first item of 10 with 6 visible
	 * gives 15, the end of a 16-item list.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 获取总记录数
		this.totalItems = totalItemCount;
		// 最后一个可以见的视图
		this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;

		// send to user's listener
		// 通知其他的监听者
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// send to user's listener
		// 通知其他的监听者
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		// Stopping at the end starts load-more without a pull, under the same flags as the release
		// path, and any leftover footer margin is animated away.
		if (lastVisibleItem == totalItems - 1 && scrollState == SCROLL_STATE_IDLE) {
			// 是否可以加载更多
			if (pullLoadEnabled && !loadTriggered && !refreshTriggered
					&& footer.getState() != XListViewFooter.STATE_NODATA) {
				loadTriggered = true;
				startLoadMore();
			}
			resetFooter();
		}
		if (scrollState == SCROLL_STATE_IDLE) {
			// Settles any header that is still stretched once scrolling stops.
			resetHeader();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//首次按下的时候,记录lastTouch=-1的状态的值
		if (lastTouchY == -1) {
			// -1 marks that no gesture is in progress; if the first event seen is not DOWN, it
			// seeds the position so the first MOVE has a delta of about 0.
			lastTouchY = event.getRawY();
		}
		switch (event.getAction()) {
			//如果是按下，将event.getRawY()赋值给lastTouchY
			case MotionEvent.ACTION_DOWN: {
				lastTouchY = event.getRawY();
			}
			break;
				//如果移动的话
			case MotionEvent.ACTION_MOVE: {
				// Raw Y is relative to the screen, so the delta is not affected by the list's own
				// scrolling.
				float deltaY = event.getRawY() - lastTouchY;
				//获取触摸的Y位置
				lastTouchY = event.getRawY();
				//当前是顶部
				if (getFirstVisiblePosition() == 0 && (header.getVisiableHeight() > 0 || deltaY > 0)) {
					//滑动时更改高度
					updateHeaderHeight(deltaY/MOTION_DIVIDE_PADDING);
					notifyScrollListener();
				}else if(getLastVisiblePosition() == totalItems - 1 && (footer.getBottomMargin() > 0 || deltaY < 0)){
					// deltaY is negated so an upward drag widens the footer margin; this branch is
					// tried only when the top branch does not apply.
					updateFooterMargin(-deltaY/MOTION_DIVIDE_PADDING);
				}
			}
			break;
            //所有的手指抬起事件
			default: {
				// Any action other than DOWN and MOVE ends the gesture, including UP and CANCEL.
				lastTouchY = -1; // reset
				//在顶部
				if (getFirstVisiblePosition() == 0) {
					// Refresh needs both trigger flags clear, so a pull released during an
					// unfinished load only snaps the header back.
					if (pullRefreshEnabled && header.getVisiableHeight() > refreshThreshold &&
						    !refreshTriggered && !loadTriggered) {
						refreshing = true;
                        refreshTriggered = true;
						header.setState(2);// 刷新中
						if (refreshListener != null) {
							refreshListener.onRefresh();
						}
					}
					resetHeader();
				}
				// 在底部
				if(getLastVisiblePosition() == totalItems - 1){
					// 只有底部距离 > 50时，才认为是需要加载更多。
					if(pullLoadEnabled && footer.getBottomMargin() > 50 && !loadTriggered &&
                            !refreshTriggered && footer.getState() != XListViewFooter.STATE_NODATA) {
                        loadTriggered = true;
						startLoadMore();
					}
					resetFooter();
				}
			}
			break;
		}
		// The event is always passed on, so normal list scrolling and item clicks keep working
		// alongside the pull handling.
		return super.onTouchEvent(event);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		//如果没有Footer
		if (!footerAdded) {
			// make sure XListViewFooter is the last footer view, and only add
			// once.
			footerAdded = true;
			//添加底部菜单
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stored rather than passed to super; onScroll and onScrollStateChanged forward to it, and
		// computeScroll and drags reach it only if it is ScrollAware.
		scrollListener = l;
	}

	/**
	 * enable or disable pull up load more feature.
	 */
	public void setPullLoadEnable(boolean enable) {
		//是否可以加载更多
		pullLoadEnabled = enable;
        //不可以加载更多
		if (!pullLoadEnabled) {
			// A height of 0 hides the footer without removing it from the list.
			footer.hideContent();
			footer.setOnClickListener(null);
		} else {
			loadingMore = false;
			footer.showContent();
			footer.setState(XListViewFooter.STATE_NORMAL, "");
		 	footer.setEnabled(true);
			footer.setOnClickListener(new FooterClickListener(this));
		}
	}

	/**
	 * enable or disable pull down refresh feature.
	 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled) {
			// INVISIBLE keeps the header's layout space while hiding its content.
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * set last refresh time
	 */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	/**
	 * 设置监听对象
	 */
	public void setXListViewListener(XListViewListener l) {
		refreshListener = l;
	}
}
