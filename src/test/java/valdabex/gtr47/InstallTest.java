/*
 * Tests the install flow of the watch-face detail screen. Tapping the download button opens an f_2
 * dialog that lists watches, and tapping a row sends the face to that watch. Each test sets fields
 * on Watch.at(WATCH) to steer the watch, then checks the result through toasts, dialog texts,
 * cached files, the backend's records and the bytes the watch reports as installed. Download
 * clicks the floating button and waits through watchList for the dialog, and watches pulls the
 * rows out of that dialog's custom view.
 */
package valdabex.gtr47;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import c.a.a.b_2;
import c.a.a.f_2;
import c.k.a.Watch;

import com.google.android.gms.ads.TestControl;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import valdabex.gtr47.watchfaces.R;

public class InstallTest extends AppTestBase {
	private static final String PARTY = "\ud83c\udf89 \ud83c\udf89  \ud83c\udf89  \ud83c\udf89";

	/**
	 * Reads DATA/bin/<id>.bin, the same bin/<id>.bin layout the backend serves /bin/ files from,
	 * so the cached and installed bytes are compared against the source file.
	 */
	private static byte[] bin(String id) throws Exception {
		return Files.readAllBytes(new File(DATA, "bin/" + id + ".bin").toPath());
	}

	/** Waits for the watch list dialog that a download (or a picked file) opens. */
	private static f_2 watchList() throws Exception {
		// Both checks are needed because the latest dialog may already be dismissed. The helper
		// also returns later f_2 dialogs, which is how the low-battery test gets its battery
		// dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof f_2 && ShadowDialog.getLatestDialog().isShowing());
		return (f_2) ShadowDialog.getLatestDialog();
	}

	/**
	 * p() returns the layout inflated into the dialog. Under the RecyclerView stub every row is a
	 * direct child of rvListaBand, so getChildCount equals the number of listed watches.
	 */
	private static ViewGroup watches(f_2 list) {
		return list.p().findViewById(R.id.rvListaBand);
	}

	private f_2 download(WatchFaceActivity a) throws Exception {
		a.findViewById(R.id.float_action_button).performClick();
		return watchList();
	}

	@Test
	public void downloadThenInstallOnTheWatch() throws Exception {
		connectWatch();
		Watch.at(WATCH).chunk = 1000;
		// Index 2 is the face with id 1003, which the cached files, the backend record and the
		// installed bytes below all refer to.
		WatchFaceActivity a = openDetail(2);
		ViewGroup rows = watches(download(a));
		// The download is written to the external cache folder my_images as <id>.bin and <id>.png,
		// and both are compared byte for byte with the data folder.
		File cache = new File(a.getExternalCacheDir(), "my_images");
		assertArrayEquals(bin("1003"), Files.readAllBytes(new File(cache, "1003.bin").toPath()));
		assertArrayEquals(Files.readAllBytes(new File(DATA, "png/1003.png").toPath()),
				Files.readAllBytes(new File(cache, "1003.png").toPath()));
		// The download count must agree in three places: the in-memory list, the saved
		// watchfaces.json and the backend record, where each aggiornaDownloadGTR47 request adds
		// one.
		assertEquals(4, MainActivity.watchfaces.get(2).getDownloads());
		assertTrue(new String(Files.readAllBytes(new File(a.getFilesDir(), "watchfaces.json").toPath())).contains("\"downloads\":4"));
		assertEquals(4, backend.face("1003").getInt("downloads"));
		assertEquals(1, rows.getChildCount());
		assertEquals("Amazfit GTR L\n" + WATCH + "\n", texts(rows.getChildAt(0)));

		// The test waits for the PARTY toast as the success signal. After it, the watch must hold
		// exactly the downloaded bytes, and exactly one interstitial must have been shown.
		rows.getChildAt(0).performClick();
		waitFor(() -> PARTY.equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(bin("1003"), Watch.at(WATCH).installed());
		assertEquals(1, TestControl.interstitialShownCount);
	}

	@Test
	public void lowBatteryShowsTheBatteryDialogAndCloses() throws Exception {
		connectWatch();
		// With battery at 15, tapping the row opens an f_2 containing Battery too low instead of
		// installing, and that dialog's positive button finishes the activity.
		Watch.at(WATCH).battery = 15;
		WatchFaceActivity a = openDetail(0);
		watches(download(a)).getChildAt(0).performClick();
		f_2 dialog = watchList();
		assertTrue(dialogTexts().contains("Battery too low"));
		// In the f_2 stub, clicking an action button runs its callback and then dismisses the
		// dialog.
		dialog.a(b_2.POSITIVE).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aFaceTheWatchRefusesShowsTheErrorDialog() throws Exception {
		connectWatch();
		Watch.at(WATCH).refuse = true;
		WatchFaceActivity a = openDetail(0);
		watches(download(a)).getChildAt(0).performClick();
		waitFor(() -> dialogTexts().contains("Err:invalid watchface/data"));
		// installed() must stay null, so the refusal must leave nothing on the watch.
		assertEquals(null, Watch.at(WATCH).installed());
	}

	@Test
	public void aTooShortReplyShowsTheErrorDialog() throws Exception {
		connectWatch();
		Watch.at(WATCH).shortReply = true;
		WatchFaceActivity a = openDetail(0);
		watches(download(a)).getChildAt(0).performClick();
		waitFor(() -> dialogTexts().contains("Err:generic"));
		assertEquals(null, Watch.at(WATCH).installed());
	}

	@Test
	public void noWatchOffersTheMissingCompanionApp() throws Exception {
		// No connectWatch here, so the list is empty and the dialog falls back to the
		// companion-app message and button.
		WatchFaceActivity a = openDetail(0);
		View list = download(a).p();
		assertEquals(0, watches((f_2) ShadowDialog.getLatestDialog()).getChildCount());
		// Taking the substring from "No watch" skips any text the dialog shows before the message.
		assertEquals("No watch connected. Connect your watch with the Zepp/Amazfit app first.\nOpen Zepp/Amazfit\n",
				texts(list).substring(texts(list).indexOf("No watch")));
		list.findViewById(R.id.btn_mifit).performClick();
		assertEquals("Zepp/Amazfit is not installed", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void bluetoothSwitchedOnListsTheWatch() throws Exception {
		WatchFaceActivity a = openDetail(0);
		f_2 list = download(a);
		// The watch is connected only after the list is already showing, so the row must appear
		// through the Bluetooth STATE_ON broadcast refreshing the open dialog.
		connectWatch();
		a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		waitFor(() -> watches(list).getChildCount() == 1);
		assertTrue(list.isShowing());
		assertTrue(texts(watches(list)).contains(WATCH));
	}

	@Test
	public void aPickedFileInstallsLikeADownload() throws Exception {
		connectWatch();
		WatchFaceActivity a = openDetail(0);
		// Only the second pick, face.data holding bin 1002, is valid. The first pick points at
		// face.txt, which the test never creates, and must give the toast asserted next.
		File picked = new File(a.getCacheDir(), "face.data");
		Files.write(picked.toPath(), bin("1002"));
		a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(a.getCacheDir(), "face.txt"))));
		assertEquals("\ud83d\ude2d\ud83d\ude2d\ud83d\ude2d\ud83d\ude2d\ud83d\ude2d\ud83d\ude2d\ud83d\ude2d", ShadowToast.getTextOfLatestToast());

		// A valid pick opens the same watch list as a download and installs the file's bytes
		// unchanged.
		a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		watches(watchList()).getChildAt(0).performClick();
		waitFor(() -> PARTY.equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(bin("1002"), Watch.at(WATCH).installed());
	}

	@Test
	public void headerCarriesSizeCrcAndChunkSize() throws Exception {
		WatchFaceActivity a = openDetail(0);
		download(a);
		// maxChunkSize is private, so reflection sets it to 0x0400 to make the chunk-size bytes
		// predictable.
		Field chunk = WatchFaceActivity.class.getDeclaredField("maxChunkSize");
		chunk.setAccessible(true);
		chunk.setInt(a, 0x0400);
		byte[] data = bin("1001");
		byte[] size = WatchFaceActivity.intToBytes(data.length);
		byte[] crc = WatchFaceActivity.intToBytes(WatchFaceActivity.crc32(data));
		// Expects 19 bytes: two leading bytes, the data length, the crc32 value, then 0, 4, 0, 0
		// (0x0400 low byte first), then 1 and the length again. Length and CRC come from
		// intToBytes, so the test fixes the layout rather than that helper's byte order.
		assertArrayEquals(new byte[]{(byte) 0xd2, 8, size[0], size[1], size[2], size[3], crc[0], crc[1], crc[2], crc[3],
				0, 4, 0, 0, 1, size[0], size[1], size[2], size[3]}, a.prepareWatchfaceHeader());
	}

	@Test
	public void aFailedDownloadToastsTheError() throws Exception {
		WatchFaceActivity a = openDetail(0);
		// Stopping the backend before the click makes the download request fail, and the failure
		// must surface as a Connection error toast.
		backend.stop();
		a.findViewById(R.id.float_action_button).performClick();
		waitFor(() -> "Connection error".equals(ShadowToast.getTextOfLatestToast()));
	}
}
