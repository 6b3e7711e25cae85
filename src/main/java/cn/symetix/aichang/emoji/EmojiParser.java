package cn.symetix.aichang.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;

import cn.symetix.aichang.R;

/**
 * Emoji are sent and stored as single private-use characters (U+E001 and on); each one has a
 * drawable emoji_eXXX. DEFAULT_EMOJI_RES_IDS[i] is the picture of mEmojiTexts[i].
 */
public class EmojiParser {

	public static final Integer[] DEFAULT_EMOJI_RES_IDS = {
			R.drawable.emoji_e001, R.drawable.emoji_e002, R.drawable.emoji_e003, R.drawable.emoji_e004,
			R.drawable.emoji_e005, R.drawable.emoji_e006, R.drawable.emoji_e007, R.drawable.emoji_e008,
			R.drawable.emoji_e009, R.drawable.emoji_e00a, R.drawable.emoji_e00b, R.drawable.emoji_e00c,
			R.drawable.emoji_e00d, R.drawable.emoji_e00e, R.drawable.emoji_e00f, R.drawable.emoji_e010,
			R.drawable.emoji_e011, R.drawable.emoji_e012, R.drawable.emoji_e013, R.drawable.emoji_e014,
			R.drawable.emoji_e015, R.drawable.emoji_e016, R.drawable.emoji_e017, R.drawable.emoji_e018,
			R.drawable.emoji_e019, R.drawable.emoji_e01a, R.drawable.emoji_e01b, R.drawable.emoji_e01c,
			R.drawable.emoji_e01d, R.drawable.emoji_e01e, R.drawable.emoji_e01f, R.drawable.emoji_e020,
			R.drawable.emoji_e021, R.drawable.emoji_e022, R.drawable.emoji_e023, R.drawable.emoji_e024,
			R.drawable.emoji_e025, R.drawable.emoji_e026, R.drawable.emoji_e027, R.drawable.emoji_e028,
			R.drawable.emoji_e029, R.drawable.emoji_e02a, R.drawable.emoji_e02b, R.drawable.emoji_e02c,
			R.drawable.emoji_e02d, R.drawable.emoji_e02e, R.drawable.emoji_e02f, R.drawable.emoji_e030,
			R.drawable.emoji_e031, R.drawable.emoji_e032, R.drawable.emoji_e033, R.drawable.emoji_e034,
			R.drawable.emoji_e035, R.drawable.emoji_e036, R.drawable.emoji_e037, R.drawable.emoji_e038,
			R.drawable.emoji_e039, R.drawable.emoji_e03a, R.drawable.emoji_e03b, R.drawable.emoji_e03c,
			R.drawable.emoji_e03d, R.drawable.emoji_e03e, R.drawable.emoji_e03f, R.drawable.emoji_e040,
			R.drawable.emoji_e041, R.drawable.emoji_e042, R.drawable.emoji_e043, R.drawable.emoji_e044,
			R.drawable.emoji_e045, R.drawable.emoji_e046, R.drawable.emoji_e047, R.drawable.emoji_e048,
			R.drawable.emoji_e049, R.drawable.emoji_e04a, R.drawable.emoji_e04b, R.drawable.emoji_e04c,
			R.drawable.emoji_e04d, R.drawable.emoji_e04e, R.drawable.emoji_e04f, R.drawable.emoji_e050,
			R.drawable.emoji_e051, R.drawable.emoji_e052, R.drawable.emoji_e053, R.drawable.emoji_e054,
			R.drawable.emoji_e055, R.drawable.emoji_e056, R.drawable.emoji_e057, R.drawable.emoji_e058,
			R.drawable.emoji_e059, R.drawable.emoji_e05a, R.drawable.emoji_e101, R.drawable.emoji_e102,
			R.drawable.emoji_e103, R.drawable.emoji_e104, R.drawable.emoji_e105, R.drawable.emoji_e106,
			R.drawable.emoji_e107, R.drawable.emoji_e108, R.drawable.emoji_e109, R.drawable.emoji_e10a,
			R.drawable.emoji_e10b, R.drawable.emoji_e10c, R.drawable.emoji_e10d, R.drawable.emoji_e10e,
			R.drawable.emoji_e10f, R.drawable.emoji_e110, R.drawable.emoji_e111, R.drawable.emoji_e112,
			R.drawable.emoji_e113, R.drawable.emoji_e114, R.drawable.emoji_e115, R.drawable.emoji_e116,
			R.drawable.emoji_e117, R.drawable.emoji_e118, R.drawable.emoji_e119, R.drawable.emoji_e11a,
			R.drawable.emoji_e11b, R.drawable.emoji_e11c, R.drawable.emoji_e11d, R.drawable.emoji_e11e,
			R.drawable.emoji_e11f, R.drawable.emoji_e120, R.drawable.emoji_e121, R.drawable.emoji_e122,
			R.drawable.emoji_e123, R.drawable.emoji_e124, R.drawable.emoji_e125, R.drawable.emoji_e126,
			R.drawable.emoji_e127, R.drawable.emoji_e128, R.drawable.emoji_e129, R.drawable.emoji_e12a,
			R.drawable.emoji_e12b, R.drawable.emoji_e12c, R.drawable.emoji_e12d, R.drawable.emoji_e12e,
			R.drawable.emoji_e12f, R.drawable.emoji_e130, R.drawable.emoji_e131, R.drawable.emoji_e132,
			R.drawable.emoji_e133, R.drawable.emoji_e134, R.drawable.emoji_e135, R.drawable.emoji_e136,
			R.drawable.emoji_e137, R.drawable.emoji_e138, R.drawable.emoji_e139, R.drawable.emoji_e13a,
			R.drawable.emoji_e13b, R.drawable.emoji_e13c, R.drawable.emoji_e13d, R.drawable.emoji_e13e,
			R.drawable.emoji_e13f, R.drawable.emoji_e140, R.drawable.emoji_e141, R.drawable.emoji_e142,
			R.drawable.emoji_e143, R.drawable.emoji_e144, R.drawable.emoji_e145, R.drawable.emoji_e146,
			R.drawable.emoji_e147, R.drawable.emoji_e148, R.drawable.emoji_e149, R.drawable.emoji_e14a,
			R.drawable.emoji_e14b, R.drawable.emoji_e14c, R.drawable.emoji_e14d, R.drawable.emoji_e14e,
			R.drawable.emoji_e14f, R.drawable.emoji_e150, R.drawable.emoji_e151, R.drawable.emoji_e152,
			R.drawable.emoji_e153, R.drawable.emoji_e154, R.drawable.emoji_e155, R.drawable.emoji_e156,
			R.drawable.emoji_e157, R.drawable.emoji_e158, R.drawable.emoji_e159, R.drawable.emoji_e15a,
			R.drawable.emoji_e201, R.drawable.emoji_e202, R.drawable.emoji_e203, R.drawable.emoji_e204,
			R.drawable.emoji_e205, R.drawable.emoji_e206, R.drawable.emoji_e207, R.drawable.emoji_e208,
			R.drawable.emoji_e209, R.drawable.emoji_e20a, R.drawable.emoji_e20b, R.drawable.emoji_e20c,
			R.drawable.emoji_e20d, R.drawable.emoji_e20e, R.drawable.emoji_e20f, R.drawable.emoji_e210,
			R.drawable.emoji_e211, R.drawable.emoji_e212, R.drawable.emoji_e213, R.drawable.emoji_e214,
			R.drawable.emoji_e215, R.drawable.emoji_e216, R.drawable.emoji_e217, R.drawable.emoji_e218,
			R.drawable.emoji_e219, R.drawable.emoji_e21a, R.drawable.emoji_e21b, R.drawable.emoji_e21c,
			R.drawable.emoji_e21d, R.drawable.emoji_e21e, R.drawable.emoji_e21f, R.drawable.emoji_e220,
			R.drawable.emoji_e221, R.drawable.emoji_e222, R.drawable.emoji_e223, R.drawable.emoji_e224,
			R.drawable.emoji_e225, R.drawable.emoji_e226, R.drawable.emoji_e227, R.drawable.emoji_e228,
			R.drawable.emoji_e229, R.drawable.emoji_e22a, R.drawable.emoji_e22b, R.drawable.emoji_e22c,
			R.drawable.emoji_e22d, R.drawable.emoji_e22e, R.drawable.emoji_e22f, R.drawable.emoji_e230,
			R.drawable.emoji_e231, R.drawable.emoji_e232, R.drawable.emoji_e233, R.drawable.emoji_e234,
			R.drawable.emoji_e235, R.drawable.emoji_e236, R.drawable.emoji_e237, R.drawable.emoji_e238,
			R.drawable.emoji_e239, R.drawable.emoji_e23a, R.drawable.emoji_e23b, R.drawable.emoji_e23c,
			R.drawable.emoji_e23d, R.drawable.emoji_e23e, R.drawable.emoji_e23f, R.drawable.emoji_e240,
			R.drawable.emoji_e241, R.drawable.emoji_e242, R.drawable.emoji_e243, R.drawable.emoji_e244,
			R.drawable.emoji_e245, R.drawable.emoji_e246, R.drawable.emoji_e247, R.drawable.emoji_e248,
			R.drawable.emoji_e249, R.drawable.emoji_e24a, R.drawable.emoji_e24b, R.drawable.emoji_e24c,
			R.drawable.emoji_e24d, R.drawable.emoji_e24e, R.drawable.emoji_e24f, R.drawable.emoji_e250,
			R.drawable.emoji_e251, R.drawable.emoji_e252, R.drawable.emoji_e253, R.drawable.emoji_e301,
			R.drawable.emoji_e302, R.drawable.emoji_e303, R.drawable.emoji_e304, R.drawable.emoji_e305,
			R.drawable.emoji_e306, R.drawable.emoji_e307, R.drawable.emoji_e308, R.drawable.emoji_e309,
			R.drawable.emoji_e30a, R.drawable.emoji_e30b, R.drawable.emoji_e30c, R.drawable.emoji_e30d,
			R.drawable.emoji_e30e, R.drawable.emoji_e30f, R.drawable.emoji_e310, R.drawable.emoji_e311,
			R.drawable.emoji_e312, R.drawable.emoji_e313, R.drawable.emoji_e314, R.drawable.emoji_e315,
			R.drawable.emoji_e316, R.drawable.emoji_e317, R.drawable.emoji_e318, R.drawable.emoji_e319,
			R.drawable.emoji_e31a, R.drawable.emoji_e31b, R.drawable.emoji_e31c, R.drawable.emoji_e31d,
			R.drawable.emoji_e31e, R.drawable.emoji_e31f, R.drawable.emoji_e320, R.drawable.emoji_e321,
			R.drawable.emoji_e322, R.drawable.emoji_e323, R.drawable.emoji_e324, R.drawable.emoji_e325,
			R.drawable.emoji_e326, R.drawable.emoji_e327, R.drawable.emoji_e328, R.drawable.emoji_e329,
			R.drawable.emoji_e32a, R.drawable.emoji_e32b, R.drawable.emoji_e32c
	};

	public static final String[] mEmojiTexts = {
			"\ue001", "\ue002", "\ue003", "\ue004", "\ue005", "\ue006", "\ue007", "\ue008", "\ue009", "\ue00a",
			"\ue00b", "\ue00c", "\ue00d", "\ue00e", "\ue00f", "\ue010", "\ue011", "\ue012", "\ue013", "\ue014",
			"\ue015", "\ue016", "\ue017", "\ue018", "\ue019", "\ue01a", "\ue01b", "\ue01c", "\ue01d", "\ue01e",
			"\ue01f", "\ue020", "\ue021", "\ue022", "\ue023", "\ue024", "\ue025", "\ue026", "\ue027", "\ue028",
			"\ue029", "\ue02a", "\ue02b", "\ue02c", "\ue02d", "\ue02e", "\ue02f", "\ue030", "\ue031", "\ue032",
			"\ue033", "\ue034", "\ue035", "\ue036", "\ue037", "\ue038", "\ue039", "\ue03a", "\ue03b", "\ue03c",
			"\ue03d", "\ue03e", "\ue03f", "\ue040", "\ue041", "\ue042", "\ue043", "\ue044", "\ue045", "\ue046",
			"\ue047", "\ue048", "\ue049", "\ue04a", "\ue04b", "\ue04c", "\ue04d", "\ue04e", "\ue04f", "\ue050",
			"\ue051", "\ue052", "\ue053", "\ue054", "\ue055", "\ue056", "\ue057", "\ue058", "\ue059", "\ue05a",
			"\ue101", "\ue102", "\ue103", "\ue104", "\ue105", "\ue106", "\ue107", "\ue108", "\ue109", "\ue10a",
			"\ue10b", "\ue10c", "\ue10d", "\ue10e", "\ue10f", "\ue110", "\ue111", "\ue112", "\ue113", "\ue114",
			"\ue115", "\ue116", "\ue117", "\ue118", "\ue119", "\ue11a", "\ue11b", "\ue11c", "\ue11d", "\ue11e",
			"\ue11f", "\ue120", "\ue121", "\ue122", "\ue123", "\ue124", "\ue125", "\ue126", "\ue127", "\ue128",
			"\ue129", "\ue12a", "\ue12b", "\ue12c", "\ue12d", "\ue12e", "\ue12f", "\ue130", "\ue131", "\ue132",
			"\ue133", "\ue134", "\ue135", "\ue136", "\ue137", "\ue138", "\ue139", "\ue13a", "\ue13b", "\ue13c",
			"\ue13d", "\ue13e", "\ue13f", "\ue140", "\ue141", "\ue142", "\ue143", "\ue144", "\ue145", "\ue146",
			"\ue147", "\ue148", "\ue149", "\ue14a", "\ue14b", "\ue14c", "\ue14d", "\ue14e", "\ue14f", "\ue150",
			"\ue151", "\ue152", "\ue153", "\ue154", "\ue155", "\ue156", "\ue157", "\ue158", "\ue159", "\ue15a",
			"\ue201", "\ue202", "\ue203", "\ue204", "\ue205", "\ue206", "\ue207", "\ue208", "\ue209", "\ue20a",
			"\ue20b", "\ue20c", "\ue20d", "\ue20e", "\ue20f", "\ue210", "\ue211", "\ue212", "\ue213", "\ue214",
			"\ue215", "\ue216", "\ue217", "\ue218", "\ue219", "\ue21a", "\ue21b", "\ue21c", "\ue21d", "\ue21e",
			"\ue21f", "\ue220", "\ue221", "\ue222", "\ue223", "\ue224", "\ue225", "\ue226", "\ue227", "\ue228",
			"\ue229", "\ue22a", "\ue22b", "\ue22c", "\ue22d", "\ue22e", "\ue22f", "\ue230", "\ue231", "\ue232",
			"\ue233", "\ue234", "\ue235", "\ue236", "\ue237", "\ue238", "\ue239", "\ue23a", "\ue23b", "\ue23c",
			"\ue23d", "\ue23e", "\ue23f", "\ue240", "\ue241", "\ue242", "\ue243", "\ue244", "\ue245", "\ue246",
			"\ue247", "\ue248", "\ue249", "\ue24a", "\ue24b", "\ue24c", "\ue24d", "\ue24e", "\ue24f", "\ue250",
			"\ue251", "\ue252", "\ue253", "\ue301", "\ue302", "\ue303", "\ue304", "\ue305", "\ue306", "\ue307",
			"\ue308", "\ue309", "\ue30a", "\ue30b", "\ue30c", "\ue30d", "\ue30e", "\ue30f", "\ue310", "\ue311",
			"\ue312", "\ue313", "\ue314", "\ue315", "\ue316", "\ue317", "\ue318", "\ue319", "\ue31a", "\ue31b",
			"\ue31c", "\ue31d", "\ue31e", "\ue31f", "\ue320", "\ue321", "\ue322", "\ue323", "\ue324", "\ue325",
			"\ue326", "\ue327", "\ue328", "\ue329", "\ue32a", "\ue32b", "\ue32c"
	};

	private static EmojiParser sInstance;
	private final Map<String, Integer> mTextToRes = new HashMap<String, Integer>();

	private EmojiParser() {
		for (int i = 0; i < mEmojiTexts.length; i++) {
			mTextToRes.put(mEmojiTexts[i], DEFAULT_EMOJI_RES_IDS[i]);
		}
	}

	public static synchronized EmojiParser getInstance() {
		if (sInstance == null)
			sInstance = new EmojiParser();
		return sInstance;
	}

	/**
	 * The text with each emoji character drawn as its picture, about one line of text high.
	 */
	public CharSequence addEmojiSpans(String text, Context context) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		setEmojiSpans(builder, context, (int) (20 * context.getResources().getDisplayMetrics().scaledDensity));
		return builder;
	}

	/**
	 * Puts a picture span of the given size over every emoji character of the text that has none.
	 */
	void setEmojiSpans(Spannable text, Context context, int size) {
		for (int i = 0; i < text.length(); i++) {
			Integer res = mTextToRes.get(String.valueOf(text.charAt(i)));
			if (res == null || text.getSpans(i, i + 1, ImageSpan.class).length > 0)
				continue;
			Drawable drawable = context.getResources().getDrawable(res);
			drawable.setBounds(0, 0, size, size);
			text.setSpan(new ImageSpan(drawable), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
