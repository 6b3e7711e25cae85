/*
 * Draws timed karaoke lyrics inside a scrolling view and lets the user drag them to pick a seek
 * position. Each rend call copies the timing state out of LyricData. It then splits the source
 * sentences into display lines that fit the view width, and finds which display line the sung
 * progress has reached before invalidating. onDraw stacks every display line around margin_top and
 * highlights the current one. A touch drag moves the highlighted line, and on release the start
 * timestamp of that line's sentence goes to the SeekToCallback. The flags mIsDraging, mIsDrawing
 * and pause make rend skip updates, and the layout numbers live in the static MyLyricPreference,
 * so all instances share them.
 */
package com.garretra.kshare.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import cn.symetix.aichang.player.PlayerActivity;

import com.garretra.kshare.lyric.LyricData;
import com.garretra.kshare.lyric.LyricHelper;
import com.garretra.kshare.lyric.LyricHelper.LyricSentence;
import com.garretra.kshare.lyric.LyricRender;
import com.garretra.kshare.lyric.Sentence;
import com.garretra.kshare.lyric.Word;
import com.garretra.kshare.utils.Config;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LyricView extends ScrollView 
implements LyricRender{
	/**
	 * Marker string: when error holds it, onDraw draws an empty message instead of this text.
	 */
	public static final String EMPTY_ERROR = "___xxx___";
	final String TAG = "LyricView";
	/**
	 * Static fields are shared by every LyricView; initPreferences overwrites font_size,
	 * line_space, current_font_size and line_height for the screen density.
	 */
	public static class MyLyricPreference {
		final static float scale_factor = 1f;
		public static int align_type = Config.manual_lyric_align_type;
		public static int font_size = Config.manual_lyrics_font_size;
		static int current_font_size = Config.manual_lyrics_font_size;
		public static boolean literal_mode = false;
		public static int back_font_color = 0xffffffff;
		public static int back_outer_glow_color = 0x0fff00ff;
		public static int current_font_color = 0xffff7ff4;
		public static int current_outer_glow_color = 0x0fff0fff;
		public static int fade_font_color = 0xffffffff;
		public static int fade_outer_glow_color = 0xffffffff;
		static int line_space = Config.manual_lyrics_font_size;
		/**
		 * Starts from the unscaled defaults; initPreferences recomputes it after scaling, e.g.
		 * font 30 plus space 30 gives 60.
		 */
		static int line_height = font_size + line_space;
		static int left_margin = 40;
		static int right_margin = 40;
		static boolean smooth_move = true;
	}
	
	/**
	 * Paint colours for past and future lines (BACK), the current line (CUR) and the placeholder
	 * text (START_GRAR).
	 */
	static final int BACK_COLOR = 0xffffffff;
	static final int CUR_COLOR = 0xffff7ff4;
	static final int START_GRAR = 0xff888888;
	static final int ERROR_COLOR = Color.RED;
	private int mViewWidth = 0;
	private int mViewHeight = 0;
	/**
	 * Read by the drawing code but never assigned here, so it stays 0.
	 */
	private int mHalfLine = 0;
	private boolean mIsInitRend = false;
	private boolean mIsDrawing = false;
	private boolean mIsCanTouch = true;
	private long mCurrentTime = 0;
	private ArrayList<Sentence> mAllSentences = null;
	private int mTotalSentencesNum = 0;
	private int mCurrentSentenceIndex = 0;
	private Sentence mCurrentSentence = null;
	private float mSentencePercent = 0;
	private String mCurrentSentenceContent = "";
	private int mCurrentWordIndex = 0;
	private float mCurrentWordPercent = 0;
	private Word mCurrentWord = null;
	/**
	 * Display lines produced by LyricHelper; one source sentence may span several, each carrying
	 * its source index and its own real index.
	 */
	private List<LyricSentence> mAllRealSentences = null;
	private int mRealCurrentSentenceIndex = 0;
	private int mRealTotalSentencesNum = 0;
	private boolean mIsDraging = false;
	private int mSeekBeginIndex = 0;
	private float mSeekStartY = 0;
	private float mScrollX = 0;
	private LyricData mLyricData;
	private final long SCROLL_Y_TIME = 0;
	private float mRealScrollY = 0;
	private float mLastRealScrollY = 0;
	
	private boolean pause = false;
	
	private Paint myPaint;
	private Paint myColourPaint;
	
	/**
	 * initPreferences must run before the paints are built, because they read the density-scaled
	 * MyLyricPreference.font_size.
	 */
	public LyricView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		initPreferences();
		
		myPaint = new Paint();
		myColourPaint = new Paint();
		myStartPaint = new Paint();	
		initPaint(myPaint,BACK_COLOR,MyLyricPreference.font_size);
		initPaint(myColourPaint,CUR_COLOR, MyLyricPreference.font_size);
		initPaint(myStartPaint,START_GRAR,MyLyricPreference.font_size);
	
	}
	
	private void initPaint( Paint p,int color ,int font_size) {
		Typeface font = Typeface.create(Typeface.SERIF, Typeface.ITALIC);
		p.setTypeface(font);
		p.setFakeBoldText(true);
		p.setAntiAlias(true);
		// A dark shadow offset 0.6 px keeps the light text readable on any background.
		p.setShadowLayer(1.2f,0.6f,0.6f,0xff000000);
		p.setColor(color);
		p.setTextSize(font_size);
	}
	private int mLastRealSentenceIndex = -1;
	
	public void setLyricData(LyricData data) {
		mLyricData = data;
	}
	
	
	public String error;
	/**
	 * Shows an empty message rather than lyrics; postInvalidate lets this be called off the UI
	 * thread.
	 */
	public void setEmptyLyric() {
		error = EMPTY_ERROR;
		postInvalidate();
	}
	public void setError(String newErr) {
		error = newErr;
	}
	
	/**
	 * Priority: any non-empty error wins, then rendered lyrics, then a centred placeholder when no
	 * data is set.
	 */
	protected void onDraw(Canvas canvas){
		
		if( !"".equals(error) && error != null) {
			String errstr = error;
			if(error.equalsIgnoreCase(EMPTY_ERROR))
				errstr = "";

			float length = myColourPaint.measureText(errstr);
			// Centres the text, e.g. width 720 and text width 300 give x = 210, with the baseline
			// at half the height.
			canvas.drawText(errstr, (int)(mViewWidth - length) >>1, mViewHeight>>1, myColourPaint);
		}
		else if( mIsInitRend && mLyricData != null){
			drawLyrics(canvas);
		} else if( mLyricData == null) {
			String start = "";
			float length = myStartPaint.measureText(start);
			canvas.drawText(start, (int)(mViewWidth - length) >>1, mViewHeight>>1, myStartPaint);
		}
	}
	
	@Override
	protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		mViewWidth = w;
		mViewHeight = h;
		
	}
	
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec ){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	
	}

	/**
	 * Only sets the flag that makes rend ignore new data; return values are fixed constants.
	 */
	public boolean pause() {
		this.pause = true;
		return true;
	}
	public boolean play() {
		this.pause = false;
		return false;
	}
	@Override
	public void rend(LyricData data) {
		// Bails out while the view is narrower than both margins together (80 px by default),
		// which includes before the first onSizeChanged.
		if( mViewWidth -  (MyLyricPreference.left_margin + MyLyricPreference.right_margin)  < 0)
			return ;
		// Null data clears the lyrics so onDraw falls back to the placeholder.
		if( data == null) {
			mLyricData = null;
			this.postInvalidate();
			return;
		}
		// Updates are dropped while the user drags, while drawLyrics runs or while paused, so
		// playback cannot overwrite a drag position.
		if(mIsDraging || mIsDrawing || pause) 
			return;
		
		mLyricData = data;
		initLyricData();
		mIsInitRend = true;
		
		mRealScrollY = getLyricScrollY();	
		// Skip redrawing when nothing moved, unless literal mode is on or still on the first line
		if(((mLastRealScrollY > mRealScrollY) && (mLastRealSentenceIndex == mRealCurrentSentenceIndex)) ||
				(mLastRealScrollY == mRealScrollY && mLastRealSentenceIndex == mRealCurrentSentenceIndex) &&
				!MyLyricPreference.literal_mode &&
				mRealScrollY != 0) {
			return;
		}
		
		mLastRealScrollY = mRealScrollY;
		this.invalidate();		
	}
	
	

	
	private void initLyricData(){
		getCurrentData();
		getRealCurrentData();
	}
	
	private void getCurrentData(){
		if(mLyricData.getAllSentences() != null){
			mAllSentences = (ArrayList<Sentence>) mLyricData.getAllSentences();
			mCurrentTime = mLyricData.getCurrentTime();
			mTotalSentencesNum = mLyricData.getSentenceCount();
			mCurrentSentenceIndex = mLyricData.getCurrentSentenceIndex();
			mSentencePercent = mLyricData.getSentencePercent();
			mCurrentSentence = mLyricData.getCurrentSentence();
			mCurrentWord = mLyricData.getCurrentWord();
			mCurrentWordPercent = mLyricData.getWordPercent();
			if(mCurrentWord != null)
				ULog.i("LyricView", "mCurrentTime:"+mCurrentTime+",mCurrentWord_Timespan:"+mCurrentWord.getTimespan()+
						",mCurrentTimestamp:"+mCurrentWord.getTimestamp()+"; current: "+mCurrentWord.getContent());
			
			if(mCurrentSentence != null)
				mCurrentSentenceContent = mCurrentSentence.getContent();
			mCurrentWordIndex = mLyricData.getCurrentWordIndex();
		}
	}
	private List<Sentence> mLastAllSentences = null;
	/**
	 * Compares with equals against the last list seen and keeps the new list as the reference, so
	 * display lines are rebuilt only when the lyric content changes.
	 */
	private boolean isNewLyric( List<Sentence> allScentence ) {
		boolean newIt = false;
		if( mLastAllSentences == null || ! allScentence.equals(mLastAllSentences)) {
			newIt = true;
			mLastAllSentences = allScentence;
		}
		return newIt;
	}
	private void getRealCurrentData(){
		boolean isNew = isNewLyric(mAllSentences);
		if(isNew){
			List<LyricSentence> realList = getRealSentenceList(mAllSentences);
			// An empty or null split keeps the previous display lines instead of clearing them.
			if(realList != null && realList.size() != 0){
				mAllRealSentences = realList;
				mRealTotalSentencesNum = mAllRealSentences.size();
			}
		}
		
		// Horizontal progress must be computed before the line lookup below, which compares
		// against it.
		mScrollX = getLyricScrollX();
		if(mAllRealSentences == null ||  mAllRealSentences.size() == 0){
			return;
		}
		
		mRealCurrentSentenceIndex = getRealCurrentSentenceIndex();
		if( MyLyricPreference.literal_mode)
			return ;

	}
	private int margin_top = 150;
	/**
	 * mIsDrawing blocks rend while this runs; both exit paths reset it.
	 */
	private void drawLyrics( Canvas canvas ) {
		mIsDrawing = true;
		// Places the current line at half of the player's middle height when that is known, else
		// at 150 px.
		if(PlayerActivity.MID_HEIGHT > 0)
			margin_top = PlayerActivity.MID_HEIGHT/2;
		if(mAllRealSentences == null || mRealCurrentSentenceIndex < 0 || 
				mRealCurrentSentenceIndex > mRealTotalSentencesNum - 1){
			mIsDrawing = false;
			return;
		}
		
		if( mRealCurrentSentenceIndex != mLastRealSentenceIndex) {
			mLastRealSentenceIndex = mRealCurrentSentenceIndex;
			mPreIndex = mRealCurrentSentenceIndex - mHalfLine - 2;
			mMaxIndex = mRealCurrentSentenceIndex + mHalfLine + 1;
		}
		// mCurrentSentenceIndex counts source sentences and mRealCurrentSentenceIndex counts
		// display lines, so the gap grows when sentences wrap.
		if(mRealCurrentSentenceIndex - mCurrentSentenceIndex > mHalfLine){
			mMaxIndex = mRealTotalSentencesNum - 1;
		}
		int size = mAllRealSentences.size();
		// Every line is drawn, not only the visible ones; the canvas clips off-screen text.
		for (int i = 0; i < size; i++) {
			LyricSentence  sentence = mAllRealSentences.get(i);
			int senRealIndex = sentence.getRealIndex();
			String sentenceContent = sentence.getContent();
			int sentenceLength = (int) myColourPaint.measureText(sentenceContent);
			float offsetX = getLyricOffsetX(sentenceContent,sentenceLength);
			// Lines sit two line_spaces apart relative to the current one, e.g. margin_top 150,
			// line_space 30 and a line two below the current one give y = 150 + 2 * 60 = 270.
			int myY = (margin_top + (senRealIndex - mRealCurrentSentenceIndex) * (MyLyricPreference.line_space * 2));
			if (senRealIndex == mRealCurrentSentenceIndex) {
				canvas.save();
				canvas.drawText(sentenceContent, offsetX, myY, myColourPaint);
				canvas.restore();
			} else if (senRealIndex < mRealCurrentSentenceIndex) {
				canvas.drawText(sentenceContent, offsetX, myY, myPaint);
			} else if (senRealIndex > mRealCurrentSentenceIndex) {
				canvas.drawText(sentenceContent, offsetX, myY, myPaint);
			}
		}
		
		mIsDrawing = false;
	}
	
	/**
	 * Returns the pixel width sung so far in the current sentence, e.g. earlier words 120 px wide
	 * plus half of a 40 px word give 140.
	 */
	private float getLyricScrollX(){
		float result = 0f;
		
		if(mCurrentSentence != null && !"".equals(mCurrentSentence)
				&& mCurrentWord != null && !"".equals(mCurrentWord.getContent())){
			// Within 10 time units of the sentence end, the whole sentence counts as sung.
			if( (mCurrentSentence.getTimestamp() + mCurrentSentence.getTimespan() - mCurrentTime ) < 10) {
				result = myPaint.measureText(mCurrentSentence.getContent());
			} else {
				result = myPaint.measureText(getWordPreString(
						mCurrentSentence,mCurrentWordIndex)) + myPaint.measureText(mCurrentWord.getContent())*mCurrentWordPercent;
			}
		}
		
		return result;
	}
	
	/**
	 * Joins the contents of the first id words, so id 0 gives "" and an id past the end gives the
	 * whole sentence.
	 */
	public String getWordPreString(Sentence s , int id){
		String str = "";
		int i = 0;
		for(Word w : s.getWords()){
			if(i >= id){
				break;
			}
			str += w.getContent();
			i++;
		}
		return str;
	}
	/**
	 * With SCROLL_Y_TIME at 0, spanTime is 0, so for a non-negative timespan the result is the
	 * full height of the sentence's display lines.
	 */
	private float getLyricScrollY(){
		float result = 0f;
		
		if(mCurrentSentence != null && mCurrentSentenceIndex >= 0 && 
				mCurrentSentenceIndex <= mTotalSentencesNum - 1){
			int lineNum = getSentennceLineNum(mAllRealSentences,mCurrentSentenceIndex);
			int lyricHeight = lineNum * MyLyricPreference.line_height;
			long spanTime = lineNum*SCROLL_Y_TIME;
			
			// On the first display line the offset is one line_height.
			if(mRealCurrentSentenceIndex == 0){
				result = MyLyricPreference.line_height;
			}else{
				if(mCurrentSentence.getTimespan() < spanTime){
					result = mSentencePercent*lyricHeight;
				}else{
					long frontTime = mCurrentTime - mCurrentSentence.getTimestamp();
					if(frontTime <  spanTime && frontTime >=0){
						result =(float)frontTime/spanTime *lyricHeight;
					}else{
						result = lyricHeight;
					}
				}
				// Subtracts the lines already passed within this sentence, e.g. 3 lines of 60 px
				// while on the second gives 180 - 60 = 120.
				result = result - (mRealCurrentSentenceIndex-getRealStartIndex())*MyLyricPreference.line_height;
			}
		}
		
		return result;
	}
	/**
	 * Counts display lines whose source index equals id and stops at the first larger index, so
	 * the list must be ordered by source index; for indexes 0,0,1,1,1,2 and id 1 it returns 3.
	 */
	private int getSentennceLineNum(List<LyricSentence> l , int id){
		int num = 0;
		int size = l.size();
		for(int i=0; i<size; i++) {
			if(l.get(i).getIndex() == id){
				num++;
				continue;
			}
			if(l.get(i).getIndex() > id){
				break;
			}
		}
		return num;
	}
	
	/**
	 * Align type 0 is left, 1 centre and 2 right; for width 720 and text 400, centre gives 160 and
	 * right gives 320 - 40 = 280, and any other type gives 0.
	 */
	private float getLyricOffsetX(String s1 ,int length){
		float result = 0;
		int offset = mViewWidth - length;
		switch (MyLyricPreference.align_type) {
		case 0:
			result = MyLyricPreference.left_margin;
			break;
		case 1:
			result = offset>>1;
			break;
		case 2:
			result = offset - MyLyricPreference.left_margin;
			break;
		default:
			break;
		}
		
		return result;
	}
	
	/**
	 * Real index of the first display line of the current source sentence, or 0 when none matches.
	 */
	private int getRealStartIndex(){
		int startIndex = 0;
		for(LyricSentence ls : mAllRealSentences ){
			if(ls.getIndex() == mCurrentSentenceIndex){
				startIndex = ls.getRealIndex();
				break;
			}
		}
		return startIndex;
	}
	
	public interface SeekToCallback{
		public void seekTo(int timestamp);
	}
	
	private SeekToCallback mSeekToCallback = null;
	public void setSeekToCallback(SeekToCallback callback){
		this.mSeekToCallback = callback;
	}


	/**
	 * Gesture bookkeeping kept across events; a seek needs at least 150 ms and more than 10 px of
	 * vertical travel.
	 */
	private float downTime = -1;
	private float upTime = -1;
	private float moveTime = -1;
	private float downY = -1;
	private float moveY = -1;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!mIsInitRend){
			return super.onTouchEvent(event);
		}
		
		if(!isCanTouch()){
			return super.onTouchEvent(event);
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Remembers the line under the finger so moves are measured from it.
			mSeekBeginIndex = mRealCurrentSentenceIndex;
			mIsDraging = true;
			mSeekStartY = event.getY();
			downTime = event.getEventTime();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			seekingLyric(mSeekStartY,event.getY());
			moveTime = event.getEventTime();
			moveY = event.getY();
			break;
		case MotionEvent.ACTION_CANCEL:
			seekToLyric(mSeekStartY,event.getY());
			// A cancelled gesture still seeks, but only if the last move passed both thresholds.
			if(mSeekToCallback != null && (moveTime - downTime >=150) && 
					(Math.abs(moveY - downY) > 10))
				mSeekToCallback.seekTo((int)getSeekToPos());
			mIsDraging = false;
			break;
		case MotionEvent.ACTION_UP:
			upTime = event.getEventTime();
			moveY = event.getY();
			if(((upTime - downTime) >= 150) && 
					(Math.abs(moveY - downY) > 10)){
				seekToLyric(mSeekStartY,event.getY());
				if(mSeekToCallback != null)
					mSeekToCallback.seekTo((int)getSeekToPos());
			}
			mSeekStartY = 0;
			mIsDraging = false;
			break;
		}
		// After a long enough drag, sets the shown time to the chosen line's start and redraws.
		if( (moveTime - downTime >=150) &&  (Math.abs(moveY - downY) > 10)){
			boolean tmp = MyLyricPreference.literal_mode;
			if( mAllRealSentences != null) {
				mCurrentTime = getSeekToPos();
			}
			postInvalidate();
		}
		return true;

	}
	
	/**
	 * Maps the selected display line back to its source sentence and returns that sentence's
	 * timestamp, or 0 when the index is out of range; it also overwrites mCurrentSentenceIndex.
	 */
	private long getSeekToPos(){
		if(mAllRealSentences != null && mRealCurrentSentenceIndex >= 0 && mRealCurrentSentenceIndex < mAllRealSentences.size())
			mCurrentSentenceIndex = mAllRealSentences.get(mRealCurrentSentenceIndex).getIndex();
		return (mAllSentences != null && mCurrentSentenceIndex <= mAllSentences.size()-1)?
				mAllSentences.get(mCurrentSentenceIndex).getTimestamp():0;
	}
	
	private void seekingLyric(float startY, float curY){
		// The difference is cast to int before the integer division, e.g. begin 5, line_height 60
		// and a 130 px drag down give index 3 and scroll 60 - 10 = 50.
		mRealCurrentSentenceIndex = mSeekBeginIndex - (int)(curY - startY)/MyLyricPreference.line_height;
		mRealScrollY = MyLyricPreference.line_height  - (curY - startY) % MyLyricPreference.line_height;
		// Both ends clamp to the first or last display line with a full line_height of scroll.
		if(mRealCurrentSentenceIndex <= 0){
			mRealCurrentSentenceIndex = 0;
			mRealScrollY = MyLyricPreference.line_height;
		}else if(mRealCurrentSentenceIndex >= mRealTotalSentencesNum-1){
			mRealCurrentSentenceIndex = mRealTotalSentencesNum-1;
			mRealScrollY = MyLyricPreference.line_height;
		}
	}
	
	private void seekToLyric(float startY, float curY){
		mRealCurrentSentenceIndex = mSeekBeginIndex - (int)(curY - startY)/MyLyricPreference.line_height;
		mRealScrollY = (curY - startY) % MyLyricPreference.line_height;
		// Unlike the live drag, the release rounds: a remainder past half a line moves the
		// index one line earlier before clamping.
		mRealCurrentSentenceIndex -= mRealScrollY/MyLyricPreference.line_height > 0.5? 1:0;
		if(mRealCurrentSentenceIndex >= mRealTotalSentencesNum-1 ){
			mRealCurrentSentenceIndex = mRealTotalSentencesNum-1;
			mRealScrollY = MyLyricPreference.line_height;
		}else if(mRealCurrentSentenceIndex <= 0){
			mRealCurrentSentenceIndex = 0;
			mRealScrollY = MyLyricPreference.line_height;
		}
	}
	
	
	/**
	 * Density scaling happens only when UIUtil has an instance; otherwise the raw configured size
	 * is used.
	 */
	private void initPreferences(){

		float font_size = Config.manual_lyrics_font_size;
		if(UIUtil.getInstance()!= null)
			font_size = UIUtil.getInstance().getTextSizeAjustDensity(font_size);
		MyLyricPreference.font_size = (int)font_size;
		
		font_size *= 1f;
		// The line gap equals the scaled font size, so line_height is twice the font size.
		MyLyricPreference.line_space = (int) font_size;	
		font_size = Config.manual_lyrics_font_size;
			if(UIUtil.getInstance()!=null)
				font_size = UIUtil.getInstance().getTextSizeAjustDensity(font_size);
		MyLyricPreference.current_font_size = (int) font_size;
		
		MyLyricPreference.line_height = MyLyricPreference.font_size + MyLyricPreference.line_space;
		
		
	}

	
	/**
	 * Lyric lines as laid out for the view's text width.
	 */
	private List<LyricSentence> getRealSentenceList(Collection<Sentence> sentenceList ){
		LyricHelper helper = new LyricHelper();
		// Lines are wrapped to the width left after both margins, measured with the normal paint.
		int realWidth = mViewWidth - MyLyricPreference.left_margin - MyLyricPreference.right_margin;
		return helper.getRealSentence(mLyricData, realWidth, myPaint);
	}
	
	/**
	 * Finds the display line that the current horizontal progress falls on.
	 */
	private int getRealCurrentSentenceIndex(){
		
		int startIndex = getRealStartIndex();
		int lineNum = getSentennceLineNum(mAllRealSentences, mCurrentSentenceIndex);
		
		
		// A sentence that fits on one line needs no width search.
		if(lineNum == 1){
			return startIndex;
		}
		// Progress past the full sentence width points to the line after the sentence's last
		// display line.
		if( mScrollX > myPaint.measureText(mCurrentSentenceContent)){
			return startIndex + lineNum;
		}else if(startIndex + lineNum > mRealTotalSentencesNum){
			return 0;
		}
		
		// Adds line widths until they reach the progress, e.g. widths 200 and 180 with progress
		// 250 stop at the second line, so it returns startIndex + 1.
		int i = 0;
		float sumW = 0;
		while(i<lineNum){
			sumW += myPaint.measureText(mAllRealSentences.get(i+startIndex).getContent());
			if(sumW >= mScrollX)
				break;
			i++;
		}
		return startIndex + i;
	}

	public boolean isCanTouch() {
		return mIsCanTouch;
	}

	public void setCanTouch(boolean mIsCanTouch) {
		this.mIsCanTouch = mIsCanTouch;
	}
	
	int mPreIndex = 0;
	int mMaxIndex = 0;
	final int MARGIN = 10;
	boolean isEnd = false;
	boolean isTop = true;
	final float myY = 100f;
	private Paint myStartPaint;
}
