/*
 * Stores splash advertisement rows (SplashAds) through ORMLite, in the DatabaseHelper for
 * whichever role is current. getInstance keeps one lazily created instance, but it re-reads the
 * role and helper on every call, so methods act on the role fetched last. Each method then
 * re-obtains the DAO from that helper before use. Deletes and updates match rows by adId and
 * report summed row counts. Reads return all rows, or the rows of one adType ordered by showOrder.
 * Errors are printed and give 0 or an empty list.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SplashAds;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SplashAdDBHelper {

	private static Context mContext;
	private static DatabaseHelper dbHelper;
	private static Dao<SplashAds, Integer> splashAdses;
	private static SplashAdDBHelper db;

	private SplashAdDBHelper() {
		// Application context is set once, when the single instance is first built.
		mContext = BaseApplication.getBaseApplication()
				.getApplicationContext();
	}

	public static SplashAdDBHelper getInstance() {
		// The instance is created lazily under a class lock, with a second check inside so two
		// racing callers build only one.
		if (db == null) {
			synchronized (SplashAdDBHelper.class) {
				if (db == null) {
					db = new SplashAdDBHelper();
				}
			}
		}
		// Runs on every call, outside the lock, so dbHelper follows the role current at this call.
		Role role = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(),
				role.getUserType());
		return db;
	}

	public int deleteSplashAd(SplashAds ad) {
		int result = 0;
		try {
			splashAdses = dbHelper.getClassDao(SplashAds.class);
			DeleteBuilder<SplashAds, Integer> deleteBuilder = splashAdses
					.deleteBuilder();
			// Matches all rows with this ad's adId; the result is how many rows were deleted.
			deleteBuilder.where().eq("adId", ad.getAdId());
			result = deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public int deleteSplashAds(List<SplashAds> ads) {
		int result = 0;
		try {
			// Per-ad counts are summed; a failing ad already yields 0 inside deleteSplashAd, and a
			// null list is caught here and gives 0.
			for (SplashAds ad : ads) {
				result += deleteSplashAd(ad);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @description 插入闪现广告
	 */
	public void insertSplashAds(List<SplashAds> ads) {
		try {
			splashAdses = dbHelper.getClassDao(SplashAds.class);
			for (SplashAds ad : ads) {
				// Each ad becomes a new row; an exception stops the loop, leaving the ads before
				// it stored.
				splashAdses.create(ad);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<SplashAds> queryAllSplashAds() {
		List<SplashAds> result = new ArrayList<SplashAds>();
		try {
			splashAdses = dbHelper.getClassDao(SplashAds.class);
			result = splashAdses.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public List<SplashAds> querySplashAds(int adType, boolean orderByType) {
		List<SplashAds> result = new ArrayList<SplashAds>();
		try {
			splashAdses = dbHelper.getClassDao(SplashAds.class);
			QueryBuilder<SplashAds, Integer> queryBuilder = splashAdses
					.queryBuilder();
			queryBuilder.where().eq("adType", adType);
			// The boolean is ORMLite's ascending flag: true lists the lowest showOrder first.
			queryBuilder.orderBy("showOrder", orderByType);
			result = queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public int updateSplashAd(SplashAds ad) {
		int result = 0;
		try {
			splashAdses = dbHelper.getClassDao(SplashAds.class);
			QueryBuilder<SplashAds, Integer> queryBuilder = splashAdses
					.queryBuilder();
			queryBuilder.where().eq("adId", ad.getAdId());
			Iterator<SplashAds> iterator = queryBuilder.query().iterator();
			while (iterator.hasNext()) {
				SplashAds localAd = iterator.next();
				// Copies the stored primary key onto the incoming ad so update overwrites that
				// row. With two stored rows for one adId, the ad is written to both and the result
				// is 2.
				ad.setId(localAd.getId());
				result += splashAdses.update(ad);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public int updateSplashAds(List<SplashAds> ads) {
		int result = 0;
		try {
			for (SplashAds ad : ads) {
				// Returns the total of rows updated across all ads; a null list is caught and
				// gives 0.
				result += updateSplashAd(ad);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
