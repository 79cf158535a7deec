/*
 * Bitmap helpers: decodeStream loads an image file downscaled by a power-of-two factor from
 * calculateInSampleSize, which works from the size read in a bounds-only first pass; cutStream
 * writes a bitmap carried in an Intent to a PNG file and returns that file.
 */
package com.weldanix.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyBitmap {
    /**
     * 按指定的图片宽度和高度缩放加载图片
     * 关于：BitmapFactory.Options
     */
    public Bitmap decodeStream(String pathName, int width, int height) {
        if (null != pathName) {
            BitmapFactory.Options options = null;
            if (width > 0 && height > 0) {
                options = new BitmapFactory.Options();
                // The first decode only fills outWidth and outHeight and allocates no pixels, so
                // the sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(pathName, options);
                options.inSampleSize = calculateInSampleSize(options, width, height);
                options.inJustDecodeBounds = false;

                options.inInputShareable = true;
                options.inPurgeable = true;
            }
            // On OutOfMemoryError the trace is printed and control falls to the unscaled
            // decodeFile below; with no positive size, options stays null and decoding is also at
            // full size.
            try {
                return BitmapFactory.decodeFile(pathName, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return BitmapFactory.decodeFile(pathName);
    }

    /**
     * 用于生成一个缩放比例值
     *
     * @param reqWidth  指定的宽度
     * @param reqHeight 指定的高度
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int picHeight = options.outHeight;
        final int picWidth = options.outWidth;
        int inSampleSize = 1;

        // 如果图片原图大小大于指定的大小，那么会先按最小的方向比例缩小到刚好匹配大小
        if (picHeight > reqHeight || picWidth > reqWidth) {
            final int halfHeight = picHeight / 2;
            final int halfWidth = picWidth / 2;

            // Doubles the factor while both halved sides still reach the request, giving the
            // largest power of two that keeps the image at least the requested size. For 4000x3000
            // with 1000x750, the halves 2000x1500 give 2, then 4 (1000>=1000, 750>=750), then
            // 500<1000 stops at 4.
            while ((halfHeight / inSampleSize >= reqHeight)
                    && (halfWidth / inSampleSize >= reqWidth)) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * 裁切流 并保存文件到卡上  返回一个图片文件
     */
    public File cutStream(Intent data, String imageAbsolutePath, String saveAddress) {
        Bitmap bitmap = data.getParcelableExtra("data");
        // Keeps the name after the last slash and appends it to saveAddress as is, so saveAddress
        // needs its own trailing separator.
        String imagepath = imageAbsolutePath.substring(imageAbsolutePath.lastIndexOf("/", 200) + 1);
        File imageFile = new File(saveAddress + imagepath);

        try {
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }
        } catch (Exception e) {
            System.out.println("在保存图片时出错：" + e.toString());
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality of 100 has no effect; a failed open leaves out null,
            // which the finally check covers.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            System.out.println("已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imageFile;
    }
}
