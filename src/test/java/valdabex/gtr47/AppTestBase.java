package valdabex.gtr47;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.TestControl;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import c.k.a.Watch;
import valdabex.gtr47.watchfaces.R;

/** Starts the backend stand-in on the address of the app's princ1 setting and opens screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final String WATCH = "C8:0F:10:00:00:01";
	static final File DATA = new File("stubs/backend/data");

	BackendServer backend;
	Application app;

	@Before
	public void setUpApp() throws Exception {
		backend = BackendServer.start(18047, DATA);
		app = RuntimeEnvironment.getApplication();
		MainActivity.watchfaces.clear();
		MainActivity.adsRemoved = false;
		MainActivity.alternativeLayout = false;
		WatchFaceActivity.interstitialAd = null;
		TestControl.reset();
		Watch.reset();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper (and its clock) until done holds, giving background threads real time. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(done.getAsBoolean());
	}

	MainActivity startCatalog() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> !MainActivity.watchfaces.isEmpty());
		return main;
	}

	/** Taps row `position` of the catalog and opens the detail screen with the intent the catalog sends. */
	WatchFaceActivity openDetail(int position) throws InterruptedException {
		MainActivity main = startCatalog();
		((ViewGroup) main.findViewById(R.id.lista_watchfaces)).getChildAt(position).performClick();
		return open(shadowOf(main).getNextStartedActivity());
	}

	static WatchFaceActivity open(Intent intent) throws InterruptedException {
		WatchFaceActivity activity = Robolectric.buildActivity(WatchFaceActivity.class, intent).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing() || loading instanceof c.a.a.f_2);
		return activity;
	}

	/** A watch as the system lists it: LE, named, GATT-connected (and bonded, so a scan finds it). */
	void connectWatch() {
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(WATCH);
		shadowOf(device).setName("Amazfit GTR L");
		shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
		BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
		shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
	}

	/** Every visible text of a view tree, one per line. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView) {
				sb.append(((TextView) v).getText()).append('\n');
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					sb.append(texts(((ViewGroup) v).getChildAt(i)));
				}
			}
		}
		return sb.toString();
	}

	static String dialogTexts() {
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}
}
