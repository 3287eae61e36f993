/*
 * Checks that the detail screen sends proposed tags and star ratings to the backend and updates
 * local state. Tags typed into the TagGroup editor reach the face's tag_proposti list, a second
 * rating replaces the first instead of adding a vote, and zero stars send nothing.
 */
package valdabex.gtr47;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;

import me.gujun.android.taggroup.TagGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import valdabex.gtr47.watchfaces.R;

public class TagsAndRatingTest extends AppTestBase {

	@Test
	public void typedTagsAreStoredAndTheEditorClears() throws Exception {
		WatchFaceActivity a = openDetail(0);
		TagGroup editor = a.findViewById(R.id.tag_ricerca_editor);
		EditText input = (EditText) editor.getChildAt(0);
		input.setText("retro");
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		((EditText) editor.getChildAt(editor.getChildCount() - 1)).setText("night");
		a.findViewById(R.id.btn_invia_tag).performClick();
		waitFor(() -> "Tags sent".equals(ShadowToast.getTextOfLatestToast()));
		// The backend splits the tags field on _|_ and trims each part, so the stored array keeps
		// the sent order.
		assertEquals("[\"retro\",\"night\"]", backend.face("1001").getJSONArray("tag_proposti").toString());
		assertArrayEquals(new String[0], editor.getTags());
	}

	@Test
	public void ratingIsStoredAndReplacesThePreviousOne() throws Exception {
		WatchFaceActivity a = openDetail(2);
		Watchface item = MainActivity.watchfaceAdapter.getItems().get(2);
		RatingBar stars = a.findViewById(R.id.rating_bar_detail);
		AppSettings settings = new AppSettings();

		stars.setRating(4);
		a.findViewById(R.id.btn_rating).performClick();
		waitFor(() -> settings.getRating(app, "1003").equals("4.0"));
		assertEquals(1, item.getVotes());
		assertEquals(4f, item.getRating(), 0f);

		// The backend's aggiornaRatingGTR47, given a positive voto_preced, adds rating minus that
		// value to the total and keeps the count. So replacing a 4 with a 2 gives 4.0 + (2 − 4) =
		// 2.0 over one vote, as asserted.
		stars.setRating(2);
		a.findViewById(R.id.btn_rating).performClick();
		waitFor(() -> settings.getRating(app, "1003").equals("2.0"));
		JSONObject face = backend.face("1003");
		assertEquals(1, face.getInt("voti"));
		assertEquals(2.0, face.getDouble("totale_voti"), 0);
		assertEquals(1, item.getVotes());
		assertEquals(2f, item.getRatingTotal(), 0f);
		assertEquals(2f, item.getRating(), 0f);
	}

	@Test
	public void zeroStarsSendNothing() throws Exception {
		WatchFaceActivity a = openDetail(0);
		// Comparing the number of shown dialogs before and after proves the click opened none, and
		// the vote count must stay at 12.
		int dialogs = ShadowDialog.getShownDialogs().size();
		a.findViewById(R.id.btn_rating).performClick();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals(12, MainActivity.watchfaces.get(0).getVotes());
	}
}
