/*
 * Opens the detail screen as the catalog does, or with a hand-built intent. It checks what the
 * screen shows from the intent extras, the stored rating and the preview image, plus the
 * alternative layout and sharing.
 */
package valdabex.gtr47;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import me.gujun.android.taggroup.TagGroup;

import org.junit.Test;

import valdabex.gtr47.watchfaces.R;

public class DetailTest extends AppTestBase {

	@Test
	public void detailShowsTheTappedFace() throws Exception {
		// A rating stored under rating_1001 before opening appears as 3 stars on the rating bar.
		new AppSettings().setRating(app, "1001", "3.0");
		WatchFaceActivity a = openDetail(0);
		assertEquals("Aurora Sport", ((TextView) a.findViewById(R.id.nomeWFDettaglio)).getText().toString());
		assertEquals("Marco Bellini", ((TextView) a.findViewById(R.id.autore_text)).getText().toString());
		assertEquals(R.drawable.flag_it, shadowOf(((ImageView) a.findViewById(R.id.immagineBandieraDettaglio)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.template, shadowOf(((ImageView) a.findViewById(R.id.imageview_watchFace_template)).getDrawable()).getCreatedFromResId());
		int[] labels = {R.id.carat_1, R.id.carat_2, R.id.carat_3, R.id.carat_4};
		String[] texts = {" Digital", " Analog", " 12h", " 24h"};
		// For this face's features, the first four labels are filled in order and the fifth is
		// hidden.
		for (int n = 0; n < labels.length; n++) {
			assertEquals(texts[n], ((TextView) a.findViewById(labels[n])).getText().toString());
		}
		assertEquals(View.GONE, a.findViewById(R.id.carat_5).getVisibility());
		// The stored tag string "sport_|_dark" shows as two tags.
		assertArrayEquals(new String[]{"sport", "dark"}, ((TagGroup) a.findViewById(R.id.tag_ricerca_confermati)).getTags());
		assertEquals(a.getColor(R.color.colorPrimary), ((ColorDrawable) a.findViewById(R.id.head_commenti).getBackground()).getColor());
		assertEquals(3f, ((RatingBar) a.findViewById(R.id.rating_bar_detail)).getRating(), 0f);
		// The preview has loaded once the progress view is gone.
		waitFor(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertNotNull(((ImageView) a.findViewById(R.id.imageview_watchFace)).getDrawable());

		shadowOf(a).clickMenuItem(android.R.id.home);
		assertTrue(a.isFinishing());
	}

	@Test
	public void alternativeLayoutWithoutAuthorOrPreview() throws Exception {
		// The flag is static and read when the screen opens, so it must be set first; the
		// alternative layout has no template image view.
		MainActivity.alternativeLayout = true;
		// With the backend down the preview download fails, so the image stays empty.
		backend.stop();
		// The intent carries no author or features, so the author shows "--------" and the feature
		// labels are hidden.
		WatchFaceActivity a = open(new Intent(app, WatchFaceActivity.class)
				.putExtra("WATCHFACE_URL", backend.baseUrl() + "/png/1003.png").putExtra("WATCHFACE_NOME", "X")
				.putExtra("WATCHFACE_NAZIONE", "DE").putExtra("WATCHFACE_TAGS", ""));
		assertNull(a.findViewById(R.id.imageview_watchFace_template));
		assertEquals("--------", ((TextView) a.findViewById(R.id.autore_text)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.carat_1).getVisibility());
		waitFor(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertNull(((ImageView) a.findViewById(R.id.imageview_watchFace)).getDrawable());
	}

	@Test
	public void shareOpensChooserWithTheFacesLink() throws Exception {
		WatchFaceActivity a = openDetail(1);
		a.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Row 1's face is shared as a link ending in "/" plus its name.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/Minimal Blue"));
	}
}
