/*
 * An on/off switch view drawn from one of two bitmaps. A click flips the state, redraws and
 * reports the new state to the listener, while setChecked changes the state and redraws without
 * reporting. The name read from the layout's name attribute lets one listener tell several
 * switches apart.
 */
package com.torvirix.hzwifi.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.torvirix.hzwifi.R;

/**
 * 开关控件：点击切换开/关，重绘并通知监听者；name取自布局属性
 */
public class WiperSwitch extends View {
	private Bitmap onBitmap;
	private Bitmap offBitmap;
	private boolean checked;
	private String name;
	private OnChangedListener listener;

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SetView);
		name = a.getString(R.styleable.SetView_name);
		a.recycle();
		onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.on_btn);
		offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.off_btn);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view takes the on bitmap's size whatever width and height specs the parent passes,
		// and the off bitmap is drawn from the same origin.
		setMeasuredDimension(onBitmap.getWidth(), onBitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(checked ? onBitmap : offBitmap, 0, 0, null);
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener runs, so OnChanged receives the value now on screen.
		checked = !checked;
		invalidate();
		if (listener != null) {
			listener.OnChanged(this, checked);
		}
		return super.performClick();
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public String getName() {
		return name;
	}

	public interface OnChangedListener {
		void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
	}
}
