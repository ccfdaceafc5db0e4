/*
 * Measures the screen once and scales design sizes to it, and also holds helpers for status bar
 * height, screen size, translucent bars and notch detection. The private constructor fills the
 * static screenWidth, screenHeight and statusBarHeight. It is reached through getInstance (lazy),
 * init (always a new object) or get (throws until an instance exists). scaleWidth and scaleHeight
 * map sizes from a 375 by 667 design to pixels, and ViewSizeUtil relies on them. The notch helpers
 * pick a check by Build.BRAND and call vendor classes by reflection, giving false, zero or a
 * default when a class or method is missing.
 */
package com.sk.weichat.adapter.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 屏幕相关计算
 */
public class ScreenUtil {

    /**
     * The reference width and height that every scale factor divides by. A design size equal to
     * one of these maps to the full measured dimension.
     */
    public static final float DESIGN_WIDTH = 375;
    public static final float DESIGN_HEIGHT = 667;
    /**
     * These fields are static, so all instances share one measurement. Once measured, screenWidth
     * is the shorter side and screenHeight is the longer side minus the status bar.
     */
    public static float screenWidth;
    public static float screenHeight;
    public static float statusBarHeight;

    // 华为刘海屏flag
    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;
    /**
     * The feature id passed to FtFeature.isFeatureSupport in hasVivoNotch.
     */
    public static final int VIVO_NOTCH_FLAG = 0x00000020;
    public static final int FLAG_8 = 0x00000008;
    private static final String TAG = "UIUtils";
    private static ScreenUtil INSTANCE;

    /**
     * Creates the instance only on the first call; the context passed on later calls is ignored.
     */
    public static ScreenUtil getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ScreenUtil(context);
        }
        return INSTANCE;
    }

    /**
     * Always replaces the instance. However, the constructor skips measuring once both sizes are
     * non-zero, so the stored sizes stay as first measured.
     */
    public static ScreenUtil init(Context context) {
        INSTANCE = new ScreenUtil(context);
        return INSTANCE;
    }

    /**
     * For callers that rely on an earlier getInstance or init call; it throws RuntimeException if
     * neither has run.
     */
    public static ScreenUtil get() {
        if (INSTANCE == null) {
            throw new RuntimeException("UIUtil 没有初始化");
        }
        return INSTANCE;
    }

    private ScreenUtil(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Measures only while a size is still zero. Because the fields are static, the first
        // measurement holds for the life of the process.
        if (screenWidth == 0 || screenHeight == 0) {
            wm.getDefaultDisplay().getMetrics(metrics);
            int statusBar = getStatusBarHeight(context);
            // Orientation is normalised by swapping the sides in landscape. For example, landscape
            // metrics of 2340 by 1080 with a 72 px status bar give screenWidth 1080 and
            // screenHeight 2268, the same as portrait 1080 by 2340.
            if (metrics.widthPixels > metrics.heightPixels) {
                screenWidth = metrics.heightPixels;
                screenHeight = metrics.widthPixels - statusBar;
            } else {
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels - statusBar;
            }
            statusBarHeight = getStatusBarHeight(context);
        }
    }

    /**
     * 宽度缩放比例
     */
    public float getWidthScale() {
        // For example, screenWidth 1080 gives 1080 / 375 = 2.88.
        return screenWidth / DESIGN_WIDTH;
    }

    /**
     * 高度缩放比例
     */
    public float getHeightScale() {
        return screenHeight / DESIGN_HEIGHT;
    }

    public float getContentHeightScale() {
        // Scale of the height left after the status bar (screenHeight already excludes it) against
        // the design height.
        return screenHeight / DESIGN_HEIGHT;
    }

    public int scaleWidth(int width) {
        // Rounds to the nearest pixel. For example, width 100 with screenWidth 1080 gives 100 *
        // 1080 / 375 = 288.
        return (int) Math.round(width * screenWidth / DESIGN_WIDTH);
    }

    public int scaleHeight(int height) {
        // For example, height 100 with screenHeight 2268 gives 226800 / 667 ≈ 340.03, which rounds
        // to 340.
        return (int) Math.round(height * screenHeight / DESIGN_HEIGHT);
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name. Its pixel size is returned
        // unless that size equals -1.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int sizeOne = context.getResources().getDimensionPixelSize(resourceId);

        if (sizeOne != -1) {
            return sizeOne;
        }

        // The fallback reads a dimension id from an internal resource class by reflection. If that
        // fails, it returns 48 unchanged.
        return getSystemDimen(context, "com.android.internal.R$dimen", "system_bar_height",
                48);
    }

    /**
     * Instantiates the named class, reads its public field dimenName as an int resource id, and
     * converts that id to pixels. Any exception is printed, and defaultSizeDp is returned as is,
     * with no unit conversion.
     */
    private int getSystemDimen(Context context, String dimenClassPath, String dimenName, int defaultSizeDp) {
        try {
            Class<?> dimenClass = Class.forName(dimenClassPath);
            Object clazz = dimenClass.newInstance();
            Field heightField = dimenClass.getField(dimenName);
            int heightValue = Integer.parseInt(heightField.get(clazz).toString());
            return context.getResources().getDimensionPixelSize(heightValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultSizeDp;
    }

    /**
     * 获取屏幕高度
     */
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Integer width = 0;
        try {
            // Calls Display.getSize through reflection and takes point.y. If the call fails, it
            // falls back to the deprecated Display.getHeight. A null context gives 0.
            Method mGetRawH = Display.class.getMethod("getSize", new Class[]{Point.class});
            Point point = new Point();
            mGetRawH.invoke(display, point);
            width = point.y;
        } catch (Exception e) {
            width = display.getHeight();
        }
        return width;
    }

    /**
     * 设置状态栏透明
     */
    public static void setTranslucentStatus(Activity activity) {
        // On API 21 and up the translucent flags are cleared first, because a status bar colour
        // only shows while the window draws bar backgrounds and FLAG_TRANSLUCENT_STATUS is off.
        // API 19 and 20 can only use the translucent flag, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // 清除透明状态栏和导航栏flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 设置View将并入statusBar和navBar区域。
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // 设置statusBar颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //添加Flag把状态栏设为透明
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 获取屏幕宽度
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Integer width = 0;
        try {
            // Uses the same reflection path as getScreenHeight but takes point.x, with
            // Display.getWidth as the fallback.
            Method mGetRawH = Display.class.getMethod("getSize", new Class[]{Point.class});
            Point point = new Point();
            mGetRawH.invoke(display, point);
            width = point.x;
        } catch (Exception e) {
            width = display.getWidth();
        }
        return width;
    }

    public static void measureView(View view) {
        // UNSPECIFIED in both directions lets the view take its preferred size. That size can be
        // read afterwards through getMeasuredWidth and getMeasuredHeight, even before the view has
        // been laid out.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
    }

    public static boolean hasDisplayCutout(Window window) {
        // Returns true only on API 28 and up, and only when the decor view already has root insets
        // and the cutout has at least one bounding rect and a positive top safe inset. Earlier
        // APIs, windows without insets yet and cutouts with no top inset all give false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (windowInsets != null) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        if (displayCutout.getBoundingRects() != null && displayCutout.getBoundingRects().size() > 0) {
                            if (displayCutout.getSafeInsetTop() > 0) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public static void applyNotchPadding(Activity act, View view) {
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }


    public static boolean hasOppoNotch(Context context) {
        // Asks the package manager whether the device declares this vendor feature name.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static int getStatusBarHeightOrDefault(Context ctx) {
        // 96 is returned unchanged when the platform dimension cannot be found, which
        // getIdentifier signals by returning 0.
        int result = 96;
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getStatusBarHeightOrZero(Context ctx) {
        // The same lookup as getStatusBarHeightOrDefault, but it falls back to 0.
        int result = 0;
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private static boolean hasNotch(Activity activity) {
        // The brand match is exact and case-sensitive, so any other brand or spelling counts as no
        // notch. The Huawei branch uses the platform cutout API rather than hasHuaweiNotch.
        String brand = getBrand();
        if (brand.equals("Xiaomi")) {
            return hasXiaomiNotch(activity);
        } else if (brand.equals("Huawei")) {
            return hasDisplayCutout(activity.getWindow());
        } else if (brand.equals("OPPO")) {
            return hasOppoNotch(activity);
        } else if (brand.equals("Vivo")) {
            return hasVivoNotch(activity);
        } else {
            return false;
        }
    }

    public static int enableNotchFullScreen(Activity activity) {
        Window window = activity.getWindow();
        // Both operands of each OR are the same flag, so this only sets FLAG_FULLSCREEN. It does
        // so on every device, with or without a notch.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        if (hasNotch(activity)) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Short-edges mode lets content extend into the cutout area on API 28 and up.
                // Older versions keep their default mode but still get the flags below.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(lp);
            int flag = window.getDecorView().getSystemUiVisibility();
            // Adds fixed flag masks to the current system UI visibility instead of replacing it,
            // so flags set earlier are kept.
            flag |= 0x00000400;
            flag |= 0x00000006;
            window.getDecorView().setSystemUiVisibility(flag);
            // Returns the status bar height (or 96) so the caller can pad content below the notch.
            // A return of 0 means no notch was detected.
            return getStatusBarHeightOrDefault(activity);
        }
        return 0;
    }

    public static boolean hasXiaomiNotch(Context context) {
        boolean result = false;
        try {
            // Reads the system property ro.miui.notch through the hidden SystemProperties.getInt,
            // with 0 as the default. Only the value 1 counts as a notch.
            ClassLoader classLoader = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            //參數類型
            @SuppressWarnings("rawtypes")
            Class paramTypes[] = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = int.class;
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);
            //參數
            Object params[] = new Object[2];
            params[0] = new String("ro.miui.notch");
            params[1] = new Integer(0);
            Integer notch = (Integer) getInt.invoke(SystemProperties, params);
            result = notch == 1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally discards any exception, so a failure simply yields false.
            return result;
        }
    }

    /**
     * 获取华为刘海屏尺寸
     */

    public static int[] getHuaweiNotchSize(Context context) {
        // Starts as {0, 0}, which is returned unless the vendor getNotchSize call succeeds. On
        // success the array comes straight from that call.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            @SuppressWarnings("rawtypes")
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        }
        return ret;
    }


    public static void addHuaweiNotchFlag(final Window window) {
        if (window == null) {
            return;
        }
        try {
            // Wraps the window's current LayoutParams in the vendor LayoutParamsEx and calls
            // addHwFlags on it with FLAG_NOTCH_SUPPORT. Any reflection failure is logged and
            // ignored.
            WindowManager.LayoutParams lp = window.getAttributes();
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(lp);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }

    public static void clearHuaweiNotchFlag(final Window window) {
        if (window == null) {
            return;
        }
        try {
            // Mirrors addHuaweiNotchFlag, but calls clearHwFlags for the same flag.
            WindowManager.LayoutParams lp = window.getAttributes();
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(lp);
            Method method = layoutParamsExCls.getMethod("clearHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (Exception e) {
            Log.e("test", "hw clear notch screen flag api error");
        }
    }

    public static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        getBrand().equals("");
        try {
            // Asks the vendor HwNotchSizeUtil.hasNotchInScreen. The result is false whenever the
            // class or method is missing or the call fails.
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        }
        return ret;
    }

    /**
     * VIVO刘海屏判断
     */
    public static boolean hasVivoNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // Calls the vendor FtFeature.isFeatureSupport with VIVO_NOTCH_FLAG. The return in
            // finally makes every failure give false.
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (Boolean) method.invoke(FtFeature, VIVO_NOTCH_FLAG);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }
}
