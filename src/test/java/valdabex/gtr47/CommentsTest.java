/*
 * Tests the comment list of the detail screen against the backend's comments for face 1001: row
 * layout, the translate button, sending a comment and a reply, and send failures. Sent comments
 * are checked on the backend side through backend.comments. The screen is then reopened to see the
 * stored order.
 */
package valdabex.gtr47;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import valdabex.gtr47.watchfaces.R;

public class CommentsTest extends AppTestBase {

	private static ViewGroup rows(WatchFaceActivity a) {
		return a.findViewById(R.id.commenti_layout_editor);
	}

	@Test
	public void commentsShowAsThreadsAndTranslate() throws Exception {
		WatchFaceActivity a = openDetail(0);
		ViewGroup rows = rows(a);
		// Three rows: row 2 is a FrameLayout holding the answer to the question in row 1.
		assertEquals(3, rows.getChildCount());
		// Each row shows its heading (the date) first, then the text.
		assertEquals("2024-03-05 18:40\nDoes the step counter work on this one?\n", texts(rows.getChildAt(1)));
		assertTrue(rows.getChildAt(2) instanceof FrameLayout);
		assertTrue(texts(rows.getChildAt(2)).contains("Yes, steps are shown"));

		rows.getChildAt(1).findViewById(R.id.btn_traduci).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().startsWith("https://translate.google.com/"));
		// The comment text goes in the query URL-encoded: spaces as %20 and "?" as %3F.
		assertTrue(view.getDataString().endsWith("&text=Does%20the%20step%20counter%20work%20on%20this%20one%3F"));
	}

	@Test
	public void sentCommentAndReplyAreStoredAndShowInThreads() throws Exception {
		WatchFaceActivity a = openDetail(0);
		EditText input = a.findViewById(R.id.commento_input);
		input.setText("Nice one");
		a.findViewById(R.id.btn_invia_commento).performClick();
		waitFor(() -> "Comment sent".equals(ShadowToast.getTextOfLatestToast()));
		// The backend goes from 3 to 4 comments, and a successful send empties the input.
		assertEquals(4, backend.comments("1001").length());
		assertEquals("", input.getText().toString());

		ShadowToast.reset();
		input.setText("Thanks!");
		// The reply button of row 0 sends the typed text with that comment's id as parent, which
		// the next lines check as 1.
		rows(a).getChildAt(0).findViewById(R.id.btn_rispondi).performClick();
		waitFor(() -> "Comment sent".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, backend.comments("1001").length());
		JSONObject reply = backend.comments("1001").getJSONObject(4);
		assertEquals("Thanks!", reply.getString("commento"));
		assertEquals(1, reply.getInt("id_commento_padre"));

		ViewGroup shown = rows(open(a.getIntent()));
		// After reopening, each top-level comment is followed by its answers, and the new
		// top-level comment comes last.
		String[] order = {"Bellissimo", "Thanks!", "Does the step", "Yes, steps", "Nice one"};
		for (int i = 0; i < order.length; i++) {
			assertTrue(texts(shown.getChildAt(i)).contains(order[i]));
		}
	}

	@Test
	public void sendFailuresToastTheError() throws Exception {
		WatchFaceActivity a = openDetail(0);
		// Sending with the input empty also ends in the Connection error toast.
		a.findViewById(R.id.btn_invia_commento).performClick();
		waitFor(() -> "Connection error".equals(ShadowToast.getTextOfLatestToast()));

		ShadowToast.reset();
		backend.stop();
		EditText input = a.findViewById(R.id.commento_input);
		input.setText("Lost");
		a.findViewById(R.id.btn_invia_commento).performClick();
		waitFor(() -> "Connection error".equals(ShadowToast.getTextOfLatestToast()));
		// After a failed send the typed text stays in the input.
		assertEquals("Lost", input.getText().toString());
	}
}
