// Replacement for TagGroup (members the app calls only): a vertical list of tag labels, with an input for new tags in append mode.
package me.gujun.android.taggroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike TagGroup, which flows tags into wrapping rows, this stacks one per line; the append input
 * stays last since addTag inserts before it and removeAllViews re-adds it.
 */
public class TagGroup extends LinearLayout {
	private EditText input; // only in append mode

	public TagGroup(Context context) { this(context, null); }

	public TagGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Only this attribute is read; TagGroup's other atg_ styling attributes are ignored.
		int attr = context.getResources().getIdentifier("atg_isAppendMode", "attr", context.getPackageName());
		boolean appendMode = false;
		if (attr != 0 && attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
			appendMode = a.getBoolean(0, false);
			a.recycle();
		}
		if (appendMode) {
			input = new EditText(context);
			input.setHint("+ tag");
			input.setSingleLine(true);
			input.setImeOptions(EditorInfo.IME_ACTION_DONE);
			input.setOnEditorActionListener((v, actionId, event) -> {
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					String text = input.getText().toString().trim();
					if (!text.isEmpty()) {
						addTag(text);
						input.setText("");
					}
				}
				return true;
			});
			addView(input);
		}
	}

	public void setTags(String... tags) {
		removeAllViews();
		for (String tag : tags) {
			if (tag != null && !tag.trim().isEmpty()) addTag(tag);
		}
	}

	public String[] getTags() {
		List<String> tags = new ArrayList<>();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != input && child instanceof TextView) tags.add(((TextView) child).getText().toString());
		}
		if (input != null && !input.getText().toString().trim().isEmpty()) tags.add(input.getText().toString().trim());
		return tags.toArray(new String[0]);
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		if (input != null) {
			input.setText("");
			addView(input);
		}
	}

	private void addTag(String tag) {
		TextView view = new TextView(getContext());
		view.setText(tag);
		view.setTextSize(13);
		view.setPadding(20, 6, 20, 6);
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(30);
		bg.setStroke(2, Color.rgb(73, 193, 32));
		view.setBackground(bg);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(4, 4, 4, 4);
		addView(view, input != null ? getChildCount() - 1 : getChildCount(), lp);
	}
}
