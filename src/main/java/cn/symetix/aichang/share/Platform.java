package cn.symetix.aichang.share;

/**
 * A share target picked in the share sheet.
 */
public class Platform {
	public final PlatformGridView.SharePlatformType mType;

	public Platform(PlatformGridView.SharePlatformType type) {
		mType = type;
	}
}
