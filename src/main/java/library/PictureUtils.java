/*
 * Turns image bytes into Drawables and into square PNG thumbnails. Each thumbnail method first
 * decodes a downsampled bitmap, which keeps memory low for large photos. It then crops and scales
 * that bitmap to a square with ThumbnailUtils.extractThumbnail and compresses it to PNG bytes. One
 * thumbnail path uses a fixed 150-pixel size with power-of-two halving; the other derives the size
 * from screen dimensions and grid column counts.
 */
package library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class PictureUtils {
    public static final int THUMBNAIL_WIDTH = 150;
    public static final int THUMBNAIL_HEIGHT = 150;

    /**
     * Null input gives null; bytes that do not decode give a BitmapDrawable with a null bitmap,
     * because decodeByteArray returns null for them.
     */
    public static Drawable getDrawableFromBytes(Context ctx, byte[] imageBytes) {
        return (imageBytes != null) ? new BitmapDrawable(ctx.getResources(), BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length)) : null;
    }

    public static byte[] getBytesFromFile(File file) throws IOException {

        long length = file.length();
        // Guards the cast to int below, since a Java array cannot hold more than Integer.MAX_VALUE
        // bytes.
        if (length > Integer.MAX_VALUE)
            throw new IOException("File is too large!");

        byte[] fileBytes = new byte[(int) length];
        FileInputStream fileStream = new FileInputStream(file);
        fileStream.read(fileBytes);
        fileStream.close();

        return fileBytes;
    }

    /**
     * Same as the Context overload, but it builds the BitmapDrawable without Resources, so no
     * display density comes from a context.
     */
    public static Drawable getDrawableFromBytes(byte[] imageBytes) {
        return (imageBytes != null) ? new BitmapDrawable(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length)) : null;
    }

    public static byte[] convertThumbnails(byte[] mImageData) {
        Bitmap bitmap = decodeByteArray(mImageData);
        Bitmap bitmap2 = ThumbnailUtils.extractThumbnail(bitmap, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);
        // The full-size source is released as soon as the thumbnail exists; only bitmap2 is needed
        // for compression.
        bitmap.recycle();
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap2.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bitmap2.recycle();
            byte[] thumbnailData = baos.toByteArray();
            baos.close();
            return thumbnailData;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(baos);
        }
        // Reached only when an IOException was caught.
        return null;
    }

    /**
     * The longer screen side is divided by landscapeColumns and the shorter by portraitColumns, so
     * orientation does not matter. For example, 1080x1920 with 4 and 3 columns gives 1920/4=480
     * and 1080/3=360, so the size is 480. Zero column counts throw ArithmeticException.
     */
    public static byte[] convertThumbnails(byte[] mImageData, int screenWidth, int screenHeight, int landscapeColumns, int portraitColumns) {
        int width, height, thumbnailSize;
        if (screenWidth >= screenHeight) {
            width = screenWidth / landscapeColumns;
            height = screenHeight / portraitColumns;
        } else {
            width = screenHeight / landscapeColumns;
            height = screenWidth / portraitColumns;
        }
        thumbnailSize = Math.max(width, height);
        ToastUtils.log("CALCULATED THUMBNAIL SIZE: " + thumbnailSize);
        Bitmap bitmap = decodeByteArrayEfficient(mImageData, thumbnailSize);
        Bitmap bitmap2 = ThumbnailUtils.extractThumbnail(bitmap, thumbnailSize, thumbnailSize);
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap2.compress(Bitmap.CompressFormat.PNG, 100, baos);
            // Both bitmaps are released only after compression, since bitmap2 may share pixels
            // with bitmap.
            bitmap.recycle();
            bitmap2.recycle();
            byte[] thumbnailData = baos.toByteArray();
            baos.close();
            return thumbnailData;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(baos);
        }
        return null;
    }

    /**
     * The first pass reads only the bounds. The sample size is the smaller of floor(width/size) and
     * floor(height/size), but at least 1, so the shorter side stays at least size. For example, a
     * 4000x3000 image with size 480 gives 8 and 6, so the scale is 6.
     */
    private static Bitmap decodeByteArrayEfficient(byte[] mImageData, int size) {
        Options options = new Options();
        // In this mode decodeByteArray returns no bitmap and only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(mImageData, 0, mImageData.length, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        int scale = 1, smallest_width, smallest_height, smallest_minScale;


        smallest_width = (int) Math.floor((double) imageWidth / size);
        smallest_height = (int) Math.floor((double) imageHeight / size);

        smallest_minScale = Math.min(smallest_width, smallest_height);
        scale = smallest_minScale > 1 ? smallest_minScale : 1;

        Options o2 = new Options();
        // BitmapFactory may round a non-power-of-two sample size down, so a scale of 6 can decode
        // as 4.
        o2.inSampleSize = scale;
        return BitmapFactory.decodeByteArray(mImageData, 0, mImageData.length, o2);
    }

    private static Bitmap decodeByteArray(byte[] mImageData) {
        //Decode image size
        Options o = new Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(mImageData, 0, mImageData.length, o);


        // The same 150 limit as THUMBNAIL_WIDTH; images already under 300 on either side keep a
        // scale of 1.
        int REQUIRED_SIZE = THUMBNAIL_WIDTH;
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        // Halves the size until either side would drop below the thumbnail's 150. For example,
        // 1000x800 becomes 500x400, then 250x200, so the scale is 4.
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE
                    || height_tmp / 2 < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        Options o2 = new Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeByteArray(mImageData, 0, mImageData.length, o2);
    }
}
