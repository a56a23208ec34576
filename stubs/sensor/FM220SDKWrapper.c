/*
 * Stand-in for the USB fingerprint sensor and its native driver library.
 * The build compiles it into <java.io.tmpdir>/STARTEK_FM220/FM220SDKWrapper.dll, which
 * com.cynovia.fm220sdk.FM220SDKWrapper loads. Only the native methods the applets call are here.
 * The finger on the reader is the binary PGM (P5) image named by the environment variable
 * FM220_FINGER, read afresh at every capture; no readable file there means no finger.
 * A template is a 64x64 thumbnail with one bit a cell, set where the cell is darker than the
 * image's mean; two templates score by how many bits agree.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_com_cynovia_fm220sdk_FM220SDKWrapper_##name

#define OK 0
#define FAIL (-1)
#define U_POSITION_NO_FP 8192
#define U_CLASS_A 65
#define CODE_LENGTH 512
#define CELLS 64
#define MAX_SCORE 32768

static unsigned char *image;
static int width, height;
static jlong next_handle = 1;

static void drop_image(void)
{
    free(image);
    image = NULL;
    width = height = 0;
}

/* Reads the next header number of a PGM file, skipping whitespace and comments. */
static int pgm_number(FILE *f)
{
    int c, n = 0, digits = 0;
    while ((c = fgetc(f)) != EOF) {
        if (c == '#') {
            while ((c = fgetc(f)) != EOF && c != '\n')
                ;
        } else if (c >= '0' && c <= '9') {
            n = n * 10 + (c - '0');
            digits++;
        } else if (digits) {
            break;
        } else if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
            return -1;
        }
    }
    return digits ? n : -1;
}

/* Loads the finger image named by FM220_FINGER; returns 0 when one was read. */
static int read_finger(void)
{
    const char *path = getenv("FM220_FINGER");
    FILE *f = path ? fopen(path, "rb") : NULL;
    int w, h, maxval, ok = 0;
    drop_image();
    if (!f)
        return -1;
    if (fgetc(f) == 'P' && fgetc(f) == '5') {
        w = pgm_number(f);
        h = pgm_number(f);
        maxval = pgm_number(f);
        if (w > 0 && h > 0 && w <= 32767 && h <= 32767 && maxval > 0 && maxval < 256) {
            image = malloc((size_t)w * h);
            ok = image && fread(image, 1, (size_t)w * h, f) == (size_t)w * h;
        }
    }
    fclose(f);
    if (!ok) {
        drop_image();
        return -1;
    }
    width = w;
    height = h;
    return 0;
}

jlong FN(FP_1ConnectCaptureDriver)(JNIEnv *env, jobject self, jint model)
{
    return next_handle++;
}

void FN(FP_1DisconnectCaptureDriver)(JNIEnv *env, jobject self, jlong h)
{
}

jlong FN(FP_1CreateCaptureHandle)(JNIEnv *env, jobject self, jlong h)
{
    return next_handle++;
}

jlong FN(FP_1CreateImageHandle)(JNIEnv *env, jobject self, jlong h, jbyte format, jint size)
{
    return next_handle++;
}

jlong FN(FP_1CreateEnrollHandle)(JNIEnv *env, jobject self, jlong h, jbyte count)
{
    return next_handle++;
}

jint FN(FP_1DestroyCaptureHandle)(JNIEnv *env, jobject self, jlong h, jlong capture)
{
    return OK;
}

jint FN(FP_1DestroyImageHandle)(JNIEnv *env, jobject self, jlong h, jlong img)
{
    return OK;
}

jint FN(FP_1DestroyEnrollHandle)(JNIEnv *env, jobject self, jlong h, jlong enroll)
{
    return OK;
}

/* The reader is blank whenever it is asked: a capture can start. */
jint FN(FP_1CheckBlank)(JNIEnv *env, jobject self, jlong h)
{
    return OK;
}

jint FN(FP_1Capture)(JNIEnv *env, jobject self, jlong h, jlong capture)
{
    return read_finger() == 0 ? OK : U_POSITION_NO_FP;
}

jint FN(FP_1GetImage)(JNIEnv *env, jobject self, jlong h, jlong img)
{
    return image ? OK : FAIL;
}

jint FN(FP_1GetImageDimension)(JNIEnv *env, jobject self, jlong img, jshortArray dim)
{
    jshort wh[2] = {(jshort)width, (jshort)height};
    (*env)->SetShortArrayRegion(env, dim, 0, 2, wh);
    return image ? OK : FAIL;
}

jint FN(FP_1GetImageData)(JNIEnv *env, jobject self, jlong img, jbyteArray data, jshort index, jshort num)
{
    jsize n = (*env)->GetArrayLength(env, data);
    if (!image)
        return FAIL;
    if (n > width * height)
        n = width * height;
    (*env)->SetByteArrayRegion(env, data, 0, n, (const jbyte *)image);
    return OK;
}

/* A gray java.awt.image.BufferedImage holding the raw pixels. */
jobject FN(createimage)(JNIEnv *env, jobject self, jbyteArray data, jint w, jint h)
{
    jclass cls = (*env)->FindClass(env, "java/awt/image/BufferedImage");
    jobject img = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "(III)V"),
                                    w, h, 10 /* TYPE_BYTE_GRAY */);
    jobject raster;
    if (!img)
        return NULL;
    raster = (*env)->CallObjectMethod(env, img,
                                      (*env)->GetMethodID(env, cls, "getRaster", "()Ljava/awt/image/WritableRaster;"));
    cls = (*env)->FindClass(env, "java/awt/image/WritableRaster");
    (*env)->CallVoidMethod(env, raster, (*env)->GetMethodID(env, cls, "setDataElements", "(IIIILjava/lang/Object;)V"),
                           0, 0, w, h, data);
    return img;
}

static void put32(unsigned char *p, unsigned v)
{
    p[0] = v;
    p[1] = v >> 8;
    p[2] = v >> 16;
    p[3] = v >> 24;
}

/* Writes the captured image as an 8-bit gray BMP. */
jint FN(FP_1SaveImage)(JNIEnv *env, jobject self, jlong h, jlong img, jint flip, jstring filename)
{
    unsigned char head[54 + 1024] = {'B', 'M'};
    int row = (width + 3) & ~3, y, i;
    const char *name;
    FILE *f;
    if (!image)
        return FAIL;
    put32(head + 2, sizeof head + row * height);
    put32(head + 10, sizeof head);
    put32(head + 14, 40);
    put32(head + 18, width);
    put32(head + 22, height);
    head[26] = 1;
    head[28] = 8;
    put32(head + 34, row * height);
    put32(head + 46, 256);
    for (i = 0; i < 256; i++)
        head[54 + 4 * i] = head[55 + 4 * i] = head[56 + 4 * i] = i;
    name = (*env)->GetStringUTFChars(env, filename, NULL);
    f = fopen(name, "wb");
    (*env)->ReleaseStringUTFChars(env, filename, name);
    if (!f)
        return FAIL;
    fwrite(head, 1, sizeof head, f);
    for (y = height - 1; y >= 0; y--) {
        unsigned char pad[3] = {0};
        fwrite(image + (size_t)y * width, 1, width, f);
        fwrite(pad, 1, row - width, f);
    }
    return fclose(f) == 0 ? OK : FAIL;
}

jint FN(FP_1GetTemplate)(JNIEnv *env, jobject self, jlong capture, jbyteArray fp_template, jint type, jint level)
{
    jbyte code[CODE_LENGTH] = {0};
    double mean = 0;
    int cx, cy, x, y;
    if (!image)
        return FAIL;
    for (y = 0; y < height; y++)
        for (x = 0; x < width; x++)
            mean += image[(size_t)y * width + x];
    mean /= (double)width * height;
    for (cy = 0; cy < CELLS; cy++) {
        int y0 = cy * height / CELLS, y1 = (cy + 1) * height / CELLS;
        if (y1 <= y0)
            y1 = y0 + 1;
        for (cx = 0; cx < CELLS; cx++) {
            int x0 = cx * width / CELLS, x1 = (cx + 1) * width / CELLS, bit = cy * CELLS + cx;
            double sum = 0;
            if (x1 <= x0)
                x1 = x0 + 1;
            for (y = y0; y < y1; y++)
                for (x = x0; x < x1; x++)
                    sum += image[(size_t)y * width + x];
            if (sum / ((double)(y1 - y0) * (x1 - x0)) < mean)
                code[bit / 8] |= 1 << (bit % 8);
        }
    }
    (*env)->SetByteArrayRegion(env, fp_template, 0, CODE_LENGTH, code);
    return OK;
}

jint FN(FP_1EnrollEx)(JNIEnv *env, jobject self, jlong h, jlong enroll, jbyteArray fp_template, jbyteArray fp_code, jint tl)
{
    jbyte code[CODE_LENGTH];
    (*env)->GetByteArrayRegion(env, fp_template, 0, CODE_LENGTH, code);
    (*env)->SetByteArrayRegion(env, fp_code, 0, CODE_LENGTH, code);
    return U_CLASS_A;
}

/* MAX_SCORE when every bit agrees, 0 when no more agree than differ or a template is not one. */
jlong FN(FP_1CodeMatchEx)(JNIEnv *env, jobject self, jlong h, jbyteArray fp_code, jbyteArray fp_template, jint type)
{
    jbyte a[CODE_LENGTH], b[CODE_LENGTH];
    int i, agree = 0;
    if ((*env)->GetArrayLength(env, fp_code) != CODE_LENGTH || (*env)->GetArrayLength(env, fp_template) != CODE_LENGTH)
        return 0;
    (*env)->GetByteArrayRegion(env, fp_code, 0, CODE_LENGTH, a);
    (*env)->GetByteArrayRegion(env, fp_template, 0, CODE_LENGTH, b);
    for (i = 0; i < CODE_LENGTH * 8; i++)
        agree += ((a[i / 8] ^ b[i / 8]) >> (i % 8) & 1) == 0;
    i = agree - (CODE_LENGTH * 8 - agree);
    return i > 0 ? (jlong)i * MAX_SCORE / (CODE_LENGTH * 8) : 0;
}
