/*
 * Tests the detail screen's ads through the view counter stored by AppSettings. Each test opens a
 * detail view through AppTestBase, sometimes with the counter preset to 5 and TestControl flags
 * set. It then checks the banner, the interstitial, the f_2 dialog found by rewardDialog, the
 * stored counter and whether the screen finishes.
 */
package valdabex.gtr47;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import c.a.a.b_2;
import c.a.a.f_2;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.TestControl;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import valdabex.gtr47.watchfaces.R;

public class AdsTest extends AppTestBase {
	private final AppSettings settings = new AppSettings();

	/**
	 * Scans every dialog shown so far and returns the first f_2; the test fails if there is none.
	 */
	private static f_2 rewardDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof f_2) {
				return (f_2) d;
			}
		}
		throw new AssertionError("no reward dialog");
	}

	/** Opens the fifth detail view: the reward dialog shows, its positive button enabled once the ad loaded. */
	private WatchFaceActivity fifthView() throws Exception {
		settings.setViewCount(app, 5);
		WatchFaceActivity a = openDetail(0);
		assertTrue(texts(rewardDialog().getWindow().getDecorView()).contains("Watch a short video"));
		return a;
	}

	@Test
	public void bannerAndInterstitialLoadAndTheViewIsCounted() throws Exception {
		WatchFaceActivity a = openDetail(0);
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.adViewDettaglio)).getChildCount() == 1);
		assertTrue(((ViewGroup) a.findViewById(R.id.adViewDettaglio)).getChildAt(0) instanceof AdView);
		assertNotNull(WatchFaceActivity.interstitialAd);
		// The counter was never written, so it reads as 1; this one opening makes it 2.
		assertEquals(2, settings.getViewCount(app));
	}

	@Test
	public void noThanksClosesTheScreen() throws Exception {
		WatchFaceActivity a = fifthView();
		// The positive button must be enabled before the negative one is tapped.
		assertTrue(rewardDialog().a(b_2.POSITIVE).isEnabled());
		rewardDialog().a(b_2.NEGATIVE).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void watchingToTheEndWithARewardSetsTheCounterBack() throws Exception {
		// The ad now reports a reward, so after it plays the counter goes back to 1 and the screen
		// stays open.
		TestControl.rewardEarned = true;
		WatchFaceActivity a = fifthView();
		rewardDialog().a(b_2.POSITIVE).performClick();
		waitFor(() -> settings.getViewCount(app) == 1);
		assertFalse(a.isFinishing());
	}

	@Test
	public void closingTheAdWithoutARewardClosesTheScreen() throws Exception {
		WatchFaceActivity a = fifthView();
		rewardDialog().a(b_2.POSITIVE).performClick();
		waitFor(a::isFinishing);
		// Without a reward the counter stays at 5 and the screen finishes instead.
		assertEquals(5, settings.getViewCount(app));
	}

	@Test
	public void anAdThatFailsToLoadSetsTheCounterBack() throws Exception {
		// With every ad load failing, the dialog does not stay up, the counter returns to 1 and
		// the screen stays open.
		TestControl.loadsFail = true;
		WatchFaceActivity a = fifthView();
		assertFalse(rewardDialog().isShowing());
		assertEquals(1, settings.getViewCount(app));
		assertFalse(a.isFinishing());
	}

	@Test
	public void adsRemovedHidesTheBannerSpaceAndSkipsTheGate() throws Exception {
		// The flag is static; AppTestBase resets it before each test, so it affects only this one.
		MainActivity.adsRemoved = true;
		settings.setViewCount(app, 5);
		WatchFaceActivity a = openDetail(0);
		assertEquals(View.GONE, a.findViewById(R.id.adViewDettaglio).getVisibility());
		// A bottom margin of 0 shows the space kept for the banner was removed.
		assertEquals(0, ((RelativeLayout.LayoutParams) a.findViewById(R.id.coordinatore).getLayoutParams()).bottomMargin);
		assertEquals(5, settings.getViewCount(app));
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof f_2));
	}
}
