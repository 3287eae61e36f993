/*
 * Drives the app against a local BackendServer and, for each screen, prints its visible text and
 * saves a PNG screenshot. It waits for the catalog to load, clicks its first row, then builds the
 * detail activity from the intent that click started. The finally block stops the server even if a
 * step throws, which frees port 18047.
 */
package valdabex.gtr47;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import backend.BackendServer;

/** Starts the app as a user would (README): the catalog, then the first face's detail screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer backend = BackendServer.start(18047, new File("stubs/backend/data"));
		try {
			Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			AppTestBase.waitFor(() -> !MainActivity.watchfaces.isEmpty());
			show(main, "catalog");
			((ViewGroup) main.findViewById(valdabex.gtr47.watchfaces.R.id.lista_watchfaces)).getChildAt(0).performClick();
			Activity detail = Robolectric.buildActivity(WatchFaceActivity.class,
					shadowOf(main).getNextStartedActivity()).setup().get();
			// Sleeping 25 ms between idles of the main looper, 40 times (about one second), gives
			// background loads time to post their results before the detail screen is captured.
			for (int i = 0; i < 40; i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			show(detail, "detail");
		} finally {
			backend.stop();
		}
	}

	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " ==");
		// Collapsing runs of newlines drops the empty lines left by views without text.
		System.out.print(AppTestBase.texts(root).replaceAll("\n+", "\n"));
		// Re-measures the decor view at its current size. Bitmap.createBitmap throws if that width
		// or height is zero, so the window must already be laid out.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target folder must already exist, since FileOutputStream does not create parent
		// folders.
		File file = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
	}
}
