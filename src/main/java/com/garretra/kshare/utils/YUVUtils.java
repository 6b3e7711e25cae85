/*
 * Rotates a semi-planar YUV 4:2:0 frame: a full-size Y plane followed by a half-height plane of
 * interleaved chroma byte pairs. Each method returns a new array of width×height×1.5 bytes, e.g.
 * 24 for 4×4, and expects even dimensions.
 */
package com.garretra.kshare.utils;

public class YUVUtils {

	// 视频旋转90度
	public static byte[] yuv_rotate_90(byte[] src, int src_width, int src_height) {
		int wh = src_width * src_height;
		int hh = src_height / 2;
		byte[] des = new byte[(int) (wh * 1.5)]; // 1.5是诡异的YUV存储方式。。。
		int k = 0;
		// Each output row is one source column read bottom to top, so the result is src_height
		// wide.
		for (int i = 0; i < src_width; i++) {
			for (int j = src_height - 1; j >= 0; j--) {
				des[k] = src[src_width * j + i];
				k++;
			}

		}
		// UV数据
		for (int i = 0; i < src_width; i += 2) {
			for (int j = hh - 1; j >= 0; j--) {
				des[k] = src[src_width * j + wh + i];
				des[k + 1] = src[src_width * j + wh + i + 1];
				k += 2;
			}

		}
		return des;
	}

	// 视频旋转180度
	public static byte[] yuv_rotate_180(byte[] src, int src_width, int src_height) {
		int wh = src_width * src_height;
		int hw = src_width / 2;
		byte[] des = new byte[(int) (wh * 1.5)]; // 1.5是诡异的YUV存储方式。。。
		int k = 0;

		// Y数据
		for (int i = src_height - 1; i >= 0; i--) {
			for (int j = src_width - 1; j >= 0; j--) {
				des[k] = src[src_width * i + j];
				k++;
			}
		}

		// UV数据
		for (int i = src_height / 2 - 1; i >= 0; i--) {
			for (int j = src_width - 1; j >= 0; j -= 2) {
				des[k] = src[src_width * i + wh + j - 1];
				k++;
				des[k] = src[src_width * i + wh + j];
				k++;
			}
		}

		return des;
	}

	// 视频旋转270度
	public static byte[] yuv_rotate_270(byte[] src, int src_width, int src_height) {
		int wh = src_width * src_height;
		int hh = src_height / 2;
		byte[] des = new byte[(int) (wh * 1.5)]; // 1.5是诡异的YUV存储方式。。。

		int k = 0;
		for (int i = src_width - 1; i >= 0; i--) {
			for (int j = 0; j < src_height; j++) {
				des[k] = src[src_width * j + i];
				k++;
			}

		}

		// UV数据
		for (int i = src_width - 1; i >= 0; i -= 2) {
			for (int j = 0; j < hh; j++) {
				des[k] = src[src_width * j + wh + i - 1];
				k++;
				des[k] = src[src_width * j + wh + i];
				k++;
			}

		}
		return des;
	}
}
