/*
 * Holds one catalog entry and converts it to and from the backend's JSON, whose keys are "nome",
 * "autore", "voti" and the like. fromJson requires id, url and nome and throws JSONException
 * without them. Missing strings become empty and missing numbers become zero. toJson writes the
 * same keys, so MainActivity's saved copy parses back through fromJson.
 */
package valdabex.gtr47;

import org.json.JSONException;
import org.json.JSONObject;

/** One watch face of the catalog, as the backend sends it and the app keeps it. */
public class Watchface {
	private String id, url, name, author, nation, features, tags;
	private int downloads, votes;
	private float ratingTotal, rating;

	public static Watchface fromJson(JSONObject o) throws JSONException {
		Watchface w = new Watchface();
		w.id = o.getString("id");
		w.url = o.getString("url");
		w.name = o.getString("nome");
		w.author = o.optString("autore");
		w.nation = o.optString("nazione");
		w.features = o.optString("caratteristiche");
		w.tags = o.optString("tags");
		w.downloads = o.optInt("downloads");
		w.votes = o.optInt("voti");
		// The double is narrowed to float; for example 4.35 is kept as the nearest float value.
		w.ratingTotal = (float) o.optDouble("totale_voti", 0);
		w.rating = (float) o.optDouble("rating", 0);
		return w;
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("id", id).put("url", url).put("nome", name).put("autore", author)
				.put("nazione", nation).put("caratteristiche", features).put("tags", tags)
				.put("downloads", downloads).put("voti", votes).put("totale_voti", ratingTotal).put("rating", rating);
	}

	public String getId() { return id; }
	public String getUrl() { return url; }
	public String getName() { return name; }
	public String getAuthor() { return author; }
	public String getNation() { return nation; }
	public String getFeatures() { return features; }
	public String getTags() { return tags; }
	public int getDownloads() { return downloads; }
	/**
	 * Only the download count, votes and the two rating values have setters; the text fields are
	 * fixed once parsed.
	 */
	public void setDownloads(int downloads) { this.downloads = downloads; }
	public int getVotes() { return votes; }
	public void setVotes(int votes) { this.votes = votes; }
	public float getRatingTotal() { return ratingTotal; }
	public void setRatingTotal(float ratingTotal) { this.ratingTotal = ratingTotal; }
	public float getRating() { return rating; }
	public void setRating(float rating) { this.rating = rating; }
}
