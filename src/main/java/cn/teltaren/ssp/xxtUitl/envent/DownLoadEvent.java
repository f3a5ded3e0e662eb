/*
 * Immutable value that carries a download's URL, the bytes completed so far and the file action
 * code, all set once in the constructor.
 */
package cn.teltaren.ssp.xxtUitl.envent;

/** EventBus event: progress of a document download (bytes done) for a URL and file action. */
public class DownLoadEvent {

	private final String url;
	private final int completeSize;
	private final int fileAction;

	public DownLoadEvent(String url, int completeSize, int fileAction) {
		this.url = url;
		this.completeSize = completeSize;
		this.fileAction = fileAction;
	}

	public String getUrl() {
		return url;
	}

	public int getCompleteSize() {
		return completeSize;
	}

	public int getFileAction() {
		return fileAction;
	}
}
