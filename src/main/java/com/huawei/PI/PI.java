package com.huawei.PI;

/**
 * PI. this class contains the interface of the PI library. 
 *
 */
public class PI {
    
	/**
	 * clip. 剪切图片
	 * @param src	原图数据
	 * @param sx	剪切x值
	 * @param sy	剪切y值
	 * @param dst	剪切后图数据
	 * @param srcX	原图宽
	 * @param srcY	原图长
	 * @param dstX	剪切后图宽
	 * @param dstY	剪切后图长
	 */
    public static native void Clip(Object src, int sx, int sy, Object dst, int srcX, int srcY, int dstX, int dstY);
    /**
     * Native entry points: calling one before its library is loaded throws UnsatisfiedLinkError.
     */
    public static native void Blend(Object src, Object dst, int width, int height, Object dst1, int xoff, int yoff);
    public static native void Mirror(Object src, Object dst, int width, int height);
    //原图转旋转效果图数据
    public static native void Rotate(Object image, int sw, int sh, Object result, int angle, int dw, int dh);
    //原图转颠倒效果图数据
    public static native void Flip(Object orig, Object result, int width, int height);
    //原图转灰度效果图数据
    public static native void Gray(Object pixels, Object result, int width, int height);

    /**
     * Each adjustment reads src and writes dst, both of size width by height, with one level
     * value.
     */
    public static native void ChangeBright(Object src, Object dst, int width, int height, int brightness );
    public static native void ChangeContrast(Object src, Object dst, int width, int height, int contrast );
    public static native void ChangeSaturation(Object src, Object dst, int width, int height, int saturation );
    public static native void ChangeR(Object src, Object dst, int width, int height, int r );
    public static native void ChangeG(Object src, Object dst, int width, int height, int g );
    public static native void ChangeB(Object src, Object dst, int width, int height, int b );
    public static native void ChangeRGB(Object src, Object dst, int width, int height, int r, int g, int b );
    /**
     * Source and destination sizes are passed apart, so dst is sized dstW by dstH, not srcW by
     * srcH.
     */
    public static native void Scale(Object src, int srcW, int srcH, Object dst, int dstW, int dstH);
    public static native void Sharpen(Object src, Object dst, int width, int height);
    
    
}
