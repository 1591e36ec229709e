// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper, not served
// by a public Maven registry): a view that loads an image from a uri off the main thread and
// reports completion on the main looper, shows it with its crop frame, keeps a fixed aspect ratio,
// rotates, and crops the largest centred rectangle of that ratio from the rotated image.
package com.theartofdev.edmodo.cropper;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The crop window is always the largest centred rectangle of the ratio and cannot be moved or
 * resized, unlike the library's, which the user drags and resizes by touch. The image is also
 * decoded at full size with no EXIF rotation, where the library samples large images down and
 * turns them by their EXIF orientation.
 */
public class CropImageView extends View {
    private final Paint framePaint = new Paint();
    private Bitmap bitmap;
    private int degrees;
    // Both 0 while no aspect ratio is fixed: the crop is then the whole image.
    private int aspectRatioX;
    private int aspectRatioY;
    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3f);
    }

    /** Fixes the crop's aspect ratio to aspectRatioX : aspectRatioY. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        invalidate();
    }

    /** Rotates the image clockwise by the given degrees (a multiple of 90). */
    public void rotateImage(int degrees) {
        this.degrees = ((this.degrees + degrees) % 360 + 360) % 360;
        invalidate();
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriCompleteListener = listener;
    }

    /** Decodes the image on a background thread; the listener then hears of it on the main looper. */
    public void setImageUriAsync(Uri uri) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap loaded = null;
            Exception error = null;
            try (InputStream in = ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                    ? new FileInputStream(uri.getPath())
                    : getContext().getContentResolver().openInputStream(uri)) {
                loaded = BitmapFactory.decodeStream(in);
                if (loaded == null) {
                    throw new IOException("Failed to decode image: " + uri);
                }
            } catch (Exception e) {
                error = e;
            }
            Bitmap result = loaded;
            Exception failure = error;
            main.post(() -> {
                if (result != null) {
                    bitmap = result;
                    degrees = 0;
                    invalidate();
                }
                if (onSetImageUriCompleteListener != null) {
                    onSetImageUriCompleteListener.onSetImageUriComplete(this, uri, failure);
                }
            });
        }, "CropImageView").start();
    }

    /** The crop of the rotated image, or null while no image is loaded. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Bitmap rotated = bitmap;
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        Rect crop = cropRect(rotated.getWidth(), rotated.getHeight());
        return Bitmap.createBitmap(rotated, crop.left, crop.top, crop.width(), crop.height());
    }

    // The largest rectangle of the fixed aspect ratio centred in a width x height image.
    private Rect cropRect(int width, int height) {
        int cropWidth = width;
        int cropHeight = height;
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            if ((long) width * aspectRatioY > (long) height * aspectRatioX) {
                cropWidth = Math.max(1, (int) ((long) height * aspectRatioX / aspectRatioY));
            } else {
                cropHeight = Math.max(1, (int) ((long) width * aspectRatioY / aspectRatioX));
            }
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // The rotated image is fitted inside the view, centred, and the crop frame drawn over it.
        boolean turned = degrees % 180 != 0;
        int width = turned ? bitmap.getHeight() : bitmap.getWidth();
        int height = turned ? bitmap.getWidth() : bitmap.getHeight();
        float scale = Math.min(getWidth() / (float) width, getHeight() / (float) height);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.scale(scale, scale);
        canvas.rotate(degrees);
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
        canvas.restore();
        Rect crop = cropRect(width, height);
        canvas.drawRect(centerX + (crop.left - width / 2f) * scale, centerY + (crop.top - height / 2f) * scale,
                centerX + (crop.right - width / 2f) * scale, centerY + (crop.bottom - height / 2f) * scale, framePaint);
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }
}
