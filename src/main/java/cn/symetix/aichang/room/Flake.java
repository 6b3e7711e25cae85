/*
 * Holds one animated gift sprite's bitmap, position and scale state. FlakeView reads and updates
 * these package-private fields each frame, growing scaleValue by scaleSpeed up to scaleMaxValue,
 * holding it for noScaleTotalTime, then shrinking it to zero.
 */
package cn.symetix.aichang.room;

import android.graphics.Bitmap;

import com.garretra.kshare.requestobjs.Gift;

public class Flake {
	Bitmap bitmap;
	float x, y;
	int width, height;
	float speed;
	float rotation;
	float rotationSpeed;

	float SCALE_SPEED_VALULE = 0.06f;
	float scaleSpeed = SCALE_SPEED_VALULE;
	float scaleMaxValue = 1.0f;
	float scaleValue = 0;

	/**
	 * Zero means the hold has not started; FlakeView stamps the time when the sprite first reaches
	 * full scale.
	 */
	long startNoScaleTime = 0;
	long noScaleTotalTime = 3 * 1000;
	String title = "";

	static Flake createFlake(float xRange, Bitmap origBmp) {
		Flake flake = new Flake();

		flake.width = origBmp.getWidth();
		flake.height = origBmp.getHeight();

		// x falls in [0, xRange - width), and y starts one to two bitmap heights above the top
		// edge.
		flake.x = (float) Math.random() * (xRange - flake.width);
		flake.y = 0 - (flake.height + (float) Math.random() * flake.height);
		flake.speed = 50 + (float) Math.random() * 150;
		flake.rotation = (float) Math.random() * 180 - 90;
		flake.rotationSpeed = (float) Math.random() * 90 - 45;

		if (flake.bitmap == null) {
			flake.bitmap = Bitmap.createScaledBitmap(origBmp, flake.width,
					flake.height, true);
		}
		return flake;
	}

	/**
	 *@param noScaleTime 不执行缩放的时候的总时间
	 * */
	static Flake createFlake(float x, float y, Gift gift, Bitmap origBmp,
			String title, long noScaleTime) {
		Flake flake = new Flake();
		flake.width = gift.width;
		flake.height = gift.height;

		// Full scale stretches the bitmap to the gift's width, e.g. a gift width of 140 over a 70
		// px bitmap gives 2.0, which then grows by a seventh of that per frame.
		flake.scaleMaxValue = (float) gift.width / (float) origBmp.getWidth();

		flake.bitmap = origBmp;
		// Centers the bitmap inside the gift's box at x, y, using integer halves.
		flake.x = x + flake.width / 2 - flake.bitmap.getWidth() / 2;
		flake.y = y + flake.height / 2 - flake.bitmap.getHeight() / 2;
		flake.SCALE_SPEED_VALULE = flake.scaleMaxValue / 7;
		flake.scaleSpeed = flake.SCALE_SPEED_VALULE;
		flake.title = title;
		// Hold times of 3000 ms or less keep the 3000 ms default.
		if (noScaleTime > 3 * 1000) {
			flake.noScaleTotalTime = noScaleTime;
		}
		return flake;
	}

}
