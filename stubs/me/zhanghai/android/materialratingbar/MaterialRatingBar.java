// Replacement for MaterialRatingBar (members the app calls only): the framework RatingBar.
package me.zhanghai.android.materialratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class MaterialRatingBar extends RatingBar {
	public MaterialRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
