/*
 * Fills each row of a list of c.k.a.d_2 items: the first bound view gets getName() and the second
 * gets getAddress(). The bindings must therefore list two TextView ids in that order.
 */
package valdabex.gtr47.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import c.k.a.d_2;

/** The watches found: name and address of each. */
public class DeviceListAdapter extends RecyclerBaseAdapter<d_2> {

	public DeviceListAdapter(Context context, List<d_2> devices, SparseArray<int[]> bindings) {
		super(context, devices, bindings);
	}

	@Override
	protected void bind(View[] views, d_2 device) {
		((TextView) views[0]).setText(device.getName());
		((TextView) views[1]).setText(device.getAddress());
	}
}
