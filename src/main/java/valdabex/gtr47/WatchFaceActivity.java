/*
 * Shows one watch face whose details (preview, feature codes, tags, rating, comments) arrive as
 * Intent extras, keeps comments, tags, ratings and download counts in step with one remote
 * endpoint, and writes the downloaded binary to a watch over Bluetooth LE. The floating button
 * runs DownloadWatchfaceTask, whose onPostExecute builds mUri, creates bleManager lazily and lists
 * the GATT devices that are already connected. Picking a device calls prepareWatchfaceHeader and
 * connectToDevice, whose characteristic callback runs a reply-driven exchange on the command
 * characteristic while sendPayload writes file bytes on the data characteristic. Later steps read
 * fields set by earlier ones (mUri, watchfaceData, maxChunkSize, packetSize,
 * commandCharacteristic, progressDialog), so the steps must run in this order. A view counter kept
 * in AppSettings decides when a rewarded-ad dialog appears; the dialog's other choice closes the
 * activity.
 */
package valdabex.gtr47;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.k.a.b_2;
import c.k.a.c_2;
import c.k.a.d_2;
import c.k.a.e_2;
import c.k.a.g_2;
import c.k.a.h_2;
import c.k.a.k_2;
import c.k.a.m_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import me.gujun.android.taggroup.TagGroup;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import valdabex.gtr47.adapters.DeviceListAdapter;
import valdabex.gtr47.adapters.RecyclerBaseAdapter;
import valdabex.gtr47.utils.ActivityResultHandler;
import valdabex.gtr47.utils.KeyProvider;
import valdabex.gtr47.utils.ResourceCache;
import valdabex.gtr47.utils.StreamUtils;
import valdabex.gtr47.utils.UriStreamOpener;
import valdabex.gtr47.watchfaces.R;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own reward listener, and onUserEarnedReward resets the view counter to 1
 * exactly as the inline listener in showRewardedAd does.
 */
public class WatchFaceActivity extends AppCompatActivity implements OnUserEarnedRewardListener {
	
	/**
	 * Static, so the ad loaded in onCreate lives beyond this instance; it is shown only after the
	 * transfer ends with reply 0xd6, and stays null if loading failed.
	 */
	public static InterstitialAd interstitialAd = null;
		
	/**
	 * Last array received by LoadCommentsTask. Every failure path returns this field, so a failed
	 * fetch hands back the previous array, or null if none was ever fetched.
	 */
	JSONArray commenti_json = null;
	/**
	 * Static list that LoadCommentsTask clears and refills. addCommentView and ReplyClickListener
	 * refer to entries by index, so indices are valid only for the current contents.
	 */
	public static ArrayList<Comment> commenti = new ArrayList<Comment>();
	
	// CRC-16/CCITT with initial value 0xFFFF
	public static int crc16(byte[] buffer) {
		// Byte-wise, table-free form of the 0x1021 polynomial: the register is byte-swapped, the
		// input byte is XORed in, and three shift/XOR steps fold in the polynomial. An empty
		// buffer returns the start value 0xFFFF unchanged.
		int crc = 0xFFFF;

		for (int j = 0; j < buffer.length; j++) {
			// Swaps the two bytes of the 16-bit register, e.g. 0x1234 becomes 0x3412; the mask
			// drops the bits that the left shift pushes above bit 15.
			crc = ((crc  >>> 8) | (crc  << 8) )& 0xffff;
			crc ^= (buffer[j] & 0xff);//byte to int, trunc sign
			crc ^= ((crc & 0xff) >> 4);
			crc ^= (crc << 12) & 0xffff;
			crc ^= ((crc & 0xFF) << 5) & 0xffff;
		}
		// Keeps the result in 0..0xFFFF even though Java ints are 32 bits.
		crc &= 0xffff;
		return crc;       
	}
	
	/**
	 * Builds one row for commenti[x]: the heading in bold above the text, in the reply layout when
	 * risposte is true, with a translate button and a reply button. Rows are appended to
	 * commenti_layout_editor in call order, so the caller decides the thread order.
	 */
	private void addCommentView(int x, boolean risposte) {
		// Target language is the device default, e.g. "it" on an Italian locale, so the
		// translation opens in the user's language.
		String linkTraduttore = "https://translate.google.com/#view=home&op=translate&sl=auto&tl="+ Locale.getDefault().getLanguage() +"&text=";
				
		String autore = commenti.get(x).getHeading();
		final String commento = commenti.get(x).getText();
		
		// Heading and text are HTML-escaped before being wrapped in tags, so markup typed into a
		// comment shows as literal text; only the <b> and <br/> added here take effect in
		// Html.fromHtml.
		String commentoCompleto = "<b>" + TextUtils.htmlEncode(autore) + "</b><br/>";
		commentoCompleto += TextUtils.htmlEncode(commento);
		
		LinearLayout linearComments = findViewById(R.id.commenti_layout_editor);

		LayoutInflater vi = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent ignores the root layout params in the XML; the row's size
		// and margins come from the params built just before addView.
		View v = vi.inflate((!risposte ? R.layout.riga_commento : R.layout.riga_risposta_commento), null);
				
		TextView text_messaggio_commento = v.findViewById(R.id.testo_commento);
		text_messaggio_commento.setText(commentoCompleto);
		text_messaggio_commento.setTextColor(Color.BLACK);
		// This setText replaces the raw string set above with styled text, so the bold heading and
		// line break appear.
		text_messaggio_commento.setText(Html.fromHtml(commentoCompleto));

		ImageButton btn_traduci_commento = v.findViewById(R.id.btn_traduci);
		btn_traduci_commento.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				// The comment text is URI-encoded before it is appended, so spaces, ampersands and
				// non-ASCII characters survive in the query string.
				String linkTraduzione = linkTraduttore + Uri.encode(commento);
				Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			    i.setData(Uri.parse(linkTraduzione));
			    startActivity(i);
			}
		});
		
		ImageButton btn_rispondi_commento = v.findViewById(R.id.btn_rispondi);
		// The listener gets the comment text and the index x, which the reply flow uses to find
		// the parent comment in commenti.
		btn_rispondi_commento.setOnClickListener(new ReplyClickListener(this, commento, x));

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in raw pixels, not dp, so the gaps look smaller on dense screens.
		layoutParams.setMargins(5, 25, 5, 25);
		linearComments.addView(v, layoutParams);
	}
	
	/**
	 * Posts the text of commentoInput for one watch face. args[0] is the watch face id and args[1]
	 * the parent comment id. It yields "OK" only when the reply is JSON with "error" false; a
	 * network failure, an unparsable body or a missing "error" key all yield "KO".
	 */
	class SendCommentTask extends AsyncTask<String, String, String> {
		 
        private ProgressDialog dialog;
 
        public SendCommentTask(Activity activity) {
            dialog = new ProgressDialog(activity);
        }
 
        @Override
        protected String doInBackground(String... args) {
        	String commento = commentoInput.getText().toString();

        	FormBody.Builder formBody = new FormBody.Builder();

        	// The "oper" field chooses the server operation; all the tasks in this class post to
        	// the same URL and differ only in this field and their parameters.
        	formBody.add("oper", "invioCommentoNuovaGestioneGTR47");
        	formBody.add("id_watchface", args[0]);
        	formBody.add("commento", commento);
        	formBody.add("id_commento_padre", args[1]);
        	
        	OkHttpClient client = new OkHttpClient();
        	Request.Builder builder = new Request.Builder();
        	// The endpoint URL is not stored as plain text: it comes from passing the princ1
        	// string resource through encryptor.b, so encryptor must be built in onCreate before
        	// any task runs.
        	builder.url(encryptor.b(getString(R.string.princ1)));
        	builder.post(formBody.build());
        	Request request = builder.build();
        	Response response = null ;
			try {
				response = client.newCall(request).execute();
			} catch (IOException e) {
				Log.e("XXXXXXX", "errore invio tags");
			}
			// execute() throws on connection failure, which leaves response null; this check turns
			// that into "KO" before the body is read.
			if(response == null){
				return "KO";
			}
        	JSONObject json = null;
			try {
				json = new JSONObject(response.body().string());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(json == null){
				return "KO";
			}
			boolean error;
			try {
				// getBoolean throws when the key is missing or not a boolean, and that case counts
				// as a failure too.
				error = json.getBoolean("error");
			} catch (JSONException e) {
				e.printStackTrace();
				return "KO";
			}
			if(error){
				return "KO";
			}

        	return "OK";
        }
 
        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.invioCommentoInCorso));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be cancelled, so the user cannot interact until onPostExecute
            // dismisses it.
            dialog.show();
        }
 
        @Override
        protected void onPostExecute(final String success) {                       	
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Comparing against the literal keeps a null result on the failure branch.
            if (success != null && success.equals("OK")){
        		g.a.a.a.c_2.makeText(getApplicationContext(), R.string.commentoInviatoCorrettamente, Toast.LENGTH_LONG).show();
            	// The input is cleared only on success, so after a failure the user can resend the
            	// same text.
            	commentoInput.setText("");
            } else {
        		g.a.a.a.c_2.makeText(getApplicationContext(), R.string.errore_connessione, Toast.LENGTH_LONG).show();
            }
        }
	}

	
	/**
	 * Sends the editor's tags for one watch face (args[0]) and reports "OK" or "KO" with the same
	 * rules as SendCommentTask; on success the editor is emptied.
	 */
	class SendTagsTask extends AsyncTask<String, String, String> {
		 
        private ProgressDialog dialog;
 
        public SendTagsTask(Activity activity) {
            dialog = new ProgressDialog(activity);
        }
 
        @Override
        protected String doInBackground(String... args) {
        	// Tags are joined with "_|_", the separator onCreate splits the confirmed tags on;
        	// ["red","sport"] becomes "red_|_sport".
        	String tags = TextUtils.join("_|_", tagGroup.getTags());

        	FormBody.Builder formBody = new FormBody.Builder();

        	formBody.add("oper", "invioTagGTR47");
        	formBody.add("id_watchface", args[0]);
        	formBody.add("tags", tags);
        	
        	OkHttpClient client = new OkHttpClient();
        	Request.Builder builder = new Request.Builder();
        	builder.url(encryptor.b(getString(R.string.princ1)));
        	builder.post(formBody.build());
        	Request request = builder.build();
        	Response response = null ;
			try {
				response = client.newCall(request).execute();
			} catch (IOException e1) {
				Log.e("XXXXXXX", "errore invio tags");
			}
			if(response == null){
				return "KO";
			}
        	JSONObject json = null;
			try {
				json = new JSONObject(response.body().string());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(json == null){
				return "KO";
			}
			boolean error;
			try {
				error = json.getBoolean("error");
			} catch (JSONException e) {
				e.printStackTrace();
				return "KO";
			}
			if(error){
				return "KO";
			}

        	
        	return "OK";
        }
 
        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.invioTagInCorso));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
 
        @Override
        protected void onPostExecute(final String success) {                       	
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (success != null && success.equals("OK")){
            	g.a.a.a.c_2.makeText(getApplicationContext(), R.string.tagInviatiCorrettamente, Toast.LENGTH_LONG).show();
            	// Removing the tag views empties the editor, so the same tags are not sent twice.
            	tagGroup.removeAllViews();
            } else {
        		g.a.a.a.c_2.makeText(getApplicationContext(), R.string.errore_connessione, Toast.LENGTH_LONG).show();
            }
        }
	}
	
	/**
	 * Submits the bar's current rating for watch face args[0] together with the rating stored
	 * locally before this vote. The new value is stored locally only when the server reports no
	 * error.
	 */
	private class RatingSubmitTask extends AsyncTask<String, String, String> {

        private ProgressDialog dialog;

        public RatingSubmitTask(Activity activity) {
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected String doInBackground(String... args) {
        	// Read in the background before the new value is saved in onPostExecute, so
        	// voto_preced is still the user's earlier vote, or the stored default on a first vote.
        	String votoPrecedente = settings.getRating(WatchFaceActivity.this, args[0]);

        	FormBody.Builder formBody = new FormBody.Builder();

        	// Unlike the other tasks, the operation name is itself a resource passed through
        	// encryptor.b.
        	formBody.add("oper", encryptor.b(getString(R.string.aggr1)));
        	formBody.add("id", args[0]);
        	formBody.add("rating", Float.toString(ratingBar.getRating()));
        	formBody.add("voto_preced", votoPrecedente);

        	OkHttpClient client = new OkHttpClient();
        	Request.Builder builder = new Request.Builder();
        	builder.url(encryptor.b(getString(R.string.princ1)));
        	builder.post(formBody.build());
        	Request request = builder.build();
        	Response response = null ;
			try {
				response = client.newCall(request).execute();
			} catch (IOException e) {
				Log.e("XXXXXXX", "errore agg wfs");
			}
			if(response == null){
				return "KO";
			}
        	JSONObject json = null;
			try {
				json = new JSONObject(response.body().string());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(json == null){
				return "KO";
			}
			boolean error;
			try {
				error = json.getBoolean("error");
			} catch (JSONException e) {
				e.printStackTrace();
				return "KO";
			}
			if(error){
				return "KO";
			}

        	return "OK";
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.load));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(final String success) {
            dialog.dismiss();

            if (success != null && success.equals("OK")){
            	// Saving only on success means that after a failed submit the old rating is still
            	// sent as the previous vote next time.
            	settings.setRating(WatchFaceActivity.this, watchfaceId, Float.toString(ratingBar.getRating()));
            } else {
        		g.a.a.a.c_2.makeText(getApplicationContext(), R.string.errore_connessione, Toast.LENGTH_LONG).show();
            }
        }
	}
	
	
	
	
	/**
	 * Shows the user's stored rating; the rating button reads it both to submit and to recompute
	 * the local average.
	 */
	MaterialRatingBar ratingBar;
	CollapsingToolbarLayout collapsingToolbarLayout;
    ImageButton ratingButton;
	AppSettings settings;
	public EditText commentoInput;
	TagGroup tagGroup;
	
	/**
	 * Set by DownloadWatchfaceTask from the installed companion apps; chooses which app name the
	 * not-connected messages show and which package the device-list button launches.
	 */
	boolean isMiFit = false;
	/**
	 * Set alongside isMiFit during the download; it never gates anything directly, since only
	 * isMiFit is tested.
	 */
	boolean isAmazfit;
	
	FrameLayout adContainerView;
	FrameLayout adContainerView2;
	
	private AdView adView;

	
	/**
	 * Built in onCreate; every request URL and two operation names go through its b method.
	 */
	private k.a.a.b_2 encryptor;
	
	FloatingActionButton fab;
	/**
	 * Created with the activity.
	 */
	private ResourceCache resourceCache = new ResourceCache();
	
	/**
	 * Service holding the command and data characteristics: commands and their replies go through
	 * the command characteristic, and file bytes are written to the data characteristic by
	 * sendPayload.
	 */
	private static final UUID serviceUuid = UUID.fromString("00001530-0000-3512-2118-0009af100700");
	private static final UUID commandCharacteristicUuid = UUID.fromString("00001531-0000-3512-2118-0009af100700");
	private static final UUID dataCharacteristicUuid = UUID.fromString("00001532-0000-3512-2118-0009af100700");

	/**
	 * Pair used for the battery request in bleCallback; the reply is recognised in
	 * connectToDevice's callback by batteryCharacteristicUuid, and value[1] becomes batteryLevel.
	 */
	private static final UUID batteryServiceUuid = UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb");
	private static final UUID batteryCharacteristicUuid = UUID.fromString("00000006-0000-3512-2118-0009af100700");
	
	/**
	 * loadConnectedDevices compares device names with these, ignoring case, after trimming and
	 * removing non-printable characters.
	 */
	private static String AMAZFIT_GTR_NAME = "AMAZFIT GTR";
	private static String AMAZFIT_GTR_L_NAME = "Amazfit GTR L";


	private String tags = "";
	/**
	 * Content Uri of the downloaded or chosen binary, set in DownloadWatchfaceTask.onPostExecute;
	 * prepareWatchfaceHeader reads the file from it.
	 */
	private Uri mUri;
	/**
	 * Receives results forwarded by onActivityResult; its callback feeds the chosen path into the
	 * same post-download step as a network download.
	 */
	private ActivityResultHandler fileLoader;
	/**
	 * Replaced by DownloadWatchfaceTask.onPostExecute and again by connectToDevice; the BLE
	 * callbacks and showError call isShowing on it, so it must be set before any of them fire.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Null until the first download finishes, which is why the scan callbacks check it before use.
	 */
	private c.a.a.f_2 scanDialog;
	/**
	 * Backing list for DeviceListAdapter; connectToDevice reads it by the clicked position, so it
	 * must not change between showing the list and the click.
	 */
	private List<d_2> mFoundDevices = new ArrayList<>();
	private BluetoothDevice selectedBluetoothDevice;
	private b_2 bleManager;
	private DeviceListAdapter mAdapter;
	private RecyclerView deviceList;
	/**
	 * Manager-level callbacks: one reacts to a state value, two to device errors, one sets up
	 * characteristics once a device is ready, and one handles scan results.
	 */
	private c_2 bleCallback = new c_2() {
		@Override
		public void a(int state) {
			// Only the STATE_ON value triggers anything; on it the list is rebuilt from the
			// devices that are already connected.
			if (state == BluetoothAdapter.STATE_ON) {
				bleManager.d();
				loadConnectedDevices();
			}
		}

		@Override
		public void a(d_2 device, h_2 error) {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Any error reaching this callback ends the attempt with the not-connected message
			// naming the chosen companion app.
			showError(String.format(getResources().getString(R.string.non_connesso), isMiFit?"MiFit":"Zepp/Amazfit"));
		}

		@Override
		public void b(d_2 device, h_2 error) {
			// Only a non-SUCCESS status is treated as a failure here; on success the flow goes on
			// in the characteristic callbacks.
			if (error != h_2.SUCCESS) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				showError(String.format(getResources().getString(R.string.non_connesso), isMiFit?"MiFit":"Zepp/Amazfit"));
			}
		}

		@Override
		public void a(d_2 device) {
			device.a(517);
			// commandCharacteristic must be set here before the battery reply arrives, since that
			// reply schedules the first command write to it.
			commandCharacteristic = device.a(serviceUuid, commandCharacteristicUuid);
			notifyCharacteristic = device.a(serviceUuid, commandCharacteristicUuid);

			if (notifyCharacteristic != null) {
				device.a(notifyCharacteristic, true);
			}

			// The reply to this request starts the transfer: connectToDevice's callback checks the
			// battery and then sends 0xd0.
			device.b(batteryServiceUuid, batteryCharacteristicUuid);// read characteristic (battery level here)
		}

		@Override
		public void a(k_2 status) {

		}

		@Override
		public void a(d_2 device, ScanResult scanResult) {
			// The list is cleared first, so it holds only the device from the latest result and
			// the dialog shows that one device.
			mFoundDevices.clear();
			if (!mFoundDevices.contains(device)) {
				mFoundDevices.add(device);
				selectedBluetoothDevice = scanResult.getDevice();
				// bleManager.e() is also called here before the picker is shown, as it is in
				// stopBleScan.
				bleManager.e();
				if (scanDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					scanDialog.show();
					populateDeviceList(scanDialog.p());
				}
			}
		}
	};

	private Handler handler = new Handler();
	/**
	 * Runs when nothing was found: it calls bleManager.e() and shows the picker anyway, so
	 * populateDeviceList shows the empty-list message with the companion-app button.
	 */
	private Runnable stopBleScan = new Runnable() {
		@Override public void run() {
			if (mFoundDevices.size() == 0) {
				bleManager.e();
				if (scanDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					scanDialog.show();
					populateDeviceList(scanDialog.p());
				}
			}
		}
	};

	/**
	 * Filled by prepareWatchfaceHeader and read by sendPayload; it holds the whole file in memory
	 * for the transfer.
	 */
	byte[] watchfaceData;
	/**
	 * Starts at -1 and gets the device's value from the 0xd0 reply; until then a header built now
	 * carries 0xFFFF in its chunk-size field.
	 */
	private int maxChunkSize = -1;
	/**
	 * Set by the connection callback from the negotiated value; sendPayload uses 10 while it is
	 * still 0.
	 */
	private int packetSize;
	private RewardedAd rewardedAd;
	private c.a.a.f_2 adDialog;
	/**
	 * True once a reward was earned or the ad failed to load; when the full-screen ad closes
	 * without it, the activity finishes.
	 */
	private boolean rewardPending = false;
	private ProgressDialog loadingDialog;
	/**
	 * Prevents a second load request while one is still pending.
	 */
	boolean rewardLoading = false;
	BluetoothGattCharacteristic commandCharacteristic;
	BluetoothGattCharacteristic notifyCharacteristic;
	private int batteryLevel;
	private RecyclerView.LayoutManager mLayoutManager;
	/**
	 * Header built on the 0xd0 reply and written as the start command.
	 */
	byte[] headerBytes;
	String watchfaceId;
	/**
	 * Kept for showError, which passes it to bleManager.a.
	 */
	private d_2 selectedDevice;
	
	/**
	 * View counter mirrored in AppSettings; onCreate increments it up to 5 and the reward paths
	 * reset it to 1.
	 */
	int adState = 0;

	public static byte[] shortToBytes(int number) {
		// Little-endian low two bytes; 0x1234 gives {0x34, 0x12}, and higher bits are dropped.
		return new byte[]{
				(byte) (number & 0xFF),
				(byte) ((number >> 8) & 0xFF),
		};
	}

	public static byte[] intToBytes(int number) {
		// Little-endian four bytes; 300000 (0x000493E0) gives {0xE0, 0x93, 0x04, 0x00}.
		return new byte[]{
				(byte) (number & 0xFF),
				(byte) ((number >> 8) & 0xFF),
				(byte) ((number >> 16) & 0xFF),
				(byte) ((number >> 24) & 0xFF),
		};
	}

	// Reads the watchface file and builds the 0xd2 start command: size, CRC32, chunk size and size again
	protected byte[] prepareWatchfaceHeader() {
		
		// Besides returning the header, this stores the file in watchfaceData as a side effect
		// that sendPayload relies on. It runs once on device click and again on the 0xd0 reply;
		// only the second result is sent, because by then maxChunkSize holds the device's value.
		// The read is capped by the 0x200000 limit passed to StreamUtils.readFully.
		UriStreamOpener watchfaceFile = null;
		try {
			watchfaceFile = UriStreamOpener.open(mUri, this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try (InputStream currentInputStream = new BufferedInputStream(watchfaceFile.getInputStream())) {
			watchfaceData = StreamUtils.readFully(currentInputStream, 0x200000);
			
		} catch (IOException e) {
			e.printStackTrace();
			// Returning null leaves headerBytes null for the write in the 0xd0 branch.
			return null;
		}
		byte[] watchfaceSizeBytes = intToBytes(watchfaceData.length);
		// The CRC covers exactly the bytes read, so the size and checksum fields in the header
		// match what sendPayload will send.
		int watchfaceCRC32 = crc32(watchfaceData);
		byte[] maxChunkSizeBytes = shortToBytes(maxChunkSize);
		byte[] watchfaceCRC32Bytes = intToBytes(watchfaceCRC32);
		// Nineteen bytes: command, 0x08, size, CRC32, chunk size, three fixed bytes 0, 0, 1, then
		// size again; every multi-byte field is little-endian.
		byte[] headerBytes = new byte[]{
				(byte) 0xd2,
				0x08,
				watchfaceSizeBytes[0], watchfaceSizeBytes[1], watchfaceSizeBytes[2], watchfaceSizeBytes[3],
				watchfaceCRC32Bytes[0], watchfaceCRC32Bytes[1], watchfaceCRC32Bytes[2], watchfaceCRC32Bytes[3],
				maxChunkSizeBytes[0], maxChunkSizeBytes[1],
				0,
				0,
				1,
				watchfaceSizeBytes[0], watchfaceSizeBytes[1], watchfaceSizeBytes[2], watchfaceSizeBytes[3]
		};


		return headerBytes;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Calling super first keeps the framework's own result delivery working before this
		// activity's handling.
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			String path = data.getData().getPath();

			// Only a returned Uri whose path ends in "data" goes to fileLoader; any other pick
			// just shows the emoji toast and is ignored.
			if (path.endsWith("data")) {
				fileLoader.handleResult(requestCode, resultCode, data);
			} else {
				g.a.a.a.c_2.makeText(getApplicationContext(), "\ud83d\ude2d\ud83d\ude2d\ud83d\ude2d\ud83d\ude2d\ud83d\ude2d\ud83d\ude2d\ud83d\ude2d", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Sets up the whole screen from Intent extras, wires all buttons, starts the comment load and
	 * checks the view counter. encryptor is created before any click handler or task that uses it
	 * can run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static layout flag decides both the layout file and, further down, whether the
		// template background is set.
		if(MainActivity.alternativeLayout) {
			setContentView(R.layout.watchface_activity_cor);
		} else {
			setContentView(R.layout.watchface_activity);
		}
		
		/**** BANNER ADMOB *****/
		if(!MainActivity.adsRemoved) {
			// The completion listener is empty; banner and interstitial requests are issued right
			// after without waiting for it.
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {}
		    });
			adContainerView = findViewById(R.id.adViewDettaglio);
			// Posting to the container delays the banner until after layout, so getAdSize can read
			// the container's real width instead of 0.
			adContainerView.post(new Runnable() {
					@Override
					public void run() {
						loadBannerAd();
					}
			 });	
			InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID",
		            new AdRequest.Builder().a(),
		            new InterstitialAdLoadCallback() {
		                @Override
		                public void onAdLoaded(InterstitialAd ad) {
		                    Log.d("OK", "Interstitial caricato!");
		                    // Kept in the static field until the transfer finishes; it stays null
		                    // if loading fails, and then nothing is shown.
		                    interstitialAd = ad;
		                }

		                @Override
		                public void onAdFailedToLoad(LoadAdError loadAdError) {
		                    Log.d("KO", "Interstitial NON caricato!");
		                    interstitialAd = null;
		                }
		            });
		} else {
			// Without ads the container is hidden and its margins and the coordinator's margins
			// are zeroed, so no blank space is left where the banner would be.
			adContainerView2 = findViewById(R.id.adViewDettaglio);
			adContainerView2.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)adContainerView2.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			adContainerView2.setLayoutParams(params);
			
			CoordinatorLayout cLayout = findViewById(R.id.coordinatore);
			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)cLayout.getLayoutParams();
			params2.setMargins(0, 0, 0, 0);
			cLayout.setLayoutParams(params2);
		}
		
		settings = new AppSettings();

		Intent i = getIntent();
		String features = i.getStringExtra("WATCHFACE_CARATTERISTICHE");
		tags = i.getStringExtra("WATCHFACE_TAGS");
		
		String autore = i.getStringExtra("WATCHFACE_AUTORE");
		
		// Both a missing and an empty author show the dash placeholder.
		String autoreEff = ((autore == null) || (autore.equals("")) ? "--------" : autore);

		TextView textAutore = findViewById(R.id.autore_text);
		textAutore.setText(autoreEff);
		final String watchfaceUrl = i.getStringExtra("WATCHFACE_URL");

        Toolbar toolbar = findViewById(R.id.watchface_tool_bar);
        collapsingToolbarLayout = findViewById(R.id.watchface_collapsing_toolbar);
        ImageView imageView = findViewById(R.id.imageview_watchFace);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().d(true);
        }

        collapsingToolbarLayout.setTitle("-");
        // Colour 0 is fully transparent, so the collapsing title never shows; the name is shown in
        // nomeWFDettaglio instead.
        collapsingToolbarLayout.setExpandedTitleColor(0);
        collapsingToolbarLayout.setCollapsedTitleTextColor(0);
        
        if(!MainActivity.alternativeLayout) {
        	ImageView sfondoTemplate = findViewById(R.id.imageview_watchFace_template);
            // Values 0 to 5 all show the same template image; any other value leaves the view as
            // the layout defines it.
            switch(settings.getTemplate(this)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            	sfondoTemplate.setImageResource(R.drawable.template);
            	break;
            default:
            	break;
            
            }
        }
        
        // The animated preview URL is derived from the image URL: ".../png/abc.png" becomes
        // ".../png/abc_preview.gif" and then ".../gif/abc_preview.gif".
        String previewUrl = watchfaceUrl.replace(".png", "_preview.gif").replace("png/", "gif/");
        
        final ProgressBar pgmBarAnimation = findViewById(R.id.progress);
        RequestBuilder<Drawable> dloader = Glide.with(this).load(previewUrl);
        
		dloader.b(new RequestListener<Drawable>() {
			@Override
			public boolean onResourceReady(Drawable dr, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				pgmBarAnimation.setVisibility(View.GONE);
				// Returning false in both callbacks lets Glide still set the image or error
				// drawable; the listener only hides the spinner.
				return false;
			}
			@Override
			public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
				pgmBarAnimation.setVisibility(View.GONE);
				return false;
			}
        });
        
		dloader.into(imageView);
		
        showFeatureLabels(features);
       
        // Must run before LoadCommentsTask and before any button can be pressed, because every
        // request URL goes through encryptor.b.
        encryptor = k.a.a.b_2.a(KeyProvider.getKey(getApplicationContext()), "SALT_PLACEHOLDER", new byte[16]);
		
        fab = findViewById(R.id.float_action_button);
		fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.rosso)));
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final int indiceWatchFace = watchfaceUrl.lastIndexOf("/");
				final int indiceWatchFacePng = watchfaceUrl.length()-4;
				// The id is the text between the last "/" and the four-character extension:
				// ".../png/abc.png" gives "abc".
				final String idWF = watchfaceUrl.substring(indiceWatchFace + 1, indiceWatchFacePng);
				for(int i = 0; i < MainActivity.watchfaceAdapter.getItems().size(); i++) {
					if(MainActivity.watchfaceAdapter.getItems().get(i).getId().equals(idWF)) {
						Watchface wf = MainActivity.watchfaceAdapter.getItems().get(i);
						// The download count shown in the main list is raised locally and saved at
						// once, independently of the count the server records in
						// DownloadWatchfaceTask.
						wf.setDownloads(wf.getDownloads()+1);
						MainActivity.saveWatchfaces(MainActivity.watchfaces);
						MainActivity.watchfaceAdapter.notifyDataSetChanged();
						break;
					}
				}
				// Same derivation as the preview URL: ".../png/abc.png" becomes ".../bin/abc.bin";
				// both URLs go to the task, binary first.
				String urlBin = watchfaceUrl.replace(".png", ".bin").replace("png/", "bin/");
				new DownloadWatchfaceTask(WatchFaceActivity.this).execute(urlBin, watchfaceUrl);
			}
		});

		// A locally chosen file skips the download: its path is fed straight into onPostExecute as
		// "OK;path". onPreExecute never runs for this task, so its dialog is never shown and the
		// isShowing check skips the dismiss.
		fileLoader = new ActivityResultHandler(this, path -> new DownloadWatchfaceTask(this).onPostExecute("OK;" + path));
		watchfaceId = watchfaceUrl.substring(watchfaceUrl.lastIndexOf("/") + 1, (watchfaceUrl.length() - 4));
		ratingBar = findViewById(R.id.rating_bar_detail);
		// The stored rating must parse as a float, otherwise onCreate throws here.
		Float voto = Float.parseFloat(settings.getRating(this, watchfaceId));
		ratingBar.setRating(voto);
		
		ratingButton = findViewById(R.id.btn_rating);
		ratingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A zero rating is ignored, so an untouched bar cannot be submitted.
				if (ratingBar.getRating() > 0) {
					// The task runs in the background while the loop below reads the stored
					// rating, which is still the old vote because it is only saved in
					// onPostExecute.
					new RatingSubmitTask(WatchFaceActivity.this).execute(watchfaceId);
					for (int o = 0; o < MainActivity.watchfaceAdapter.getItems().size(); o++) {
						if (MainActivity.watchfaceAdapter.getItems().get(o).getId().equals(watchfaceId)) {
							Watchface w = MainActivity.watchfaceAdapter.getItems().get(o);
							float votoTot = w.getRatingTotal();
							float votoPrec = Float.parseFloat(settings.getRating(WatchFaceActivity.this, watchfaceId));
							// A previous vote is replaced rather than added: total 20 over 5
							// votes, previous 3, new 4 gives 20 − 3 + 4 = 21 over 5 votes. A first
							// vote adds one to the vote count and then adds the new rating to the
							// total.
							if (votoPrec > 0) {
								votoTot -= votoPrec;
							} else {
								w.setVotes(w.getVotes() + 1);
								votoTot = w.getRatingTotal();
							}
							votoTot += ratingBar.getRating();
							// The cast drops any fraction of the new total, so 21.5 is stored as
							// 21.
							w.setRatingTotal((int) votoTot);
							w.setRating(w.getRatingTotal() / w.getVotes());
							MainActivity.saveWatchfaces(MainActivity.watchfaces);
							MainActivity.watchfaceAdapter.notifyDataSetChanged();
							break;
						}
					}
				} else {
					return;
				}
			}
		});
		
		/*************** COLORI HEADER ****************/
		applyHeaderColors(
				i.getIntExtra("COLORE_PRIMARIO",  R.color.colorPrimary),
				i.getIntExtra("COLORE_SECONDARIO",  me.jfenn.attribouter.R.color.colorAccent));
		
		// The same primary colour from the Intent fills each section header, and the text colour
		// extra is applied to their labels further down.
		findViewById(R.id.head_nome_wf)
		.setBackgroundColor(i.getIntExtra("COLORE_PRIMARIO",  R.color.colorPrimary));
		
		TextView nomeWF = findViewById(R.id.nomeWFDettaglio);
		nomeWF.setText(i.getStringExtra("WATCHFACE_NOME"));
		nomeWF.setTextColor(i.getIntExtra("COLORE_TESTO",  R.color.bianco));
		
		ImageView bandiera = findViewById(R.id.immagineBandieraDettaglio);
		// Country codes not listed leave the flag image as the layout defines it.
		switch (i.getStringExtra("WATCHFACE_NAZIONE")) {
			case "IT": bandiera.setImageResource(R.drawable.flag_it); break;
			case "EN": bandiera.setImageResource(R.drawable.flag_en); break;
			case "ES": bandiera.setImageResource(R.drawable.flag_es); break;
			case "DE": bandiera.setImageResource(R.drawable.flag_de); break;
			case "RU": bandiera.setImageResource(R.drawable.flag_ru); break;
			case "FR": bandiera.setImageResource(R.drawable.flag_fr); break;
			case "PO": bandiera.setImageResource(R.drawable.flag_po); break;
			case "CZ": bandiera.setImageResource(R.drawable.flag_cz); break;
			case "HU": bandiera.setImageResource(R.drawable.flag_hu); break;
			case "UC": bandiera.setImageResource(R.drawable.flag_uc); break;
			case "IN": bandiera.setImageResource(R.drawable.flag_in); break;
			case "TU": bandiera.setImageResource(R.drawable.flag_tu); break;
			case "OL": bandiera.setImageResource(R.drawable.flag_ol); break;
			case "NO": bandiera.setImageResource(R.drawable.flag_no); break;
			case "FI": bandiera.setImageResource(R.drawable.flag_fi); break;
			case "ET": bandiera.setImageResource(R.drawable.flag_et); break;
			case "SV": bandiera.setImageResource(R.drawable.flag_sv); break;
			case "RO": bandiera.setImageResource(R.drawable.flag_ro); break;
			case "GR": bandiera.setImageResource(R.drawable.flag_gr); break;
			case "CI": bandiera.setImageResource(R.drawable.flag_ci); break;
			case "JP": bandiera.setImageResource(R.drawable.flag_jp); break;
			case "KO": bandiera.setImageResource(R.drawable.flag_ko); break;
			case "TH": bandiera.setImageResource(R.drawable.flag_th); break;
			case "SK": bandiera.setImageResource(R.drawable.flag_sk); break;
			case "PB": bandiera.setImageResource(R.drawable.flag_pb); break;
			case "EU": bandiera.setImageResource(R.drawable.flag_eu); break;
			default: break;
		}
		
		findViewById(R.id.header_text)
		.setBackgroundColor(i.getIntExtra("COLORE_PRIMARIO",  R.color.colorPrimary));

		findViewById(R.id.head_tag_ricerca_confermati)
		.setBackgroundColor(i.getIntExtra("COLORE_PRIMARIO",  R.color.colorPrimary));
		
		findViewById(R.id.head_tag_ricerca_editor)
		.setBackgroundColor(i.getIntExtra("COLORE_PRIMARIO",  R.color.colorPrimary));

		findViewById(R.id.head_nuovo_commento)
		.setBackgroundColor(i.getIntExtra("COLORE_PRIMARIO",  R.color.colorPrimary));

		findViewById(R.id.head_commenti)
		.setBackgroundColor(i.getIntExtra("COLORE_PRIMARIO",  R.color.colorPrimary));

		findViewById(R.id.header_rating)
		.setBackgroundColor(i.getIntExtra("COLORE_PRIMARIO",  R.color.colorPrimary));
		
		/*************** colore testo header *****************/

		((TextView) findViewById(R.id.rating_info))
		.setTextColor(i.getIntExtra("COLORE_TESTO",  R.color.bianco));
		
		((TextView) findViewById(R.id.label_info))
		.setTextColor(i.getIntExtra("COLORE_TESTO",  R.color.bianco));
		
		((TextView) findViewById(R.id.label_tag_ricerca_confermati))
		.setTextColor(i.getIntExtra("COLORE_TESTO",  R.color.bianco));
		
		((TextView) findViewById(R.id.label_tag_ricerca_editor))
		.setTextColor(i.getIntExtra("COLORE_TESTO",  R.color.bianco));
		
		((TextView) findViewById(R.id.label_nuovo_commento))
		.setTextColor(i.getIntExtra("COLORE_TESTO",  R.color.bianco));
		
		((TextView) findViewById(R.id.label_commenti))
		.setTextColor(i.getIntExtra("COLORE_TESTO",  R.color.bianco));
		
		final ImageButton btn_invia = findViewById(R.id.btn_invia_tag);
		btn_invia.setColorFilter(i.getIntExtra("COLORE_TESTO", (R.color.bianco)));
		
		final ImageButton btn_invia_commento = findViewById(R.id.btn_invia_commento);
		commentoInput = findViewById(R.id.commento_input);
		btn_invia_commento.setColorFilter(i.getIntExtra("COLORE_TESTO", (R.color.bianco)));
		
		/*************** fine colore testo header ******************/
		
		
		/*************** SHARE *************/
		
		final ImageButton btn_share = findViewById(R.id.btn_share);
		btn_share.setColorFilter(i.getIntExtra("COLORE_TESTO", (R.color.bianco)));
		btn_share.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        // Any exception while starting the share chooser is ignored, so pressing share
		        // never crashes the screen.
		        try {
		            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		            intent.setType("text/plain");
		            intent.putExtra(Intent.EXTRA_SUBJECT, "Amazfit GTR 47 WatchFaces");
		            intent.putExtra(Intent.EXTRA_TEXT, "https://watchfaces.example/watchfaces/id/" + i.getStringExtra("WATCHFACE_NOME"));
		            startActivity(Intent.createChooser(intent, "choose one"));
		        } catch(Exception e) {

		        }
		    }
		});
		
		/*************** FINE SHARE *************/
		
		btn_invia.setOnClickListener(new TagSubmitListener(this, watchfaceUrl));
		
		btn_invia_commento.setOnClickListener(new CommentSubmitListener(this));
		
		final TagGroup tagConfermati = findViewById(R.id.tag_ricerca_confermati);
		// Pattern.quote is needed because "|" is regex alternation; unquoted, "_|_" would split at
		// every underscore.
		tagConfermati.setTags(tags.split(Pattern.quote("_|_")));
		
		tagGroup = findViewById(R.id.tag_ricerca_editor);
		
		// Runs on the serial executor, so it waits for any task already queued there.
		new LoadCommentsTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		
		if(!MainActivity.adsRemoved) {
			adState = settings.getViewCount(this);
		
 			// On the fifth counted view a reward ad is requested and the dialog shown; otherwise
 			// the counter goes up, e.g. stored 4 becomes 5 and the next visit shows the dialog.
 			if (settings.getViewCount(this) == 5) {
				if (rewardedAd == null && rewardLoading == false) {
					loadRewardedAd();
				}
				// The dialog and loading fields are created synchronously here, before
				// loadRewardedAd's callbacks can arrive on the main thread and use them.
				showRewardDialog();     		
			} else {
				adState++;
				settings.setViewCount(this, adState);
			}
			
		}
		
	}

	private void applyHeaderColors(int colorPrimary, int colorSecondary)
	{
		// Below Lollipop the toolbar keeps its layout colours.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			collapsingToolbarLayout.setBackgroundColor(colorPrimary);
			collapsingToolbarLayout.setStatusBarScrimColor(colorSecondary);
			collapsingToolbarLayout.setContentScrimColor(colorPrimary);
		}
	}
	
	/****** BANNER ****************/
	private AdSize getAdSize() {
	    // Ad width in dp: the container width, or the screen width while the container is not laid out yet.
	    Display display = getWindowManager().getDefaultDisplay();
	    // Example: an unmeasured container on a 1080 px wide screen at density 2.625 gives 1080 /
	    // 2.625 = 411 dp after truncation.
	    DisplayMetrics outMetrics = new DisplayMetrics();
	    display.getMetrics(outMetrics);
	    float widthPixels = adContainerView.getWidth();
	    if (widthPixels == 0) {
	      widthPixels = outMetrics.widthPixels;
	    }
	    float density = outMetrics.density;
	    int adWidth = (int) (widthPixels / density);	    	    
	    return AdSize.a(this, adWidth);
	}
	
	private void loadBannerAd() {
		    adView = new AdView(this);
		    AdSize adSize = getAdSize();
		    adView.setAdSize(adSize);
		    adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		  
		    // Clearing the container first keeps exactly one banner view even if this runs again.
		    adContainerView.removeAllViews();
		    adContainerView.addView(adView);

		    AdRequest adRequest =
		        new AdRequest.Builder().a();
		    
		    adView.loadAd(adRequest);
		    
		    adView.setAdListener(new AdListener() {

		    	@Override
		    	public void onAdFailedToLoad(LoadAdError loadAdError) {
		    		Log.d("OK", "fallito");
		    	}
		    	@Override
		    	public void g() {
		    		Log.d("OK", "aperto");
		    	}
		    	@Override
		    	public void X() {
		    		Log.d("OK", "cliccato");
		    	}
		    	@Override
		    	public void f() {
		    	}
		    	@Override
		    	public void d() {
		    		
		    	}
		    	});

	}

	
	private void showRewardDialog() {
		// Reset so that closing the ad without earning the reward finishes the activity.
		rewardPending = false;
		c.a.a.f_2.d_2 dialogBuilder = new c.a.a.f_2.d_2(this);
	    dialogBuilder.j(R.string.attenzione);
	    dialogBuilder.b(R.string.visualizzazioni_terminate);
	    dialogBuilder.i(R.string.video_starting_in);
	    dialogBuilder.f(R.string.no_thanks);

	    // The handler passed to c shows the rewarded ad; the one passed to a further down closes
	    // this screen, so declining means leaving.
	    dialogBuilder.c(new c.a.a.f_2.m_2() {
	        @Override
	        public void a(c.a.a.f_2 dialog, c.a.a.b_2 which) {
        		showRewardedAd();
	    		dialog.dismiss();
	        }
	    });
	    
	    dialogBuilder.a(new c.a.a.f_2.m_2() {
	        @Override
	        public void a(c.a.a.f_2 dialog, c.a.a.b_2 which) {
	    		dialog.dismiss();
            	finish();
	        }

	    });

	    // The dialog is created at once, but the POSITIVE button stays disabled until onAdLoaded
	    // enables it, while loadingDialog covers the wait.
	    adDialog = dialogBuilder.e();
	    loadingDialog = new ProgressDialog(this);
	    loadingDialog.setMessage(getResources().getString(R.string.load));
	    loadingDialog.setCancelable(false);
	    loadingDialog.show();
	    adDialog.a(c.a.a.b_2.POSITIVE).setEnabled(false);
	}

	private void showRewardedAd() {
		// Does nothing if the ad has not loaded; the dialog is dismissed by its handler anyway.
		if (rewardedAd == null) {
			return;
		}
		rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void c() {

			}

			@Override
			public void a() {
				// The reference is cleared and a new load started, so a later dialog has a fresh
				// ad.
				rewardedAd = null;
				loadRewardedAd();
				// Leaving the ad without the reward closes the activity, the same result as
				// declining.
				if (!rewardPending) {
					finish();
				}
			}

			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError) {
				rewardedAd = null;
			}
		});
		rewardedAd.show(this, new OnUserEarnedRewardListener() {
			@Override
			public void onUserEarnedReward(RewardItem rewardItem) {
				// Handle the reward.
				rewardPending = true;
				adState = 1;
				settings.setViewCount(WatchFaceActivity.this, adState);
			}
		});
	}

	private void loadConnectedDevices() {
		// Only devices that are already connected are listed; nothing is scanned here, and the
		// list replaces any previous contents.
		mFoundDevices.clear();
		BluetoothManager bluetoothManager =  (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		List<BluetoothDevice> bondedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
		for (BluetoothDevice bondedDevice : bondedDevices) {

			if (bondedDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
				// Names are trimmed and stripped of non-printable characters before the
				// comparison, so padding or control characters in the advertised name do not stop
				// a match.
				String deviceName = bondedDevice.getName().trim().replaceAll("\\P{Print}", "");
				if(deviceName.equalsIgnoreCase(AMAZFIT_GTR_NAME) || deviceName.equalsIgnoreCase(AMAZFIT_GTR_L_NAME)) {
					mFoundDevices.add(bleManager.a(bondedDevice.getAddress()));
				}	
			}
		}
	}
	/**
	 * Binds mFoundDevices to the list in the picker view. A click closes the picker, loads the
	 * file and connects to the clicked position; an empty list shows the not-connected text and a
	 * button that launches the companion app.
	 */
	private void populateDeviceList(final View view) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		SparseArray<int[]> customBindings = new SparseArray<>();
		customBindings.put(R.layout.item_rv_scan_devices, new int[]{R.id.tv_name, R.id.tv_address});
		mAdapter = new DeviceListAdapter(this, mFoundDevices, customBindings);

		deviceList = view.findViewById(R.id.rvListaBand);
		mLayoutManager = new LinearLayoutManager(this);
		deviceList.setLayoutManager(mLayoutManager);
		deviceList.setAdapter(mAdapter);
		deviceList.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// Adds a 3 px gap above every row.
				outRect.top = 3;
			}
		});
		mAdapter.setOnDeviceClickListener(new RecyclerBaseAdapter.OnDeviceClickListener() {
			@Override
			public void onDeviceClick(View view, int position) {
				if (scanDialog.isShowing()) {
					scanDialog.dismiss();
				}
				// Loads watchfaceData before connecting; the header built here is discarded,
				// because the 0xd0 reply builds it again with the device's chunk size.
				prepareWatchfaceHeader();
				connectToDevice(position);
			}
		});
		if (mFoundDevices.size() == 0) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			view.findViewById(R.id.tv_nessuna_band).setVisibility(View.VISIBLE);
			Button companionButton = view.findViewById(R.id.btn_mifit);
			TextView noWatchText = view.findViewById(R.id.tv_nessuna_band);
			if(isMiFit) {
				companionButton.setText(getResources().getString(R.string.apriMIFIT));
				
				noWatchText.setText(String.format(getResources().getString(R.string.non_connesso), "MiFit"));

			} else {
				companionButton.setText(getResources().getString(R.string.apriAMAZFIT));
				
				noWatchText.setText(String.format(getResources().getString(R.string.non_connesso), "Zepp/Amazfit"));

			}
			
			view.findViewById(R.id.btn_mifit).setVisibility(View.VISIBLE);
			view.findViewById(R.id.btn_mifit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = null;
					PackageManager pm = getPackageManager();
						if(isMiFit) {
							intent = pm.getLaunchIntentForPackage("com.xiaomi.hm.health");
	
							// If the companion app is not installed the user is told so and the
							// activity finishes, since there is no way to connect.
							if (intent == null) {
								g.a.a.a.c_2.makeText(WatchFaceActivity.this, getString(R.string.noMIFIT), Toast.LENGTH_SHORT).show();
								finish();
								return;
							}
						} else {
							intent = pm.getLaunchIntentForPackage("com.huami.watch.hmwatchmanager");

							if (intent == null) {
								g.a.a.a.c_2.makeText(WatchFaceActivity.this, getString(R.string.noAMAZFIT), Toast.LENGTH_SHORT).show();
								finish();
								return;
							}
						}	

					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					startActivity(intent);
					
				}
			});
		} else {
			view.findViewById(R.id.tv_nessuna_band).setVisibility(View.GONE);
			view.findViewById(R.id.btn_mifit).setVisibility(View.GONE);
			
		}
	}

	// Writes the next chunk of data starting at offset, or the 0xd5 end command when nothing is left
	private void sendPayload(d_2 device, byte[] data, int offset) {
		// Sends at most one chunk (maxChunkSize bytes) per call, split into packetSize writes
		// without response; the device asks for the next part with a 0xd4 reply. Example: 10000
		// bytes, offset 8192, chunk 4096, packet 244: 1808 bytes remain, so seven packets of 244
		// (1708) and one of 100 are written.
		int payloadSize = data.length - offset;
		if (packetSize == 0) {
			// Fallback used when no packet size has been negotiated yet.
			packetSize = 10;
		}
		int packetLength = packetSize;
		int chunkSize = maxChunkSize;
		if (payloadSize < chunkSize) {
			chunkSize = payloadSize;
		}

		int fullChunks = chunkSize / packetLength;
		int checkedSize = 0;
		BluetoothGattCharacteristic ch = device.a(serviceUuid, dataCharacteristicUuid);
		// When the offset has reached the end of the data, the 0xd5 command is written to the
		// command characteristic instead of data.
		if ((payloadSize) > 0) {
			for (int i = 0; i < fullChunks; i++) {
				int startIdx = i * packetLength + offset;
				byte[] packet = Arrays.copyOfRange(data, startIdx, startIdx + packetLength);
				device.a(ch, packet, m_2.WITHOUT_RESPONSE);
				checkedSize += packetLength;
			}
			// The remainder packet is written only when the chunk is not an exact multiple of the
			// packet size.
			if (checkedSize < chunkSize) {
				int startIdx = offset + fullChunks * packetLength;
				int leftChunkSize = chunkSize - checkedSize;
				byte[] packet = Arrays.copyOfRange(data, startIdx, startIdx + leftChunkSize);
				device.a(ch, packet, m_2.WITHOUT_RESPONSE);
			}
		} else {
			byte[] packet = new byte[] {(byte) 0xd5};
			device.a(commandCharacteristic, packet, m_2.WITH_RESPONSE);
		}
	}

	/**
	 * Each code character found anywhere in the string shows one label, e.g. "AB2" shows analog,
	 * digital and 24h. Labels whose code is absent keep their layout visibility, and a null or
	 * empty string changes nothing.
	 */
	private void showFeatureLabels(String devFeat) {
		if(devFeat != null){
			if(!devFeat.equals("")){
				final TextView textO1;
				final TextView textO2;
				final TextView textO3;
				final TextView textO4;
				final TextView textO5;
				final TextView textO6;
				final TextView textO7;
				final TextView textO8;
				final TextView textO9;
				final TextView textO10;
				final TextView textO11;
				final TextView textO12;
				final TextView textO13;
				final TextView textO14;
				
				textO1 = findViewById(R.id.carat_1);
				textO2 = findViewById(R.id.carat_2);
				textO3 = findViewById(R.id.carat_3);
				textO4 = findViewById(R.id.carat_4);
				textO5 = findViewById(R.id.carat_5);
				textO6 = findViewById(R.id.carat_6);
				textO7 = findViewById(R.id.carat_7);
				textO8 = findViewById(R.id.carat_8);
				textO9 = findViewById(R.id.carat_9);
				textO10 = findViewById(R.id.carat_10);
				textO11 = findViewById(R.id.carat_11);
				textO12 = findViewById(R.id.carat_12);
				textO13 = findViewById(R.id.carat_13);
				textO14 = findViewById(R.id.carat_14);
				
				if(devFeat.contains("B")){	
					textO1.setText(" " + getString(R.string.digitale));
					textO1.setVisibility(View.VISIBLE);
				}
				if(devFeat.contains("A")){
					textO2.setText(" " + getString(R.string.analogico));
					textO2.setVisibility(View.VISIBLE);
				}
				if(devFeat.contains("1")){
					textO3.setText(" " + getString(R.string.ore12h));
					textO3.setVisibility(View.VISIBLE);
				}
				if(devFeat.contains("2")){
					textO4.setText(" " + getString(R.string.ore24h));
					textO4.setVisibility(View.VISIBLE);
				}
				if(devFeat.contains("C")){
					textO5.setText(" " + getString(R.string.secondi));
					textO5.setVisibility(View.VISIBLE);
				}						
				if(devFeat.contains("G")){
					textO6.setText(" " + getString(R.string.data));
					textO6.setVisibility(View.VISIBLE);
				}
				if(devFeat.contains("F")){
					textO7.setText(" " + getString(R.string.giorno));
					textO7.setVisibility(View.VISIBLE);
				}						
				if(devFeat.contains("E")){
					textO8.setText(" " + getString(R.string.distanza));
					textO8.setVisibility(View.VISIBLE);
				}
				if(devFeat.contains("H")){
					textO9.setText(" " + getString(R.string.passi));
					textO9.setVisibility(View.VISIBLE);
				}
				if(devFeat.contains("J")){
					textO10.setText(" " + getString(R.string.cardio));
					textO10.setVisibility(View.VISIBLE);
				}
				if(devFeat.contains("D")){								
					textO11.setText(" " + getString(R.string.calorie));
					textO11.setVisibility(View.VISIBLE);
				}
				if(devFeat.contains("N")){								
					textO12.setText(" " + getString(R.string.temperaturaCorrente));
					textO12.setVisibility(View.VISIBLE);
				}
				if(devFeat.contains("M")){								
					textO13.setText(" " + getString(R.string.temperaturaGiornaliera));
					textO13.setVisibility(View.VISIBLE);
				}
				if(devFeat.contains("T")){
					textO14.setText(" " + getString(R.string.batteria));
					textO14.setVisibility(View.VISIBLE);
				}						
			}		
		}		
	}
	
	/**
	 * CRC32.getValue returns 0..2^32−1 as a long; the cast keeps the low 32 bits, so 0xFFFFFFFF
	 * becomes −1, and intToBytes writes the same four bytes either way.
	 */
	public static int crc32(byte[] data) {
		CRC32 crc32 = new CRC32();
		crc32.update(data);
		return (int) crc32.getValue();
	}

	/**
	 * Connects to the clicked device and drives the transfer from its replies: battery check, then
	 * 0xd0 for the chunk size, then the header, 0xd3, data chunks and 0xd4 offset requests, then
	 * 0xd5 and 0xd6 to finish. Each reply triggers exactly the next write, so the order is set by
	 * the device.
	 */
	private void connectToDevice(int position) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.connessione_in_corso));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		if (progressDialog.isShowing()) {
			progressDialog.setMessage(getResources().getString(R.string.connessione_in_corso));
		}
		// Stored for showError, which may run before any reply arrives.
		selectedDevice = mFoundDevices.get(position);
		bleManager.a(selectedDevice, new e_2() {
			@Override
			public void a(d_2 device) {
				super.a(device);
			}

			@Override
			public void b(d_2 device) {
				super.b(device);
			}

			@Override
			public void a(d_2 device, int mtu, g_2 status) {
				// The value computed from the device here replaces the 10-byte fallback in
				// sendPayload.
				packetSize = device.a(m_2.WITHOUT_RESPONSE);
			}

			@Override
			public void a(d_2 device, BluetoothGattCharacteristic characteristic, g_2 status) {
				super.a(device, characteristic, status);
			}

			@Override
			public void c(d_2 device) {
				super.c(device);
			}

			@Override
			public void d(d_2 device) {
				super.d(device);
			}

			@Override
			public void a(d_2 device, byte[] value, BluetoothGattCharacteristic characteristic, g_2 status) {
				super.a(device, value, characteristic, status);
				if(characteristic != null){
					if(characteristic.getUuid() != null){
						if (characteristic.getUuid().equals(batteryCharacteristicUuid)) {
							// The second byte of the battery reply is taken as the level; below 20
							// the transfer is not started and a message is shown instead.
							batteryLevel = value[1];
							if (batteryLevel < 20) {
								c.a.a.f_2.d_2 dialogBuilder = new c.a.a.f_2.d_2(WatchFaceActivity.this);
								dialogBuilder.j(R.string.app_name);
								dialogBuilder.a(getResources().getString(R.string.livello_batteria));

								dialogBuilder.i(R.string.ok);

								dialogBuilder.c(new c.a.a.f_2.m_2() {
									@Override
									public void a(c.a.a.f_2 dialog, c.a.a.b_2 which) {
										// Pressing the button passes the device to bleManager.a
										// and closes the activity, so nothing is written to the
										// watch.
										bleManager.a(device);
										
										WatchFaceActivity.this.finish();
										dialog.dismiss();
									}
								});
								dialogBuilder.e();
							} else {
								// The first command goes out 750 ms after the battery reply rather
								// than at once, and the dialog text switches to the writing
								// message.
								handler
										.postDelayed(new Runnable() {
											@Override
											public void run() {
												if (progressDialog.isShowing()) {
													progressDialog.setMessage(getResources().getString(R.string.scrittura));
												}
												byte[] data = new byte[]{(byte) 0xd0};
												device.a(commandCharacteristic, data, m_2.WITH_RESPONSE);
											}
										}, 750);
							}
						}
						if(characteristic.getUuid().equals(commandCharacteristicUuid)){
							byte returnCode = 0;
							// Only replies of 3, 6 or 11 bytes are accepted; any other length ends
							// the attempt with a generic error.
							if(!(value.length == 3 || value.length == 6 || value.length == 11)) {
                                    showError("Err:generic");
                                    return;
							}
							// a response is valid when it reports success, or is a 6 byte 0xd4 offset request
							boolean validationResult = (value[2] == 0x01) || ((value[1] == (byte) 0xd4) && (value.length == 6));
							// Replies must start with 0x10; a failed check shows the error only
							// while the progress dialog is still up.
							if ((value[0] != 0x10) || !validationResult) {
                                    if(progressDialog.isShowing()) {
                                    	progressDialog.dismiss();
                                    	showError("Err:invalid watchface/data");
                                    }
							} else {
								returnCode = value[1];
								// The cases cast to byte because value[1] is signed: as an int,
								// 0xd0 is 208, which a byte never equals.
								switch (returnCode) {
									case (byte) 0xd0:
										// Chunk size is read little-endian from bytes 4 and 5:
										// 0x00, 0x10 gives 0x1000 = 4096.
										maxChunkSize = ((value[4] & 0xff) | ((value[5] & 0xff) << 8));
										// Rebuilt now that maxChunkSize is known, so the header's
										// chunk field matches the size sendPayload uses.
										headerBytes = prepareWatchfaceHeader();
										device.a(commandCharacteristic, headerBytes, m_2.WITH_RESPONSE);
										break;
									case (byte) 0xd2:
										byte[] transaction = new byte[]{(byte) 0xd3, 0x01};
										device.a(commandCharacteristic, transaction, m_2.WITH_RESPONSE);
										break;
									case (byte) 0xd3:
										sendPayload(device, watchfaceData, 0);
										break;
									case (byte) 0xd4:
										// The requested offset is read little-endian from bytes 2
										// to 5: 0x00, 0x20, 0x00, 0x00 gives 8192; sendPayload
										// resumes from there.
										int offset = ((value[2] & 0xff) | ((value[3] & 0xff) << 8) | ((value[4] & 0xff) << 16) | ((value[5] & 0xff) << 24));
										sendPayload(device, watchfaceData, offset);
										break;
									case (byte) 0xd5:
										byte[] transactionComplete = new byte[]{(byte) 0xd6};
										device.a(commandCharacteristic, transactionComplete, m_2.WITH_RESPONSE);
										break;
									case (byte) 0xd6:
	                                    // The transfer is complete here: the device is passed to
	                                    // bleManager.a, the dialog closes and the interstitial is
	                                    // shown if one loaded.
	                                    bleManager.a(device);
	                                    if (progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
										Toast.makeText(getApplicationContext(), "\ud83c\udf89 \ud83c\udf89  \ud83c\udf89  \ud83c\udf89" , Toast.LENGTH_LONG).show();

										if (interstitialAd != null) {
											interstitialAd.show(WatchFaceActivity.this);
										}
										break;
									default:
										// An unexpected reply code after the dialog has already
										// closed is ignored rather than showing a second error.
										if(!progressDialog.isShowing()) {
                                            break;
                                        }
                                        progressDialog.dismiss();
                                        showError("Err:invalid watchface/data");
										break;
								}
							}

						}							
					}
				}

			}

			@Override
			public void b(d_2 device, byte[] value, BluetoothGattCharacteristic characteristic, g_2 status) {

			}

			@Override
			public void a(d_2 device, byte[] value, BluetoothGattDescriptor descriptor, g_2 status) {
				super.a(device, value, descriptor, status);
			}

			@Override
			public void b(d_2 device, byte[] value, BluetoothGattDescriptor descriptor, g_2 status) {
				super.b(device, value, descriptor, status);
			}
		});
	}

	private void showError(String err) {
		// selectedDevice may still be null if the error comes before any device was picked.
		bleManager.a(selectedDevice);
		if(progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		c.a.a.f_2.d_2 dialogBuilder = new c.a.a.f_2.d_2(this);
		dialogBuilder.j(R.string.errore_connessione);
		dialogBuilder.a(err);
		dialogBuilder.i(R.string.ok);
		// The dialog's button closes the activity, so every error ends the screen.
		dialogBuilder.c(new c.a.a.f_2.m_2() {
			@Override
			public void a(c.a.a.f_2 dialog, c.a.a.b_2 which) {
				WatchFaceActivity.this.finish();
			}
		});
		dialogBuilder.a(getResources().getDrawable(R.drawable.errore));
		dialogBuilder.e();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bleManager is created only after a download, so it can still be null here.
		if(bleManager != null) {
		    bleManager.a();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Returns true for every item, including ones other than home.
		return true;
	}

	private void reloadDevices() {
		loadConnectedDevices();
	}

	private void initBleManager() {
		// Created once and reused by later downloads in the same activity, keeping bleCallback
		// attached.
		if (bleManager == null) {
			bleManager = new b_2(this, bleCallback, new Handler());
		}
	}
	
    @Override
    public void onResume() {
		super.onResume();
		// Returning to the screen, e.g. after launching the companion app from the picker, closes
		// any picker left open.
		if (scanDialog != null) {
			if(scanDialog.isShowing()) {
				scanDialog.dismiss();
			}
		}

    }

	
	/**
	 * inputData[0] is the binary URL and inputData[1] the image URL. Both are saved into the
	 * external cache folder "my_images/" under their last path segment, the companion app is
	 * detected, and the download is reported to the server. The result is "OK;path" or "KO;path",
	 * path being the saved binary or null.
	 */
	private class DownloadWatchfaceTask extends AsyncTask<String, String, String> {

        private ProgressDialog pdLoading;


        @Override

        protected void onPreExecute() {

            super.onPreExecute();

            pdLoading.setMessage(getString(R.string.download));
            //this method will be running on UI thread
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... inputData) {
			String file_path = null;
			try {
				URL url = new URL(inputData[0]);
				URL url2 = new URL(inputData[1]);
				File imagesDir = new File(getExternalCacheDir(), "my_images/");
				imagesDir.mkdirs();
				// Files are named by the last URL path segment, so ".../bin/abc.bin" is saved as
				// "abc.bin" and a later download of the same name overwrites it.
				File outputFile = new File(imagesDir, url.getPath().substring(url.getPath().lastIndexOf("/")+1));
				File outputFile2 = new File(imagesDir, url2.getPath().substring(url2.getPath().lastIndexOf("/")+1));

				OkHttpClient client = new OkHttpClient();
		        Request.Builder r = new Request.Builder();
				r.url(url);
				Request request = r.build();
				Response response = null ;
				try {
					response = client.newCall(request).execute();
				} catch (IOException e1) {
					Log.e("XXXXXXX", "errore download wf");
				}	
				if (!response.isSuccessful()) {
					return "KO;" + file_path;
				}
			    InputStream inputStream = response.body().byteStream();
			    
			    long totalSize = response.body().contentLength();
			    long sizeOfLocalFile = 0;
	        	FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
	        	FileOutputStream fileOutputStream2 = new FileOutputStream(outputFile2);
	    		file_path = outputFile.getAbsolutePath();
	        	
	        	int companionApp = -1;
	        	
	        	isMiFit = false;
	        	isAmazfit = false;

				// -1 tries the first package and falls back to the second; 1 checks only the
				// first; any other value checks only the second. Both flags start false, so they
				// stay false when the chosen app is missing.
				companionApp = settings.getCompanionApp(getApplicationContext());
				settings.load(getApplicationContext());
				
				switch(companionApp) {
					case -1:
						if(getPackageManager().getLaunchIntentForPackage("com.xiaomi.hm.health") != null) {
							 isMiFit = true;
						} else {
							if(getPackageManager().getLaunchIntentForPackage("com.huami.watch.hmwatchmanager") != null) {
								 isAmazfit = true;
							} 
						}                        
						break;

					case 1:
						if(getPackageManager().getLaunchIntentForPackage("com.xiaomi.hm.health") != null) {
							 isMiFit = true;
						}                        
						break;

					default:
						if(getPackageManager().getLaunchIntentForPackage("com.huami.watch.hmwatchmanager") != null) {
							 isAmazfit = true;
						} 
						break;
				}	
	    		
	        	
			    byte[] buffer = new byte[1024];
			    int count_temp;
			    while ((count_temp = inputStream.read(buffer)) != -1) {
			        sizeOfLocalFile += count_temp;
		        	// Progress is a whole percent of the binary size, e.g. 512 of 2048 bytes gives
		        	// "25".
		        	publishProgress(""+(int)((sizeOfLocalFile*100)/totalSize));
			        fileOutputStream.write(buffer, 0, count_temp);
			    }
			    fileOutputStream.flush();
			    fileOutputStream.close();
			    inputStream.close();
	        	
			    long total_temp = 0;
			    
		        Request.Builder r2 = new Request.Builder();
		        r2.url(url2);
				Request request2 = r2.build();
				Response response2 = null ;
				try {
					response2 = client.newCall(request2).execute();
				} catch (IOException e1) {
					Log.e("XXXXXXX", "errore download preview");
				}
			    InputStream inputStream2 = response2.body().byteStream();
			    
		        byte data2[] = new byte[1024];
	
		        while ((count_temp = inputStream2.read(data2)) != -1) { 	
		           	total_temp += count_temp;
			        publishProgress(""+(int)((total_temp*100)/totalSize));
			        fileOutputStream2.write(data2, 0, count_temp);
		        }
		        fileOutputStream2.flush();
		        fileOutputStream2.close();
		        inputStream2.close();
			    
				FormBody.Builder formBody = new FormBody.Builder();

				final int indiceWatchFace = inputData[0].lastIndexOf("/");
				final int indiceWatchFaceBin = inputData[0].length()-4;
				// Same id rule as the binary name: ".../bin/abc.bin" gives "abc".
				final String idWF = inputData[0].substring(indiceWatchFace + 1, indiceWatchFaceBin);

	        	formBody.add("oper", encryptor.b(getString(R.string.aggd1)));
	        	formBody.add("id", idWF);
	        	
	        	Request.Builder builder = new Request.Builder();
	        	builder.url(encryptor.b(getString(R.string.princ1)));
	        	builder.post(formBody.build());
	        	Request request3 = builder.build();
	        	Response response3 = null ;
				try {
					response3 = client.newCall(request3).execute();
				} catch (IOException e) {
					Log.e("XXXXXXX", "errore agg wfs");
				}
	        	JSONObject json = null;
				try {
					json = new JSONObject(response3.body().string());
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(json == null){
					return "KO;" + file_path;
				}
				try {
					if(json.getBoolean("error")){
						return "KO;" + file_path;
					}
					Intent intent = getIntent();
					// Result code 100 on the Intent tells the launching activity that the server
					// counted the download.
					setResult(100, intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached even when "error" is missing, since the JSONException is only logged.
				return "OK;" + file_path;

			} catch (Exception e) {
				// Any other exception, such as a bad URL or write failure, falls through to "KO"
				// with whatever path was set so far.
				Log.e("Error: ", e.getMessage());
			}
			return "KO;" + file_path;
        }



        @Override

        protected void onPostExecute(String result) {
        	if(pdLoading.isShowing()) {
               pdLoading.dismiss();
        	}
            if (result != null) {
            	// The result is split on ";" into status and path; for "OK;/x/my_images/abc.bin"
            	// only "abc.bin" is kept and looked up again in the cache folder.
            	String[] parts = result.split(";");
            	
            	String fileName = parts[1];
                if (parts[0].equals("OK")) {
                	File imagesDir = new File(getExternalCacheDir(), "my_images/");
                	imagesDir.mkdirs();
                	String fileName_l = fileName.substring(fileName.lastIndexOf("/")+1, fileName.length());
					File outputFile = new File(imagesDir, fileName_l);

                	// The FileProvider authority must match the one declared for the app, or
                	// getUriForFile throws.
                	mUri = FileProvider.getUriForFile(WatchFaceActivity.this, "valdabex.gtr47.watchfaces.file_provider", outputFile);

                    // The manager must exist before reloadDevices, which asks it to wrap each
                    // matching device.
                    initBleManager();
                    reloadDevices();
                   
            	    progressDialog = new ProgressDialog(WatchFaceActivity.this);
            	    
            	    progressDialog.setMessage(getResources().getString(R.string.ricerca_gtr));
            	    progressDialog.setIndeterminate(true);
            	    progressDialog.setCancelable(false);
            	    progressDialog.show();
            	    

            		c.a.a.f_2.d_2 dialogBuilder = new c.a.a.f_2.d_2(WatchFaceActivity.this);
            		dialogBuilder.b(R.layout.lista_band, true);
            		dialogBuilder.j(R.string.app_name);
            		dialogBuilder.c(c.a.a.e_2.CENTER);
            		scanDialog = dialogBuilder.e();
            		// The picker is filled right away from devices already connected; an empty
            		// list shows the not-connected text and companion-app button.
            		populateDeviceList(scanDialog.p());
					return;
                }
            }
            // Reached for a null result, for "KO", and for a file chosen through the file picker
            // only if its status part is not "OK".
            g.a.a.a.c_2.makeText(getApplicationContext(), R.string.errore_connessione, Toast.LENGTH_LONG).show();
            
        }

        public DownloadWatchfaceTask(Activity a) {
            pdLoading = new ProgressDialog(a);
        }
        

    }

	@Override
	public void onUserEarnedReward(RewardItem rewardItem) {
		// Same effect as the inline reward listener: the counter goes back to 1, so four more
		// views pass before the dialog returns.
		rewardPending = true;
		adState = 1;
		settings.setViewCount(this, adState);
	}
	
	public void loadRewardedAd() {
		  // Skips the request while an ad is already held; rewardLoading blocks onCreate from
		  // asking again while one is in flight.
		  if (rewardedAd == null) {
		    rewardLoading = true;
		    RewardedAd.load(this,
		            "YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().a(),
		    		new RewardedAdLoadCallback() {
		      @Override
		      public void onAdLoaded(RewardedAd ad) {
		        rewardedAd = ad;
		        rewardLoading = false;
				// Enabling the POSITIVE button only now means the user cannot ask for an ad before
				// one exists.
				adDialog.a(c.a.a.b_2.POSITIVE).setEnabled(true);
				if(loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
		      }
		      @Override
		      public void onAdFailedToLoad(LoadAdError loadAdError) {
		    	  rewardedAd = null;
		    	  rewardLoading = false;
					if(loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				  if(adDialog.isShowing()) {
					  adDialog.dismiss();
				  }
					// A failed load is handled like an earned reward: the dialogs close and the
					// counter resets, so the user keeps using the page.
					rewardPending = true;
					adState = 1;
					settings.setViewCount(WatchFaceActivity.this, adState);
		      }
		    });
		  }
		}
	
	/**
	 * Fetches the comments for watchfaceId, then rebuilds commenti and adds one row per shown
	 * comment. Only top-level comments and their direct replies are shown.
	 */
	private class LoadCommentsTask extends AsyncTask<String, Void, JSONArray> {
		private ProgressDialog dialog;

        public LoadCommentsTask(WatchFaceActivity activity) {
            dialog = new ProgressDialog(activity);
        }
         
        protected void onPreExecute() {
            dialog.setMessage(WatchFaceActivity.this.getString(R.string.leggoTxtWF));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        protected void onPostExecute(final JSONArray commentsJson) {
        	if(dialog.isShowing()) {
    		    dialog.dismiss();
        	}
        	// A null array means no network or a failed fetch on the first try; the list and rows
        	// are then left untouched.
        	if(null != commentsJson){
        		commenti.clear();
            	for(int i = 0; i < commentsJson.length(); i++){
            		try { 
						JSONObject comm = commentsJson.getJSONObject(i);
						int id_messaggio = comm.getInt("id_messaggio");
						String id_watchface = comm.getString("id_watchface");
						String commento = comm.getString("commento");
						int id_commento_padre = comm.getInt("id_commento_padre");
						String data_ins = comm.getString("data_ins");
						
						// An entry missing any of the read fields throws JSONException and is
						// skipped, so one bad entry does not drop the rest.
						commenti.add(new Comment(id_messaggio, id_watchface, commento, data_ins, id_commento_padre, false));
					} catch (JSONException e) {
						e.printStackTrace();
					}
            	}
            	
            	// top-level comments (parent 0), each followed by its replies
            	for(int x = 0; x < commenti.size(); x++) {
            		// Each top-level comment (parent id 0) is followed by every comment whose
            		// parent is its id. With ids 1 (parent 0), 2 (parent 0) and 3 (parent 1), the
            		// order is 1, 3, 2; a reply to a reply is never shown.
            		if(commenti.get(x).getParentId() == 0) {
	            		addCommentView(x, false);
	            		
	            		for(int y = 0; y < commenti.size(); y++) {
	            			if(commenti.get(y).getParentId() == (commenti.get(x).getId())) {
	            				addCommentView(y, true);
	            			}
	            		}
            		}
            	}
        	}
		}

		@Override
		protected JSONArray doInBackground(String... args) {
        	// Without connectivity no request is made and the previous array, or null, is
        	// returned.
        	if (new ConnectivityChecker(WatchFaceActivity.this).isConnected())
        	{

	        	FormBody.Builder formBody = new FormBody.Builder();

	        	formBody.add("oper", "getCommentiGTR47");
	        	formBody.add("id_watchface", watchfaceId);
	        	
	        	
				OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
				// Twenty-second connect and read timeouts, set only on this request, bound how
				// long the non-cancellable loading dialog can stay up.
				clientBuilder.connectTimeout(20 * 1000, TimeUnit.MILLISECONDS).readTimeout(20 * 1000, TimeUnit.MILLISECONDS);
				OkHttpClient client = clientBuilder.build();
	        	Request.Builder builder = new Request.Builder();
	        	builder.url(encryptor.b(getString(R.string.princ1)));
	        	builder.post(formBody.build());
	        	Request request = builder.build();
	        	Response response = null ;
				try {
					response = client.newCall(request).execute();
				} catch (IOException e) {
					Log.e("XXXXXXX", "errore get wfs");
					return commenti_json;
				}
	        	JSONObject json = null;
				try {
					json = new JSONObject(response.body().string());
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(json == null){
					return commenti_json;
				}
				boolean error;
				try {
					error = json.getBoolean("error");
				} catch (JSONException e) {
					e.printStackTrace();
					return commenti_json;
				}
				if(error){
					return commenti_json;
				}

				
				try {
					JSONArray array = json.getJSONArray("commenti");
					// The field is updated only with a valid "commenti" array, so earlier results
					// survive a malformed reply.
					commenti_json = array;
				} catch (JSONException e) {
					e.printStackTrace();
					return commenti_json;
				}
				return commenti_json;
        	}else{
				return commenti_json;
			}	
		}	
	}

}
