/*
 * Fills catalog rows from Watchface items. Views 0 and 1 get name and author; view 2 gets the
 * riga_info string formatted with downloads, rating and votes in that order, so the format's
 * placeholders must follow that order.
 */
package valdabex.gtr47.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import valdabex.gtr47.Watchface;
import valdabex.gtr47.watchfaces.R;

/** The catalog's rows: name, author, downloads and rating of each face. */
public class WatchfaceAdapter extends RecyclerBaseAdapter<Watchface> {

	public WatchfaceAdapter(Context context, List<Watchface> watchfaces, SparseArray<int[]> bindings) {
		super(context, watchfaces, bindings);
	}

	@Override
	protected void bind(View[] views, Watchface w) {
		((TextView) views[0]).setText(w.getName());
		((TextView) views[1]).setText(w.getAuthor());
		((TextView) views[2]).setText(context.getString(R.string.riga_info, w.getDownloads(), w.getRating(), w.getVotes()));
	}
}
