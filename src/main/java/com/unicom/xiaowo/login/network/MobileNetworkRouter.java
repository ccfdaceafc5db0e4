/*
 * Obtains a path over the mobile data network for a host. On API 21 and later it requests a
 * cellular network with internet capability and races that request against a three-second
 * TimeoutTimer. Whichever side fires first reports through ResultCallback, and the shared volatile
 * timeoutTimer field is the flag that a result is still pending. On older versions a single
 * background thread enables the HIPRI mobile feature and asks for a route to the host. One
 * process-wide instance holds the callback, timer and executor, so each connect replaces the
 * previous call's state, and release tears all of it down.
 */
package com.unicom.xiaowo.login.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MobileNetworkRouter {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile MobileNetworkRouter instance = null;
    private ConnectivityManager.NetworkCallback networkCallback = null;
    private ConnectivityManager connectivityManager = null;
    /**
     * Non-null only while a cellular request is pending. onAvailable and onFinish each report only
     * if they find it set, then clear it, so whichever runs second reports nothing.
     */
    private volatile TimeoutTimer timeoutTimer = null;
    /**
     * Runs the pre-API-21 routing task. Each such connect replaces it, and release shuts it down.
     */
    private ExecutorService executor = null;

    /**
     * The network is non-null only when a cellular Network became available on API 21 or later. It
     * is null on failure, on timeout and on the older path.
     */
    public interface ResultCallback {
        void onResult(boolean success, Network network);
    }

    public static MobileNetworkRouter getInstance() {
        if (instance == null) {
            synchronized (MobileNetworkRouter.class) {
                if (instance == null) {
                    instance = new MobileNetworkRouter();
                }
            }
        }
        return instance;
    }


    /**
     * The result arrives later, not within this call: from the network callback, the timeout timer
     * or the executor thread.
     */
    public void connect(final Context context, final String host, final ResultCallback callback) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestCellularNetwork(context, callback);
        } else {
            // Before API 21 the route to the host is forced over the mobile HIPRI network
            if (executor != null) {
                // Interrupting an earlier task ends its HIPRI wait early, but that task still
                // reports its own result.
                executor.shutdownNow();
            }
            executor = Executors.newSingleThreadExecutor();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    boolean ret = routeToHost(context, host);
                    if (callback != null) {
                        callback.onResult(ret, null);
                    }
                }
            });
        }
    }

    /**
     * Each call unregisters the prior callback and cancels the prior timer, so only the newest
     * request can report success.
     */
    private void requestCellularNetwork(final Context context, final ResultCallback callback) {
        try {
            connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            NetworkRequest request = builder.build();

            if (networkCallback != null) {
                try {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                } catch (Exception ignored) {
                }
                networkCallback = null;
            }
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    try {
                        // The identity check ignores events from a callback that a later request
                        // replaced. A null timer means the timeout has already reported failure.
                        if (timeoutTimer != null && networkCallback == this) {
                            timeoutTimer.cancel();
                            timeoutTimer = null;
                            if (callback != null) {
                                callback.onResult(true, network);
                            }
                        }
                    } catch (Exception exception) {
                        if (callback != null) {
                            callback.onResult(false, null);
                        }
                    }
                }
            };
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
            // The timer is armed before requestNetwork so that an immediate onAvailable finds it
            // set. In the reverse order that success would be dropped and the timeout would report
            // failure.
            timeoutTimer = new TimeoutTimer(callback);
            timeoutTimer.start();
            connectivityManager.requestNetwork(request, networkCallback);
        } catch (Exception ex) {
            if (callback != null) {
                callback.onResult(false, null);
            }
        }
    }

    /**
     * Returns true, without adding a route, when HIPRI is already connected or connecting, or when
     * enabling it returns 0. Otherwise it converts the host to an int address, waits for the
     * connection and requests a route to that address.
     */
    private boolean routeToHost(Context context, String host) {

        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }

            NetworkInfo netinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
            // A null NetworkInfo throws here, and the outer catch turns that into false.
            NetworkInfo.State state = netinfo.getState();
            if ((state.compareTo(NetworkInfo.State.CONNECTED) == 0)
                    || (state.compareTo(NetworkInfo.State.CONNECTING) == 0)) {
                return true;
            }

            // -1 means failure and 0 counts as success. Any other value goes on to the route
            // request.
            int result = connectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableHIPRI");
            if (-1 == result) {
                return false;
            }

            if (result == 0) {
                return true;
            }

            String ipAddr = AddressUtils.getHostAddress(host);
            // If the lookup returns an empty string, the host text itself is converted. An ipToInt
            // result of -1 ends the method with false.
            int inetAddr = AddressUtils.ipToInt(TextUtils.isEmpty(ipAddr) ? host : ipAddr);
            if (-1 != inetAddr) {
                try {
                    // Wait up to three seconds for the HIPRI network to connect
                    for (int i = 0; i < 3; i++) {
                        // Polls at most three times with one-second sleeps. The route is requested
                        // afterwards even if HIPRI never connected or the sleep was interrupted.
                        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI)
                                .getState()
                                .compareTo(NetworkInfo.State.CONNECTED) != 0) {
                            Thread.sleep(1000);
                            continue;
                        }
                        break;
                    }
                } catch (InterruptedException e) {
                }
                return connectivityManager.requestRouteToHost(
                        ConnectivityManager.TYPE_MOBILE_HIPRI, inetAddr);
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each field is cleared independently, so a second call finds nothing left to do. Any
     * exception is swallowed.
     */
    public void release() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (connectivityManager != null) {
                    if (networkCallback != null) {
                        connectivityManager.unregisterNetworkCallback(networkCallback);
                        networkCallback = null;
                    }
                    connectivityManager = null;
                }
            } else if (connectivityManager != null) {
                connectivityManager = null;
            }

            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }

            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reports failure when no network arrives within three seconds. It ticks each second, but only
     * onFinish does anything.
     */
    private class TimeoutTimer extends CountDownTimer {

        private ResultCallback callback;

        public TimeoutTimer(ResultCallback callback) {
            super(3 * 1000, 1000);

            this.callback = callback;
        }

        @Override
        public void onFinish() {
            if (callback != null && timeoutTimer != null) {
                callback.onResult(false, null);
            }

            // Cleared after reporting so that a late onAvailable sees no pending timer and stays
            // silent.
            timeoutTimer = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
