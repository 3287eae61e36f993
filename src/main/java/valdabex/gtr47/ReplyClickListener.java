package valdabex.gtr47;

import android.view.View;

/** Sends the typed comment as an answer to comment number x of the loaded list (text: answered), its id as parent. */
public class ReplyClickListener implements View.OnClickListener {
	private final WatchFaceActivity activity;
	private final int x;

	public ReplyClickListener(WatchFaceActivity activity, String answered, int x) {
		this.activity = activity;
		this.x = x;
	}

	@Override
	public void onClick(View v) {
		Comment comment = WatchFaceActivity.commenti.get(x);
		activity.new SendCommentTask(activity).execute(comment.getWatchfaceId(), String.valueOf(comment.getId()));
	}
}
