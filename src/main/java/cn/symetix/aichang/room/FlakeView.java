/*
 * Draws gift sprites in two layers, redrawn on every tick of an endlessly repeating ValueAnimator.
 * Each draw pass advances every Flake's scale, clamps it at its maximum, holds it for its hold
 * time, then shrinks it and removes it once the scale reaches zero. Growth and shrinking advance
 * per frame, so their speed follows the frame rate, while the hold is timed by the clock. Only the
 * second layer draws each sprite's title, and it clears the view background when it empties. pause
 * and resume stop or restart the redraws.
 */
package cn.symetix.aichang.room;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public class FlakeView extends View {
	

	ArrayList<Flake> flakes = new ArrayList<Flake>();
	ArrayList<Flake> secondLayerflakes = new ArrayList<Flake>();
	ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
	float fps = 0f;
	Matrix m = new Matrix();
	
	String fpsString = "";
	
	String numFlakesString = "";
	//信息显示
	private int maxTextSize = 30;
	Paint textPaint = new Paint(
			Paint.ANTI_ALIAS_FLAG);

	public FlakeView(Context context) {
		super(context);
		
		textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(24);
		
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				invalidate();
			}
		});
		// The duration only sets the repeat period; each update just invalidates the view.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(3000);
	}

	void addFlake(Flake flake) {
		flakes.add(flake);
	}
	
	void addToSecondLayerFlake(Flake flake) {
		secondLayerflakes.add(flake);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the first layer is cleared on resize; second-layer sprites survive, and the
		// animator restarts.
		flakes.clear();
		animator.cancel();
		animator.start();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long currentTime = System.currentTimeMillis();
		//首层
		drawLayer(flakes, canvas, currentTime, false);
		//第二层
		drawLayer(secondLayerflakes, canvas, currentTime, true);
	}
	private void drawLayer(ArrayList<Flake> flakes, Canvas canvas, long currentTime, boolean isDrawText) {
		int i = 0;
		while (i < flakes.size()) {
			Flake flake = flakes.get(i);
			flake.scaleValue += flake.scaleSpeed;
			// The speed check keeps this from firing again once the sprite is shrinking.
			if(flake.scaleValue > flake.scaleMaxValue && flake.scaleSpeed > 0) {
				flake.startNoScaleTime = currentTime;
				flake.scaleSpeed = 0;
				flake.scaleValue = flake.scaleMaxValue;
			}
			
			// After the hold ends the speed turns negative, so the following frames shrink the
			// sprite.
			if(flake.startNoScaleTime > 0 && (currentTime - flake.startNoScaleTime >= flake.noScaleTotalTime)) {
				flake.scaleSpeed = -flake.SCALE_SPEED_VALULE;
			}
			
			if(flake.scaleValue <= 0) {
				flake.bitmap = null;
				flakes.remove(i);
				if (isDrawText && flakes.size() == 0) {
					this.setBackgroundDrawable(null);
				}
				// Skips the increment so the element that shifted into slot i is handled next.
				continue;
			} else {
				++i;
			}
			//显示用户信息，礼物名称等
			if (isDrawText) {
				// Text grows with the sprite, e.g. a scale of 0.5 gives a text size of 15.
				textPaint.setTextSize(maxTextSize * flake.scaleValue);
				float textLength = textPaint.measureText(flake.title);
				//字距离动画界面顶部的距离
				float changeY = (flake.bitmap.getHeight() / 2 + 20 + (flake.bitmap.getHeight()/ 2) * (Math.abs(flake.scaleValue)));
				float textX = flake.x + (flake.bitmap.getWidth()  / 2) - textLength / 2;
				// Keeps the centered title between 0 and UserInfoLayout.playAnimWidth.
				if (textX < 0) {
					textX = 0;
				}
				if (textX > UserInfoLayout.playAnimWidth - textLength) {
					textX = UserInfoLayout.playAnimWidth - textLength;
				}
				canvas.drawText(flake.title, textX, flake.y + changeY, textPaint);
			}
			m.setTranslate(flake.x, flake.y);
			//x，y轴 缩放
			m.preScale(flake.scaleValue, flake.scaleValue, flake.bitmap.getWidth() / 2, flake.bitmap.getHeight() / 2);
			canvas.drawBitmap(flake.bitmap, m, null);
		}
	}
	
	public void pause() {
		this.animator.cancel();
	}
	
	public void resume() {
		animator.start();
	}
}
