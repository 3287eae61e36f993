package valdabex.gtr47;

import android.view.View;

/** Sends the typed comment as an answer to comment number index of the loaded list (text: answered), its id as parent. */
public class ReplyClickListener implements View.OnClickListener {
	private final WatchFaceActivity activity;
	private final int index;

	public ReplyClickListener(WatchFaceActivity activity, String answered, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		Comment comment = WatchFaceActivity.commenti.get(index);
		activity.new SendCommentTask(activity).execute(comment.getWatchfaceId(), String.valueOf(comment.getId()));
	}
}
