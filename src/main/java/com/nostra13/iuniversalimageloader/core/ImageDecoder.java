/*
 * Turns an image URL into an Android Bitmap, scaled down toward a target size according to a
 * decoding type. Media-store ids are fetched as mini thumbnails, encrypted files are decrypted to
 * bytes by the Encryption helper, and plain URLs are read as streams. For byte and stream
 * decoding, a bounds-only pass first reads the image's dimensions and computes inSampleSize. A
 * second pass then decodes the pixels with that sample size.
 */
package com.nostra13.iuniversalimageloader.core;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.pritato.videoslocker.ResultErrorException;

import encryption.Encryption;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

final class ImageDecoder {
    private Encryption encryption;
    private URL imageUrl;
    private DecodingType decodingType;

    private ImageSize targetSize;

    ImageDecoder(URL imageFileUri, ImageSize targetImageSize, DecodingType decodingType, Encryption encryption) {
        this.imageUrl = imageFileUri;
        this.targetSize = targetImageSize;
        this.decodingType = decodingType;
        this.encryption = encryption;
    }

    /**
     * Long.valueOf throws NumberFormatException when the rest of the URL is not a plain number.
     */
    public Bitmap decodeThumbnails(ContentResolver cr) {
        // The media id follows the 7-character scheme prefix of the URL
        String id = imageUrl.toString().substring(7, imageUrl.toString().length());
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, Long.valueOf(id), MediaStore.Images.Thumbnails.MINI_KIND, null);
        return bitmap;
    }

    public Bitmap decodeVideoThumbnails(ContentResolver cr) {
        String id = imageUrl.toString().substring(7, imageUrl.toString().length());
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, Long.valueOf(id), MediaStore.Video.Thumbnails.MINI_KIND, null);
        return bitmap;
    }

    /**
     * The decrypted byte array serves both the bounds pass and the real decode, so the file is
     * read only once. OutOfMemoryError, a malformed URI and ResultErrorException are printed and
     * swallowed, and the method then returns null. IOException propagates to the caller.
     */
    public Bitmap decodeEncryptedFile() throws IOException {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();

        byte[] byteArr = null;
        try {
            File file = new File(new URI(imageUrl.toString()));

            byteArr = encryption.getCryptedBytesFromFile(file.getPath());

            options.inSampleSize = computeImageScaleByte(byteArr);
            bitmap = BitmapFactory.decodeByteArray(byteArr, 0, byteArr.length, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (ResultErrorException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * The URL is opened here a second time because getBitmapOptionsForImageDecoding consumes and
     * closes its own stream during the bounds pass.
     */
    public Bitmap decodeFile() throws IOException {
        BitmapFactory.Options decodingOptions = getBitmapOptionsForImageDecoding();

        InputStream inputStream = imageUrl.openStream();
        try {
            return BitmapFactory.decodeStream(inputStream, null, decodingOptions);
        } finally {
            inputStream.close();
        }
    }

    private BitmapFactory.Options getBitmapOptionsForImageDecoding() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        InputStream inputStream = imageUrl.openStream();
        try {
            options.inSampleSize = computeImageScale(inputStream);
        } finally {
            inputStream.close();
        }

        return options;
    }

    /**
     * Example for a 1000x600 image with a 300x200 target. MEMORY_SAVING floors both ratios to 3
     * and takes the smaller, giving 3. MEMORY_SAVING_HIGH rounds 3.33 and 3.0 half-up, giving 3.
     * SMALLEST takes the larger floored ratio, also 3, so the result fits inside the target in
     * both directions. A result of 1 or less always leaves the scale at 1.
     */
    private int computeImageScaleByte(byte[] data) {
        int targetWidth = targetSize.width;
        int targetHeight = targetSize.height;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // inJustDecodeBounds decodes no pixels, so outWidth and outHeight are the only values read
        // from the options.
        int scale = 1;
        switch (decodingType) {
            case MEMORY_SAVING:
                int widthRatio = (int) Math.floor((double) options.outWidth / (double) targetWidth);
                int heightRatio = (int) Math.floor((double) options.outHeight / (double) targetHeight);

                int minRatio = Math.min(widthRatio, heightRatio);
                scale = minRatio > 1 ? minRatio : scale;
                break;
            case MEMORY_SAVING_HIGH:
                double widthRetio = (double) options.outWidth / (double) targetWidth;
                double heightRetio = (double) options.outHeight / (double) targetHeight;

                int maxRetio = roundBigDecimal(BigDecimal.valueOf(widthRetio)).intValue();
                int maxHeightRetio = roundBigDecimal(BigDecimal.valueOf(heightRetio)).intValue();

                int minRetio = Math.min(maxRetio, maxHeightRetio);
                scale = minRetio > 1 ? minRetio : scale;
                break;
            case SMALLEST:
                int smallestWidthRatio = (int) Math.floor((double) options.outWidth / (double) targetWidth);
                int smallestHeightRatio = (int) Math.floor((double) options.outHeight / (double) targetHeight);

                int maxSmallestRatio = Math.max(smallestWidthRatio, smallestHeightRatio);
                scale = maxSmallestRatio > 1 ? maxSmallestRatio : scale;
                break;
            default:
                int widthTmp = options.outWidth;
                int heightTmp = options.outHeight;

                // Halving stops as soon as either dimension would fall below its target, so the
                // result stays at least the target size. For 1000x600 against 300x200, one halving
                // gives 500x300 and scale 2. The next halving would give 250 < 300, so the loop
                // stops.
                while (true) {
                    if (widthTmp / 2 < targetWidth || heightTmp / 2 < targetHeight) {
                        break;
                    }
                    widthTmp /= 2;
                    heightTmp /= 2;
                    scale *= 2;
                }
                break;
        }

        return scale;
    }

    /**
     * The precision is set to the number of digits in the integer part, so HALF_UP rounds to a
     * whole number: 12.5 gives 13 and 3.33 gives 3. Below 1, the integer part is "0", so the
     * precision is 1 and the value is rounded to one significant digit instead, e.g. 0.46 gives
     * 0.5. intValue then truncates that to 0.
     */
    public static BigDecimal roundBigDecimal(BigDecimal value) {
        return value.round(new MathContext(value.toBigInteger().toString().length(), RoundingMode.HALF_UP));
    }

    /**
     * Only MEMORY_SAVING has its own case here. MEMORY_SAVING_HIGH and SMALLEST fall into the
     * power-of-two loop, unlike in computeImageScaleByte.
     */
    private int computeImageScale(InputStream imageStream) {
        int targetWidth = targetSize.width;
        int targetHeight = targetSize.height;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(imageStream, null, options);

        int scale = 1;
        switch (decodingType) {
            case MEMORY_SAVING:
                int widthRatio = (int) Math.floor((double) options.outWidth / (double) targetWidth);
                int heightRatio = (int) Math.floor((double) options.outHeight / (double) targetHeight);

                int minRatio = Math.min(widthRatio, heightRatio);
                scale = minRatio > 1 ? minRatio : scale;
                break;
            default:
                int widthTmp = options.outWidth;
                int heightTmp = options.outHeight;

                while (true) {
                    if (widthTmp / 2 < targetWidth || heightTmp / 2 < targetHeight) {
                        break;
                    }
                    widthTmp /= 2;
                    heightTmp /= 2;
                    scale *= 2;
                }
                break;
        }

        return scale;
    }
}
