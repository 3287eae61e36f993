package valdabex.gtr47;

import android.view.View;

/** Sends the tags typed in the editor for the shown face (the id the activity took from its URL, ".../ID.png"). */
public class TagSubmitListener implements View.OnClickListener {
	private final WatchFaceActivity activity;

	public TagSubmitListener(WatchFaceActivity activity, String watchfaceUrl) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.new SendTagsTask(activity).execute(activity.watchfaceId);
	}
}
