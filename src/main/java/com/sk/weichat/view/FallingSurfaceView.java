/*
 * Draws a rain of falling red-packet and ribbon bitmaps on a transparent surface from its own
 * thread, and reports which red packet a tap lands on. start() expands the given beans into one
 * shuffled list padded with empty beans, then starts the thread. Each pass of run() clears the
 * canvas, draws and moves every item down, then calls spawnItem(), which adds an item on every
 * 40th call. The render thread and the UI-thread touch handler share items and guard it by
 * synchronizing on that list. Only the two-argument constructor creates items, paint, holder and
 * matrix, which start(), run() and handleTouch use.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sk.weichat.R;
import com.sk.weichat.bean.FallingItem;
import com.sk.weichat.bean.FansRedPacketBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

// 新建一个SurfaceView子类
// 使其继承并实现SurfaceView、SurfaceHolder.Callback和Runnable接口
public class FallingSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * Called from handleTouch on the UI thread while the items lock is held; onRedPacket gets
     * beans with an id and room id, onEmpty covers every other hit red packet.
     */
    public interface RedPacketListener {
        void onRedPacket(FansRedPacketBean bean);

        void onEmpty();
    }

    // 声明一个SurfaceHolder对象
    private SurfaceHolder holder;
    // 声明一个标记,标记线程是否执行
    private boolean running = false;
    // 随机数
    private Random random = new Random();
    /**
     * Both stay 0 until run() reads them from the first locked canvas; spawnItem positions items
     * against viewWidth.
     */
    private int viewHeight;
    private int viewWidth;
    // 画笔对象
    private Paint paint;
    // 图片矩阵
    private Matrix matrix;
    /**
     * Items currently on screen, oldest first, because spawnItem appends and run() trims from
     * index 0.
     */
    private List<FallingItem> items;
    /**
     * One entry per unclaimed unit of each bean plus empty padding beans, in shuffled order;
     * spawnItem hands them out by redPacketIndex.
     */
    private List<FansRedPacketBean> redPackets;
    /**
     * Replaced by the real list size in fillRedPackets, so the initial 50 applies only before
     * start().
     */
    private int redPacketCount = 50; // 定义生成的红包雨红包数量为50
    /**
     * Counts spawnItem calls since the last reset; it sets both the spawn rate and the red packet
     * or ribbon choice.
     */
    private int frameCount = 0;
    private int redPacketIndex = 0;

    private RedPacketListener listener;

    /**
     * Unlike the two-argument constructor, this sets up no holder, paint, matrix or items list.
     */
    public FallingSurfaceView(Context context) {
        super(context);

    }

    public FallingSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 创建
        items = new ArrayList<>();
        paint = new Paint();
        // 获取SurfaceHolder
        holder = getHolder();
        // 为holder添加回调
        holder.addCallback(this);

        //注意，清屏必须得加上这个。加上这个后，背景就是透明的了。
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);

        matrix = new Matrix();
    }

    public FallingSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * running is set before the thread starts so its loop is entered, and the list is filled first
     * so spawnItem has beans to hand out. Each call starts another thread.
     */
    public void start(List<FansRedPacketBean> redPackets, RedPacketListener redPacketListener) {
        running = true;
        this.listener = redPacketListener;

        // 设置是否抗锯齿
        paint.setAntiAlias(true);
        fillRedPackets(redPackets);
        // 启动线程执行
        new Thread(this).start();
    }

    /**
     * A bean with count 5 and receiveCount 2 adds 3 entries; a bean with receiveCount at or above
     * count adds none because the loop doesn't run. With 3 real entries, 50 empty beans are added
     * for 53 in total; with 80 real entries, 80 are added for 160.
     */
    private void fillRedPackets(List<FansRedPacketBean> sources) {
        if (sources == null) {
            sources = new ArrayList<>();
        }
        // 创建红包实体集合
        this.redPackets = new ArrayList<>();
        int itemCount; // 累计数量
        for (FansRedPacketBean redPacketBean : sources) {
            itemCount = redPacketBean.getCount() - redPacketBean.getReceiveCount();
            for (int i = 0; i < itemCount; i++) {
                redPackets.add(redPacketBean);
            }
        }
        Log.d("info", "实际有效红包数：" + redPackets.size());
        // 用空实体补充：小于50时补50个，否则补与有效红包同样多的个数
        if (redPackets.size() < 50) {
            itemCount = 50;
        } else {
            itemCount = redPackets.size();
        }
        for (int i = 0; i < itemCount; i++) {
            FansRedPacketBean bean = new FansRedPacketBean();
            redPackets.add(bean);
        }

        // 随机打乱
        Collections.shuffle(redPackets);
        redPacketCount = redPackets.size(); // 生成的红包雨红包数量
        Log.d("info", "生成的红包雨红包数：" + redPacketCount);
    }

    /**
     * Shared by the render thread and the UI thread, hence the concurrent map; surfaceDestroyed
     * empties it.
     */
    private Map<Integer, Bitmap> bitmapCache = new ConcurrentHashMap<>();

    /**
     * Decodes each resource id once and returns the cached bitmap afterwards.
     */
    private Bitmap loadBitmap(int id) {
        Bitmap bitmap;
        if (bitmapCache.containsKey(id)) {
            bitmap = bitmapCache.get(id);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), id);
            bitmapCache.put(id, bitmap);
        }
        return bitmap;
    }

    /**
     * Each new item is placed to the left or the right of the previous one so that consecutive
     * items don't start at the same spot.
     */
    private int lastStartX = 0; // 上一个以及生成项的startX

    /**
     * Once every bean is handed out, the counters reset and the same list is replayed from the
     * start. A ribbon uses no bean and doesn't advance redPacketIndex.
     */
    private void spawnItem() {
        if (redPacketIndex >= redPacketCount) {
            frameCount = 0;
            redPacketIndex = 0;
            Log.d("info", "红包生成完毕，重置标志位。");
            return;
        }
        // 减缓元素创建频率
        frameCount++;

        // Only multiples of 40 pass, and of those, multiples of 120 also pass the % 3 test below:
        // frames 40 and 80 give red packets and frame 120 gives a ribbon, so one item in three is
        // a ribbon.
        if (frameCount % 40 != 0) {
            return;
        }

        FallingItem item = new FallingItem();
        // 随机图片资源
        // 每三个元素中有一个是彩带，其他都是红包
        if (frameCount % 3 == 0) {
            // 彩带
            item.type = 2;
            item.imageRes = RedPacketIcons.randomRibbonIcon();
        } else {
            // 红包
            item.type = 1;
            item.imageRes = RedPacketIcons.randomRedPacketIcon();
            item.boxBean = redPackets.get(redPacketIndex); // 设置当前红包实体，并添加索引
            redPacketIndex++;
        }

        Bitmap bmp = loadBitmap(item.imageRes);
        int w = bmp.getWidth();
        // 随机起始位置
        int startX0 = (lastStartX > w) ? random.nextInt(lastStartX - w) : 0;
        int startX1 = (lastStartX + w - 1 < viewWidth) ? (random.nextInt(viewWidth - lastStartX - w + 1) + lastStartX) : 0;
        // If one side is 0, the other is used. A drawn value of exactly 0 counts as no room too.
        if (startX0 <= 0 || startX1 <= 0) {
            if (startX0 == 0) {
                item.startX = startX1;
            }
            if (startX1 == 0) {
                item.startX = startX0;
            }
        } else {
            item.startX = random.nextBoolean() ? startX0 : startX1;
        }

        // Keeps the bitmap's right edge inside the view.
        if (item.startX > viewWidth - w) { // 大于可用范围
            item.startX = viewWidth - w;
        }

        // 从控件上方开始下落
        item.startY = -60;
        item.rotate = random.nextInt(360);
        // Gives 6, 8, 10 or 12 pixels per frame.
        item.speed = (random.nextInt(4) + 3) * 2;
        lastStartX = item.startX;
        items.add(item);
    }

    /**
     * Surface被创建时
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {


    }

    /**
     * Surface被改变时
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Surface被销毁时
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 停止绘制线程
        running = false;
        // Clearing happens under the items lock so that neither the render loop nor handleTouch
        // walks the lists while they are emptied; the loop exits at its next check of running.
        if (items != null) {
            synchronized (items) {
                bitmapCache.clear();
                items.clear();
                if (redPackets != null) {
                    redPackets.clear();
                }
            }
        }
    }

    /**
     * 线程的run方法
     */
    @Override
    public void run() {
        // 逐帧绘制
        while (running) {
            Canvas canvas;
            // lockCanvas can fail once the surface is gone; any exception here ends the thread,
            // including a null canvas failing on getHeight.
            try {
                // 获得画布lockCanvas
                canvas = holder.lockCanvas();
                if (viewHeight == 0) {
                    viewHeight = canvas.getHeight();
                    viewWidth = canvas.getWidth();
                }
                // 清除画布
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            } catch (Exception e) {
                return;
            }
            // The lock covers drawing, posting, spawning and trimming, so a tap waits for a whole
            // frame to finish.
            synchronized (items) {
                // 绘制元素
                for (int i = 0; i < items.size(); i++) {
                    FallingItem item = items.get(i);

                    // 取出图片
                    Bitmap bmp = loadBitmap(item.imageRes);

                    // 旋转，因为是以图片的 中心点旋转的。
                    matrix.setRotate(0, (float) bmp.getWidth() / 2, (float) bmp.getHeight() / 2);
                    // 位移得到新的起始坐标
                    matrix.postTranslate(item.startX, item.startY);

                    // 绘制图像 drawBitmap
                    canvas.drawBitmap(bmp, matrix, paint);
                    // Positions advance after drawing, so the next frame draws lower. Items below
                    // the view aren't removed here; only the cap below drops them.
                    item.setStartY(item.getStartY() + item.speed);
                }
                // 解锁画布
                holder.unlockCanvasAndPost(canvas);
                // 按帧生成新元素
                if (running) {
                    spawnItem();
                }

                // Removes at most one item per frame, the oldest, once more than 50 are on screen.
                if (items.size() > 50) {
                    items.remove(0);
                }
            }
        }
    }

    // 监听屏幕触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first touch-down is hit-tested; returning true for every event keeps the
        // gesture coming to this view.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            handleTouch(x, y);
        }
        return true;
    }

    /**
     * This runs on the UI thread while run() changes items on the render thread, so access to
     * items is guarded by the items lock.
     */
    private void handleTouch(int x, int y) {
        synchronized (items) {
            int count = items.size();
            FallingItem item;
            Bitmap bmp;
            int w, h;
            for (int i = 0; i < count; i++) {
                item = items.get(i);
                bmp = loadBitmap(item.imageRes);
                w = bmp.getWidth();
                h = bmp.getHeight();
                // The hit box is the unrotated bitmap at the item's current position;
                // Rect.contains includes the left and top edges but not the right and bottom.
                Rect rect = new Rect(item.startX, item.startY, item.startX + w, item.startY + h);
                if (!rect.contains(x, y)) {
                    continue;
                }
                // The first item hit in list order (oldest first) ends the search; a ribbon hit
                // stops it without any callback.
                if (item.isRedPacket()) {
                    FansRedPacketBean bean = item.getBoxBean();
                    notifyRedPacket(bean);
                    removeItem(item);
                }
                break;
            }
        }
    }

    /**
     * Callers hold the items lock. The item is moved off-screen before it is taken out of the
     * list.
     */
    private void removeItem(FallingItem item) {
        // 移出可见区域并从集合中移除
        item.startX = 0;
        item.startY = -100;
        if (items.contains(item)) {
            items.remove(item);
        }
    }

    /**
     * A null bean, or one with an empty id or room id, goes to onEmpty; every other bean goes to
     * onRedPacket. Nothing is sent when no listener is set.
     */
    private void notifyRedPacket(FansRedPacketBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getId()) || TextUtils.isEmpty(bean.getRoomId())) {
            if (listener != null) {
                listener.onEmpty();
            }
        } else {
            if (listener != null) {
                listener.onRedPacket(bean);
            }
        }
    }

    /**
     * Resource-id tables with uniform random picks, used by spawnItem to choose each item's image.
     */
    public static class RedPacketIcons {

        private static final Random random = new Random();

        public static final int[] redPacketIcons = new int[]{
                R.mipmap.red_packet_icon1,
                R.mipmap.red_packet_icon2,
        };

        public static final int[] ribbonIcons = new int[]{
                R.mipmap.red_packet_ribbon_icon,
                R.mipmap.red_packet_ribbon_icon2,
                R.mipmap.red_packet_ribbon_icon3,
        };

        public static int randomRedPacketIcon() {
            return redPacketIcons[random.nextInt(redPacketIcons.length)];
        }

        public static int randomRibbonIcon() {
            return ribbonIcons[random.nextInt(ribbonIcons.length)];
        }
    }
}
