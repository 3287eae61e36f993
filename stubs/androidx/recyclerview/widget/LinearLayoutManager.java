// Replacement for RecyclerView (members the app calls only): the vertical list layout (rows are laid out by RecyclerView itself).
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
	public LinearLayoutManager(Context context) {
	}
}
