// Stand-in for androidwm's com.watermark.androidwm.bean.WatermarkText, which no registry here
// serves; no rebuild of the library. It holds how the watermark text is drawn.
package com.watermark.androidwm.bean;

/**
 * Holds the text and drawing settings that the stub Watermark reads when it draws, set through
 * setters that return this for chaining. Alpha starts at 255 and size at 20 sp, and every other
 * setting starts at zero; a font id of 0 loads no font.
 */
public class WatermarkText
{
    private final String text;
    private int textColor;
    private int textFont;
    private float textShadowBlurRadius;
    private float textShadowXOffset;
    private float textShadowYOffset;
    private int textShadowColor;
    private int textAlpha = 255;
    private double rotation;
    private double textSize = 20;

    public WatermarkText(String text)
    {
        this.text = text;
    }

    public WatermarkText setTextColor(int textColor)
    {
        this.textColor = textColor;
        return this;
    }

    /** A font resource id (res/font), loaded when the watermark is drawn. */
    public WatermarkText setTextFont(int textFont)
    {
        this.textFont = textFont;
        return this;
    }

    public WatermarkText setTextShadow(float blurRadius, float shadowXOffset, float shadowYOffset, int shadowColor)
    {
        this.textShadowBlurRadius = blurRadius;
        this.textShadowXOffset = shadowXOffset;
        this.textShadowYOffset = shadowYOffset;
        this.textShadowColor = shadowColor;
        return this;
    }

    /** 0 (invisible) to 255 (opaque). */
    public WatermarkText setTextAlpha(int textAlpha)
    {
        this.textAlpha = textAlpha;
        return this;
    }

    /** Degrees, clockwise. */
    public WatermarkText setRotation(double rotation)
    {
        this.rotation = rotation;
        return this;
    }

    /** In sp. */
    public WatermarkText setTextSize(double textSize)
    {
        this.textSize = textSize;
        return this;
    }

    public String getText()
    {
        return text;
    }

    public int getTextColor()
    {
        return textColor;
    }

    public int getTextFont()
    {
        return textFont;
    }

    public float getTextShadowBlurRadius()
    {
        return textShadowBlurRadius;
    }

    public float getTextShadowXOffset()
    {
        return textShadowXOffset;
    }

    public float getTextShadowYOffset()
    {
        return textShadowYOffset;
    }

    public int getTextShadowColor()
    {
        return textShadowColor;
    }

    public int getTextAlpha()
    {
        return textAlpha;
    }

    public double getRotation()
    {
        return rotation;
    }

    public double getTextSize()
    {
        return textSize;
    }
}
