// Stand-in for androidwm's com.watermark.androidwm.WatermarkBuilder, which no registry here
// serves; no rebuild of the library. It collects the text and tile mode for a Watermark.
package com.watermark.androidwm;

import android.content.Context;
import android.widget.ImageView;

import com.watermark.androidwm.bean.WatermarkText;

public class WatermarkBuilder
{
    private final Context context;
    private final ImageView backgroundView;
    private WatermarkText watermarkText;
    private boolean tileMode;

    private WatermarkBuilder(Context context, ImageView backgroundView)
    {
        this.context = context;
        this.backgroundView = backgroundView;
    }

    /** The watermark is drawn the size of backgroundView. */
    public static WatermarkBuilder create(Context context, ImageView backgroundView)
    {
        return new WatermarkBuilder(context, backgroundView);
    }

    public WatermarkBuilder loadWatermarkText(WatermarkText watermarkText)
    {
        this.watermarkText = watermarkText;
        return this;
    }

    /** true repeats the text over the whole image, false draws it once in the middle. */
    public WatermarkBuilder setTileMode(boolean tileMode)
    {
        this.tileMode = tileMode;
        return this;
    }

    public Watermark getWatermark()
    {
        return new Watermark(context, backgroundView, watermarkText, tileMode);
    }
}
