/*
 * The 'flat' native library behind com.lorlavio.android.flat.NativeBridge: finds a document page
 * in a picture and cuts it out straightened.
 *
 * Pixels are read and written through Bitmap's own Java methods (getWidth, getHeight, getPixels,
 * createBitmap, setPixels), not libjnigraphics, so the library runs wherever those methods do.
 * Classes are looked up on every call: the calling class's loader decides which Bitmap is meant.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

/* Detection works on a grid of at most this many samples along the longer side. */
#define DETECT_SIDE 512
/* A region smaller than this part of the picture is not taken for a page. */
#define MIN_PAGE_PART 0.05
/* Page and background must differ by at least this much in mean brightness (0-255). */
#define MIN_CONTRAST 24.0

static int throw_new(JNIEnv *env, const char *class_name, const char *msg) {
    jclass type = (*env)->FindClass(env, class_name);
    if (type == NULL) {
        return -1;
    }
    return (*env)->ThrowNew(env, type, msg);
}

static int luma(jint argb) {
    int r = (argb >> 16) & 0xff;
    int g = (argb >> 8) & 0xff;
    int b = argb & 0xff;
    return (r * 299 + g * 587 + b * 114) / 1000;
}

/* Bitmap.getPixels(pixels, 0, w, x, y, w, h); 0 on success, -1 with a pending exception. */
static int get_pixels(JNIEnv *env, jobject bitmap, jmethodID get, jintArray row, int x, int y, int w, int h) {
    (*env)->CallVoidMethod(env, bitmap, get, row, 0, w, x, y, w, h);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

/* Otsu's threshold of a 256-bin histogram; *contrast gets the two classes' mean difference. */
static int otsu(const long *hist, long total, double *contrast) {
    double sum = 0;
    for (int i = 0; i < 256; i++) {
        sum += (double) i * hist[i];
    }
    double sum_low = 0, best = -1;
    long low = 0;
    int threshold = 0;
    *contrast = 0;
    for (int t = 0; t < 255; t++) {
        low += hist[t];
        sum_low += (double) t * hist[t];
        long high = total - low;
        if (low == 0 || high == 0) {
            continue;
        }
        double mean_low = sum_low / low;
        double mean_high = (sum - sum_low) / high;
        double between = (double) low * high * (mean_high - mean_low) * (mean_high - mean_low);
        if (between > best) {
            best = between;
            threshold = t;
            *contrast = mean_high - mean_low;
        }
    }
    return threshold;
}

JNIEXPORT jstring JNICALL
Java_com_lorlavio_android_flat_NativeBridge_test(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "flat: page detection by brightness, bilinear crop");
}

/*
 * The detector is computed from the picture alone and needs no model or table from the assets,
 * so there is nothing to read: ready whenever an asset manager is given.
 */
JNIEXPORT jboolean JNICALL
Java_com_lorlavio_android_flat_NativeBridge_init(JNIEnv *env, jclass clazz, jobject asset_manager) {
    return asset_manager != NULL ? JNI_TRUE : JNI_FALSE;
}

/*
 * The page's corners in the bitmap's pixels (the picture spans 0..width and 0..height), top-left,
 * top-right, bottom-right, bottom-left (x0, y0, ... x3, y3), then a confidence from 0 to 1: how
 * closely the page's area matches the quadrilateral of its corners. The page is the largest
 * connected region on the other side of the brightness threshold from the picture's border. When
 * nothing stands out, the corners are the picture's own and the confidence is 0.
 */
JNIEXPORT jdoubleArray JNICALL
Java_com_lorlavio_android_flat_NativeBridge_detect(JNIEnv *env, jclass clazz, jobject bitmap) {
    if (bitmap == NULL) {
        throw_new(env, "java/lang/NullPointerException", "bitmap");
        return NULL;
    }
    jclass bitmap_class = (*env)->GetObjectClass(env, bitmap);
    jmethodID get_width = (*env)->GetMethodID(env, bitmap_class, "getWidth", "()I");
    jmethodID get_height = (*env)->GetMethodID(env, bitmap_class, "getHeight", "()I");
    jmethodID get = (*env)->GetMethodID(env, bitmap_class, "getPixels", "([IIIIIII)V");
    if (get_width == NULL || get_height == NULL || get == NULL) {
        return NULL;
    }
    int w = (*env)->CallIntMethod(env, bitmap, get_width);
    int h = (*env)->CallIntMethod(env, bitmap, get_height);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }

    double out[9] = {0, 0, w, 0, w, h, 0, h, 0};
    if (w > 0 && h > 0) {
        /* sample every step-th pixel of every step-th row */
        int step = ((w > h ? w : h) + DETECT_SIDE - 1) / DETECT_SIDE;
        int gw = (w + step - 1) / step;
        int gh = (h + step - 1) / step;
        long n = (long) gw * gh;
        unsigned char *gray = malloc(n);
        unsigned char *fg = malloc(n);
        int *stack = malloc(n * sizeof(int));
        int *label = calloc(n, sizeof(int));
        jintArray row = (*env)->NewIntArray(env, w);
        if (gray == NULL || fg == NULL || stack == NULL || label == NULL || row == NULL) {
            free(gray);
            free(fg);
            free(stack);
            free(label);
            if (row == NULL) {
                return NULL;
            }
            throw_new(env, "java/lang/OutOfMemoryError", "detect");
            return NULL;
        }
        long hist[256] = {0};
        int failed = 0;
        for (int gy = 0; gy < gh && !failed; gy++) {
            if (get_pixels(env, bitmap, get, row, 0, gy * step, w, 1) != 0) {
                failed = 1;
                break;
            }
            jint *px = (*env)->GetIntArrayElements(env, row, NULL);
            if (px == NULL) {
                failed = 1;
                break;
            }
            for (int gx = 0; gx < gw; gx++) {
                int v = luma(px[gx * step]);
                gray[(long) gy * gw + gx] = (unsigned char) v;
                hist[v]++;
            }
            (*env)->ReleaseIntArrayElements(env, row, px, JNI_ABORT);
        }
        (*env)->DeleteLocalRef(env, row);

        if (!failed) {
            double contrast;
            int threshold = otsu(hist, n, &contrast);
            /* the background is what most of the border is; the page is the other side */
            long border = 0, border_bright = 0;
            for (int gx = 0; gx < gw; gx++) {
                border_bright += gray[gx] > threshold;
                border_bright += gray[(long) (gh - 1) * gw + gx] > threshold;
                border += 2;
            }
            for (int gy = 0; gy < gh; gy++) {
                border_bright += gray[(long) gy * gw] > threshold;
                border_bright += gray[(long) gy * gw + gw - 1] > threshold;
                border += 2;
            }
            int page_bright = border_bright * 2 <= border;
            for (long i = 0; i < n; i++) {
                fg[i] = (gray[i] > threshold) == page_bright;
            }

            /* the largest 4-connected region of page pixels */
            long best_area = 0;
            int best_label = 0, next = 0;
            for (long start = 0; start < n; start++) {
                if (!fg[start] || label[start]) {
                    continue;
                }
                long area = 0;
                int top = 0;
                label[start] = ++next;
                stack[top++] = (int) start;
                while (top > 0) {
                    int i = stack[--top];
                    area++;
                    int x = i % gw, y = i / gw;
                    int around[4] = {x > 0 ? i - 1 : -1, x < gw - 1 ? i + 1 : -1,
                                     y > 0 ? i - gw : -1, y < gh - 1 ? i + gw : -1};
                    for (int k = 0; k < 4; k++) {
                        int j = around[k];
                        if (j >= 0 && fg[j] && !label[j]) {
                            label[j] = next;
                            stack[top++] = j;
                        }
                    }
                }
                if (area > best_area) {
                    best_area = area;
                    best_label = next;
                }
            }

            if (contrast >= MIN_CONTRAST && best_area >= n * MIN_PAGE_PART) {
                /* extreme corners: least x+y, most x-y, most x+y, least x-y */
                int tl = -1, tr = -1, br = -1, bl = -1;
                for (long i = 0; i < n; i++) {
                    if (label[i] != best_label) {
                        continue;
                    }
                    int x = (int) (i % gw), y = (int) (i / gw);
                    if (tl < 0 || x + y < tl % gw + tl / gw) tl = (int) i;
                    if (tr < 0 || x - y > tr % gw - tr / gw) tr = (int) i;
                    if (br < 0 || x + y > br % gw + br / gw) br = (int) i;
                    if (bl < 0 || x - y < bl % gw - bl / gw) bl = (int) i;
                }
                /* each sample stands for a step x step cell; a corner is its cell's outer corner */
                int corners[4] = {tl, tr, br, bl};
                int right[4] = {0, 1, 1, 0}, below[4] = {0, 0, 1, 1};
                for (int k = 0; k < 4; k++) {
                    double x = (double) (corners[k] % gw + right[k]) * step;
                    double y = (double) (corners[k] / gw + below[k]) * step;
                    out[k * 2] = x > w ? w : x;
                    out[k * 2 + 1] = y > h ? h : y;
                }
                /* shoelace area of the corners' quadrilateral, in samples */
                double quad = 0;
                for (int k = 0; k < 4; k++) {
                    int j = (k + 1) % 4;
                    quad += out[k * 2] * out[j * 2 + 1] - out[j * 2] * out[k * 2 + 1];
                }
                quad = fabs(quad) / 2 / ((double) step * step);
                double area = (double) best_area;
                out[8] = quad <= 0 ? 0 : area < quad ? area / quad : quad / area;
            }
        }
        free(gray);
        free(fg);
        free(stack);
        free(label);
        if (failed) {
            return NULL;
        }
    }

    jdoubleArray result = (*env)->NewDoubleArray(env, 9);
    if (result != NULL) {
        (*env)->SetDoubleArrayRegion(env, result, 0, 9, out);
    }
    return result;
}

static double channel(jint argb, int shift) {
    return (double) ((argb >> shift) & 0xff);
}

/*
 * The quadrilateral bounds (x0, y0, ... x3, y3 in src's pixels as detect gives them: top-left,
 * top-right, bottom-right, bottom-left) warped to an upright rectangle as wide as its longer
 * horizontal edge and as high as its longer vertical edge: each output pixel comes from the
 * bilinear blend of the four corners, sampled with bilinear interpolation. A new ARGB_8888 bitmap.
 */
JNIEXPORT jobject JNICALL
Java_com_lorlavio_android_flat_NativeBridge_crop(JNIEnv *env, jclass clazz, jobject src, jfloatArray bounds) {
    if (src == NULL || bounds == NULL) {
        throw_new(env, "java/lang/NullPointerException", src == NULL ? "src" : "bounds");
        return NULL;
    }
    if ((*env)->GetArrayLength(env, bounds) < 8) {
        throw_new(env, "java/lang/IllegalArgumentException", "bounds needs four corners");
        return NULL;
    }
    float q[8];
    (*env)->GetFloatArrayRegion(env, bounds, 0, 8, q);

    jclass bitmap_class = (*env)->GetObjectClass(env, src);
    jmethodID get_width = (*env)->GetMethodID(env, bitmap_class, "getWidth", "()I");
    jmethodID get_height = (*env)->GetMethodID(env, bitmap_class, "getHeight", "()I");
    jmethodID get = (*env)->GetMethodID(env, bitmap_class, "getPixels", "([IIIIIII)V");
    jmethodID set = (*env)->GetMethodID(env, bitmap_class, "setPixels", "([IIIIIII)V");
    jmethodID create = (*env)->GetStaticMethodID(env, bitmap_class, "createBitmap",
                                                 "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;");
    jclass config_class = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    if (get_width == NULL || get_height == NULL || get == NULL || set == NULL || create == NULL || config_class == NULL) {
        return NULL;
    }
    jfieldID argb_field = (*env)->GetStaticFieldID(env, config_class, "ARGB_8888", "Landroid/graphics/Bitmap$Config;");
    if (argb_field == NULL) {
        return NULL;
    }
    jobject argb_8888 = (*env)->GetStaticObjectField(env, config_class, argb_field);
    int w = (*env)->CallIntMethod(env, src, get_width);
    int h = (*env)->CallIntMethod(env, src, get_height);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    if (w <= 0 || h <= 0) {
        throw_new(env, "java/lang/IllegalArgumentException", "empty bitmap");
        return NULL;
    }

    /* corners kept on the picture, which spans 0..w and 0..h (pixel i covers i..i+1) */
    for (int k = 0; k < 4; k++) {
        float x = q[k * 2], y = q[k * 2 + 1];
        q[k * 2] = x != x ? 0 : x < 0 ? 0 : x > w ? w : x;
        q[k * 2 + 1] = y != y ? 0 : y < 0 ? 0 : y > h ? h : y;
    }
    double top = hypot(q[2] - q[0], q[3] - q[1]);
    double bottom = hypot(q[4] - q[6], q[5] - q[7]);
    double left = hypot(q[6] - q[0], q[7] - q[1]);
    double right = hypot(q[4] - q[2], q[5] - q[3]);
    int ow = (int) lround(top > bottom ? top : bottom);
    int oh = (int) lround(left > right ? left : right);
    if (ow < 1) ow = 1;
    if (oh < 1) oh = 1;

    /* only the corners' bounding box of the source is read */
    float min_x = q[0], max_x = q[0], min_y = q[1], max_y = q[1];
    for (int k = 1; k < 4; k++) {
        if (q[k * 2] < min_x) min_x = q[k * 2];
        if (q[k * 2] > max_x) max_x = q[k * 2];
        if (q[k * 2 + 1] < min_y) min_y = q[k * 2 + 1];
        if (q[k * 2 + 1] > max_y) max_y = q[k * 2 + 1];
    }
    int bx = (int) floorf(min_x - 0.5f), by = (int) floorf(min_y - 0.5f);
    int ex = (int) ceilf(max_x - 0.5f), ey = (int) ceilf(max_y - 0.5f);
    if (bx < 0) bx = 0;
    if (by < 0) by = 0;
    if (ex > w - 1) ex = w - 1;
    if (ey > h - 1) ey = h - 1;
    int bw = ex - bx + 1, bh = ey - by + 1;

    jintArray box = (*env)->NewIntArray(env, bw * bh);
    if (box == NULL || get_pixels(env, src, get, box, bx, by, bw, bh) != 0) {
        return NULL;
    }
    jintArray cut = (*env)->NewIntArray(env, ow * oh);
    if (cut == NULL) {
        return NULL;
    }
    jint *in = (*env)->GetIntArrayElements(env, box, NULL);
    jint *out = (*env)->GetIntArrayElements(env, cut, NULL);
    if (in == NULL || out == NULL) {
        if (in != NULL) (*env)->ReleaseIntArrayElements(env, box, in, JNI_ABORT);
        return NULL;
    }
    for (int v = 0; v < oh; v++) {
        double t = (v + 0.5) / oh;
        for (int u = 0; u < ow; u++) {
            /* the output pixel's centre, placed in the quadrilateral, read at the source's pixel centres */
            double s = (u + 0.5) / ow;
            double sx = (1 - s) * (1 - t) * q[0] + s * (1 - t) * q[2] + s * t * q[4] + (1 - s) * t * q[6] - 0.5 - bx;
            double sy = (1 - s) * (1 - t) * q[1] + s * (1 - t) * q[3] + s * t * q[5] + (1 - s) * t * q[7] - 0.5 - by;
            if (sx < 0) sx = 0;
            if (sy < 0) sy = 0;
            if (sx > bw - 1) sx = bw - 1;
            if (sy > bh - 1) sy = bh - 1;
            int x0 = (int) sx, y0 = (int) sy;
            int x1 = x0 + 1 < bw ? x0 + 1 : x0, y1 = y0 + 1 < bh ? y0 + 1 : y0;
            double fx = sx - x0, fy = sy - y0;
            jint p00 = in[y0 * bw + x0], p10 = in[y0 * bw + x1];
            jint p01 = in[y1 * bw + x0], p11 = in[y1 * bw + x1];
            jint pixel = 0;
            for (int shift = 0; shift <= 24; shift += 8) {
                double c = (1 - fx) * (1 - fy) * channel(p00, shift) + fx * (1 - fy) * channel(p10, shift)
                           + (1 - fx) * fy * channel(p01, shift) + fx * fy * channel(p11, shift);
                int value = (int) (c + 0.5);
                pixel |= (jint) ((unsigned int) (value > 255 ? 255 : value) << shift);
            }
            out[v * ow + u] = pixel;
        }
    }
    (*env)->ReleaseIntArrayElements(env, box, in, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, cut, out, 0);
    (*env)->DeleteLocalRef(env, box);

    jobject result = (*env)->CallStaticObjectMethod(env, bitmap_class, create, ow, oh, argb_8888);
    if ((*env)->ExceptionCheck(env) || result == NULL) {
        return NULL;
    }
    (*env)->CallVoidMethod(env, result, set, cut, 0, ow, 0, 0, ow, oh);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    return result;
}
