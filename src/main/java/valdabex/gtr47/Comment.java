package valdabex.gtr47;

/** A comment on a watch face; parentId is 0 for a top-level comment, else the id of the comment it answers. */
public class Comment {
	private final int id;
	private final String watchfaceId;
	private final String text;
	private final String date;
	private final int parentId;

	public Comment(int id, String watchfaceId, String text, String date, int parentId, boolean reply) {
		this.id = id;
		this.watchfaceId = watchfaceId;
		this.text = text;
		this.date = date;
		this.parentId = parentId;
	}

	public int getId() { return id; }
	public String getWatchfaceId() { return watchfaceId; }
	public String getText() { return text; }
	public int getParentId() { return parentId; }

	/** The text shown in bold above the comment: its date, the only other text a comment has. */
	public String getHeading() { return date; }
}
