/*
 * Strips the directory, the query and the extension from a path or URL.
 */
package cn.teltaren.ssp.xxtUitl.file;

/** File names. */
public class FileUtils {

	/** The file name of a path or URL without its extension; "" for none. */
	public static String getFileNameNoFormat(String path) {
		if (path == null) {
			return "";
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps names that start with a dot whole: ".nomedia" stays ".nomedia", while
		// "a/b.doc?x=1" gives "b".
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
