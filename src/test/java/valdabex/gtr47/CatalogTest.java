/*
 * Starts the catalog against the backend AppTestBase serves from stubs/backend/data. It checks
 * that three rows appear and that tapping the first sends WatchFaceActivity every extra
 * MainActivity sets. It also checks that with the backend stopped the faces come back from the
 * copy saved by an earlier load.
 */
package valdabex.gtr47;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import valdabex.gtr47.watchfaces.R;

public class CatalogTest extends AppTestBase {

	@Test
	public void catalogShowsBackendFacesAndTapOpensDetail() throws Exception {
		MainActivity main = startCatalog();
		ViewGroup rows = main.findViewById(R.id.lista_watchfaces);
		assertEquals(3, rows.getChildCount());
		assertTrue(texts(rows.getChildAt(0)).contains("Aurora Sport"));

		rows.getChildAt(0).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(WatchFaceActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(backend.baseUrl() + "/png/1001.png", i.getStringExtra("WATCHFACE_URL"));
		assertEquals("Aurora Sport", i.getStringExtra("WATCHFACE_NOME"));
		assertEquals("Marco Bellini", i.getStringExtra("WATCHFACE_AUTORE"));
		assertEquals("IT", i.getStringExtra("WATCHFACE_NAZIONE"));
		assertEquals("BA12", i.getStringExtra("WATCHFACE_CARATTERISTICHE"));
		// The tags arrive as the raw stored string; DetailTest shows the screen splitting
		// "sport_|_dark" into two tags.
		assertEquals("sport_|_dark", i.getStringExtra("WATCHFACE_TAGS"));
		assertEquals(main.getColor(R.color.colorPrimary), i.getIntExtra("COLORE_PRIMARIO", 0));
		assertEquals(main.getColor(R.color.bianco), i.getIntExtra("COLORE_TESTO", 0));
	}

	@Test
	public void savedCopyIsShownWhenBackendIsDown() throws Exception {
		startCatalog();
		// With the backend down the request fails, so LoadCatalogTask falls back to
		// watchfaces.json written by the first start.
		backend.stop();
		// Emptying the static list means the size check below can only pass if the faces were
		// reloaded from the file.
		MainActivity.watchfaces.clear();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> MainActivity.watchfaces.size() == 3);
		assertTrue(texts(main.findViewById(R.id.lista_watchfaces)).contains("Waldlicht"));
	}
}
