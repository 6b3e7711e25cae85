package cn.symetix.aichang.emoji;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that shows the emoji characters it holds, typed or set, as their pictures. The
 * text itself keeps the characters.
 */
public class EmojiEditText extends EditText {

	public EmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		Editable editable = getEditableText();
		if (editable != null && lengthAfter > 0)
			EmojiParser.getInstance().setEmojiSpans(editable, getContext(), (int) getTextSize());
	}
}
