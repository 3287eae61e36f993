// Replacement for material CollapsingToolbarLayout (members the app calls only): a FrameLayout that
// keeps its title and colours; it does not collapse.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CollapsingToolbarLayout extends FrameLayout {
	private CharSequence title;

	public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public CharSequence getTitle() {
		return title;
	}

	public void setExpandedTitleColor(int color) {
	}

	public void setCollapsedTitleTextColor(int color) {
	}

	public void setStatusBarScrimColor(int color) {
	}

	public void setContentScrimColor(int color) {
	}
}
