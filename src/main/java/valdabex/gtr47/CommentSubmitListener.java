package valdabex.gtr47;

import android.view.View;

/** Sends the typed comment as a new top-level comment (parent "0") on the shown face. */
public class CommentSubmitListener implements View.OnClickListener {
	private final WatchFaceActivity activity;

	public CommentSubmitListener(WatchFaceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.new SendCommentTask(activity).execute(activity.watchfaceId, "0");
	}
}
