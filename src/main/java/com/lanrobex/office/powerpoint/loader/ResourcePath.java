package com.lanrobex.office.powerpoint.loader;

/**
 * Serves as a standard path internal to model.
 */
public final class ResourcePath {
	private String path;
	/**
	 * Null means unindexed; equality and key() treat null differently from any index.
	 */
	private Integer index;

	/**
	 * Creates a relative <code>ResourcePath</code> with given relative path.
	 * 
	 * @param part
	 *            the relative path.
	 */
	public ResourcePath(String part) {
		// Relative parts are resolved from the root, for example "a/./b" gives "/a/b".
		path = joinPath("/", part);
	}

	/**
	 * Creates an indexed <code>ResourcePath</code> with given relative path.
	 * 
	 * @param part
	 *            the relative path
	 * @param index
	 *            the index appended to the key
	 */
	public ResourcePath(String part, int index) {
		this(part);
		this.index = index;
	}

	/**
	 * Creates a relative <code>ResourcePath</code> with given base path and
	 * relative path.
	 * 
	 * @param base
	 *            the base path.
	 * @param relative
	 *            the relative path.
	 */
	public ResourcePath(String base, String relative) {
		// Resolves against the folder holding base: base "ppt/slides/s1.xml" with "../media/i.png"
		// gives "/ppt/media/i.png".
		String parentPath = parentOf(joinPath("/", base));
		path = joinPath(parentPath, relative);
	}

	/**
	 * Creates an indexed <code>ResourcePath</code> with given base path and
	 * relative path.
	 */
	public ResourcePath(String base, String part, int index) {
		this(base, part);
		this.index = index;
	}

	private static String parentOf(String part) {
		// A one-character path is treated as root.
		if (part.length() == 1) {
			return "/";
		}
		int indexOfLastSlash = part.lastIndexOf('/');
		String parentPart = part.substring(0, indexOfLastSlash);
		return parentPart.length() > 0 ? parentPart : "/";
	}

	private static String joinPath(String p, String q) {
		// Null or empty p is treated as root.
		String r = (p == null || p.equals("")) ? "/" : p;
		int qCursor = 0;
		int nonSlashCount = 0;
		int dotsCount = 0;
		for (int i = 0; i < q.length(); i++) {
			char ch = q.charAt(i);
			if (ch == '/') {
				if (nonSlashCount > 0) {
					if (r.length() != 1) {
						r = r + "/";
					}
					r = r + q.substring(qCursor, i);
				} else {
					// A leading slash in q restarts from root; empty segments elsewhere are
					// skipped.
					if (dotsCount == 0) {
						if (i == 0) {
							r = "/";
						}
					} else if (dotsCount == 1) {
						// "." tag
					} else { // ".." tag
						// ".." above root stays at root; three or more dots also count as "..".
						r = parentOf(r);
					}
				}
				qCursor = i + 1;
				nonSlashCount = 0;
				dotsCount = 0;
			} else if (ch == '.') {
				dotsCount++;
				// Skips the reset below, so consecutive dots are counted together.
				continue;
			} else {
				nonSlashCount++;
			}
			dotsCount = 0;
		}
		// A trailing dot segment in the tail is appended literally, not resolved.
		String tail = q.substring(qCursor);
		if (!tail.equals("")) {
			if (r.length() > 1) {
				// not root
				r = new StringBuilder().append(r).append('/').append(tail)
						.toString();
			} else {
				r = new StringBuilder().append(r).append(tail).toString();
			}
		}
		return r;
	}

	/**
	 * Gets current path.
	 * 
	 * @return current path.
	 */
	public final String getPath() {
		return path;
	}

	/**
	 * Gets file name of current path.
	 * 
	 * @return file name string.
	 */
	public final String getName() {
		if ("/".equals(path)) {
			return "";
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Gets key representing current path, suffixed with the index if set.
	 * 
	 * @return the key
	 */
	public final String key() {
		if (index == null) {
			return path;
		}
		// For example path "/a/b" with index 3 gives "/a/b_3".
		return new StringBuilder().append(path).append('_').append(index)
				.toString();
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		ResourcePath other = (ResourcePath) obj;
		if (path == null) {
			if (other.path != null) {
				return false;
			}
		} else if (!path.equals(other.path)) {
			return false;
		}
		if (index == null) {
			if (other.index != null) {
				return false;
			}
		} else if (!index.equals(other.index)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		// Gives 31 * (31 + pathHash) + indexHash, consistent with equals on both fields.
		final int prime = (31 * (31 + (path == null ? 0 : path.hashCode())));
		return (prime + (index == null ? 0 : index.hashCode()));
	}

	/**
	 * Gets the string representation.
	 * 
	 * @return the string representation.
	 */
	@Override
	public final String toString() {
		return key();
	}

}
