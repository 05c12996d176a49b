/*
 * Weights every pixel in the window equally, whereas stack blur weights the pixels nearer the
 * centre more.
 */
package com.commit451.nativestackblur;

import android.graphics.Bitmap;

/**
 * Stand-in for NativeStackBlur: a box blur (each channel averaged over radius pixels on either
 * side, across then down) into a new bitmap.
 */
public class NativeStackBlur {

    public static Bitmap process(Bitmap original, int radius) {
        int w = original.getWidth();
        int h = original.getHeight();
        int[] pixels = new int[w * h];
        original.getPixels(pixels, 0, w, 0, 0, w, h);
        blur(pixels, w, h, radius, 1, w);
        blur(pixels, h, w, radius, w, 1);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Blurs lines of n pixels; pixel i of line l is at l * lineStep + i * step. */
    private static void blur(int[] pixels, int n, int lines, int radius, int step, int lineStep) {
        long[] sum = new long[n + 1];
        int[] line = new int[n];
        for (int l = 0; l < lines; l++) {
            java.util.Arrays.fill(line, 0);
            for (int shift = 0; shift < 32; shift += 8) {
                for (int i = 0; i < n; i++) {
                    sum[i + 1] = sum[i] + ((pixels[l * lineStep + i * step] >>> shift) & 0xff);
                }
                for (int i = 0; i < n; i++) {
                    int from = Math.max(0, i - radius);
                    int to = Math.min(n, i + radius + 1);
                    line[i] |= (int) ((sum[to] - sum[from]) / (to - from)) << shift;
                }
            }
            for (int i = 0; i < n; i++) {
                pixels[l * lineStep + i * step] = line[i];
            }
        }
    }
}
