/*
 * Stand-in for the Tencent X5 web view SDK (com.tencent.smtt; not served). No X5 core is loaded here:
 * this view holds a platform android.webkit.WebView and hands every call on to it; the platform's
 * client callbacks are passed to the X5-style WebViewClient and WebChromeClient set here, with this
 * view as their WebView. getX5WebViewExtension() is null, as with the X5 core not loaded.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebView extends FrameLayout {

	private final android.webkit.WebView mWebView;
	private final WebSettings mSettings;
	private WebViewClient mClient = new WebViewClient();
	private WebChromeClient mChromeClient = new WebChromeClient();

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWebView = new android.webkit.WebView(context);
		addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mSettings = new WebSettings(mWebView.getSettings());
		// PlatformClient is always installed, so a link loads inside this view even before any
		// X5-style client is set. The platform view with no client hands links to another app
		// instead.
		mWebView.setWebViewClient(new PlatformClient());
		mWebView.setWebChromeClient(new PlatformChromeClient());
	}

	public WebSettings getSettings() {
		return mSettings;
	}

	public IX5WebViewExtension getX5WebViewExtension() {
		return null;
	}

	public void setWebViewClient(WebViewClient client) {
		// A null client is replaced by a default one rather than cleared. Its
		// shouldOverrideUrlLoading returns false, so pages keep loading here.
		mClient = client == null ? new WebViewClient() : client;
	}

	public void setWebChromeClient(WebChromeClient client) {
		mChromeClient = client == null ? new WebChromeClient() : client;
	}

	public void setDownloadListener(final DownloadListener listener) {
		mWebView.setDownloadListener(listener == null ? null : new android.webkit.DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
			}
		});
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	public String getUrl() {
		return mWebView.getUrl();
	}

	public String getTitle() {
		return mWebView.getTitle();
	}

	public boolean canGoBack() {
		return mWebView.canGoBack();
	}

	public void goBack() {
		mWebView.goBack();
	}

	public WebBackForwardList copyBackForwardList() {
		return new WebBackForwardList(mWebView.copyBackForwardList());
	}

	public void addJavascriptInterface(Object object, String name) {
		mWebView.addJavascriptInterface(object, name);
	}

	public void removeJavascriptInterface(String name) {
		mWebView.removeJavascriptInterface(name);
	}

	/** The platform web view frees its memory itself. */
	public void freeMemory() {
	}

	public void clearHistory() {
		mWebView.clearHistory();
	}

	public void clearCache(boolean includeDiskFiles) {
		mWebView.clearCache(includeDiskFiles);
	}

	public void resumeTimers() {
		mWebView.resumeTimers();
	}

	public void pauseTimers() {
		mWebView.pauseTimers();
	}

	public void destroy() {
		removeView(mWebView);
		mWebView.destroy();
	}

	private class PlatformClient extends android.webkit.WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
			return mClient.shouldOverrideUrlLoading(WebView.this, url);
		}

		@Override
		public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
			mClient.onPageStarted(WebView.this, url, favicon);
		}

		@Override
		public void onPageFinished(android.webkit.WebView view, String url) {
			mClient.onPageFinished(WebView.this, url);
		}

		@Override
		public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler,
				final android.net.http.SslError error) {
			mClient.onReceivedSslError(WebView.this, new SslErrorHandler() {
				@Override
				public void proceed() {
					handler.proceed();
				}

				@Override
				public void cancel() {
					handler.cancel();
				}
			}, new SslError() {
				@Override
				public int getPrimaryError() {
					return error.getPrimaryError();
				}

				@Override
				public String getUrl() {
					return error.getUrl();
				}
			});
		}

		@Override
		public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
				WebResourceRequest request) {
			// Only the URL reaches the X5-style client. The request's method and headers are not
			// passed on, while the platform callback gets them all.
			WebResourceResponse response = mClient.shouldInterceptRequest(WebView.this, request.getUrl().toString());
			return response == null ? null
					: new android.webkit.WebResourceResponse(response.getMimeType(), response.getEncoding(),
							response.getData());
		}
	}

	private class PlatformChromeClient extends android.webkit.WebChromeClient {

		@Override
		public void onProgressChanged(android.webkit.WebView view, int newProgress) {
			mChromeClient.onProgressChanged(WebView.this, newProgress);
		}

		@Override
		public void onReceivedTitle(android.webkit.WebView view, String title) {
			mChromeClient.onReceivedTitle(WebView.this, title);
		}

		@Override
		public boolean onJsAlert(android.webkit.WebView view, String url, String message,
				final android.webkit.JsResult result) {
			return mChromeClient.onJsAlert(WebView.this, url, message, new JsResult() {
				@Override
				public void confirm() {
					result.confirm();
				}

				@Override
				public void cancel() {
					result.cancel();
				}
			});
		}

		@Override
		public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
				final android.webkit.JsPromptResult result) {
			return mChromeClient.onJsPrompt(WebView.this, url, message, defaultValue, new JsPromptResult() {
				@Override
				public void confirm(String value) {
					result.confirm(value);
				}

				@Override
				public void confirm() {
					result.confirm();
				}

				@Override
				public void cancel() {
					result.cancel();
				}
			});
		}

		@Override
		public void onShowCustomView(View view, final CustomViewCallback callback) {
			mChromeClient.onShowCustomView(view, new IX5WebChromeClient.CustomViewCallback() {
				@Override
				public void onCustomViewHidden() {
					callback.onCustomViewHidden();
				}
			});
		}

		@Override
		public void onHideCustomView() {
			mChromeClient.onHideCustomView();
		}

		@Override
		public boolean onShowFileChooser(android.webkit.WebView webView,
				final android.webkit.ValueCallback<Uri[]> filePathCallback,
				final android.webkit.WebChromeClient.FileChooserParams params) {
			return mChromeClient.onShowFileChooser(WebView.this, new ValueCallback<Uri[]>() {
				@Override
				public void onReceiveValue(Uri[] value) {
					filePathCallback.onReceiveValue(value);
				}
			}, new WebChromeClient.FileChooserParams() {
				@Override
				public String[] getAcceptTypes() {
					return params.getAcceptTypes();
				}

				@Override
				public android.content.Intent createIntent() {
					return params.createIntent();
				}
			});
		}
	}
}
