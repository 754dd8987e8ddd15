/*
 * libPImage: the pixel work behind com.huawei.PI.PI. Buffers are direct ByteBuffers of ARGB_8888
 * pixels as Bitmap.copyPixelsToBuffer lays them out, alpha premultiplied: bytes R, G, B, A on a
 * device, B, G, R, A on a desktop host (Robolectric's graphics, x86 and Arm alike).
 * As the callers use them, the first buffer is the output and the second the untouched source;
 * levels run from -128 to 127 and 0 changes nothing. Only the natives the screens call are here.
 */
#include <jni.h>

/* The byte offsets of red and blue in a pixel; green is at 1 and alpha at 3 in both orders. */
#ifdef __ANDROID__
#define RED 0
#define BLUE 2
#else
#define RED 2
#define BLUE 0
#endif

static int clamp(int v)
{
    return v < 0 ? 0 : (v > 255 ? 255 : v);
}

/* Writes dst from src, each colour byte c of a pixel turned into f(c, k[channel]); alpha is kept. */
#define FOR_PIXELS(env, dst, src, w, h, body)                                          \
    unsigned char *d = (*env)->GetDirectBufferAddress(env, dst);                       \
    const unsigned char *s = (*env)->GetDirectBufferAddress(env, src);                 \
    long i, n = (long) (w) * (h) * 4;                                                  \
    for (i = 0; i < n; i += 4) {                                                       \
        int r = s[i + RED], g = s[i + 1], b = s[i + BLUE];                             \
        body                                                                           \
        d[i + RED] = clamp(r);                                                         \
        d[i + 1] = clamp(g);                                                           \
        d[i + BLUE] = clamp(b);                                                        \
        d[i + 3] = s[i + 3];                                                           \
    }

JNIEXPORT void JNICALL Java_com_huawei_PI_PI_ChangeBright(JNIEnv *env, jclass cls, jobject dst,
        jobject src, jint w, jint h, jint level)
{
    FOR_PIXELS(env, dst, src, w, h, r += level; g += level; b += level;)
}

JNIEXPORT void JNICALL Java_com_huawei_PI_PI_ChangeRGB(JNIEnv *env, jclass cls, jobject dst,
        jobject src, jint w, jint h, jint rl, jint gl, jint bl)
{
    FOR_PIXELS(env, dst, src, w, h, r += rl; g += gl; b += bl;)
}

/* Spreads each colour away from (or towards) the middle grey 128: level -128 gives flat grey. */
JNIEXPORT void JNICALL Java_com_huawei_PI_PI_ChangeContrast(JNIEnv *env, jclass cls, jobject dst,
        jobject src, jint w, jint h, jint level)
{
    int k = 128 + level;
    FOR_PIXELS(env, dst, src, w, h,
            r = 128 + (r - 128) * k / 128; g = 128 + (g - 128) * k / 128; b = 128 + (b - 128) * k / 128;)
}

/* Spreads each colour away from (or towards) the pixel's own grey: level -128 gives grey. */
JNIEXPORT void JNICALL Java_com_huawei_PI_PI_ChangeSaturation(JNIEnv *env, jclass cls, jobject dst,
        jobject src, jint w, jint h, jint level)
{
    int k = 128 + level;
    FOR_PIXELS(env, dst, src, w, h,
            int grey = (r * 77 + g * 150 + b * 29) >> 8;
            r = grey + (r - grey) * k / 128; g = grey + (g - grey) * k / 128; b = grey + (b - grey) * k / 128;)
}

/*
 * Lays the overlay (ow by oh pixels), stretched to the picture's w by h, over the picture:
 * premultiplied source-over, so the picture shows unchanged where the overlay is transparent.
 */
JNIEXPORT void JNICALL Java_com_huawei_PI_PI_Blend(JNIEnv *env, jclass cls, jobject dst, jobject src,
        jint w, jint h, jobject overlay, jint ow, jint oh)
{
    unsigned char *d = (*env)->GetDirectBufferAddress(env, dst);
    const unsigned char *s = (*env)->GetDirectBufferAddress(env, src);
    const unsigned char *o = (*env)->GetDirectBufferAddress(env, overlay);
    long x, y;
    int c;
    for (y = 0; y < h; y++) {
        for (x = 0; x < w; x++) {
            long i = (y * w + x) * 4;
            long j = ((y * oh / h) * ow + x * ow / w) * 4;
            int keep = 255 - o[j + 3];
            for (c = 0; c < 4; c++) {
                d[i + c] = o[j + c] + (s[i + c] * keep + 127) / 255;
            }
        }
    }
}
