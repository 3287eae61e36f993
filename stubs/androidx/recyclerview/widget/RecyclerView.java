// Replacement for RecyclerView (members the app calls only): a vertical LinearLayout that builds every row eagerly, no recycling.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
	private final List<ItemDecoration> decorations = new ArrayList<>();
	private Adapter<?> adapter;

	public RecyclerView(Context context) { this(context, null); }

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * The layout manager is ignored here, unlike RecyclerView, which lays out its rows through it;
	 * rows always stack vertically.
	 */
	public void setLayoutManager(LayoutManager layout) { /* rows are always a vertical list */ }

	public void setAdapter(Adapter<?> newAdapter) {
		if (adapter != null) adapter.attached = null;
		adapter = newAdapter;
		if (adapter != null) adapter.attached = this;
		rebuild();
	}

	public Adapter<?> getAdapter() { return adapter; }

	public void addItemDecoration(ItemDecoration decor) {
		decorations.add(decor);
		rebuild();
	}

	/**
	 * Each rebuild creates and binds a holder for every position and turns decoration offsets into
	 * margins, unlike RecyclerView, which recycles its holders.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	void rebuild() {
		removeAllViews();
		if (adapter == null) return;
		Adapter a = adapter;
		State state = new State();
		for (int pos = 0; pos < a.getItemCount(); pos++) {
			ViewHolder holder = a.onCreateViewHolder(this, a.getItemViewType(pos));
			a.onBindViewHolder(holder, pos);
			View item = holder.itemView;
			LayoutParams lp = item.getLayoutParams() instanceof LayoutParams
					? (LayoutParams) item.getLayoutParams()
					: new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			Rect margins = new Rect();
			for (ItemDecoration d : decorations) {
				Rect r = new Rect();
				d.getItemOffsets(r, item, this, state);
				margins.left += r.left; margins.top += r.top; margins.right += r.right; margins.bottom += r.bottom;
			}
			lp.setMargins(margins.left, margins.top, margins.right, margins.bottom);
			addView(item, lp);
		}
	}

	public abstract static class Adapter<VH extends ViewHolder> {
		RecyclerView attached;

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public int getItemViewType(int position) { return 0; }

		public final void notifyDataSetChanged() { if (attached != null) attached.rebuild(); }
	}

	public abstract static class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) { this.itemView = itemView; }
	}

	public abstract static class LayoutManager {
	}

	public abstract static class ItemDecoration {
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) { outRect.setEmpty(); }
	}

	public static class State {
	}
}
