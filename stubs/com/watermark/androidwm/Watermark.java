// Stand-in for androidwm's com.watermark.androidwm.Watermark, which no registry here serves; no
// rebuild of the library. It draws the watermark text on a transparent bitmap the size of the
// background view (or of its drawable, or of the screen, while the view has no size yet).
package com.watermark.androidwm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.watermark.androidwm.bean.WatermarkText;

public class Watermark
{
    private final Bitmap outputImage;

    Watermark(Context context, ImageView backgroundView, WatermarkText watermarkText, boolean tileMode)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = backgroundView.getWidth();
        int height = backgroundView.getHeight();
        Drawable drawable = backgroundView.getDrawable();
        if ((width <= 0 || height <= 0) && drawable != null
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
        }
        if (width <= 0 || height <= 0) {
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(watermarkText.getTextColor());
        paint.setAlpha(watermarkText.getTextAlpha());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                (float) watermarkText.getTextSize(), metrics));
        if (watermarkText.getTextFont() != 0)
            paint.setTypeface(ResourcesCompat.getFont(context, watermarkText.getTextFont()));
        paint.setShadowLayer(watermarkText.getTextShadowBlurRadius(), watermarkText.getTextShadowXOffset(),
                watermarkText.getTextShadowYOffset(), watermarkText.getTextShadowColor());

        String text = watermarkText.getText();
        float textWidth = paint.measureText(text);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        // A font that reports no metrics (Robolectric's legacy graphics) would make the tile rows
        // never advance: the text size stands in for the line height.
        if (lineHeight <= 0)
            lineHeight = paint.getTextSize();

        outputImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputImage);
        float cx = width / 2f;
        float cy = height / 2f;
        canvas.rotate((float) watermarkText.getRotation(), cx, cy);

        if (tileMode) {
            // Rows of the text, edge to edge, over a square that still covers the bitmap once
            // rotated.
            float half = (float) Math.hypot(width, height) / 2f;
            for (float top = cy - half; top < cy + half; top += lineHeight)
                for (float left = cx - half; left < cx + half; left += textWidth)
                    canvas.drawText(text, left, top - fm.ascent, paint);
        } else {
            canvas.drawText(text, cx - textWidth / 2f, cy - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    /** Shows the watermark bitmap in imageView. */
    public void setToImageView(ImageView imageView)
    {
        imageView.setImageBitmap(outputImage);
    }
}
