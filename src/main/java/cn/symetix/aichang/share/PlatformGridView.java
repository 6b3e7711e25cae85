package cn.symetix.aichang.share;

/**
 * The share targets the share sheet offers.
 */
public class PlatformGridView {
	/**
	 * SheJiao is the social sites (Sina Weibo, Tencent Weibo) the app posts to itself; AiChang is
	 * the app's own feed only.
	 */
	public static enum SharePlatformType {
		WeChat("微信好友"), WeChatMoments("微信朋友圈"), QQ_QZONE("QQ空间"), QQSSO("QQ好友"), AiChang("爱唱"), SheJiao("社交网站");
		public final String mLabel;

		SharePlatformType(String label) {
			mLabel = label;
		}

		/**
		 * By constant name, ignoring case; null or unknown gives SheJiao.
		 */
		public static SharePlatformType getType(String name) {
			for (SharePlatformType type : values()) {
				if (type.name().equalsIgnoreCase(name)) {
					return type;
				}
			}
			return SheJiao;
		}
	}
}
