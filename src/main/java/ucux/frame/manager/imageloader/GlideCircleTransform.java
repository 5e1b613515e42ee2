/*
 * Crops a centred square out of the source and paints it as a filled circle through a
 * BitmapShader, onto a bitmap taken from Glide's pool when one is free. A ring is then stroked on
 * top when the border is wider than zero. getId puts the border width and colour in the cache key.
 */
package ucux.frame.manager.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops the image to a centred circle, with a ring of borderWidth dp in borderColor around it.
 */
public class GlideCircleTransform extends BitmapTransformation {

    private final float mBorderWidth;
    private final Paint mBorderPaint;

    public GlideCircleTransform(Context context, int borderWidth, int borderColor) {
        super(context);
        // The width is given in dp; 2 dp at density 3 is 6 px.
        mBorderWidth = context.getResources().getDisplayMetrics().density * borderWidth;
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null)
            return null;
        // The shorter side less half the border: a 200x300 source with a 6 px border gives 197.
        int size = (int) (Math.min(toTransform.getWidth(), toTransform.getHeight()) - mBorderWidth / 2);
        // These offsets centre the square: (200-197)/2 = 1 and (300-197)/2 = 51.
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null)
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (mBorderWidth > 0)
            canvas.drawCircle(r, r, r - mBorderWidth / 2, mBorderPaint);
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + mBorderWidth + mBorderPaint.getColor();
    }
}
