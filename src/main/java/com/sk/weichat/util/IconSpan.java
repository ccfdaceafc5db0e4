/*
 * Inline span that draws a drawable resource sized to a 20 dp square, using DynamicDrawableSpan's
 * default bottom alignment.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;

public class IconSpan extends DynamicDrawableSpan {

	private Drawable drawable = null;
	private int resId;
	private Context context;

	public IconSpan(Context context, int resId) {
		super();
		this.context = context;
		this.resId = resId;
	}

	@Override
	public Drawable getDrawable() {
		// 每次调用都重新加载，不缓存到字段
		Drawable drawable = this.drawable;
		if (drawable == null) {
			// On any failure, such as a missing resource, the error is logged and null is
			// returned.
			try {
				drawable = context.getResources().getDrawable(resId);
				drawable.setBounds(0, 0, DensityUtil2.dp2px(context, 20.0F),  DensityUtil2.dp2px(context, 20.0F));
			} catch (Exception e) {
				Log.e("sms", "Unable to find resource: " + resId);
			}
		}
		return drawable;
	}
}
