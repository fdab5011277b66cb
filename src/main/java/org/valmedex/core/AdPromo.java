package org.valmedex.core;

/**
 * Holds the data of a promoted advertisement
 */
public class AdPromo {
	/**
	 * Fields are written only through the setters, so construction and later updates share one
	 * assignment path.
	 */
	private String title;
	private String description;
	private String url;
	private String imageUrl;
	private int priority;

	/**
	 * 
	 * @param title
	 *            : The advertise title
	 * @param description
	 *            : The description for advertisement
	 * @param url
	 *            : The url for the advertisement
	 * @param imageUrl
	 *            : The image url for advertisement
	 * @param priority
	 *            : The priority of the advertisement
	 */
	public AdPromo(String title, String description, String url,
			String imageUrl, int priority) {
		// The constructor assigns through the public setters, so a subclass that overrides one
		// runs that override during construction, before its own fields are set.
		setTitle(title);
		setDescription(description);
		setUrl(url);
		setImageUrl(imageUrl);
		setPriority(priority);
	}

	public String getTitle() {
		return title;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
