/*
 * Makes ClickableSpans in a TextView fire only on a quick tap. On a press over a span, it selects
 * the span's text and records the time. On a release over a span within 500 ms, it calls the
 * span's onClick. Touches that miss every span clear the selection and go to LinkMovementMethod,
 * which also handles moves and cancels. One shared instance is used, so its press timestamp is
 * shared by every TextView that uses it.
 */
package com.sk.weichat.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableLinkMovementMethod extends LinkMovementMethod {

       /**
        * This is the largest gap between press and release that still counts as a tap; a 600 ms
        * hold fires nothing.
        */
       private static final long CLICK_INTERVAL_MS = 500;

       /**
        * The press time is written on ACTION_DOWN over a span and read on ACTION_UP.
        */
       private long lastDownTime;

       private static ClickableLinkMovementMethod instance;

       /**
        * The shared instance is created lazily on the first call.
        */
       public static ClickableLinkMovementMethod getInstance() {
            if (instance == null) {
                instance = new ClickableLinkMovementMethod();
            }

            return instance;
        }
        @Override
        public boolean onTouchEvent(TextView widget,
                Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // These steps turn view coordinates into layout coordinates by removing padding
                // and adding scroll. For example, x 100 with left padding 16 and no scroll becomes
                // 84.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // getSpans(off, off) returns the spans that cover the character offset nearest the
                // touch.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                //判断点击是否包含在有效区间内
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {//松开
                        Log.e("zx", "onTouchEvent: ACTION_UP");
                        // For example, a press at 1000 ms and a release at 1300 ms gives a gap of
                        // 300, which is under 500, so the click fires.
                        if(System.currentTimeMillis() - lastDownTime < CLICK_INTERVAL_MS) {
                            link[0].onClick(widget);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {//点击
                        Log.e("zx", "onTouchEvent: ACTION_DOWN");
                        // The span's text stays highlighted while the finger is down.
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));

                        lastDownTime = System.currentTimeMillis();
                    }
                    // Consuming both events keeps the superclass from handling a click on the same
                    // span a second time.
                    return true;
                } else {
                    // A touch off every span clears any leftover highlight, then falls through to
                    // the default handling.
                    Selection.removeSelection(buffer);
                }
           }

        return super.onTouchEvent(widget, buffer, event);
   }
}
