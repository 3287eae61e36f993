package valdabex.gtr47;

import android.view.View;

/** Sends the tags typed in the editor for the face whose id is in the face's URL (".../ID.png"). */
public class TagSubmitListener implements View.OnClickListener {
	private final WatchFaceActivity activity;
	private final String watchfaceUrl;

	public TagSubmitListener(WatchFaceActivity activity, String watchfaceUrl) {
		this.activity = activity;
		this.watchfaceUrl = watchfaceUrl;
	}

	@Override
	public void onClick(View v) {
		String id = watchfaceUrl.substring(watchfaceUrl.lastIndexOf("/") + 1, watchfaceUrl.length() - 4);
		activity.new SendTagsTask(activity).execute(id);
	}
}
