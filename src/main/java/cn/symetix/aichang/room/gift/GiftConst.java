/*
 * Numeric gift type codes, plus the love type as a string.
 */
package cn.symetix.aichang.room.gift;

public class GiftConst {
	
	public static final int BAGS_GIFT_TYPE = 1;
	public static final int BMW_GIFT_TYPE = 5;
	public static final int DIAMOND_GIFT_TYPE = 6;
	public static final int LOVE_GIFT_TYPE = 7;
	public static final int FLOWER_GIFT_TYPE = 8;
	public static final int WINE_GIFT_TYPE = 9;
		
	/**
	 * String form of LOVE_GIFT_TYPE, "7", fixed when the class loads.
	 */
	public static final String LOVE_GIFT_TYPE_STRING = "" + LOVE_GIFT_TYPE;
	
}
