/*
 * Static helpers for Android bitmaps: JPEG encoding and saving, size-capped recompression, sampled
 * decoding, scaling and cropping, and drawing contract labels onto an image. The label path starts
 * at loadLabeledBitmap. It has Glide fetch the base image, then calls drawLabelsOnBitmap on a
 * ThreadPool worker. That method copies the bitmap and sends each ContractLabel to image,
 * user-info, authority-category or plain-text drawing, and buildTrimmedLayout shrinks category
 * text to fit its box. decodeAndCropFile and fitAndCropBitmap share one flow: scale to the screen
 * height, find rectangles with RectDetector, then crop to the first one. No state is kept between
 * calls.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sk.weichat.bean.ContractLabel;
import com.sk.weichat.ui.me.apply.contract.BitmapCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class BitmapUtils {
    // 保存Bitmap到文件
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        if (bitmap == null)
            return false;
        if (TextUtils.isEmpty(filePath))
            return false;
        try {
            // Missing parent directories are created first. The whole bitmap is then written as a
            // quality-100 JPEG from toJpegBytes, replacing any existing file at that path.
            File dirFile = new File(filePath.substring(0, filePath.lastIndexOf("/")));
            if (!dirFile.exists())
                dirFile.mkdirs();
            File saveFile = new File(filePath);
            FileOutputStream fos = new FileOutputStream(saveFile);

            fos.write(toJpegBytes(bitmap));
            fos.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Returns false for a null bitmap, an empty path, or when opening or writing the file
        // failed.
        return true;
    }

    /**
     * Encodes at JPEG quality 100 into memory and returns null when the bitmap is null or encoding
     * throws. JPEG has no alpha channel, so transparency does not survive.
     */
    public static byte[] toJpegBytes(Bitmap bitmap) {
        byte[] result = null;
        if (bitmap != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                result = baos.toByteArray();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Drawable转Bitmap
     *
     * @param drawable
     * @return
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Needs a positive intrinsic width and height. Opaque drawables get RGB_565, which uses
        // two bytes per pixel and has no alpha; anything else gets ARGB_8888 so transparency is
        // kept.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the bitmap size makes the drawable fill the canvas, instead of
        // drawing at whatever bounds it had before.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Round-trips the image through JPEG at the given quality (0–100) and decodes it back. The
     * result has the same pixel size but carries the compression artifacts, and the input bitmap
     * is not modified.
     */
    public static Bitmap compressBitmapToQuality(Bitmap image, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] data = baos.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap;
    }

    public static String compressImageFile(String filepath) {
        try {
            Bitmap image = BitmapFactory.decodeFile(filepath);
            if (image == null)
                return filepath;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality drops by 10 while the JPEG is over 500 KB, where KB comes from integer
            // division by 1024. Trace: 100, 90, … 10; the next step reaches 0 and breaks, so the
            // lowest quality tried is 10 and the output may still exceed the limit.
            int quality = 100;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            while (baos.toByteArray().length / 1024 > 500) {
                quality -= 10;
                if (quality <= 0)
                    break;
                baos.reset();
                image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            // The source file is replaced in place by the JPEG bytes, whatever its earlier format.
            // The same path is returned in every case, including when decoding or writing failed.
            File tempFile = new File(filepath);
            if (tempFile.exists())
                tempFile.delete();

            FileOutputStream fos = new FileOutputStream(tempFile);
            baos.writeTo(fos);
            fos.flush();
            fos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filepath;
    }

    /**
     * 压缩图片到缓存目录下
     *
     * @param context
     * @param path
     * @return
     */
    public static String compressImageToCache(Context context, String path) {

        // Stays null, and is returned as null, when decoding or writing fails. The quality loop
        // below works exactly as in compressImageFile.
        String compressImagePath = null;
        try {

            Bitmap image = BitmapFactory.decodeFile(path);
            if (image == null)
                return null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            while (baos.toByteArray().length / 1024 > 500) {
                quality -= 10;
                if (quality <= 0)
                    break;
                baos.reset();
                image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }

            // The output keeps the source's file name but goes into the app's external cache
            // directory, so two sources with the same name overwrite each other there.
            File tempFile = new File(context.getExternalCacheDir(), new File(path).getName());
            if (tempFile.exists())
                tempFile.delete();

            FileOutputStream fos = new FileOutputStream(tempFile);
            baos.writeTo(fos);
            fos.flush();
            fos.close();
            baos.close();

            compressImagePath = tempFile.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return compressImagePath;
    }

    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the stored width and height into options, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        // The second pass decodes the pixels, downsampled by the computed inSampleSize.
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        // The sampled bitmap is then stretched to exactly reqWidth x reqHeight, ignoring aspect
        // ratio.
        bitmap = scaleBitmap(bitmap, reqWidth, reqHeight, options.inSampleSize);
        return bitmap;
    }

    /**
     * Picks the smaller of the rounded height and width ratios, so neither side is reduced below
     * its requested size more than rounding allows. Example: a 4000x3000 image with a 1000x1000
     * request gives round(3.0)=3 and round(4.0)=4, so the result is 3. An image already within the
     * request gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    private static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight, int sampleSize) {
        Bitmap newImg = Bitmap.createScaledBitmap(origin, newWidth, newHeight, false);
        // createScaledBitmap can return the same object when no resize is needed, so the source is
        // recycled only when a new bitmap was made. Callers must not use origin afterwards.
        if (origin != newImg) {
            origin.recycle();
        }
        return newImg;
    }

    /**
     * Decodes the full image just to read its size, then recycles it. Returns {width, height}, or
     * {100, 100} when the file cannot be decoded.
     */
    public static int[] getImageSize(String imagePath) {
        int[] imgSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            imgSize = new int[]{bitmap.getWidth(), bitmap.getHeight()};
            bitmap.recycle();
        } else {
            imgSize = new int[]{100, 100};
        }
        return imgSize;
    }


    public static Bitmap decodeAndCropFile(Context context, String path) {
        // Decodes at half width and height (sample size 2).
        BitmapFactory.Options options = createDecodeOptions(2);
        Bitmap result = BitmapFactory.decodeFile(path, options);
        if (result == null)
            return null;
        // Any mismatch with the screen size rescales the image to the screen height, keeping its
        // aspect ratio. Example: on a 1080x1920 screen, a 1500x2000 image has rate 0.75, so its
        // new width is 1920*0.75=1440 and it becomes 1440x1920.
        if (result.getWidth() != DensityUtil2.getScreenWidth(context) || result.getHeight() != DensityUtil2.getScreenHeight(context)) {
            float rate = 1.0F * result.getWidth() / result.getHeight();
            int i = (int) ((float) DensityUtil2.getScreenHeight(context) * rate);
            result = resizeBitmap(result, i, DensityUtil2.getScreenHeight(context));
        }
        // Only the first detected rectangle is used, and null is returned when RectDetector
        // returns null.
        Rect rects[] = RectDetector.detectRects(result);
        if (rects != null)
            return cropBitmap(result, rects[0]);
        else
            return null;
    }

    /**
     * Requests a garbage collection before each decode and sets inPurgeable, which lets the
     * platform free decoded pixels under memory pressure on versions that honour the flag.
     */
    static BitmapFactory.Options createDecodeOptions(int sampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = sampleSize;
        return options;
    }


    /**
     * Runs the same scale-to-screen-height and crop flow as decodeAndCropFile, but on a bitmap
     * already in memory; a null input gives null.
     */
    public static Bitmap fitAndCropBitmap(Context context, Bitmap result) {
        if (result == null)
            return null;
        if (result.getWidth() != DensityUtil2.getScreenWidth(context) || result.getHeight() != DensityUtil2.getScreenHeight(context)) {
            float rate = 1.0F * result.getWidth() / result.getHeight();
            int i = (int) ((float) DensityUtil2.getScreenHeight(context) * rate);
            result = resizeBitmap(result, i, DensityUtil2.getScreenHeight(context));
        }
        Rect rects[] = RectDetector.detectRects(result);
        if (rects != null)
            return cropBitmap(result, rects[0]);
        else
            return null;
    }

    /**
     * The rectangle is clamped to the bitmap edges before cropping.
     */
    public static Bitmap cropBitmap(Bitmap result, Rect rect) {
        // Example: on a 150x250 bitmap, the rect (-10, 5, 200, 300) becomes left 0, top 5, width
        // 150-0=150 and height 250-5=245.
        int left = Math.max(rect.left, 0);
        int top = Math.max(rect.top, 0);
        int width = Math.min(result.getWidth(), rect.right) - left;
        int height = Math.min(result.getHeight(), rect.bottom) - top;
        return Bitmap.createBitmap(result, left, top, width, height);
    }

    /**
     * Scales each axis separately so the result is w x h, stretching the image if the ratios
     * differ, with filtering on. Example: 200x100 resized to 100x100 uses scales 0.5 and 1.0.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Applies one uniform scale, the smaller of the two axis factors, so the whole image fits
     * inside the box. Example: 400x200 into 100x100 gives 0.25 and 0.5, so it is scaled by 0.25 to
     * 100x50. Returns null for an empty bitmap.
     */
    private static Bitmap scaleBitmapFit(Bitmap origin, int newWidth, int newHeight) {
        if (isEmptyBitmap(origin)) {
            return null;
        }
        int oldWidth = origin.getWidth();
        int oldHeight = origin.getHeight();
        float scaleWidth = newWidth / (float) oldWidth;
        float scaleHeight = newHeight / (float) oldHeight;
        float scale;
        if (scaleWidth < scaleHeight) {
            // 优先保证宽带的比例完全一致，宽度正好铺满
            scale = scaleWidth;
        } else {
            scale = scaleHeight;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap newBitmap = Bitmap.createBitmap(origin, 0, 0, oldWidth, oldHeight, matrix, false);
        return newBitmap;
    }


    private static void drawUserInfoLabel(Canvas canvas, TextPaint textPaint, ContractLabel label, int textHeight) {
        // Content is comma-separated. The first four items form a two-by-two grid from the label's
        // code start: items 0 and 2 sit in the left column, and items 1 and 3 sit in a right
        // column offset by 1.2 times the width of item 0. The second row is one text height lower.
        String[] strings = label.getContent().split(",");
        float startX = label.getCodeStartX();
        float startY = label.getCodeStartY();
        Rect bounds = new Rect();
        textPaint.getTextBounds(strings[0], 0, strings[0].length(), bounds);
        int strWidth = bounds.width();
        for (int j = 0; j < strings.length; j++) {
            bounds = new Rect();
            textPaint.getTextBounds(strings[j], 0, strings[j].length(), bounds);
            float x = startX;
            // drawText places y at the baseline, so adding textHeight/1.4 moves from the label's
            // top edge down to an approximate baseline.
            float y = startY + (textHeight / 1.4f);
            if (j == 1) {
                x = startX + ((float) strWidth) * 1.2f;
                y = startY + (textHeight / 1.4f);
            } else if (j == 2) {
                x = startX;
                y = startY + (textHeight / 1.4f) + textHeight;
            } else if (j == 3) {
                x = startX + ((float) strWidth) * 1.2f;
                y = startY + (textHeight / 1.4f) + (textHeight);
            }
            canvas.drawText(strings[j], x, y, textPaint);
        }
    }

    private static void drawAuthCategoryLabel(Canvas canvas, TextPaint textPaint, ContractLabel label) {
        // Content must be a JSON array whose first two elements are arrays: index 0 holds the
        // admin entries and index 1 the watch entries. A malformed string or a shorter array
        // throws here.
        JSONArray contentArray = JSON.parseArray(label.getContent());
        JSONArray adminArray = contentArray.getJSONArray(0);
        JSONArray watchArray = contentArray.getJSONArray(1);
        if (adminArray.isEmpty() && watchArray.isEmpty()) {
            return;
        }

        // The box between the code start and end points, taken in either corner order, limits the
        // text width and height.
        int maxWidth = Math.abs(label.getCodeEndX() - label.getCodeStartX());
        int maxHeight = Math.abs(label.getCodeEndY() - label.getCodeStartY());
        StaticLayout staticLayout = buildTrimmedLayout(textPaint, adminArray, watchArray, maxWidth, maxHeight);

        if (staticLayout == null) return;

        // Translating lets the layout draw from its own origin at the label corner. Restoring
        // undoes the translation so later labels use untranslated coordinates.
        canvas.save(); // 保存画布状态
        canvas.translate(label.getCodeStartX(), label.getCodeStartY());
        staticLayout.draw(canvas);
        canvas.restore(); // 恢复之前的画布状态
    }

    /**
     * 生成不超过给定高度的文字布局，超出时裁剪数组内容
     */
    private static StaticLayout buildTrimmedLayout(TextPaint textPaint, JSONArray adminArray, JSONArray watchArray, int maxWidth, int maxHeight) {
        StaticLayout staticLayout = null;
        // When both lists are present, they are shown as JSON text separated by a blank line. If
        // that is taller than the box, each list is cut to its first 15 items and laid out once
        // more. The result is not measured again and may still be too tall.
        if (!adminArray.isEmpty() && !watchArray.isEmpty()) {
            // 同时存在时，超高则两个数组各最多保留15项
            String content = adminArray.toJSONString() + "\n\n" + watchArray.toJSONString();
            staticLayout = new StaticLayout(content, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            if (staticLayout.getHeight() > maxHeight) {
                JSONArray trimmedAdminArray = new JSONArray();
                JSONArray trimmedWatchArray = new JSONArray();
                if (adminArray.size() > 15) {
                    for (int i = 0; i < 15; i++) {
                        trimmedAdminArray.add(adminArray.get(i));
                    }
                } else {
                    trimmedAdminArray.addAll(adminArray);
                }
                if (watchArray.size() > 15) {
                    for (int i = 0; i < 15; i++) {
                        trimmedWatchArray.add(watchArray.get(i));
                    }
                } else {
                    trimmedWatchArray.addAll(watchArray);
                }
                content = trimmedAdminArray.toJSONString() + "\n\n" + trimmedWatchArray.toJSONString();
                staticLayout = new StaticLayout(content, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            }
        } else if (!adminArray.isEmpty()) {
            // 只有管理级别的
            String content = adminArray.toJSONString();
            staticLayout = new StaticLayout(content, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            // Removes the last entry and lays the text out again until its height drops below
            // maxHeight, at most once per original entry. If every entry is removed, the text
            // becomes "[]". Entries are removed from the caller's array itself.
            for (int i = 0, size = adminArray.size(); i < size && staticLayout.getHeight() >= maxHeight; i++) {
                adminArray.remove(adminArray.size() - 1);
                content = adminArray.toJSONString();
                staticLayout = new StaticLayout(content, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            }
        } else if (!watchArray.isEmpty()) {
            // 只有看管级别的
            String content = watchArray.toJSONString();
            staticLayout = new StaticLayout(content, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            // Trims the watch list the same way as the admin-only branch above.
            for (int i = 0, size = watchArray.size(); i < size && staticLayout.getHeight() >= maxHeight; i++) {
                watchArray.remove(watchArray.size() - 1);
                content = watchArray.toJSONString();
                staticLayout = new StaticLayout(content, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            }
        }
        // Null only when both lists are empty, a case drawAuthCategoryLabel already returns early
        // on.
        return staticLayout;
    }

    // 获取带标签的Bitmap
    private static Bitmap drawLabelsOnBitmap(Context context, Bitmap bitmap, List<ContractLabel> labels, int textColor, float textSize) {
        // Returns null for an empty bitmap or a null label list. Otherwise it draws on a mutable
        // copy and leaves the input bitmap unchanged.
        if (isEmptyBitmap(bitmap) || labels == null) {
            return null;
        }

        Bitmap newBitmap = bitmap.copy(bitmap.getConfig(), true);
        Canvas canvas = new Canvas(newBitmap);

        // 初始化画笔
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The height of one line, from the top of the tallest glyph to the lowest descent, rounded
        // up. Text labels use it for baselines and row spacing.
        int textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);

        // Labels are drawn in list order, so later ones paint over earlier ones where they
        // overlap; labels with empty content are skipped.
        for (ContractLabel label : labels) {
            String content = label.getContent();
            if (TextUtils.isEmpty(content)) {
                continue;
            }

            // The checks run in this order: image, user info, authority category, then plain text.
            // A label matching more than one kind is drawn only as the first match.
            if (label.isImgLabel()) {
                try {
                    int maxWidth = Math.abs(label.getCodeEndX() - label.getCodeStartX());
                    int maxHeight = Math.abs(label.getCodeEndY() - label.getCodeStartY());
                    if (maxWidth <= 0 || maxHeight <= 0) {
                        AppLog.error("图片大小计算错误");
                        continue;
                    }
                    // For image labels the content is what Glide loads. get() blocks until loading
                    // finishes, so this must run off the main thread, as loadLabeledBitmap
                    // arranges. Integer.MIN_VALUE for both sizes asks Glide for the original size,
                    // and disk caching is turned off.
                    Bitmap labelBitmap = (Bitmap) Glide.with(context).load(content).asBitmap().skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    Bitmap scaleLabelBitmap = scaleBitmapFit(labelBitmap, maxWidth, maxHeight);
                    if (scaleLabelBitmap == null) {
                        continue;
                    }
                    canvas.drawBitmap(scaleLabelBitmap, label.getCodeStartX(), label.getCodeStartY(), null);
                    if (!scaleLabelBitmap.isRecycled()) {
                        scaleLabelBitmap.recycle();
                    }
                } catch (ExecutionException | InterruptedException | NullPointerException e) {
                    // A failure while loading an image label is printed, and only that label is
                    // skipped.
                    e.printStackTrace();
                }
            } else if (label.isUserInfoLabel()) {
                drawUserInfoLabel(canvas, textPaint, label, textHeight);
            } else if (label.isAuthCategoryLabel()) {
                drawAuthCategoryLabel(canvas, textPaint, label);
            } else {
                // 其他的文字标签
                Rect bounds = new Rect();
                textPaint.getTextBounds(content, 0, content.length(), bounds);
                // Plain text is drawn as a single line at the code start, with no wrapping.
                canvas.drawText(content, label.getCodeStartX(), label.getCodeStartY() + textHeight / 1.4f, textPaint);
            }
        }
        return newBitmap;
    }

    /**
     * With an empty url, the callback gets null at once on the calling thread. Otherwise Glide
     * delivers the image on the main thread, the labels are drawn on a ThreadPool worker, and the
     * callback runs on that worker, possibly with null.
     */
    public static void loadLabeledBitmap(Context context, String url, final List<ContractLabel> labels, final BitmapCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onBitmapLoaded(null);
            return;
        }
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Labels are drawn in black, with a text size of 7 dp converted to pixels.
                        Bitmap bitmap = drawLabelsOnBitmap(context, resource, labels, Color.BLACK, DensityUtil2.dp2px(context, 7.0F));
                        callback.onBitmapLoaded(bitmap);
                    }
                });
            }
        });
    }

    private static boolean isEmptyBitmap(Bitmap bitmap) {
        // A bitmap counts as empty when it is null or has zero width or height.
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }
}
