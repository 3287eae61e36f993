/*
 * Supplies a RecyclerView adapter whose subclasses only write bind(). Each holder looks up the
 * view ids listed for its layout once, and every bind passes that view array plus the item at the
 * position. The item list is held by reference, not copied, so callers change it and then notify
 * the adapter.
 */
package valdabex.gtr47.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over items of one type: bindings maps a row layout to the ids of the views that
 * bind() fills, in that order; a tap on a row reaches the OnDeviceClickListener with its position.
 */
public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter<RecyclerBaseAdapter.Holder> {

	public interface OnDeviceClickListener {
		void onDeviceClick(View view, int position);
	}

	public static class Holder extends RecyclerView.ViewHolder {
		final View[] views;

		Holder(View itemView, int[] ids) {
			super(itemView);
			views = new View[ids.length];
			for (int i = 0; i < ids.length; i++) {
				views[i] = itemView.findViewById(ids[i]);
			}
		}
	}

	protected final Context context;
	private final List<T> items;
	private final SparseArray<int[]> bindings;
	private OnDeviceClickListener onDeviceClickListener;

	public RecyclerBaseAdapter(Context context, List<T> items, SparseArray<int[]> bindings) {
		this.context = context;
		this.items = items;
		this.bindings = bindings;
	}

	protected abstract void bind(View[] views, T item);

	public List<T> getItems() {
		return items;
	}

	public void setOnDeviceClickListener(OnDeviceClickListener listener) {
		onDeviceClickListener = listener;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row gets the first key of bindings, so only one layout is ever used and bindings
		// must hold at least one entry.
		return bindings.keyAt(0);
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int layout) {
		View row = LayoutInflater.from(context).inflate(layout, parent, false);
		return new Holder(row, bindings.get(layout));
	}

	@Override
	public void onBindViewHolder(Holder holder, final int position) {
		bind(holder.views, items.get(position));
		// A fresh listener is set on each bind; the null check lets a row be tapped before any
		// listener is registered.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDeviceClickListener != null) {
					onDeviceClickListener.onDeviceClick(v, position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
