/*
 * Chooses video frame sizes from the device video level returned by
 * SystemDevice.getMachineVideoLever(), with one set of sizes for live video and one for local
 * video. Each getter queries the level itself and maps High, Mid and Low to constants, and any
 * other level gives 0. Width and height come from separate calls, so each call reads the level
 * again.
 */
package cn.symetix.aichang.utils;

import com.garretra.kshare.log.SystemDevice;

public class VideoUtils {
	
	/**
	 * 高:320*240,中:320*240,低:240*180
	 */
	private static final int High_Live_Video_Width = 320;
	/**
	 * Live High and Mid share 320x240, and Low shrinks to 240x180, keeping the 4:3 shape.
	 */
	private static final int High_Live_Video_Height = 240;
	private static final int Mid_Live_Video_Width = 320;
	private static final int Mid_Live_Video_Height = 240;
	private static final int Low_Live_Video_Width = 240;
	private static final int Low_Live_Video_Height = 180;
	
	/**
	 * 高:360*360,中:300*300,低:240*240
	 */
	private static final int High_Local_Video_Width = 360;
	/**
	 * Local sizes are square at every level.
	 */
	private static final int High_Local_Video_Height = 360;
	private static final int Mid_Local_Video_Width = 300;
	private static final int Mid_Local_Video_Height = 300;
	private static final int Low_Local_Video_Width = 240;
	private static final int Low_Local_Video_Height = 240;
	
	/**
	 * E.g. a Low device gets 240 here and 180 from getLiveVideoHeight.
	 */
	public static int getLiveVideoWidth() {
		int ret = 0;
		switch(SystemDevice.getMachineVideoLever()) {
			case High:
				ret = High_Live_Video_Width;
				break;
			case Mid:
				ret = Mid_Live_Video_Width;
				break;
			case Low:
				ret = Low_Live_Video_Width;
				break;
			default:
		}		
		return ret;
	}
	
	/**
	 * Pairs with getLiveVideoWidth; an unmatched level gives 0.
	 */
	public static int getLiveVideoHeight() {
		int ret = 0;
		switch(SystemDevice.getMachineVideoLever()) {
			case High:
				ret = High_Live_Video_Height;
				break;
			case Mid:
				ret = Mid_Live_Video_Height;
				break;
			case Low:
				ret = Low_Live_Video_Height;
				break;
			default:
		}		
		return ret;		
	}
	
	/**
	 * E.g. a Mid device gets 300 here and 300 from getLocalVideoHeight.
	 */
	public static int getLocalVideoWidth() {
		int ret = 0;
		switch(SystemDevice.getMachineVideoLever()) {
			case High:
				ret = High_Local_Video_Width;
				break;
			case Mid:
				ret = Mid_Local_Video_Width;
				break;
			case Low:
				ret = Low_Local_Video_Width;
				break;
			default:
		}		
		return ret;
	}
	
	/**
	 * Pairs with getLocalVideoWidth; an unmatched level gives 0.
	 */
	public static int getLocalVideoHeight() {		
		int ret = 0;
		switch(SystemDevice.getMachineVideoLever()) {
			case High:
				ret = High_Local_Video_Height;
				break;
			case Mid:
				ret = Mid_Local_Video_Height;
				break;
			case Low:
				ret = Low_Local_Video_Height;
				break;
			default:
		}		
		return ret;		
	}
}
