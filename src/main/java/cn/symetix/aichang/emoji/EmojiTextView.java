package cn.symetix.aichang.emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows the emoji characters of any text it is given as their pictures.
 */
public class EmojiTextView extends TextView {

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text == null || text.length() == 0) {
			super.setText(text, type);
			return;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		EmojiParser.getInstance().setEmojiSpans(builder, getContext(), (int) getTextSize());
		super.setText(builder, BufferType.SPANNABLE);
	}
}
