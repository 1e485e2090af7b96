/*
 * Title bar built by inflating the topbar layout into this RelativeLayout. It has a center text or
 * image, a left back/menu area, and a right image or text. initView hides the left area, the
 * center image, the menu icon and both right views, so each screen shows only the parts it turns
 * on through the setters. Several setters switch between paired views: the center image replaces
 * the text, the menu icon replaces the back icon, and right text hides the right image.
 */
package com.taldazo.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldazo.app.R;

public class TopbarView extends RelativeLayout {

	Context context;

	private TextView centerText;// 当前屏幕显示的Text
	private ImageView centerImage;// 当前屏幕显示的Image

	private LinearLayout leftLayout;// 左侧View容器
	private ImageView leftMenuImage;// 左侧Menu图标
	private ImageView leftBackImage;// 左侧返回图标

	private ImageView rightImage;// 右侧Image
	private TextView rightText;// 右侧Text

	public TopbarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public TopbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TopbarView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.topbar, this);

		// These lookups depend on the inflate above having added the layout's views to this bar.
		leftLayout = (LinearLayout) findViewById(R.id.layout_topbar_left);
		leftBackImage = (ImageView) findViewById(R.id.imageview_topbar_left_backImage);
		centerText = (TextView) findViewById(R.id.textview_topbar_center_text);
		rightImage = (ImageView) findViewById(R.id.imageview_message);
		centerImage = (ImageView) findViewById(R.id.imageview_topbar_center_image);
		leftMenuImage = (ImageView) findViewById(R.id.imageview_topbar_left_menu);
		rightText = (TextView) findViewById(R.id.right_tv);

		// The center text and back icon keep the layout's own visibility; every other piece starts
		// hidden.
		rightText.setVisibility(View.GONE);
		leftLayout.setVisibility(View.GONE);
		rightImage.setVisibility(View.GONE);
		centerImage.setVisibility(View.GONE);
		leftMenuImage.setVisibility(View.GONE);
	}

	public void setCenterImageVisible() {
		centerImage.setVisibility(View.VISIBLE);
		// Center image and text are meant to show one at a time, but calling setCenterText
		// afterwards shows the text again without hiding the image.
		centerText.setVisibility(View.GONE);
	}

	public void setCenterText(int resid) {
		centerText.setVisibility(View.VISIBLE);
		centerText.setText(resid);
	}

	public void setCenterText(String text) {
		centerText.setVisibility(View.VISIBLE);
		centerText.setText(text);
	}

	public void setLeftClickListener(OnClickListener listener) {
		leftLayout.setVisibility(View.VISIBLE);
		// A null listener only reveals the left area and leaves any listener set earlier in place.
		if (listener != null) {
			leftLayout.setOnClickListener(listener);
		}
	}

	public void setLeftMenuVisible() {
		leftBackImage.setVisibility(View.GONE);
		leftMenuImage.setVisibility(View.VISIBLE);
	}

	public void setLeftView(boolean isShowBackImage, boolean isFinish) {
		leftLayout.setVisibility(View.VISIBLE);
		if (isShowBackImage) {
			leftBackImage.setVisibility(View.VISIBLE);
		} else {
			leftBackImage.setVisibility(View.GONE);
		}
		if (isFinish) {
			// A LeftClickListener bound to this bar is installed only when isFinish is true;
			// otherwise the left area keeps whatever listener it already had.
			leftLayout.setOnClickListener(new LeftClickListener(this));
		}
	}

	public void setRightAdd(boolean isAdd) {
		if (isAdd) {
			rightImage.setImageResource(R.drawable.icon_add);
			rightImage.setVisibility(View.VISIBLE);
		} else {
			// Hiding does not remove the image or its click listener, so setRightVisible(true)
			// shows the add icon again.
			rightImage.setVisibility(View.GONE);
		}
	}

	public void setRightClickListener(OnClickListener listener) {
		// Null is ignored, so a listener set earlier cannot be cleared through this method.
		if (listener != null) {
			rightImage.setOnClickListener(listener);
		}
	}

	public void setRightImage(int resid) {
		rightImage.setImageResource(resid);
		rightImage.setVisibility(View.VISIBLE);
	}

	public void setRightText(String text) {
		rightText.setText(text);
		// Right text and right image share one slot: showing text hides the image, but
		// setRightImage does not hide the text.
		rightImage.setVisibility(View.GONE);
		rightText.setVisibility(View.VISIBLE);
	}

	public void setRightTextClickListener(OnClickListener listener) {
		if (listener != null) {
			rightText.setOnClickListener(listener);
		}
	}

	public void setRightVisible(boolean visible) {
		if (visible) {
			rightImage.setVisibility(View.VISIBLE);
		} else {
			rightImage.setVisibility(View.GONE);
		}
	}
}
