/*
 * Stand-in for afinal's FinalActivity (afinal is not served by any registry): after each
 * setContentView it fills the fields marked @ViewInject with their views and hooks the
 * named click methods.
 */
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

public class FinalActivity extends Activity {

	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectViews();
	}

	public void setContentView(View view) {
		super.setContentView(view);
		injectViews();
	}

	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		injectViews();
	}

	private void injectViews() {
		for (Class<?> c = getClass(); c != FinalActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				// Only the click method is hooked. afinal's own ViewInject also names long-click,
				// item-click, item-long-click and select handlers, which this stub never binds.
				if (view != null && inject.click().length() > 0) {
					bindClick(view, inject.click());
				}
			}
		}
	}

	private void bindClick(View view, String methodName) {
		final Method method;
		try {
			method = getClass().getMethod(methodName, View.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException("no public " + methodName + "(View)", e);
		}
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					method.invoke(FinalActivity.this, v);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
