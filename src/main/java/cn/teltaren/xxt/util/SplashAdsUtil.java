/*
 * Application-wide singleton that manages splash ads. showSplashAd applies the display interval,
 * picks an ad from the local database and starts SplashAdActivity with it. It then always calls
 * requestAdInfo, which sends the stored ads to the server with this object as the callback.
 * onGetResult stores the interval and hands the ad list to saveSplashAds, which inserts, updates
 * or deletes database rows and downloads or deletes pictures. Pictures are named by the image
 * URL's hashCode plus ".png" under adDir, so the download, lookup and delete paths must all build
 * the file name the same way.
 */
package cn.teltaren.xxt.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.StringUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.SplashAds;
import cn.teltaren.xxt.db.SplashAdDBHelper;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.ui.SplashAdActivity;
import cn.teltaren.xxt.util.downloader.BitmapSaver;
import cn.teltaren.xxt.util.downloader.DownloadInfo;
import cn.teltaren.xxt.util.downloader.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashAdsUtil implements IApiCallBack {

	private static final String TAG = "SplashAdsUtil";
	private static SplashAdsUtil splashAdsUtil;
	private static Context mContext;

	private Downloader downloader;

	/**
	 * Every download task goes through this one Downloader, which saves files with BitmapSaver.
	 */
	private SplashAdsUtil() {
		downloader = new Downloader(BitmapSaver.class);
	}

	/** Where the ads' pictures are kept: the external storage's teltarenDownloader/AD (the host has no /mnt/sdcard). */
	private static String adDir() {
		return Environment.getExternalStorageDirectory() + "/teltarenDownloader/AD/";
	}

	private void downloadAdsPic(List<SplashAds> adList) {
		for (SplashAds splashAds : adList) {
			// The hash can be negative, which gives file names such as "-1234.png".
			DownloadInfo downloadInfo = new DownloadInfo(splashAds.getImageUrl(), adDir(), splashAds.getImageUrl().hashCode() + ".png");
			downloader.addTask(downloadInfo);
		}
		downloader.start();
	}

	private void deleteAdPic(SplashAds splashAds) {
		File file = new File(adDir() + splashAds.getImageUrl().hashCode() + ".png");
		if (file.exists()) {
			file.delete();
		}
	}

	private void deleteAdPics(List<SplashAds> adList) {
		for (SplashAds splashAds : adList) {
			File file = new File(adDir() + splashAds.getImageUrl().hashCode() + ".png");
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Double-checked creation. Only the first caller's context is kept, and it is stored as the
	 * application context so the singleton does not hold on to an activity.
	 */
	public static SplashAdsUtil getInstance(Context context) {
		if (splashAdsUtil == null) {
			synchronized (SplashAdsUtil.class) {
				if (splashAdsUtil == null) {
					mContext = context.getApplicationContext();
					splashAdsUtil = new SplashAdsUtil();
				}
			}
		}
		return splashAdsUtil;
	}

	/**
	 * Returns the first ad in the list that can be shown. As side effects it removes ads that are
	 * expired or have status 2 (both the row and the picture) and removes rows whose picture file
	 * is missing. It skips ads with an empty URL, and ads of type 1 that are outside their in/out
	 * time window.
	 */
	private SplashAds getShowSplashAd(List<SplashAds> adList) {
		if (adList == null) {
			return null;
		}
		for (SplashAds splashAds : adList) {

			if (splashAds.getExpirationTime() < System.currentTimeMillis()) { // 超过过期时间
				SplashAdDBHelper.getInstance().deleteSplashAd(splashAds);
				deleteAdPic(splashAds);
				continue;
			}
			if (splashAds.getAdStatus() == 2) {
				SplashAdDBHelper.getInstance().deleteSplashAd(splashAds);
				deleteAdPic(splashAds);
				continue;
			}

			if (StringUtil.isEmpty(splashAds.getImageUrl())) {
				continue;
			}
			if (splashAds.getAdType() == 1) {
				if (!DateUtil.isInTime(splashAds.getInTime(), splashAds.getOutTime())) {
					continue;
				}
			}
			// An ad is returned only if its picture has already been downloaded; a missing file
			// drops only the database row.
			File file = new File(adDir() + splashAds.getImageUrl().hashCode() + ".png");
			if (!file.exists()) {
				SplashAdDBHelper.getInstance().deleteSplashAd(splashAds);
			} else {
				// With more than one ad, the chosen ad's showOrder is set to the last entry's
				// value plus one; for example, a last order of 7 gives 8, and the change is saved.
				if (adList.size() > 1) {
					splashAds.setShowOrder(adList.get(adList.size() - 1).getShowOrder() + 1);
					SplashAdDBHelper.getInstance().updateSplashAd(splashAds);
				}
				return splashAds;
			}
		}

		return null;
	}

	/**
	 * Uses the same selection as showSplashAd, querying with 1 first and then with 0. It does not
	 * check the interval, start the activity or refresh from the server, but it can still delete
	 * or reorder rows.
	 */
	public SplashAds getMatchedSplashAd() {
		SplashAds matchedSplashAd = null;
		List<SplashAds> adList = SplashAdDBHelper.getInstance().querySplashAds(1, true);
		matchedSplashAd = getShowSplashAd(adList);
		if (matchedSplashAd == null) {
			adList = SplashAdDBHelper.getInstance().querySplashAds(0, true);
			matchedSplashAd = getShowSplashAd(adList);
		}
		if (matchedSplashAd != null) {
			return matchedSplashAd;
		}
		return null;
	}

	private void gotoSplashAdActivity(SplashAds matchedSplashAd) {
		// The time stored here is what showSplashAd measures the interval from.
		SharedPreferencesUtil.saveLong(mContext, "SPLASH_ADS_SHOW_TS", System.currentTimeMillis());
		Intent intent = new Intent(mContext, SplashAdActivity.class);
		intent.putExtra("splashAds", matchedSplashAd);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public boolean showSplashAd() {
		boolean showSplashAd = false;
		// With both defaults at 0, the first call always passes the interval check, because the
		// current time is greater than 0.
		long adShowTS = SharedPreferencesUtil.getLong(mContext, "SPLASH_ADS_SHOW_TS", 0);
		int adInterval = SharedPreferencesUtil.getInt(mContext, "SPLASH_ADS_INTERVAL", 0);
		// The interval is stored in seconds. For example, an interval of 300 with the last ad
		// shown 200 s ago gives 200000 > 300000, which is false, so no ad is shown.
		if (System.currentTimeMillis() - adShowTS > adInterval * 1000) {
			SplashAds matchedSplashAd = null;
			List<SplashAds> adList = SplashAdDBHelper.getInstance().querySplashAds(1, true);
			matchedSplashAd = getShowSplashAd(adList);
			if (matchedSplashAd != null) {
				gotoSplashAdActivity(matchedSplashAd);
				showSplashAd = true;
			} else {
				adList = SplashAdDBHelper.getInstance().querySplashAds(0, true);
				matchedSplashAd = getShowSplashAd(adList);
				if (matchedSplashAd != null) {
					gotoSplashAdActivity(matchedSplashAd);
					showSplashAd = true;
				}
			}
		}

		// Runs whether or not an ad was shown, so the server refresh happens on every call.
		requestAdInfo();
		return showSplashAd;
	}

	@Override
	public void onGetResult(String apiAes, String apiUrl, JSONObject responseObject, int errorCode) throws JSONException {
		// errorCode 0 means success. On any other code only the server's msg or a fixed message is
		// logged, and the stored data is left unchanged.
		if (errorCode == 0) {
			if (responseObject != null && responseObject.has("adList")) {
				if (responseObject.has("interval")) {
					int interval = responseObject.getInt("interval");
					SharedPreferencesUtil.saveInt(mContext, "SPLASH_ADS_INTERVAL", interval);
				}
				// The interval is saved before the list is parsed, so a parse failure still leaves
				// the new interval in place.
				List<SplashAds> adList = JsonUtil.parseObjectList(responseObject.getString("adList"), SplashAds.class);
				saveSplashAds(adList);
			} else {
				LogUtil.e(TAG, "开屏广告数据错误");
			}
		} else {
			if (responseObject != null && responseObject.has("msg")) {
				LogUtil.e(TAG, responseObject.getString("msg"));
			} else {
				LogUtil.e(TAG, "开屏广告请求失败");
			}
		}
	}

	/**
	 * Sorts the ads by status: 2 means delete, 1 means update, and any other value means insert.
	 * Only newly inserted ads have their pictures downloaded, and updated ads keep their existing
	 * file.
	 */
	private void saveSplashAds(List<SplashAds> adList) {
		List<SplashAds> insertAdList = new ArrayList<SplashAds>();
		List<SplashAds> updateAdList = new ArrayList<SplashAds>();
		List<SplashAds> deleteAdList = new ArrayList<SplashAds>();
		for (SplashAds splashAds : adList) {
			if (splashAds.getAdStatus() == 2) {
				deleteAdList.add(splashAds);
			} else if (splashAds.getAdStatus() == 1) {
				updateAdList.add(splashAds);
			} else {
				insertAdList.add(splashAds);
			}
		}
		if (insertAdList.size() > 0) {
			SplashAdDBHelper.getInstance().insertSplashAds(insertAdList);
			downloadAdsPic(insertAdList);
		}
		if (updateAdList.size() > 0) {
			SplashAdDBHelper.getInstance().updateSplashAds(updateAdList);
		}
		if (deleteAdList.size() > 0) {
			SplashAdDBHelper.getInstance().deleteSplashAds(deleteAdList);
			deleteAdPics(deleteAdList);
		}
	}

	public void requestAdInfo() {
		List<SplashAds> adList = SplashAdDBHelper.getInstance().queryAllSplashAds();
		HomeRequestApi.getInstance().requestSplashAds(mContext, adList, this);
	}

}
