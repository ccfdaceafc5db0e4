/*
 * Shows the running call's elapsed time in a small overlay window at the top end of the screen for
 * as long as the service runs. onCreate adds the view, sets CallState.floatingVisible and
 * registers for the close and refresh broadcasts, and onDestroy undoes all three. The text is read
 * from Jitsi_connecting_second.elapsedTime, so the window changes only when a refresh broadcast
 * follows an update of that field. A tap brings the audio meeting screen back to the front.
 */
package com.sk.weichat.call;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The floating window of a call in the background: shows the call's time, updated on
 * "Refresh_Floating"; a tap returns to the call, "Close_Floating" removes it.
 */
public class JitsiFloatService extends Service {
    private TextView window;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only these two actions, so any action other than close is the
            // refresh broadcast.
            if ("com.zswl.sjdsClose_Floating".equals(intent.getAction())) {
                stopSelf();
            } else {
                window.setText(Jitsi_connecting_second.elapsedTime);
            }
        }
    };

    public static void start(Context ctx, int callType) {
        ctx.startService(new Intent(ctx, JitsiFloatService.class).putExtra("type", callType));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        window = new TextView(this);
        window.setText(Jitsi_connecting_second.elapsedTime);
        // The service has no task of its own, so NEW_TASK is needed to start an activity, and
        // REORDER_TO_FRONT brings a running meeting screen forward instead of stacking another.
        window.setOnClickListener(v -> startActivity(new Intent(this, JitsiAudioMeetActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(window, params);
        CallState.floatingVisible = true;
        IntentFilter filter = new IntentFilter("com.zswl.sjdsClose_Floating");
        filter.addAction("com.zswl.sjdsRefresh_Floating");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(window);
        CallState.floatingVisible = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
