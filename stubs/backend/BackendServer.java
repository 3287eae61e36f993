// Stand-in for the app's backend (not the real service): a small local HTTP server (127.0.0.1) that
// answers the form-encoded POST /api operations the app sends and serves the png/gif/bin files,
// keeping faces and comments in memory, seeded from a data folder (catalog.json, comments.json).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class BackendServer {
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	private final Map<String, JSONObject> faces = new LinkedHashMap<>();
	private final List<JSONObject> comments = new ArrayList<>();
	private int nextCommentId = 1;
	private final File dataDir;
	private HttpServer server;
	private ExecutorService executor;

	private BackendServer(File dataDir) { this.dataDir = dataDir; }

	public static BackendServer start(int port, File dataDir) throws IOException {
		BackendServer b = new BackendServer(dataDir);
		try {
			JSONArray cat = new JSONArray(read(new File(dataDir, "catalog.json")));
			for (int i = 0; i < cat.length(); i++) {
				JSONObject f = cat.getJSONObject(i);
				if (!f.has("tag_proposti")) f.put("tag_proposti", new JSONArray());
				b.faces.put(f.getString("id"), f);
			}
			File cf = new File(dataDir, "comments.json");
			if (cf.isFile()) {
				JSONArray cs = new JSONArray(read(cf));
				for (int i = 0; i < cs.length(); i++) {
					JSONObject c = cs.getJSONObject(i);
					b.comments.add(c);
					b.nextCommentId = Math.max(b.nextCommentId, c.getInt("id_messaggio") + 1);
				}
			}
		} catch (JSONException e) {
			throw new IOException("bad seed data: " + e.getMessage(), e);
		}
		b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		b.server.createContext("/api", b::handleApi);
		b.server.createContext("/", b::handleFile);
		b.executor = Executors.newFixedThreadPool(4);
		b.server.setExecutor(b.executor);
		b.server.start();
		return b;
	}

	public int port() { return server.getAddress().getPort(); }

	public String baseUrl() { return "http://127.0.0.1:" + port(); }

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		BackendServer b = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println(b.baseUrl());
	}

	/** The face record as kept (a copy), or null if unknown. */
	public synchronized JSONObject face(String id) {
		JSONObject f = faces.get(id);
		try {
			return f == null ? null : new JSONObject(f.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Copies of the comments stored for a face, in insertion order. */
	public synchronized JSONArray comments(String idWatchface) {
		JSONArray out = new JSONArray();
		try {
			for (JSONObject c : comments)
				if (idWatchface.equals(c.getString("id_watchface"))) out.put(new JSONObject(c.toString()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return out;
	}

	// ---- POST /api ----

	private void handleApi(HttpExchange ex) throws IOException {
		if (!"/api".equals(ex.getRequestURI().getPath()) || !"POST".equals(ex.getRequestMethod())) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> p = new HashMap<>();
		String body;
		try (InputStream in = ex.getRequestBody()) { body = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		String reply;
		try {
			reply = dispatch(p).put("error", false).toString();
		} catch (JSONException | IllegalArgumentException e) {
			reply = "{\"error\":true,\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
		}
		send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	private synchronized JSONObject dispatch(Map<String, String> p) throws JSONException {
		String oper = String.valueOf(p.get("oper"));
		JSONObject out = new JSONObject();
		switch (oper) {
			case "getWatchfacesGTR47": {
				JSONArray list = new JSONArray();
				for (JSONObject f : faces.values()) {
					JSONObject o = new JSONObject();
					for (String k : new String[] {"id", "nome", "autore", "nazione", "caratteristiche", "tags"})
						o.put(k, f.getString(k));
					o.put("downloads", f.getInt("downloads")).put("voti", f.getInt("voti"));
					o.put("totale_voti", f.getDouble("totale_voti")).put("rating", f.getDouble("rating"));
					o.put("url", baseUrl() + "/png/" + f.getString("id") + ".png");
					list.put(o);
				}
				return out.put("watchfaces", list);
			}
			case "getCommentiGTR47":
				return out.put("commenti", comments(faceOf(p, "id_watchface").getString("id")));
			case "invioCommentoNuovaGestioneGTR47": {
				JSONObject f = faceOf(p, "id_watchface");
				String text = p.get("commento");
				if (text == null || text.trim().isEmpty()) throw new IllegalArgumentException("empty comment");
				int parent = parseInt(p.get("id_commento_padre"));
				JSONObject c = new JSONObject().put("id_messaggio", nextCommentId).put("id_watchface", f.getString("id"))
						.put("commento", text).put("id_commento_padre", parent)
						.put("data_ins", LocalDateTime.now().format(DATE));
				comments.add(c);
				return out.put("id_messaggio", nextCommentId++);
			}
			case "invioTagGTR47": {
				JSONArray proposed = faceOf(p, "id_watchface").getJSONArray("tag_proposti");
				String tags = p.get("tags");
				if (tags != null)
					for (String t : tags.split(Pattern.quote("_|_")))
						if (!t.trim().isEmpty()) proposed.put(t.trim());
				return out;
			}
			case "aggiornaRatingGTR47": {
				JSONObject f = faceOf(p, "id");
				double rating = parseFloat(p.get("rating")), prev = parseFloat(p.get("voto_preced"));
				int voti = f.getInt("voti");
				double tot = f.getDouble("totale_voti");
				if (prev > 0) tot += rating - prev;
				else { voti += 1; tot += rating; }
				f.put("voti", voti).put("totale_voti", tot).put("rating", voti > 0 ? tot / voti : 0);
				return out;
			}
			case "aggiornaDownloadGTR47": {
				JSONObject f = faceOf(p, "id");
				f.put("downloads", f.getInt("downloads") + 1);
				return out;
			}
			default:
				throw new IllegalArgumentException("unknown oper: " + oper);
		}
	}

	private JSONObject faceOf(Map<String, String> p, String key) {
		JSONObject f = faces.get(p.get(key));
		if (f == null) throw new IllegalArgumentException("unknown face: " + p.get(key));
		return f;
	}

	private static int parseInt(String s) {
		try { return Integer.parseInt(String.valueOf(s).trim()); }
		catch (NumberFormatException e) { throw new IllegalArgumentException("bad number: " + s); }
	}

	private static double parseFloat(String s) {
		try {
			float v = Float.parseFloat(String.valueOf(s).trim());
			if (Float.isNaN(v) || Float.isInfinite(v)) throw new NumberFormatException();
			return v;
		} catch (NumberFormatException e) { throw new IllegalArgumentException("bad number: " + s); }
	}

	// ---- GET /png/ID.png, /gif/ID_preview.gif, /bin/ID.bin ----

	private void handleFile(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String[] parts = path.split("/");
		File f = null;
		if ("GET".equals(ex.getRequestMethod()) && !path.contains("..") && parts.length == 3 && parts[0].isEmpty()
				&& (parts[1].equals("png") || parts[1].equals("gif") || parts[1].equals("bin")))
			f = new File(new File(dataDir, parts[1]), parts[2]);
		if (f == null || !f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = parts[1].equals("png") ? "image/png" : parts[1].equals("gif") ? "image/gif" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(body); }
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
