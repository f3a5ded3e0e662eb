/*
 * Collects the app's static helpers around one storage root. getCloudDir picks a "Cloud" folder on
 * external storage when it is mounted and in the app cache otherwise; every download, picture,
 * record, report, paper and cache folder getter builds on it, creating the folder on demand and
 * throwing IllegalStateException when creation fails. Paper homework and correction records are
 * written with Java serialization into the two cache folders and read back by file-name prefix
 * through openCacheInputStream, which resolves only classes that pass isCacheClassAllowed. Request
 * signing sorts the parameters, joins them as key=value text and hashes the result;
 * buildRequestUrl and buildReportUrl give the same parameters and timestamp to signParams and to
 * the URL, so the sign matches what is sent. The rest turns times, durations, sizes, grades and
 * subjects into Chinese display text, builds view Intents by MIME type for openHomeworkFile to
 * choose by extension, and trims and stacks bitmaps.
 */
package com.zendeza.cloud.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.ycl.volley.NetworkResponse;
import com.android.ycl.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.zendeza.cloud.CloudApplication;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Clazz;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.ui.MessageHomeworkFragment;
import com.zendeza.cloud.ui.PaperCorrectionFragment.CorrectionInfo;
import com.zendeza.cloud.ui.PaperHomeworkFragment;
import com.zendeza.cloud.ui.PaperHomeworkFragment.PaperHomeworkInfo;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.CloudWebView;
import com.zendeza.common.BaseApplication;
import com.zendeza.common.BaseUtils;
import com.zendeza.common.util.ListUtils;
import com.zendeza.common.util.ObjectUtils;
import com.zendeza.common.util.ParamsBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudUtils extends BaseUtils {

	public static final String TAG = "b0";

	/**
	 * Name of the root folder. getCloudDir places it on external storage or in the app cache
	 * directory, and each other folder name below is created inside it.
	 */
	public static final String CLOUD_DIR_NAME = "Cloud";

	/**
	 * 存放下载的文件的本地文件夹名
	 */
	public static final String DOWNLOAD_DIR_NAME = "Download";

	public static final String RECORD_DIR_NAME = "Record";

	public static final String PICTURE_DIR_NAME = "Picture";

	/**
	 * Folder for getPaperDir, under the Cloud root.
	 */
	private static final String PAPER_DIR_NAME = "Paper";

	public static final String PICTURE_CACHE_DIR_NAME = "PictureCache";

	public static final String REPORT_DIR_NAME = "report";

	/**
	 * Holds files named paperId_infoId.txt written by savePaperHomeworkInfo; getPhotoDir returns
	 * this same folder.
	 */
	public static final String PAPER_HOMEWORK_CACHE_DIR_NAME = "PaperHomeworkCache";

	/**
	 * Holds files named paperId_hwPerUid_qid.txt written by saveCorrectionInfo and read by
	 * loadCorrectionInfos.
	 */
	public static final String PAPER_CORRECTION_CACHE_DIR_NAME =
			"PaperCorrectionCache";

	public static final int DEFAULT_VALUE = 1;

	/**
	 * Prefix placed before "from=" in the text that signParams hashes. signRequestParams does not
	 * use it; it puts the caller's baseUrl in that place instead.
	 */
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";

	/**
	 * Matches "<", then any run of characters other than ">", then ">". stripHtmlTags splits on
	 * it, so each match is dropped from the text.
	 */
	public static final Pattern HTML_TAG_PATTERN = Pattern
			.compile("<([^>]*)>");

	/** 年级代号对应的年级名 */
	public static final String GRADE_NAMES[] = { "一年级", "二年级", "三年级", "四年级",
			"五年级", "六年级", "初一", "初二", "初三", "初四", "高一", "高二", "高三" };

	/** 年级代号对应的年级名, 不含初四. */
	public static final String GRADE_NAMES_SHORT[] = { "一年级", "二年级", "三年级",
			"四年级", "五年级", "六年级", "初一", "初二", "初三", "高一", "高二", "高三" };

	/**
	 * Indexed by subject code, in the same order that getSubjectName uses: index 0 is 数学 and index
	 * 9 is 科学.
	 */
	public static final String SUBJECT_NAMES[] = { "数学", "物理", "化学", "生物", "语文",
			"地理", "英语", "政治", "历史", "科学" };

	public static final String MAIN_SUBJECT_NAMES[] = { "数学", "语文", "英语" };

	/**
	 * The three names that getDifficultyName can return, listed from easiest to hardest.
	 */
	public static final String DIFFICULTY_NAMES[] = { "基础题", "中档题", "难题" };

	/**
	 * Anchored at both ends. It accepts an optional prefix 0, 86 or 17951, then a three-digit
	 * leading group from the listed ranges, then exactly eight more digits. Any other character,
	 * including spaces or dashes, fails the match.
	 */
	private static final Pattern PHONE_PATTERN = Pattern
			.compile("^(0|86|17951)?(13[0-9]|15[012356789]|17[0678]|18[0-9]|14[57])[0-9]{8}$");

	/**
	 * Local part: letters, digits, underscore, hyphen and dot. Domain: either a bracketed dotted
	 * numeric prefix or one or more dotted labels. Ending: 2 to 4 letters or 1 to 3 digits, with
	 * an optional closing bracket.
	 */
	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");

	/* 学年，如 2014-2015学年，或者2014年 */
	private static final Pattern SCHOOL_YEAR_PATTERN = Pattern
			.compile("\\d{4}-\\d{4}学年|\\d{4}年");

	/**
	 * ASCII letters and digits plus CJK unified ideographs U+4E00 to U+9FA5. isAlphanumeric uses
	 * matches(), so the whole string must be made of these characters.
	 */
	private static final Pattern WORD_PATTERN = Pattern
			.compile("[a-zA-Z0-9\u4E00-\u9FA5]+");

	/** 获得焦点时清空提示文字, 失去焦点时恢复. */
	public static View.OnFocusChangeListener HINT_FOCUS_CHANGE_LISTENER = new View.OnFocusChangeListener() {

		// On focus gain the hint is saved into the view's tag and cleared; on focus loss it is
		// read back from the tag. The listener therefore takes over the tag of every view it is
		// set on, and the cast accepts only EditText views.
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			EditText editText = (EditText) view;
			if (hasFocus) {
				editText.setTag(editText.getHint().toString());
				editText.setHint("");
			} else {
				// Relies on a focus gain having come first, so that the tag holds the hint saved
				// then.
				editText.setHint(editText.getTag().toString());
			}
		}
	};

	/**
	 * Null or empty input returns false without matching. find() on an anchored pattern still
	 * requires the whole string to match.
	 */
	public static boolean isValidEmail(String email) {
		if (!TextUtils.isEmpty(email)) {
			return EMAIL_PATTERN.matcher(email).find();
		}
		return false;
	}

	/**
	 * getDownloadDir creates the folder as a side effect and throws IllegalStateException if it
	 * cannot, so this check is not free of effects.
	 */
	public static boolean isDownloaded(String fileName) {
		File dir = getDownloadDir();
		return new File(dir, fileName).exists();
	}

	/**
	 * Accepts only these seven exact strings. Calling equals on the literals lets a null grade
	 * simply return false.
	 */
	public static boolean isValidGradeCode(String grade) {
		return "10".equals(grade) 
				|| "20".equals(grade) || "30".equals(grade)
				|| "21".equals(grade) || "31".equals(grade)
				|| "22".equals(grade) || "32".equals(grade);
	}

	public static boolean isValidPhone(String phone) {
		if (!TextUtils.isEmpty(phone)) {
			return PHONE_PATTERN.matcher(phone).find();
		}
		return false;
	}

	/**
	 * An empty string has no characters to reject, so it returns true. Character.isDigit also
	 * accepts non-ASCII digits such as full-width ones.
	 */
	public static boolean isAllDigits(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
            if (!Character.isDigit(chars[i])) {
                return false;
            }
        }
		return true;
	}

	/**
	 * 判断题型id是否属于特殊题型.
	 *
	 * @param subjectId
	 * @return
	 */
	public static boolean isSpecialSubjectId(final String subjectId) {
		// Uses isEqualNonNull for each of the eleven ids, so a null subjectId returns false rather
		// than throwing.
		return isEqualNonNull(subjectId, "14") ||
				isEqualNonNull(subjectId, "16") ||
				isEqualNonNull(subjectId, "24") ||
				isEqualNonNull(subjectId, "26") ||
				isEqualNonNull(subjectId, "27") ||
				isEqualNonNull(subjectId, "28") ||
				isEqualNonNull(subjectId, "34") ||
				isEqualNonNull(subjectId, "35") ||
				isEqualNonNull(subjectId, "36") ||
				isEqualNonNull(subjectId, "37") ||
				isEqualNonNull(subjectId, "38");
	}

	/**
	 * 仅当两个字符串均不为null且有equals关系时为true.
	 *
	 */
	private static boolean isEqualNonNull(String o1, String o2) {

		return o1 != null && o2 != null && o1.equals(o2);
	}

	/**
	 * Because matches() needs the whole string to fit WORD_PATTERN, "abc数学1" returns true and "a
	 * b" returns false on the space. Null or empty input returns false.
	 */
	public static boolean isAlphanumeric(String text) {
		if (!TextUtils.isEmpty(text)) {
			return WORD_PATTERN.matcher(text).matches();
		}
		return false;
	}

	/**
	 * 加载分页作业的Info
	 * 
	 * @return
	 */
	public static ArrayMap<String, PaperHomeworkInfo> loadPaperHomeworkInfoMap(
			String paperId) {
		// A null or empty id returns null rather than an empty map, so callers must check for
		// null.
		if (TextUtils.isEmpty(paperId)) {
			return null;
		}

		File dir = getPaperHomeworkCacheDir();
		File[] files = dir.listFiles();

		ArrayMap<String, PaperHomeworkInfo> map = new ArrayMap<String, PaperHomeworkFragment.PaperHomeworkInfo>();

		for (File file : files) {
			// Selects files by paper-id prefix and ".txt" suffix, matching the paperId_infoId.txt
			// names written by savePaperHomeworkInfo. Photos kept in the same folder are skipped
			// by the suffix test.
			if (file.getName().startsWith(paperId)
					&& file.getName().endsWith(".txt")) {
				ObjectInputStream ois = null;
				try {
					// IOException is swallowed, which includes InvalidClassException thrown by the
					// class filter, so a rejected or unreadable file is skipped without a trace.
					// ClassNotFoundException is only printed.
					ois = openCacheInputStream(file);
					PaperHomeworkInfo info = (PaperHomeworkInfo) ois
							.readObject();
					// Keyed by the stored info's id, so if two files hold the same id, the one
					// read later replaces the earlier entry.
					map.put(info.id, info);
				} catch (IOException e) {
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (ois != null) {
						try {
							ois.close();
						} catch (IOException ioe) {}
					}

				}
			}
		}

		return map;
	}

	/**
	 * 打开缓存文件的对象输入流, 只解析本应用及java.lang/java.util中的类.
	 */
	private static ObjectInputStream openCacheInputStream(File file)
			throws IOException {
		// Opening the stream reads the serialization header at once, so a file that is empty or
		// not serialized fails here with an IOException.
		return new ObjectInputStream(new FileInputStream(file)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				String name = desc.getName();
				// Each class named in the stream is checked before it is loaded. A class that
				// fails the check aborts the read with InvalidClassException.
				if (!isCacheClassAllowed(name)) {
					throw new InvalidClassException(name, "Unexpected class");
				}
				return super.resolveClass(desc);
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces)
					throws IOException, ClassNotFoundException {
				// Dynamic proxy classes are refused whatever interfaces they list.
				throw new InvalidClassException("Proxy", "Unexpected class");
			}
		};
	}

	/**
	 * Accepts a serialized class name only if it is a primitive, an array of primitives, or a type
	 * under java.lang., java.util. or com.zendeza.cloud. Leading "[" marks are stripped per array
	 * dimension, so "[[I" reduces to "I" (length 1, a primitive) and "[Lcom.zendeza.cloud.X;" reduces
	 * to "com.zendeza.cloud.X". Anything else makes resolveClass throw InvalidClassException.
	 */
	private static boolean isCacheClassAllowed(String name) {
		String n = name;
		while (n.startsWith("[")) {
			n = n.substring(1);
		}
		if (n.length() == 1) {
			return true;
		}
		if (n.startsWith("L") && n.endsWith(";")) {
			n = n.substring(1, n.length() - 1);
		}
		return n.startsWith("java.lang.") || n.startsWith("java.util.")
				|| n.startsWith("com.zendeza.cloud.");
	}

	/** 去除所有html标签. */
	public static String stripHtmlTags(String content) {
		// Splitting on tags drops them and joins the text between them. Entities such as &nbsp;
		// are left as they are.
		String[] rs = HTML_TAG_PATTERN.split(content);

		StringBuilder sb = new StringBuilder();
		for (String string : rs) {
			sb.append(string);
		}

		return sb.toString();

	}

	/**
	 * Toast不能在子线程中直接调用
	 * 
	 * @param text
	 */
	public static void showToastAsync(final String text) {

		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// The toast is posted to the main thread's Looper so it can be shown from any thread.
				CloudToast.makeText(BaseApplication.getInstance().getApplicationContext(), text,
						2000).show();
			}
		});

	}

	/**
	 * total 0 returns "0%" so there is no division by zero. Otherwise the ratio times 100 is
	 * rounded to a whole number by NumberFormat in the default locale. For example, 1 of 3 gives
	 * 33.33, shown as "33%"; 2 of 3 gives 66.67, shown as "67%".
	 */
	public static String formatPercent(int number, int total) {
		// 创建一个数值格式化对象
		NumberFormat numberFormat = NumberFormat.getInstance();
		// 不保留小数
		numberFormat.setMaximumFractionDigits(0);
		return total == 0 ? "0%" : numberFormat.format((float) number / total * 100) + "%";
	}

	/**
	 * 把px值转换为dp值.
	 *
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int pxToDp(Context context, float pxValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest whole number. For
		// example, 301 px at density 2.0 is 150.5, plus 0.5 is 151.0, giving 151 dp.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Turns each byte into exactly two lowercase hex digits. A negative byte is shifted into
	 * 0..255 first, and values below 16 get a leading zero. For example, byte -1 becomes 255 and
	 * gives "ff"; byte 10 gives "0a". hashCacheKey uses this on its digest.
	 */
	static final String bytesToHex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer();
		// 把数组每一字节换成16进制连成md5字符串
		int digital;
		for (int i = 0; i < bytes.length; i++) {
			digital = bytes[i];
			if (digital < 0) {
				digital += 256;
			}
			if (digital < 16) {
				md5str.append("0");
			}
			md5str.append(Long.toString(digital, 16));
		}
		return md5str.toString();
	}
    
	/** 获取显示时间.格式：2013年12月10日 13:48 */
	public static String formatDateTimeChinese(long time) {
		// Formats in the device's default time zone. A new SimpleDateFormat is made on every call,
		// and the other date helpers do the same, so no formatter is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return sdf.format(new Date(time));
	}

	/**
	 * 格式：09月10日 13:48
	 * 
	 * @param time
	 * @return
	 */
	public static String formatMonthDayTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		return sdf.format(new Date(time));
	}

	public static String formatShortDateTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
		return sdf.format(new Date(time));
	}

	/**
	 * Formats only the seconds field in the default time zone and parses it back, giving a value
	 * from 0 to 59.
	 */
	public static int getSecondOfMinute(long time) {

		SimpleDateFormat sdf = new SimpleDateFormat("ss");
		final String second = sdf.format(new Date(time)).toString();

		return Integer.parseInt(second);
	}

	/** 显示年和月. */
	public static String formatYearMonth(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
		return sdf.format(new Date(time));
	}

	/** Shows the hint of a text field only while it has no focus. */
	public static final View.OnFocusChangeListener HINT_TOGGLE_LISTENER = new View.OnFocusChangeListener() {
		// Saved hints are keyed weakly by view, so a saved entry does not keep a discarded view in
		// memory.
		private final java.util.WeakHashMap<View, CharSequence> hints = new java.util.WeakHashMap<View, CharSequence>();

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Views that are not TextView, or a subclass such as EditText, are ignored instead of
			// throwing.
			if (!(v instanceof android.widget.TextView)) {
				return;
			}
			android.widget.TextView text = (android.widget.TextView) v;
			if (hasFocus) {
				hints.put(v, text.getHint());
				text.setHint("");
			} else if (hints.containsKey(v)) {
				text.setHint(hints.remove(v));
			}
		}
	};

	/** The memory (bytes) the app may use, from the memory class the system gives it. */
	public static int getMaxMemory(Context context) {
		// The memory class is in megabytes; 16 is used when no ActivityManager is returned. For
		// example, a class of 128 gives 128 * 1024 * 1024 = 134217728 bytes.
		android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int mb = am == null ? 16 : am.getMemoryClass();
		return mb * 1024 * 1024;
	}

	/**
	 * Whether the papers of the subject are filed under the grades of the three-year junior
	 * school (GRADE_NAMES_SHORT, Guangdong's 6-3-3 system) rather than the four-year one; the
	 * paper bank files every subject that way.
	 */
	public static boolean usesOldGrades(String subject) {
		// Returns true for every subject; the argument is not read.
		return true;
	}

	/**
	 * Maps null, "" and the four-letter text "null" to "", so a value that came through as that
	 * text is shown as blank.
	 */
	public static String nullToEmpty(String s) {
		if (TextUtils.isEmpty(s) || s.equals("null")) {
			return "";
		} else {
			return s;
		}
	}

	/**
	 * Prefixes the key with "cloud_homework-", then hashes it with MD5 into 32 lowercase hex
	 * characters via bytesToHex. getBytes uses the platform default charset. If MD5 is
	 * unavailable, the prefixed key is returned unhashed.
	 */
	public static String hashCacheKey(String key) {
		String cacheKey;
		try {
			key = "cloud_homework-" + key;
			final MessageDigest digester = MessageDigest.getInstance("MD5");
			digester.reset();
			final byte[] bytes = key.getBytes();
			digester.update(bytes);
			final byte[] digest = digester.digest();
			final String hex = bytesToHex(digest);
			cacheKey = hex;
		} catch (final NoSuchAlgorithmException e) {
			cacheKey = key;
		}
		return cacheKey;
	}

	/**
	 * Storage state is checked on every call, so the root can move between external storage and
	 * the app cache if the media state changes between calls.
	 */
	public static File getCloudDir() {
		File cloudDir;
		if (ObjectUtils.equal(Environment.MEDIA_MOUNTED, Environment
				.getExternalStorageState())) {
			cloudDir = new File(Environment.getExternalStorageDirectory(),
					CLOUD_DIR_NAME);
		} else {
			cloudDir = new File(BaseApplication.getInstance().getApplicationContext().getCacheDir(),
					CLOUD_DIR_NAME);
		}

		if (!cloudDir.exists()) {
			if (!cloudDir.mkdirs()) {
				throw new IllegalStateException("Unable to create directory: "
						+ cloudDir.getAbsolutePath());
			}
		}
		return cloudDir;
	}

	public static File getDownloadDir() {
		// Builds on getCloudDir, so it can throw either from there or from its own mkdirs. The
		// other folder getters follow the same create-or-throw pattern.
		File downloadDir = new File(getCloudDir(), DOWNLOAD_DIR_NAME);
		if (!downloadDir.exists()) {
			if (!downloadDir.mkdirs()) {
				throw new IllegalStateException("Unable to create directory: "
						+ downloadDir.getAbsolutePath());
			}
		}
		return downloadDir;
	}

	/**
	 * Nested ternaries give blue for 数学, 物理, 化学 and 生物; red for 语文 and 英语; green for 地理, 政治 and
	 * 历史; and 0 for anything else, including 科学. A null name throws NullPointerException.
	 */
	public static int getSubjectBackgroundRes(String subjectName) {
		return subjectName.equals("数学") || subjectName.equals("物理")
				|| subjectName.equals("化学")
				|| subjectName.equals("生物") ? R.drawable.bg_subject_blue : subjectName
				.equals("语文") || subjectName.equals("英语") ? R.drawable.bg_subject_red : subjectName
				.equals("地理") || subjectName.equals("政治")
				|| subjectName.equals("历史") ? R.drawable.bg_subject_green
				: 0;
	}

	/**
	 * 根据subjectCode来获取科目名
	 * 
	 * @return
	 */
	public static String getSubjectName(int subjectCode) {
		// Codes 0 to 9 follow the order of SUBJECT_NAMES; any other code returns null.
		if (subjectCode == 0) {
			return "数学";
		} else if (subjectCode == 1) {
			return "物理";
		} else if (subjectCode == 2) {
			return "化学";
		} else if (subjectCode == 3) {
			return "生物";
		} else if (subjectCode == 4) {
			return "语文";
		} else if (subjectCode == 5) {
			return "地理";
		} else if (subjectCode == 6) {
			return "英语";
		} else if (subjectCode == 7) {
			return "政治";
		} else if (subjectCode == 8) {
			return "历史";
		} else if (subjectCode == 9) {
			return "科学";
		} else {
			return null;
		}
	}

	public static File getPaperDir() {
		File paperDir = new File(getCloudDir(), PAPER_DIR_NAME);
		if (!paperDir.exists()) {
			if (!paperDir.mkdirs()) {
				throw new IllegalStateException("Unable to create directory: "
						+ paperDir.getAbsolutePath());
			}
		}
		return paperDir;
	}

	/** The paper homework's photo answers: kept with its cache, where the preview reads them. */
	public static File getPhotoDir() {
		// Returns the same folder as getPaperHomeworkCacheDir, so photos sit beside the .txt cache
		// files, and reading the cache relies on the ".txt" filter to tell them apart.
		return getPaperHomeworkCacheDir();
	}

	public static File getPaperHomeworkCacheDir() {
		File dir = new File(getCloudDir(), PAPER_HOMEWORK_CACHE_DIR_NAME);
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				throw new IllegalStateException("Unable to create directory: "
						+ dir.getAbsolutePath());
			}
		}
		return dir;
	}

	/** 去掉前5个字符; 不足6个字符时原样返回. */
	public static String stripFirstFiveChars(String originText) {

		String result;
		// A null or empty input gives "". Only text longer than five characters is cut. For
		// example, "2014-数学" has seven characters and gives "数学", while "abcde" comes back
		// unchanged.
		if (originText == null || originText.equals("")) {
			result = "";
		}else {
			if (originText.length() > 5)
				result = originText.substring(5);
			else
				result = originText;
		}

		return result;

	}


	public static File getReportDir() {

		File reportDir = new File(getCloudDir(), REPORT_DIR_NAME);

		if (!reportDir.exists()) {
			if (!reportDir.mkdirs()) {
				throw new IllegalStateException("Unable to create directory: "
						+ reportDir.getAbsolutePath());
			}
		}
		return reportDir;
	}

	public static File getRecordDir() {

		File recordDir = new File(getCloudDir(), RECORD_DIR_NAME);

		if (!recordDir.exists()) {
			if (!recordDir.mkdirs()) {
				throw new IllegalStateException("Unable to create directory: "
						+ recordDir.getAbsolutePath());
			}
		}
		return recordDir;
	}

	/** 获取当前日期时间, 格式:2013/08/06 18:28 */
	public static String getCurrentDateTime() {
		// Reads the clock at the call and formats it in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 打开指定路径Pdf文件的Intent
	 * 
	 * @param path
	 * @return
	 */
	public static Intent createPdfIntent(String path) {
		Intent pdfIntent = new Intent(Intent.ACTION_VIEW);

		pdfIntent.addCategory(Intent.CATEGORY_DEFAULT);

		pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Uri uri = Uri.fromFile(new File(path));
		pdfIntent.setDataAndType(uri, "application/pdf");
		return pdfIntent;
	}

	/**
	 * 打开指定路径Ppt文件的Intent
	 * 
	 * @param path
	 * @return
	 */
	public static Intent createPptIntent(String path) {
		Intent pptIntent = new Intent(Intent.ACTION_VIEW);

		pptIntent.addCategory(Intent.CATEGORY_DEFAULT);

		pptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Uri uri = Uri.fromFile(new File(path));
		pptIntent.setDataAndType(uri, "application/vnd.ms-powerpoint");
		return pptIntent;
	}

	/** 将逗号分隔的科目代号列表格式化为空格分隔的科目名 */
	public static String formatGradeList(String origin) {
		// Despite its name, this maps subject codes. Surrounding brackets are removed first. Any
		// token longer than two characters loses its first and last character, so the quoted form
		// "[\"1\",\"4\"]" and the plain form "1,4" both give "物理 语文". A parse failure stops the
		// loop and keeps the names built so far.
		String result = "";
		if (origin != null && !origin.equals("")) {
			String tempList;
			if (origin.length() > 1 && origin.startsWith("[")
					&& origin.endsWith("]")) {
				tempList = origin.substring(1, origin.length() - 1);
			} else {
				tempList = origin;
			}
			String[] subjectList = tempList.split(",");
			StringBuilder sb = new StringBuilder();
			try {
				for (String subjectTemp : subjectList) {

					String target;
					if (subjectTemp.length() > 2) {
						target = subjectTemp.substring(1, subjectTemp.length() - 1);

					} else {
						target = subjectTemp;
					}
					final String subjectName = getSubjectName(Integer
							.parseInt(target));
					sb.append(subjectName).append(" ");
				}
			} catch (Exception e) {
			}

			result = sb.toString().trim();
		}

		return result;
	}

	/**
	 * 打开指定swf动画文件的Intent
	 * 
	 * @param path
	 * @return
	 */
	public static Intent createSwfIntent(String path) {
		// Uses the MIME type "application/swf". openHomeworkFile sends .swf files to
		// createFlashIntent instead.
		Intent swfIntent = new Intent(Intent.ACTION_VIEW);

		swfIntent.addCategory(Intent.CATEGORY_DEFAULT);

		swfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Uri uri = Uri.fromFile(new File(path));
		swfIntent.setDataAndType(uri, "application/swf");
		return swfIntent;
	}

	/**
	 * 打开指定路径视频文件的Intent
	 * 
	 * @param path
	 * @return
	 */
	public static Intent createVideoIntent(String path) {

		Intent videoIntent = new Intent("android.intent.action.VIEW");
		videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		videoIntent.putExtra("oneshot", 0);
		videoIntent.putExtra("configchange", 0);
		Uri uri = Uri.fromFile(new File(path));
		videoIntent.setDataAndType(uri, "video/*");
		return videoIntent;
	}

	/**
	 * 打开指定Word文件的Intent
	 * 
	 * @param path
	 * @return
	 */
	public static Intent createWordIntent(String path) {
		Intent wordIntent = new Intent(Intent.ACTION_VIEW);

		wordIntent.addCategory(Intent.CATEGORY_DEFAULT);

		wordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Uri uri = Uri.fromFile(new File(path));
		wordIntent.setDataAndType(uri, "application/msword");
		return wordIntent;
	}

	/**
	 * 打开指定文件路径的zip包Intent
	 * 
	 * @param path
	 * @return
	 */
	public static Intent createZipIntent(String path) {
		Intent zipIntent = new Intent(Intent.ACTION_VIEW);

		zipIntent.addCategory(Intent.CATEGORY_DEFAULT);

		zipIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Uri uri = Uri.fromFile(new File(path));
		zipIntent.setDataAndType(uri, "application/zip");
		return zipIntent;
	}

	/**
	 * Picks one label in order. A time before 1 January of this year gets the full date. Under a
	 * minute gives 刚刚 (a future time has a negative delta and also lands here). Under an hour
	 * gives whole minutes, so 125 s gives 2分钟前. Earlier today and under six hours gives whole
	 * hours, so 3.5 h gives 3小时前. Earlier today and over six hours gives 今天 HH:mm. Yesterday gives
	 * 昨天 HH:mm. Anything else gives MM月dd日. Any exception is printed and "" is returned.
	 */
	public static String formatRelativeTime(long time) {

		String result = "";
		try {
			Date aDate = new Date(time);
			Date currentData = new Date();

			SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

			String currentYear = yearFormat.format(currentData);

			// Parsing only the year text gives midnight of 1 January of the current year in the
			// default time zone.
			Date startCurrentYearDate = new Date(yearFormat.parse(currentYear)
					.getTime());

			// Formatting to yyyy-MM-dd and parsing it back drops the time of day, giving today's
			// local midnight.
			Date startCurrentDayDate = new Date(dayFormat.parse(
					dayFormat.format(currentData)).getTime());
			// 昨天起始时间
			Date startYesterdayDate = new Date(startCurrentDayDate.getTime()
					- 24 * 3600 * 1000);

			SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");

			long delta = currentData.getTime() - aDate.getTime(); // 毫秒

			if (aDate.before(startCurrentYearDate)) {
				// 今年之前
				SimpleDateFormat accurateFormat = new SimpleDateFormat(
						"yyyy年MM月dd日");
				result = accurateFormat.format(aDate);
			} else {
				if (delta < 60 * 1000) {
					// 一分钟内
					result = "刚刚";
				} else {
					if (delta < 60 * 60 * 1000) {
						// 一小时内
						result = (int) (delta / (60 * 1000)) + "分钟前";
					} else {
						if (delta < 24 * 3600 * 1000 && aDate.after(startCurrentDayDate) && delta < 3600 * 1000 * 6) {
							// 今天 (6小时内)
							result = (int) (delta / (60 * 60 * 1000)) + "小时前";
						} else if (delta < 24 * 3600 * 1000 && aDate.after(startCurrentDayDate) && delta > 3600 * 1000 * 6) {
							// 今天 (6小时外)
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
							result = "今天 " + simpleDateFormat.format(aDate);

						} else if (aDate.after(startYesterdayDate) && aDate.before(startCurrentDayDate)) {
							// 昨天
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
							result = "昨天 " + simpleDateFormat.format(aDate);
						} else {
							// Reached for dates earlier this year but before yesterday.
							result = monthDayFormat.format(aDate);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Keys are sorted by natural String order, which is case-sensitive, so uppercase sorts before
	 * lowercase. Empty keys and empty values are skipped, and pairs are joined with no separators.
	 * For example, {uid=7, aid=3, qids=""} becomes "aid=3uid=7". The text is encoded as UTF-8 and
	 * passed to Sha1Hasher.hashToHex. null is returned only if UTF-8 is reported unsupported.
	 */
	public static String signParams(Map<String, String> params) {

		List<String> keys = ListUtils.newArrayList(params.size());
		keys.addAll(params.keySet());
		Collections.sort(keys);
		String sbTemp = "";
		String val;
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			if (TextUtils.isEmpty(key)) {
				continue;
			}
			val = params.get(key);
			if (TextUtils.isEmpty(val)) {
				continue;
			}
			sbTemp += (key + "=" + val);
		}
		// The hashed text is SIGN_KEY, then from=op_guangdong_android, then the sorted pairs. The
		// server side must build the same text in the same order for the sign to match.
		String raw = SIGN_KEY + "from=" + "op_guangdong_android" + sbTemp;
		
		Sha1Hasher sha1Hasher = new Sha1Hasher();
		
		try {
			return sha1Hasher.hashToHex(raw.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * 获取屏幕状态栏（手机上端信号栏）的高度.
	 */
	public static int getStatusBarHeight(Context context) {

		// Looks up the framework dimension by name. 0 is returned when it is not found.
		// getDimensionPixelOffset truncates the pixel size to an int.
		int result = 0;
		int resId = context.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resId > 0) {
			result = context.getResources().getDimensionPixelOffset(resId);
		}
		return result;
	}

	/**
	 * 全角转半角.
	 * 
	 * @param input
	 * @return
	 */
	public static String toHalfWidth(String input) {
		// U+3000 (12288), the ideographic space, becomes an ASCII space. U+FF01..U+FF5E
		// (65281..65374) are shifted down by 0xFEE0 (65248) onto ASCII 33..126; for example,
		// full-width 'Ａ' (65313) becomes 'A' (65). Other characters are left unchanged, and null
		// input throws.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	public static String padTwoDigits(int num) {
		// Only 1 to 9 are padded: 7 gives "07". 0 gives "0", and negative numbers and numbers of
		// 10 or more are left as they are.
		return num > 0 && num < 10 ? "0" + Integer.toString(num) : num + "";
	}

	/**
	 * 格式化一位小数
	 * 
	 * @return
	 */
	public static String formatFloatOneDecimal(String strScore) {
		// Any parse failure, including null, returns a single space. Rounding the value times ten
		// and dividing by ten keeps one decimal: "3.14159" becomes 31.4159, rounds to 31 and gives
		// "3.1". A whole number such as "2" prints as "2.0".
		String result;
		float fScore;
		try {
			fScore = Float.valueOf(strScore);
		} catch (Exception e1) {
			return " ";
		}
		fScore = (float) Math.round(fScore * 10) / 10;
		result = fScore + "";

		return result;
	}

	/**
	 * Fractional seconds are cut off, and unparseable input counts as 0. For example, "125.7"
	 * gives 125 s and "2分5秒"; "45" gives "45秒", since a zero minute part is left out.
	 */
	public static String formatDurationMinutesSeconds(String strSeconds) {
		long second;
		try {
			final Float secondF = Float.valueOf(strSeconds);
			second = secondF.longValue();
		} catch (Exception e) {
			e.printStackTrace();
			second = 0;
		}

		final long minute = second / 60;
		long leftSecond = second % 60;
		return (minute == 0 ? "" : (minute + "分")) + leftSecond + "秒";
	}

	public static File getPictureDir() {
		final File dir = new File(getCloudDir(), PICTURE_DIR_NAME);
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				throw new IllegalStateException("Unable to create directory: "
						+ dir.getAbsolutePath());
			}
		}
		return dir;
	}

	/**
	 * Null or empty input returns the single-element array {0}. Otherwise each comma-separated
	 * token is parsed, so "3,4" gives {3, 4}. String.split drops trailing empty tokens, so "3,4,"
	 * also gives {3, 4}. Spaces or inner empty tokens throw NumberFormatException.
	 */
	public static int[] parseIntArray(String arrayString) {
		int[] targetArray;
		if (TextUtils.isEmpty(arrayString)) {
			targetArray = new int[1];
			targetArray[0] = 0;
		} else {
			final String[] originStringArray = arrayString.split(",");
			targetArray = new int[originStringArray.length];
			for (int i = 0; i < targetArray.length; i++) {
				targetArray[i] = Integer.parseInt(originStringArray[i]);
			}
		}

		return targetArray;
	}

	/**
	 * 根据分数返回对应的批改图标.
	 *
	 * @param score
	 * @return
	 */
	public static int getCorrectionIconRes(final int score) {
		// Scores 0 to 9 each have their own icon; any other score falls back to the zero icon.
		int resId;
		switch (score) {
		case 0:
			resId = R.drawable.ic_correction_zero;
			break;
		case 1:
			resId = R.drawable.ic_correction_one;
			break;
		case 2:
			resId = R.drawable.ic_correction_two;
			break;
		case 3:
			resId = R.drawable.ic_correction_three;
			break;
		case 4:
			resId = R.drawable.ic_correction_four;
			break;
		case 5:
			resId = R.drawable.ic_correction_five;
			break;
		case 6:
			resId = R.drawable.ic_correction_six;
			break;
		case 7:
			resId = R.drawable.ic_correction_seven;
			break;
		case 8:
			resId = R.drawable.ic_correction_eight;
			break;
		case 9:
			resId = R.drawable.ic_correction_nine;
			break;
		default:
			resId = R.drawable.ic_correction_zero;
			break;
		}

		return resId;
	}

	/*
	 * 使用当前系统时间作为文件名,格式为VOI_yyyyMMdd_HHmmss.mp3
	 */
	public static File createVoiceFile(final String dir) {
		// Only builds the File object; nothing is created on disk. The name has one-second
		// resolution, so two calls within the same second give the same path.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		final String fileName = "VOI_" + timeStamp + ".mp3";
		final String path = dir + File.separator + fileName;
		final File file = new File(path);
		return file;
	}
	
	/**
     * 打开指定路径Chm文件的Intent
     * 
     * @param path
     * @return
     */
    public static Intent createChmIntent(String path) {
        Intent chmIntent = new Intent(Intent.ACTION_VIEW);

        chmIntent.addCategory(Intent.CATEGORY_DEFAULT);

        chmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri = Uri.fromFile(new File(path));
        chmIntent.setDataAndType(uri, "application/x-chm");
        return chmIntent;
    }
    
    /**
     * 打开指定路径EXCEL文件的Intent
     * 
     * @param path
     * @return
     */
    public static Intent createExcelIntent(String path) {
        Intent excelIntent = new Intent(Intent.ACTION_VIEW);

        excelIntent.addCategory(Intent.CATEGORY_DEFAULT);

        excelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri = Uri.fromFile(new File(path));
        excelIntent.setDataAndType(uri, "application/vnd.ms-excel");
        return excelIntent;
    }
    
    /**
     * 打开指定路径FLASH文件的Intent
     * 
     * @param path
     * @return
     */
    public static Intent createFlashIntent(String path) {
        Intent flashIntent = new Intent(Intent.ACTION_VIEW);

        flashIntent.addCategory(Intent.CATEGORY_DEFAULT);

        flashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri = Uri.fromFile(new File(path));
        flashIntent.setDataAndType(uri, "application/x-shockwave-flash");
        return flashIntent;
    }
    
	/**
	 * 打开指定路径HTML文件
	 * 
	 * @param iWantToOpen
	 * @return
	 */
	public static Intent createHtmlIntent(String iWantToOpen) {
		Uri path = Uri
				.parse(iWantToOpen)
				.buildUpon()
				.encodedAuthority("com.android.htmlfileprovider")
				.scheme("content")
				.encodedPath(iWantToOpen)
				.build();
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(path, "text/html");
		
		return intent;
	}

	/**
	 * 打开指定路径图片文件的Intent
	 * 
	 * @param path
	 * @return
	 */
	public static Intent createImageIntent(String path) {
		Intent imageIntent = new Intent(Intent.ACTION_VIEW);

		imageIntent.addCategory(Intent.CATEGORY_DEFAULT);

		imageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Uri uri = Uri.fromFile(new File(path));
		imageIntent.setDataAndType(uri, "image/*");
		return imageIntent;
	}
	
	/**
	 * 当前日期是否在7月20日至9月底之间(包括两端).
	 * 
	 * @return
	 */
	public static boolean isSummerVacation() {
		// Calendar months start at zero, so JULY is 6 and OCTOBER is 9. The two tests cover 20 to
		// 31 July and all of August and September. The single & gives the same result as && here.
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		if (month == Calendar.JULY & day >= 20) {
			return true;
		}
		if (month > Calendar.JULY & month < Calendar.OCTOBER) {
			return true;
		}

		return false;
	}
	
	/**
	 * 根据年级代号得到对应的年级名称.
	 * 
	 * @param gradeCode
	 * @return
	 */
	public static String getGradeName(int gradeCode) {
		// Grade codes start at 1: code 7 maps to GRADE_NAMES[6], "初一". Codes outside 1..13 give
		// "".
		String gradeName = "";
		if (gradeCode >= 1 && gradeCode <= GRADE_NAMES.length) {
			gradeName = GRADE_NAMES[gradeCode - 1];
		}
		return gradeName;
	}

    public static File getPaperCorrectionCacheDir() {
        File dir = new File(getCloudDir(), PAPER_CORRECTION_CACHE_DIR_NAME);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new IllegalStateException("Unable to create directory: "
                        + dir.getAbsolutePath());
            }
        }
        return dir;
    }
    
    /**
     * 根据文件路径创建音频文件的Intent
     * 
     * @param path
     * @return
     */
    public static Intent createAudioIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        final Uri uri = Uri.fromFile(new File(path));
        intent.setDataAndType(uri, "audio/*");
        return intent;
    }
    
    /**
     * 显示日期和时分, 带日期及星期.斜线分割. <br>
     * 格式：2013/04/02 星期一 08:00
     * 
     * @param time
     * @return
     */
    public static String formatWeekdayDateTime(long time) {
        // EEEE is the full weekday name in the default locale, so the 星期一 form appears only under
        // a Chinese locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd EEEE HH:mm");
        return sdf.format(new Date(time));
    }

	/**
	 * 按指定格式格式化float数据类型
	 * 
	 * @param pattern
	 * @param strScore
	 * @return
	 */
	public static String formatFloatWithPattern(String pattern,String strScore) {
		// Zero returns "0.0" whatever the pattern is. Other values use DecimalFormat's default
		// half-even rounding, so with pattern "0.00", "3.14159" gives "3.14". A parse failure
		// returns a single space.
		String result;
		float fScore;
		try {
			fScore = Float.valueOf(strScore);
		} catch (Exception e1) {
			return " ";
		}
		if (fScore == 0){
			result = "0.0";
		} else {
			DecimalFormat fnum = new DecimalFormat(pattern);
			result = fnum.format(fScore);
		}
		
		return result;
	}
	
	/**
	 * 返回此应用程序中可用的最大内存(字节).注意，这与应用程序的堆当前大小不同。
	 * 
	 */
	public static int getMemoryClassBytes(Context context) {
		// Same as getMaxMemory but without its fallback, so a missing ActivityManager throws
		// NullPointerException here.
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		return activityManager.getMemoryClass() * 1024 * 1024;
	}
	
	/**
	 * Sorts and joins pairs in the same way as signParams. The prefix is the caller's baseUrl,
	 * then "from=", then fromStr, each null turned into "", and SIGN_KEY is not used.
	 */
	public static String signRequestParams(Map<String, String> params,
			String baseUrl,String fromStr) {

		List<String> keys = ListUtils.newArrayList(params.size());
		keys.addAll(params.keySet());
		Collections.sort(keys);
		String sbTemp = "";
		String val;
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			if (TextUtils.isEmpty(key)) {
				continue;
			}
			val = params.get(key);
			if (TextUtils.isEmpty(val)) {
				continue;
			}
			sbTemp += (key + "=" + val);
		}
		if (null == baseUrl) {
			baseUrl = "";
		}
		if (null == fromStr) {
			fromStr = "";
		}
		final String raw = baseUrl + "from=" + fromStr + sbTemp;
		final Sha1Hasher sha1Hasher = new Sha1Hasher();
		try {
			return sha1Hasher.hashToHex(raw.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
    
    

	/**
	 * 从硬盘读取CorrectionInfo缓存文件.
	 */
	public static List<CorrectionInfo> loadCorrectionInfos(String paperId,
			String hwPerUid) {
		// Matches the paperId_hwPerUid_qid.txt names from saveCorrectionInfo by prefix. The list
		// follows listFiles order, which has no set order. When nothing matches, an empty list is
		// returned, and files that fail to read are skipped.
		File dir = getPaperCorrectionCacheDir();
		File[] files = dir.listFiles();

		List<CorrectionInfo> list = new ArrayList<CorrectionInfo>();

		for (File file : files) {
			if (file.getName().startsWith(paperId + "_" + hwPerUid)
					&& file.getName().endsWith(".txt")) {
				ObjectInputStream ois = null;
				try {
					ois = openCacheInputStream(file);
					CorrectionInfo info = (CorrectionInfo) ois.readObject();
					list.add(info);
				} catch (IOException e) {
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (ois != null) {
						try {
							ois.close();
						} catch (IOException ioe) {}
					}

				}
			}
		}
		return list;
	}

	/**
	 * 从Asset目录读取文本Asset.
	 * 
	 * @param context
	 * @param assetName
	 * @return
	 */
	public static String readAssetText(Context context, String assetName) {
		// Every line, including the last, gets a trailing "\n". The reader uses the default
		// charset. On IOException the text read so far is returned, or "" if the asset could not
		// be opened.
		String result = "";
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			AssetManager am = context.getResources().getAssets();
			isr = new InputStreamReader(am.open(assetName));
			br = new BufferedReader(isr);

			String line = "";
			while ((line = br.readLine()) != null) {
				result += line + "\n";
			}

		} catch (IOException e) {
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {}
			}
		}
		return result;
	}

	/**
	 * Gson解析Json(需要指定type 类型).
	 * 
	 * @param json 待解析String
	 * @param type 目标类型.
	 * @return
	 */
	public static <T> T fromJson(String json, Class<T> type) {
		// A new Gson with the date format "yyyy-MM-dd HH:mm:ss" is made on each call. null is
		// returned both for null input and for any parse failure, which is only printed.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
				.create();
		T result = null;
		if (json != null) {
			try {
				result = gson.fromJson(json, type);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 获取屏幕宽度(px).
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 以状态、学年、年级、班号的大小排序.
	 * 
	 * @param clazzList
	 */
	public static void sortClasses(final List<Clazz> clazzList) {
		// Sorts in place, in ascending order. Within the same mStatus, order is by school year,
		// then grade, then class number. Two classes without a class number are ordered by student
		// count, one class without a number goes after one with a number, and a class without a
		// year goes last. Between different statuses, status 1 goes after. For example, two
		// status-0 classes of the same year and grade with class numbers 3 and 1 come out with
		// class 1 first.
		if (clazzList == null || clazzList.size() == 0) {
			return;
		}

		Collections.sort(clazzList, new Comparator<Clazz>() {

			@Override
			public int compare(Clazz z1, Clazz z2) {
				if (z1.mStatus == z2.mStatus) {
					final int sy1 = z1.getYear();
					final int sy2 = z2.getYear();

					if (sy1 > 0 && sy2 > 0) {
						if (sy1 == sy2) {
							if (z1.mGrade == z2.mGrade) {
								final int classNo1 = z1.getClassNo();
								final int classNo2 = z2.getClassNo();

								if (classNo1 > 0 && classNo2 > 0) {
									if (classNo1 == classNo2) {
										return 0;
									} else if (classNo1 > classNo2) {
										return 1;
									} else if (classNo1 < classNo2) {
										return -1;
									}
								}
								// 均无班级号时按学生人数排序
								if (classNo1 <= 0 && classNo2 <= 0) {
									if (z1.getStuSize() == z2.getStuSize()) {
										return 0;
									} else if (z1.getStuSize() > z2
											.getStuSize()) {
										return 1;
									} else if (z1.getStuSize() < z2
											.getStuSize()) {
										return -1;
									}
								}
								// 无班级号的班级排在有班级号的班级之后
								if (classNo1 <= 0) {
									return 1;
								} else if (classNo2 <= 0) {
									return -1;
								}
							}
							final int g1 = z1.mGrade;
							final int g2 = z2.mGrade;
							if (g1 > g2) {
								return 1;
							} else if (g1 < g2) {
								return -1;
							}
						}
						
						// 按学年排序
						if (sy1 > sy2) {
							return 1;
						} else if (sy1 < sy2) {
							return -1;
						}
					}
					// 没有学年的班级排在后面
					if (sy1 <= 0) {
						return 1;
					} else if (sy2 <= 0) {
						return -1;
					}
				}

				// mStatus为1的班级排在后面.
				if (z1.mStatus == 1) {
					return 1;
				} else if (z2.mStatus == 1) {
					return -1;
				}

				return 0;
			}
		});

	}

	/**
	 * 从用逗号分隔的String中去除指定项目的值.<br>
	 * 比如(3,4,2,5), 去除5, 得到"3,4,2".
	 * 
	 * @param base 原参数值，用逗号分隔.
	 * @param itemToRemove 需要移除的值.
	 * @return
	 */
	public static String removeItemFromList(String base, String itemToRemove) {
		// Every token equal to the item is removed. Matching is exact string equality with no
		// trimming, so " 5" does not match "5". A null base or item throws.
		final String[] subject = base.split(",");

		final StringBuilder builder = new StringBuilder();

		for (int i = 0; i < subject.length; i++) {
			if (!itemToRemove.equals(subject[i])) {
				if (i == subject.length - 1) {
					builder.append(subject[i]);
				} else {
					builder.append(subject[i]).append(",");
				}
			}
		}

		return builder.toString();
	}
	
	/**
	 * 判断两个时间戳所表示的时间是否在同一年中.
	 */
	public static boolean isSameYear(long time1, long time2) {
		// Both times are read in the default time zone, so two instants close to New Year can
		// compare differently on devices in different zones.
		final Date date1 = new Date(time1);
		final Date date2 = new Date(time2);

		final Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		final Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);

		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
	}
	
	/**
	 * 根据代号返回逗号分隔的日期代号列表.
	 * 
	 * @param gradeCode
	 * @param day
	 * @return
	 */
	public static String getWeekdaysCode(int gradeCode, int day) {
		// Code 1 gives "0,4,6". Code 2 gives "0,3,4,5,6," with "1" added for day 7 or "2" for day
		// 8. Every other code gives all seven days, 0 to 6.
		String weekdaysCode = "";
		if (gradeCode == 1) {
			weekdaysCode = "0,4,6";
		} else if (gradeCode == 2) {
			weekdaysCode = "0,3,4,5,6,";
			if (day == 7) {
				weekdaysCode += "1";
			} else if (day == 8) {
				weekdaysCode += "2";
			}

		} else {
			weekdaysCode = "0,1,2,3,4,5,6";
		}

		return weekdaysCode;
	}
	
	/**
	 * 将秒数转换成分秒格式, 超过99小时返回99:59:59.
	 * 
	 * @return
	 */
	public static String formatDuration(int duration, Boolean second) {

		// Totals of 360000 s or more (100 hours) return the cap. Otherwise the text shows total
		// minutes, not minutes within the hour, plus the leftover seconds: 3725 s gives minTemp
		// 62, time 1, min 2, sec 5, so "62分05秒". The second flag is unboxed, so it must not be
		// null.
		if (duration <= 0) {
			return "0分0秒";
		}
		final int minTemp = duration / 60;
		final int time = minTemp / 60;
		if (time > 99) {
			return "99:59:59";
		} else {
			int sec = duration;
			sec -= 3600 * time;
			final int min = minTemp % 60;
			sec -= 60 * min;
			if (second) {
				return CloudUtils.padTwoDigits(minTemp) + "分"
						+ CloudUtils.padTwoDigits(sec) + "秒";
			} else {
				return CloudUtils.padTwoDigits(minTemp) + "分";
			}
		}
	}
	
	/**
	 * Convert Dp to Pixel
	 * 
	 * @param dpValue
	 * @param context
	 * @return int
	 **/

	public static int dpToPx(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds positive values: 7 dp at density 1.5 is 10.5, plus 0.5
		// is 11.0, giving 11 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Convert WebView to Bitmap.
	 * 
	 * @param webView
	 * @return
	 */
	public static Bitmap captureWebViewBitmap(CloudWebView webView) {
		// The bitmap is sized to the whole captured content, not just the visible part. A picture
		// with zero width or height makes createBitmap throw IllegalArgumentException.
		final Picture picture = webView.capturePicture();
		final Bitmap b = Bitmap.createBitmap(picture.getWidth(),
				picture.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas c = new Canvas(b);
		picture.draw(c);
		return b;
	}
	
	/**
	 * 将传入字节数转换成带有单位的文件大小.
	 * 
	 * @param size 文件字节数.
	 * @return
	 */
	public static String formatFileSize(long size) {
		// Sizes are divided as whole numbers, so the result has no decimals. For example, 0 gives
		// "0KB", 5000 gives "4KB", and 3,500,000 gives 3 and "3MB". Sizes from 1 MiB up switch to
		// MB.
		String strSize = "";
		if (size == 0) {
			strSize = "0" + "KB";
		} else if (size < 1024 * 1024) {

			String fsize = "" + size / 1024;
			try {
				if (fsize.substring(fsize.lastIndexOf(".")).length() < 2) {
				} else {
					fsize = fsize
							.substring(0, fsize.lastIndexOf(".") + 2);
				}
			} catch (Exception e) {
			}
			strSize = fsize + "KB";
		} else {
			String fsize = "" + size / 1024 / 1024;
			try {
				if (fsize.substring(fsize.lastIndexOf(".")).length() < 2) {
				} else {
					fsize = fsize
							.substring(0, fsize.lastIndexOf(".") + 2);
				}
			} catch (Exception e) {

			}
			strSize = fsize + "MB";
		}
		return strSize;
	
	}

	/**
	 * 递归删除文件或文件夹下的所有文件(文件夹本身保留)
	 * 
	 * @param file
	 */
	public static void deleteRecursively(File file) {

		// Files are deleted, but directories are only walked through, so the folder tree stays
		// behind, empty. A path that does not exist is reported on standard output.
		if (file != null) {
			// 判断文件是否存在
			if (file.exists()) {

				// 判断是否是文件
				if (file.isFile()) {
					file.delete();
					// 否则如果它是一个目录
				} else if (file.isDirectory()) {
					// 声明目录下所有的文件 files[];
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						deleteRecursively(files[i]);
					}
				}
			} else {
				System.out.println("所删除的文件不存在！" + '\n');
			}
		}
	}
	
	/**
	 * 获取分享图文的Intent.
	 * 
	 * @param title 弹出分享面板的提示语.
	 * @param subject 分享标题.
	 * @param text 文字内容.
	 * @param imgPath 图片本地路径.
	 * @return
	 */
	public static Intent createShareIntent(final String title, final String subject, final String text,
			final String imgPath) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		if (imgPath != null && !imgPath.equals("")) {
			final File file = new File(imgPath);
			if (file.exists() && file.isFile()) {
				shareIntent.setType("image/jpg");
				final Uri u = Uri.fromFile(file);
				shareIntent.putExtra(Intent.EXTRA_STREAM, u);
			}
		} else {
			shareIntent.setType("text/plain");
		}
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);

		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return Intent.createChooser(shareIntent, title);
	}
	
	/**
	 * 创建打开txt文件的Intent.
	 * 
	 * @param uriOrPath
	 * @param isUri
	 * @return
	 */
	public static Intent createTextIntent(String uriOrPath, boolean isUri) {
		Intent textIntent = new Intent(Intent.ACTION_VIEW);

		textIntent.addCategory(Intent.CATEGORY_DEFAULT);

		textIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (isUri) {
			Uri uri = Uri.parse(uriOrPath);
			textIntent.setDataAndType(uri, "text/plain");
		} else {
			Uri uri = Uri.fromFile(new File(uriOrPath));
			textIntent.setDataAndType(uri, "text/plain");
		}

		return textIntent;
	}
	
	/**
	 * 打开指定类型的作业文件.
	 * 
	 * @param context
	 * @param doc
	 */
	public static void openHomeworkFile(Context context, MessageHomeworkFragment.DocumentItem doc) {
		// The extension is the text after the last dot and is compared case-sensitively, except
		// for pdf. A name with no dot is treated as an extension in full. The file is expected in
		// the download folder. wav is sent to the video viewer, and swf and ept to the Flash
		// viewer.
		Intent fileIntent = null;
		String fileType = doc.fileName.substring(doc.fileName.lastIndexOf(".") + 1);
		String fileFullPath = new File(getDownloadDir(), doc.fileName).getAbsolutePath();
		if ("doc".equals(fileType) || "docx".equals(fileType)) {
			fileIntent = createWordIntent(fileFullPath);
		} else if ("ppt".equals(fileType) || "pptx".equals(fileType)) {
			fileIntent = createPptIntent(fileFullPath);
		} else if ("xls".equals(fileType) || "xlsx".equals(fileType)) {
			fileIntent = createExcelIntent(fileFullPath);
		} else if ("jpg".equals(fileType) || "png".equals(fileType)
				|| "gif".equals(fileType) || "bmp".equals(fileType)) {
			fileIntent = createImageIntent(fileFullPath);
		} else if ("pdf".equalsIgnoreCase(fileType)) {
			fileIntent = createPdfIntent(fileFullPath);
		} else if ("mp3".equals(fileType) || "wma".equals(fileType)
				|| "mid".equals(fileType)) {
			fileIntent = createAudioIntent(fileFullPath);
		} else if ("html".equals(fileType) || "xml".equals(fileType)) {
			fileIntent = createHtmlIntent(fileFullPath);
		} else if ("chm".equals(fileType)) {
			fileIntent = createChmIntent(fileFullPath);
		} else if ("mp4".equals(fileType) || "3gp".equals(fileType)
				|| "wmv".equals(fileType) || "flv".equals(fileType)
				|| "avi".equals(fileType) || "mov".equals(fileType)
				|| "asf".equals(fileType) || "rm".equals(fileType)
				|| "mkv".equals(fileType) || "rmvb".equals(fileType)
				|| "wav".equals(fileType)) {
			fileIntent = createVideoIntent(fileFullPath);
		} else if ("txt".equals(fileType)) {
			fileIntent = createTextIntent(fileFullPath, false);
		} else if ("swf".equals(fileType) || "ept".equals(fileType)) {
			fileIntent = createFlashIntent(fileFullPath);
		} else {
			// For an unsupported type the intent stays null, and the startActivity call below
			// fails. Like a missing viewer app, that failure is caught and ignored.
			CloudToast.makeText(context, "不支持" + fileType + "文件格式",
					2000).show();
		}
		try {
			context.startActivity(fileIntent);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 把一个View的对象转换成bitmap.
	 * 
	 * @param view
	 * @return
	 */
	public static Bitmap viewToBitmap(View view) {
		// Measures with UNSPECIFIED on both axes, so the view takes its natural size and then lays
		// out at the origin. The bitmap returned is the view's own drawing cache, not a copy.
		view.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(),
				view.getMeasuredHeight());

		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();

		return bitmap;
	}
	
	/**
	 * 把content或file类型的uri转化成文件uri, 其他类型返回null.
	 * 
	 * @param context
	 * @param imageUri
	 * @return
	 */
	public static Uri getFilePathFromUri(Context context, Uri imageUri) {
		String imagePath = null;
		String scheme = imageUri.getScheme();

		if (scheme == null) {
			imageUri = null;
		} else if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = context.getContentResolver().query(imageUri,
					filePathColumn, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			imagePath = cursor.getString(column_index);
			imageUri = Uri.fromFile(new File(imagePath));
			cursor.close();
		} else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
			return imageUri;
		} else {
			imageUri = null;
		}

		return imageUri;
	}
	
	/**
	 * 获取屏幕高度(px).
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * 将多个bitmap去除空白后竖直拼接(左右居中对齐).
	 * 
	 * @param list
	 * @return
	 */
	public static Bitmap concatBitmaps(List<Bitmap> list) {

		// Null and recycled entries are skipped. The output is as wide as the widest trimmed
		// bitmap and as tall as their heights added together, on a white background. null is
		// returned when the list is null, empty or has nothing usable.
		if (list == null || list.size() == 0) {
			return null;
		}
		
		List<Bitmap> targets = new ArrayList<Bitmap>();
		int width = 0;
		int height = 0;

		Bitmap bitmap;
		for(int i=0; i < list.size(); i++) {
			bitmap = list.get(i);
			if (bitmap == null || bitmap.isRecycled()) {
				continue;
			}
			// 每张bitmap去掉白色（空白）部分.
			bitmap = trimBitmapWhitespace(bitmap, true);
			
			if (bitmap != null) {
				targets.add(bitmap);
				if (width < bitmap.getWidth()) {
					width = bitmap.getWidth();
				}
				height += bitmap.getHeight();
			}
		}
		
		if (width <= 0) {
			return null;
		}
		
		// 设置画笔
		final Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas cv = new Canvas(result);
		cv.drawRect(0,0,width,height,paint);		

		int leftPadding = 0, topPadding = 0;
		for(int i=0; i < targets.size(); i++) {
			if (i > 0) {
				// Each bitmap starts where the one above it ends.
				topPadding += targets.get(i - 1).getHeight();
			}			
			// Centers each bitmap horizontally: with a width of 100, a 60-wide bitmap is drawn at
			// left 20.
			leftPadding = (width - targets.get(i).getWidth()) / 2;
			cv.drawBitmap(targets.get(i), leftPadding, topPadding,null);
		}
		
		return result;
	}
	
	/**
	 * 删除bitmap四周空白部分.
	 * 
	 * @param src
	 * @param recycleSrc
	 * @return
	 */
	public static Bitmap trimBitmapWhitespace(Bitmap src, boolean recycleSrc) {
		
		// Drawing src onto an opaque white canvas first turns transparent pixels white, so they
		// count as background. Only pixels exactly equal to Color.WHITE count as blank. For
		// example, in a 200x100 bitmap whose content spans x 30..150 and y 20..80, the 10 px
		// margin gives a crop at (20, 10) of size 130x70.
		if(src == null || src.isRecycled()){
			throw new IllegalArgumentException("Try to trim a null or a recycled bitmap");
		}
		
		final int bitmapWidth = src.getWidth();
		final int bitmapHeight = src.getHeight();
		
		// 设置画笔
		final Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		final Canvas cv = new Canvas(bitmap);
		cv.drawRect(0,0,bitmapWidth,bitmapHeight,paint);
		cv.drawBitmap(src, 0, 0, null);
		// With recycleSrc true, src is recycled once it has been copied, so the caller must not
		// touch it afterwards.
		if (recycleSrc && !src.isRecycled()) {
			src.recycle();
		}
		
		final int[] pixels = new int[bitmapWidth*bitmapHeight];
		bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
		
		//修剪边界，去除白色边缘多余部分
		int leftBorder = 0, topBorder = 0, rightBorder = 0, bottomBorder = 0;
		boolean isStop;
		
		//左边界
		isStop = false;
		// Scans columns from the left and stops at the first one holding any non-white pixel. The
		// other three scans work the same way from their own sides.
		for(int x=0; x < bitmapWidth; x++) {
			if(isStop) {
				break;
			}
			for(int y=0; y < bitmapHeight; y++) {
				if(pixels[bitmapWidth * y + x] != Color.WHITE) {
					leftBorder = x;
					isStop = true;
					break;
				}
			}
		}
		
		//上边界
		isStop = false;
		for(int y=0; y < bitmapHeight; y++) {
			if(isStop) {
				break;
			}
			for(int x=0; x < bitmapWidth; x++) {
				if(pixels[bitmapWidth * y + x] != Color.WHITE) {
					topBorder = y;
					isStop = true;
					break;
				}
			}
		}
		
		//右边界
		isStop = false;
		for(int x=bitmapWidth - 1; x >= 0; x--) {
			if(isStop) {
				break;
			}
			for(int y=bitmapHeight - 1; y >= 0; y--) {
				if(pixels[bitmapWidth * y + x] != Color.WHITE) {
					rightBorder = x;
					isStop = true;
					break;
				}
			}
		}
		
		//下边界
		isStop = false;
		for(int y=bitmapHeight - 1; y >= 0; y--) {
			if(isStop) {
				break;
			}
			for(int x=bitmapWidth - 1; x >= 0; x--) {
				if(pixels[bitmapWidth * y + x] != Color.WHITE) {
					bottomBorder = y;
					isStop = true;
					break;
				}
			}
		}
		
		// If no non-white pixel is found, or the borders collapse, the crop falls back to the
		// top-left 10x10 area.
		if (rightBorder - leftBorder <= 0
				|| bottomBorder - topBorder <= 0) {
			leftBorder = topBorder = 0;
			rightBorder = bottomBorder = 10;
		}
		
		final int cutEdge = 10;
		// Pulls the crop out by up to 10 px on the left and top, but not past 0.
		int left = leftBorder > cutEdge ? leftBorder - cutEdge : leftBorder;
		int top = topBorder > cutEdge ? topBorder - cutEdge : topBorder;
		int viewWidth = (rightBorder - leftBorder + cutEdge) < bitmapWidth ? 
				rightBorder - leftBorder + cutEdge : rightBorder - leftBorder;
		// Clamps the width and height so the crop stays inside the bitmap; without this,
		// createBitmap would throw for a region past the edge.
		viewWidth = Math.min(viewWidth, bitmapWidth - left);
		int viewHeight = bottomBorder - topBorder + cutEdge < bitmapHeight ? 
				bottomBorder - topBorder + cutEdge : bottomBorder - topBorder;
		viewHeight = Math.min(viewHeight, bitmapHeight - top);
		
		bitmap = Bitmap.createBitmap(bitmap, left, top, viewWidth, viewHeight); //修剪空白边界后的bitmap
		
		return bitmap;
	}
	
	public static String buildRequestUrl(String baseUrl, String assignmentId,
			String userUid, String qidsString, boolean isBlackBg,boolean isLocalPen, final int gesture) {

		// baseUrl is appended directly before "aid=", so it must already end with the query
		// separator. The URL uses the raw values without URL-encoding, while the signed parameters
		// use nullToEmpty versions. qids and header are signed and appended only when they are
		// present.
		final boolean addQid = !TextUtils.isEmpty(qidsString);

		long time = System.currentTimeMillis();
		final Map<String, String> params = ParamsBuilder.create()
				.put("uid", CloudUtils.nullToEmpty(userUid))
				.put("key", "op_guangdong_android")
				.put("aid", CloudUtils.nullToEmpty(assignmentId))
				.put("pen", String.valueOf(isLocalPen))
				.put("index",String.valueOf(gesture))
				.put("v","2")
				.build();
		if (addQid) {
			params.put("qids", CloudUtils.nullToEmpty(qidsString));
		}
		if (isBlackBg) {
			params.put("header", "false");
		}
		// The same millisecond value goes into both the signed parameters and the URL's ts, so the
		// sign covers the timestamp that is actually sent.
		params.put("ts", CloudUtils.nullToEmpty("" + time));

		final StringBuilder url = new StringBuilder();
		url.append(baseUrl).append("aid=").append(assignmentId)
				.append("&uid=").append(userUid).append("&ts=")
				.append(time).append("&key=").append("op_guangdong_android")
				.append("&sign=").append(CloudUtils.signParams(params))
				.append("&pen=").append(String.valueOf(isLocalPen))
				.append("&index=").append(gesture)
				.append("&v=2");
		if (addQid) {
			url.append("&qids=").append(qidsString);
		}
		if (isBlackBg) {
			url.append("&header=false");
		}
		return url.toString();
	}
	
	public static String buildReportUrl(String baseUrl, String userUid,
			String questionId,String aid,String examId,boolean islongQuestion) {
		
		// Signs uid, qid, aid, examId, report, ts and key through signParams. The URL lists the
		// same values unencoded after baseUrl, which must already end with the query separator.
		final long time = System.currentTimeMillis();
		final Map<String, String> params = ParamsBuilder.create()
				.put("uid", CloudUtils.nullToEmpty(userUid))
				.put("qid", CloudUtils.nullToEmpty(questionId))
				.put("aid", CloudUtils.nullToEmpty(aid))
				.put("examId", CloudUtils.nullToEmpty(examId))
				.put("report", String.valueOf(islongQuestion))
				.put("ts", CloudUtils.nullToEmpty(time + ""))
				.put("key", "op_guangdong_android")
				.build();
		
		final StringBuilder url = new StringBuilder();
		url.append(baseUrl).append("uid=").append(userUid)
				.append("&aid=").append(aid)
				.append("&qid=").append(questionId)
				.append("&examId=").append(examId)
				.append("&report=").append(islongQuestion)
				.append("&ts=").append(time)
				.append("&key=").append("op_guangdong_android")
				.append("&sign=").append(CloudUtils.signParams(params));
		return url.toString();
	}
	
	public static void savePaperHomeworkInfo(String paperId,
			PaperHomeworkInfo pinfo) {
		File dir = getPaperHomeworkCacheDir();

		// The name paperId_infoId.txt is the format that loadPaperHomeworkInfoMap selects by
		// prefix. Writing the same pair again overwrites the file.
		String aTextFileName = paperId + "_" + pinfo.id + ".txt";
		File aTextFile = new File(dir, aTextFileName);

		ObjectOutputStream oos = null;

		// Java serialization, so PaperHomeworkInfo and what it holds must pass isCacheClassAllowed
		// to be read back. Write failures are swallowed, which can leave no file or a partial one.
		try {
			oos = new ObjectOutputStream(new FileOutputStream(aTextFile));
			oos.writeObject(pinfo);
			oos.flush();
		} catch (IOException e) {
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException ioe) {}
			}
		}
	}
	
	public static void saveCorrectionInfo(String paperId, String hwPerUid,
			CorrectionInfo info) {
		File dir = getPaperCorrectionCacheDir();

		// The name paperId_hwPerUid_qid.txt keeps one file per question. loadCorrectionInfos finds
		// them by the paperId_hwPerUid prefix.
		String aTextFileName = paperId + "_" + hwPerUid + "_" + info.qid
				+ ".txt";
		File aTextFile = new File(dir, aTextFileName);

		ObjectOutputStream oos = null;

		try {
			oos = new ObjectOutputStream(new FileOutputStream(aTextFile));
			oos.writeObject(info);
			oos.flush();
		} catch (IOException e) {} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException ioe) {}
			}
		}
	}
	
	/**
	 * 保存本地字符串数据.
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putLocalString(Context context, String key,String value) {
		// A null context or empty key is ignored without any error. A null value is stored as "".
		// apply() writes to disk in the background.
		if (context == null) {
			return;
		}
		if (TextUtils.isEmpty(key)) {
			return;
		}
		if (value == null) {
			value = "";
		}
		final SharedPreferences mSharedPref = context.
				getSharedPreferences("com.zendeza.cloud.local.data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPref.edit();
		// 数据以键值对的形式存本地
		editor.putString(key, value);
		// 提交保存
		editor.apply();
	}

	/**
	 * 读取本地数据.
	 */
	public static String getLocalString(Context context, String key) {
		// A missing key and a stored "" both return "", so callers cannot tell them apart.
		if (context == null) {
			return "";
		}
		if (TextUtils.isEmpty(key)) {
			return "";
		}
		final SharedPreferences mSharedPref = context.
				getSharedPreferences("com.zendeza.cloud.local.data", Context.MODE_PRIVATE);
		String strData = mSharedPref.getString(key, "");
		return strData;
	}
	
	public static int dipToPx(float dip) {
		// Uses the application's display metrics and truncates instead of rounding as dpToPx does:
		// 7 dp at density 1.5 gives 10.5, so 10.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, BaseApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics());
	}
	
	public static void setTextSizeDip(TextView textView, int textSizeDip) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDip);
	}
	
	/**
	 * 改变窗口透明度
	 * @param activity
	 * @param bgAlpha
	 */
	public static void setWindowAlpha(Activity activity, float bgAlpha) {
		// Sets the alpha of the whole window, where 0 is fully transparent and 1 is opaque. A null
		// activity is ignored.
		if (activity != null) {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();  
			lp.alpha = bgAlpha;  
			activity.getWindow().setAttributes(lp);
		}
	}
	
	/**
	 * 分享频道的中文名称.
	 */
	public static String getShareChannelName(Context context, int channel) {
		// Only channels 3, 5 and 2 have names; other channels, or a null context, give "".
		String result = "";
		if (context != null) {
			if (channel == 3) {
				result = context.getString(R.string.um_t);
			} else if (channel == 5) {
				result = context.getString(R.string.um_p);
			} else if (channel == 2) {
				result = context.getString(R.string.um_s);
			}
		}
		return result;
	}
	
	/**
	 * The body is decoded as UTF-8. If it is not valid JSON, the empty object is kept. The finally
	 * block always adds the HTTP status as "code", replacing any "code" field from the body.
	 */
	public static JSONObject responseToJson(NetworkResponse response) throws JSONException {
		JSONObject responseJson = new JSONObject();
		try {
            String jsonString = new String(response.data,"utf-8");
            responseJson = new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	// 这是返回有结果时的http status
        	responseJson.put("code", response.statusCode);
        }
		return responseJson;
	}
	/**
	 * An error with no networkResponse, such as a timeout, makes both steps throw. Both are caught
	 * and printed, so the result is an empty object with no "code".
	 */
	public static JSONObject errorToJson(VolleyError error) {
		JSONObject errorJson = new JSONObject();
		try {
			String jsonString = new String(error.networkResponse.data,"utf-8");
			errorJson = new JSONObject(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		try {
			errorJson.put("code", error.networkResponse.statusCode);
		} catch(Exception e) {
			e.printStackTrace();
		}
        
		return errorJson;
	}
	
	// 设置view之间的距离
	public static void setViewMargin(View view, int left, int top) {
		// Copies width and height from the current params and sets left and top margins, with
		// right and bottom at 0. The new params are FrameLayout.LayoutParams, so the view must sit
		// in a FrameLayout.
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view
				.getLayoutParams());
		margin.setMargins(left, top, 0, 0);
		view.setLayoutParams(new FrameLayout.LayoutParams(margin));
	}
	
	/** bitmap缩放 */
	public static Bitmap scaleBitmap(Bitmap origin, float newWidth,
			float newHeight) {
		// Scales each axis separately to the target size. For example, 200x100 to 100x100 uses 0.5
		// on x and 1.0 on y. Filtering is on, and origin is left as it is.
		int width = origin.getWidth();
		int height = origin.getHeight();
		float scaleWidth = newWidth / (float) width;
		float scaleHeight = newHeight / (float) height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
				true);
		return newBM;
	}
	
	/**
	 * Casts the application to CloudApplication. Fields missing from the JSON are stored as "" or
	 * 0 through the opt* getters.
	 */
	public static void saveTokenInfo(JSONObject json) {
		((CloudApplication)BaseApplication.getInstance()).setTokenType(json.optString("token_type"));
		((CloudApplication)BaseApplication.getInstance()).setAccessToken(json.optString("access_token"));
		((CloudApplication)BaseApplication.getInstance()).setUserId(json.optString("user_id"));
		((CloudApplication)BaseApplication.getInstance()).setExpiresIn(json.optLong("expires_in"));
		((CloudApplication)BaseApplication.getInstance()).setScope(json.optString("scope"));
		((CloudApplication)BaseApplication.getInstance()).setRefreshToken(json.optString("refresh_token"));
	}
	
	/**
	 * 检查用户等级是否低于指定等级. 仅检查角色为5或2的用户.
	 */
	public static boolean checkUserLevel(Context context, User user, int userLevel,
			boolean showToast) {
		// Only roles 5 and 2 are checked; every other role returns false, whatever its level. The
		// result is true when the user's mStatus is below userLevel, and the toast, if requested,
		// singles out level 0 with its own message.
		if (user.mRole != 5 && user.mRole != 2) {
			return false;
		} 
		
		// 用户不足指定权限.
		if (user.mStatus < userLevel) {
			if (showToast) {
				// 0级用户特别提示
				if (user.mStatus == 0) {
					CloudToast.makeText(context,
							context.getString(R.string.user_free_level_tips),
							2000).show();
				} else {
					CloudToast.makeText(context,
							context.getString(R.string.user_low_level_tips),
							2000).show();
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 根据试题难度code返回对应的难度名称
	 * @param difficulty
	 * @return
	 */
	public static String getDifficultyName(int difficulty) {
		// Codes 1 and 2 give basic, 3 gives medium, and 4 and 5 give hard. Any other code falls
		// back to basic.
		String difficultyString = "";
		switch (difficulty) {
		case 1:
		case 2:
			difficultyString = "基础题";
			break;
		case 3:
			difficultyString = "中档题";
			break;
		case 4:
		case 5:
			difficultyString = "难题";
			break;
		default:
			difficultyString = "基础题";
			break;
		}
		return difficultyString;
	}
	
	/**
	 * 根据性别类型代码返回对应的中文名称.
	 * @param type
	 * @return
	 */
	public static String getGenderName(int type) {
		// 1 gives 男 and 2 gives 女; 0 and every other code give 保密.
		String genderString = "";
		switch (type) {
		case 0:
			genderString = "保密";
			break;
		case 1:
			genderString = "男";
			break;
		case 2:
			genderString = "女";
			break;
		default:
			genderString = "保密";
			break;
		}
		return genderString;
	}
}
