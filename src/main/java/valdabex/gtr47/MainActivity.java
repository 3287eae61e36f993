/*
 * Shows the watch-face catalog in a RecyclerView backed by the static list watchfaces, and a tap
 * opens WatchFaceActivity with that face's fields as intent extras. On create, LoadCatalogTask
 * posts a form to the backend off the main thread. On success it writes watchfaces.json in the
 * app's files dir and returns the faces; after any failure it reads that file instead.
 * onPostExecute then refills the shared list and notifies the adapter. The static fields outlive
 * any single activity instance and are set from outside, as the tests do.
 */
package valdabex.gtr47;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdabex.gtr47.adapters.RecyclerBaseAdapter;
import valdabex.gtr47.adapters.WatchfaceAdapter;
import valdabex.gtr47.utils.KeyProvider;
import valdabex.gtr47.utils.StreamUtils;
import valdabex.gtr47.watchfaces.R;

/** The catalog: loads the watch faces from the backend (or the saved copy when it can't be reached). */
public class MainActivity extends AppCompatActivity {

	public static boolean alternativeLayout = false;
	public static boolean adsRemoved = false;
	public static ArrayList<Watchface> watchfaces = new ArrayList<>();
	public static WatchfaceAdapter watchfaceAdapter;
	/**
	 * Set in onCreate before the task starts, because both saveWatchfaces and the offline fallback
	 * read this file.
	 */
	private static File savedCopy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		setSupportActionBar(findViewById(R.id.main_tool_bar));
		savedCopy = new File(getFilesDir(), "watchfaces.json");

		// Maps the single row layout to its three text views, in the order WatchfaceAdapter.bind
		// fills them: name, author, info.
		SparseArray<int[]> bindings = new SparseArray<>();
		bindings.put(R.layout.riga_watchface, new int[]{R.id.riga_nome, R.id.riga_autore, R.id.riga_info});
		// The adapter holds this same static list object, so later clear/addAll plus
		// notifyDataSetChanged update the rows without building a new adapter.
		watchfaceAdapter = new WatchfaceAdapter(this, watchfaces, bindings);
		RecyclerView list = findViewById(R.id.lista_watchfaces);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(watchfaceAdapter);
		watchfaceAdapter.setOnDeviceClickListener(new RecyclerBaseAdapter.OnDeviceClickListener() {
			@Override
			public void onDeviceClick(View view, int position) {
				// The position indexes the static list directly; that works because it is the very
				// list the adapter shows.
				openWatchface(watchfaces.get(position));
			}
		});
		// The task gets the application context, not the activity, so it keeps no reference to
		// this screen.
		new LoadCatalogTask(getApplicationContext()).execute();
	}

	private void openWatchface(Watchface w) {
		Intent i = new Intent(this, WatchFaceActivity.class);
		i.putExtra("WATCHFACE_URL", w.getUrl());
		i.putExtra("WATCHFACE_NOME", w.getName());
		i.putExtra("WATCHFACE_AUTORE", w.getAuthor());
		i.putExtra("WATCHFACE_NAZIONE", w.getNation());
		i.putExtra("WATCHFACE_CARATTERISTICHE", w.getFeatures());
		i.putExtra("WATCHFACE_TAGS", w.getTags());
		i.putExtra("COLORE_PRIMARIO", getResources().getColor(R.color.colorPrimary));
		i.putExtra("COLORE_SECONDARIO", getResources().getColor(R.color.colorAccent));
		i.putExtra("COLORE_TESTO", getResources().getColor(R.color.bianco));
		startActivity(i);
	}

	/** Keeps a copy of the catalog in the app's own storage. */
	public static void saveWatchfaces(List<Watchface> list) {
		JSONArray array = new JSONArray();
		try (FileOutputStream out = new FileOutputStream(savedCopy)) {
			for (Watchface w : list) {
				array.put(w.toJson());
			}
			out.write(array.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			Log.e("MainActivity", "catalog not saved", e);
		}
	}

	/**
	 * Converts the elements in order; one malformed element throws, and the whole array is
	 * rejected with no partial list.
	 */
	private static List<Watchface> parse(JSONArray array) throws JSONException {
		List<Watchface> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(Watchface.fromJson(array.getJSONObject(i)));
		}
		return list;
	}

	private static class LoadCatalogTask extends AsyncTask<Void, Void, List<Watchface>> {
		private final Context context;

		LoadCatalogTask(Context context) {
			this.context = context;
		}

		@Override
		protected List<Watchface> doInBackground(Void... args) {
			// The backend chooses its operation from the "oper" form field.
			FormBody formBody = new FormBody.Builder().add("oper", "getWatchfacesGTR47").build();
			// The request URL is what k.a.a.b_2's a(...).b(...) returns for the princ1 string
			// resource, with the package name from KeyProvider as the first argument.
			String url = k.a.a.b_2.a(KeyProvider.getKey(context), "SALT_PLACEHOLDER", new byte[16])
					.b(context.getString(R.string.princ1));
			try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(formBody).build()).execute()) {
				// A body that is not JSON throws JSONException. That is caught below and control
				// falls through to the saved copy.
				JSONObject json = new JSONObject(response.body().string());
				// A reply with "error" true raises no exception: it skips the log and goes
				// straight to the saved copy.
				if (!json.getBoolean("error")) {
					List<Watchface> list = parse(json.getJSONArray("watchfaces"));
					// The list is saved before it is returned, so the offline copy always matches
					// the last catalog loaded from the backend.
					saveWatchfaces(list);
					return list;
				}
			} catch (IOException | JSONException e) {
				Log.e("MainActivity", "catalog not loaded", e);
			}
			// Reached after any network or parse failure or an error reply. It reads the whole
			// file, since Integer.MAX_VALUE sets no practical cap, and returns null only when the
			// file is missing or unreadable.
			try (InputStream in = new FileInputStream(savedCopy)) {
				return parse(new JSONArray(new String(StreamUtils.readFully(in, Integer.MAX_VALUE), StandardCharsets.UTF_8)));
			} catch (IOException | JSONException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Watchface> list) {
			// With null the toast is shown and the list keeps whatever it held before.
			if (list == null) {
				Toast.makeText(context, R.string.errore_connessione, Toast.LENGTH_LONG).show();
				return;
			}
			// clear and addAll keep the same list object that the adapter holds.
			watchfaces.clear();
			watchfaces.addAll(list);
			watchfaceAdapter.notifyDataSetChanged();
		}
	}
}
