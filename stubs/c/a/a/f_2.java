// Replacement for the dialog library c.a.a (members the app calls only): a simple titled dialog with content, custom view and two action buttons.
package c.a.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class f_2 extends Dialog {
	public interface m_2 {
		void a(f_2 dialog, b_2 which);
	}

	private final View customView;
	private final Button positive;
	private final Button negative;

	private f_2(d_2 b) {
		super(b.context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context ctx = b.context;
		int pad = (int) (20 * ctx.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad / 2);

		LinearLayout titleRow = new LinearLayout(ctx);
		titleRow.setGravity(Gravity.CENTER_VERTICAL);
		if (b.icon != null) {
			ImageView icon = new ImageView(ctx);
			icon.setImageDrawable(b.icon);
			titleRow.addView(icon, new LinearLayout.LayoutParams(pad * 2, pad * 2));
		}
		if (b.title != null) {
			TextView title = new TextView(ctx);
			title.setText(b.title);
			title.setTextSize(20);
			title.setGravity(b.titleGravity == e_2.CENTER ? Gravity.CENTER_HORIZONTAL
					: b.titleGravity == e_2.END ? Gravity.END : Gravity.START);
			titleRow.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		if (titleRow.getChildCount() > 0) root.addView(titleRow);

		if (b.content != null) {
			TextView content = new TextView(ctx);
			content.setText(b.content);
			content.setTextSize(16);
			content.setPadding(0, pad / 2, 0, 0);
			root.addView(content);
		}

		customView = b.layoutRes != 0 ? LayoutInflater.from(ctx).inflate(b.layoutRes, root, false) : null;
		if (customView != null) {
			if (b.wrapInScrollView) {
				ScrollView scroll = new ScrollView(ctx);
				scroll.addView(customView);
				root.addView(scroll);
			} else {
				root.addView(customView);
			}
		}

		LinearLayout bar = new LinearLayout(ctx);
		bar.setGravity(Gravity.END);
		negative = button(ctx, b.negativeText, b_2.NEGATIVE, b.onNegative);
		positive = button(ctx, b.positiveText, b_2.POSITIVE, b.onPositive);
		bar.addView(negative);
		bar.addView(positive);
		root.addView(bar);
		setContentView(root);
	}

	private Button button(Context ctx, CharSequence text, final b_2 which, final m_2 callback) {
		Button button = new Button(ctx);
		button.setText(text);
		button.setVisibility(text != null ? View.VISIBLE : View.GONE);
		button.setOnClickListener(v -> {
			if (callback != null) callback.a(this, which);
			dismiss();
		});
		return button;
	}

	/** The custom view set with {@link d_2#b(int, boolean)}, or null. */
	public View p() { return customView; }

	/** The action button for {@code which}. */
	public Button a(b_2 which) { return which == b_2.POSITIVE ? positive : negative; }

	public static class d_2 {
		final Context context;
		CharSequence title, content, positiveText, negativeText;
		m_2 onPositive, onNegative;
		Drawable icon;
		int layoutRes;
		boolean wrapInScrollView;
		e_2 titleGravity = e_2.START;

		public d_2(Context context) { this.context = context; }

		public d_2 j(int titleRes) { title = context.getText(titleRes); return this; }

		public d_2 a(String text) { content = text; return this; }

		public d_2 b(int contentRes) { content = context.getText(contentRes); return this; }

		public d_2 i(int positiveTextRes) { positiveText = context.getText(positiveTextRes); return this; }

		public d_2 f(int negativeTextRes) { negativeText = context.getText(negativeTextRes); return this; }

		public d_2 c(m_2 callback) { onPositive = callback; return this; }

		public d_2 a(m_2 callback) { onNegative = callback; return this; }

		public d_2 a(Drawable drawable) { icon = drawable; return this; }

		public d_2 b(int layout, boolean wrapInScroll) { layoutRes = layout; wrapInScrollView = wrapInScroll; return this; }

		public d_2 c(e_2 gravity) { titleGravity = gravity; return this; }

		/** Builds and shows the dialog. */
		public f_2 e() {
			f_2 dialog = new f_2(this);
			dialog.show();
			return dialog;
		}
	}
}
