/*
 * Shows a class's join code (type 2) or its invitation QR code image (type 1) for the class id
 * passed in the launching intent, and lets an eligible role switch joining by that code on or off.
 * onCreate reads the intent extras, initView arranges the views for the type and package, and
 * initData sends the fetch request. onGetResult handles both the fetch response and the on/off
 * response, fills the views and always closes the progress dialog. A long press opens a popup that
 * copies the code text or downloads the QR image on a background thread, with the static pathlist
 * recording URLs already saved. The share row hands the QR URL to SharePopup.
 */
package cn.teltaren.xxt.classmsg.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.url.UriUtils;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.SharePopup;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * 查看班级码/邀请二维码
 */
public class ClassOrQrCodeActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

	private TextView title;
	private ImageView btnBack;

	private TextView msg_2;
	private TextView guide;
	private TextView classCode;
	private ImageView qrCode;
	private LinearLayout codeCheckLayout;
	/**
	 * Built lazily by copyData or showOperationPanle, whichever runs first, then reused. type is
	 * fixed after onCreate, and each handler is attached only for its own type, so one activity
	 * only ever builds one kind of popup.
	 */
	private PopupWindow poupupwindow = null;
	private TextView codeChangeTxt;
	private TextView codeTips;
	private TextView codeGuide;
	private LinearLayout shareLayout;
	private ImageView airship;
	private LinearLayout ll_content;

	/** 类型 1：邀请二维码 2：班级码 */
	private int type;

	private long classId;
	/** 班级名称 */
	private String className;
	private String classThumb;

	/** 邀请二维码链接地址 */
	private String inviteQRCode;

	private CheckBox checkBox;

	/**
	 * 广东：图片保存列表
	 */
	public static List<String> pathlist = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classinfo_class_or_qr_code_activity);

		// Missing extras default to 0, so a missing type takes the final else branch in initView,
		// which hides the code text, the QR image and the icon.
		type = getIntent().getIntExtra("type", 0);
		classId = getIntent().getLongExtra("classId", 0);
		className = getIntent().getStringExtra("className");
		classThumb = getIntent().getStringExtra("classThumb");

		initView();
		initData();
	}

	private void initView() {
		btnBack = (ImageView) findViewById(R.id.btn_back);
		airship = (ImageView) findViewById(R.id.image_airship_icon);
		btnBack.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		msg_2 = (TextView) findViewById(R.id.tv_msg);
		guide = (TextView) findViewById(R.id.tv_guide);
		classCode = (TextView) findViewById(R.id.txt_class_code);
		qrCode = (ImageView) findViewById(R.id.image_qr_code);
		codeCheckLayout = (LinearLayout) findViewById(R.id.classinfo_class_code_layout);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		codeChangeTxt = (TextView) findViewById(R.id.class_code_change_txt);
		checkBox = (CheckBox) findViewById(R.id.class_code_checkbox);

		codeTips = (TextView) findViewById(R.id.code_tips);
		codeGuide = (TextView) findViewById(R.id.code_guide);

		shareLayout = (LinearLayout) findViewById(R.id.ll_view_share);
		shareLayout.setOnClickListener(this);
		// The share row is shown only for QR codes, because onClick only shares an image URL,
		// which only a QR response supplies.
		if (type == 1) {
			shareLayout.setVisibility(View.VISIBLE);
		} else {
			shareLayout.setVisibility(View.GONE);
		}

		String classNameStr = className;
		// The title is the class name plus a suffix, e.g. className "二班" gives "二班班级码"; a null
		// name gives just the suffix.
		if (type == 2) {// 班级码
			if (className == null) {
				classNameStr = "班级码";
			} else {
				classNameStr = className + "班级码";
			}
			codeChangeTxt.setText("是否可以通过班级码加入班级");
			airship.setVisibility(View.GONE);
			classCode.setVisibility(View.VISIBLE);
			qrCode.setVisibility(View.GONE);
			codeTips.setText(Html.fromHtml("邀请家长使用<font color='#3280BE'>和教育客户端</font>输入班级码，即可加入班级"));
			codeGuide.setText(getResources().getString(R.string.class_code_guide));

            // Returning false leaves the long press unconsumed; the handler only opens the copy
            // popup.
            classCode.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyData();
                    return false;
                }
            });

		} else if (type == 1) {// 邀请二维码
			if (className == null) {
				classNameStr = "二维码";
			} else {
				classNameStr = className + "二维码";
			}
			codeChangeTxt.setText("是否可以通过二维码加入班级");
			classCode.setVisibility(View.GONE);
			qrCode.setVisibility(View.VISIBLE);

			// Only under the GD package does the QR image get a fixed 180×180 dp centered size,
			// the tips text and the long-press save menu; other packages just show the image.
			if (XXTPackageName.GDXXTPK.equals(pkName)){
                airship.setVisibility(View.GONE);
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                        DeviceUtil.dip2px(mContext, 180),
                        DeviceUtil.dip2px(mContext, 180)
                );
                rp.addRule(RelativeLayout.CENTER_IN_PARENT);
                qrCode.setLayoutParams(rp);
				codeTips.setText(Html.fromHtml("邀请家长使用<font color='#3280BE'>和教育客户端</font>扫描二维码，即可加入班级"));
				codeGuide.setText("" + getResources().getString(R.string.qr_code_guide));

				qrCode.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						showOperationPanle();
						return false;
					}
				});
			}
		}else {
            airship.setVisibility(View.GONE);
            classCode.setVisibility(View.GONE);
            qrCode.setVisibility(View.GONE);
        }
		title.setText(classNameStr);

		// The toggle row appears only for a role with sub-role type 5 whose class id matches this
		// class. onGetResult uses the same test before wiring the checkbox, so the toggle can only
		// send requests when it is visible.
		if (role != null && role.getSubRoleType() == 5 && role.getClassId() == classId) {
			codeCheckLayout.setVisibility(View.VISIBLE);
		} else {
			codeCheckLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The dialog opened here is closed in the finally block of onGetResult. No request is sent for
	 * a type other than 1 or 2.
	 */
	private void initData() {
		DialogUtil.showProgressDialog(ClassOrQrCodeActivity.this, "正在加载...");
		if (type == 2) {
			ContactsRequestApi.getInstance().getClassCode(this, classId, this);
		} else if (type == 1) {
			ContactsRequestApi.getInstance().getClassQrCode(this, classId, this);
		}
	}

	/**
	 * 读取流为文件
	 * @param input
	 * @param output
	 * @throws Exception
	 */
	public static void readAsFile(InputStream input, File output)
			throws Exception {

		// Copies in 10 × 1024 = 10240-byte chunks until read returns -1, then closes both the
		// output file and the given input stream.
		FileOutputStream out = new FileOutputStream(output);
		byte[] buffer = new byte[10 * 1024];
		int temp = 0;
		while ((temp = input.read(buffer)) != -1) {
			out.write(buffer, 0, temp);
		}
		out.close();
		input.close();
	}

	/**
	 * 下载图片到本地
	 * @param urlPath
	 * @param path
	 */
	private void savePictureUrlToLocal(final String urlPath,
								  final String path) {
		// The network and file work runs off the main thread. A connect timeout of 6 × 1000 = 6000
		// ms bounds the wait for a connection.
		new Thread() {
			@Override
			public void run() {
				try {
					// 下载图片
					URL url = new URL(urlPath);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(6 * 1000);
					int code = conn.getResponseCode();
					// Only HTTP 200 is accepted; any other status is turned into an exception so
					// that the catch below runs.
					if (code == 200) {
						// 获取联网输入流
						InputStream inputStream = conn.getInputStream();
						// 将网络输入流写出到文件
						File file = new File(path);
						readAsFile(inputStream, file);
						//保存完毕，请求媒体库刷新
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = UriUtils.fromFile(file);
						intent.setData(uri);
						mContext.sendBroadcast(intent);
						if (file.exists()) {
							// The toast is posted to the main thread, so this thread ends after the save.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mContext, "保存成功", Toast.LENGTH_LONG).show();
								}
							});
						}
					} else {
						throw new RuntimeException("请求url失败");
					}
				} catch (Exception e) {
					// On any failure the URL is taken out of pathlist, so that a later save of the
					// same image is not refused as a duplicate.
					pathlist.remove(urlPath);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Captures the window's decor view through its drawing cache and crops off the status bar.
	 * With a 1920 px display height and frame.top of 72, the result starts at y = 72 and is 1920 −
	 * 72 = 1848 px tall.
	 */
	private Bitmap takeScreenShot(Activity activity) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();
		// 获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		// 去掉状态栏
		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height
				- statusBarHeight);
		// The bitmap was copied out by createBitmap, so the cache can be released before the copy
		// is returned.
		view.destroyDrawingCache();
		return b;
	}


    protected void copyData() {
        if (poupupwindow == null) {
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.public_show_save_v_item, null);
            TextView save = (TextView) view.findViewById(R.id.public_popup_v_save);
            View v_v = view.findViewById(R.id.public_popup_v_view);
            TextView share = (TextView) view.findViewById(R.id.public_popup_v_share);
            save.setText("复制");
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String copyStr = classCode.getText().toString();
                    if (TextUtils.isEmpty(copyStr)) {
                        ToastUtil.showToast(mContext, "没有可复制的内容");
                    } else {
                        StringUtil.copy(copyStr, mContext);
                        ToastUtil.showToast(mContext, "成功复制到粘贴板");
                    }
                    poupupwindow.dismiss();
                }
            });
            // The popup is half the inherited screenWidth wide, e.g. 540 px on a 1080 px screen,
            // and wraps its content height.
            poupupwindow = new PopupWindow(view, screenWidth / 2, LayoutParams.WRAP_CONTENT);
            poupupwindow.setAnimationStyle(R.style.PopupAnimStyle);
            poupupwindow.setFocusable(true);
            poupupwindow.setOutsideTouchable(true);

            // 必须要加上这句代码 否则点击空白处无法关闭该窗口
            poupupwindow.setBackgroundDrawable(new BitmapDrawable());
        }
        int showX = (screenWidth / 2);
        int showY = classCode.getTop();
        // Anchored at the window top with a y offset equal to the code view's top within its
        // parent.
        poupupwindow.showAtLocation(classCode, Gravity.TOP, 0, showY);
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.ll_view_share) {
			// Under the GD package, sharing also needs the role to pass userLevelFilterGD2to4;
			// otherwise the click does nothing.
			if ((XXTPackageName.GDXXTPK.equals(pkName)) && (!UserLevelFilterUtil.userLevelFilterGD2to4(this, role))) {
				return;
			}
			// The same non-empty and URL check used when the image is loaded; the popup gets the
			// title as text and the QR URL as its image.
			if (type == 1 && !StringUtil.isEmpty(inviteQRCode) && UIUtil.isUrl(inviteQRCode)) {

				Intent startSharePopup = new Intent(ClassOrQrCodeActivity.this, SharePopup.class);
				Bundle sbundle = new Bundle();
				sbundle.putString("content", title.getText().toString());
				sbundle.putString("imageUrl", inviteQRCode);
				startSharePopup.putExtras(sbundle);
				startActivity(startSharePopup);
			}
		}

	}

	@Override
	public void onGetResult(String requestName, String resultCode, JSONObject resultObj, int errorCode) {
		try {
			// Either failure case shows the network-error toast. The finally block still closes
			// the progress dialog, as it does for every return and exception below.
			if (errorCode == 1 || resultObj == null) {
				ToastUtil.showToast(mContext, "网络连接出错，请重试...");
				return;
			}
			if ("100217".equals(resultCode)) {// 返回班级码
				// If state is not 1, the server message is shown and the rest is skipped. A
				// missing state or msg key makes getInt or getString throw, which ends in the
				// generic network-error toast.
				if (resultObj.getInt("state") != 1 && resultObj.getString("msg") != null) {
					ToastUtil.showToast(mContext, resultObj.getString("msg"));
					return;
				}
				// canInviteUser 1 ticks the box and any other value clears it. This runs before
				// the listener below is attached, so setting the box here never sends a modify
				// request.
				if (resultObj.has("canInviteUser")) {
					int canInviteShort = resultObj.getInt("canInviteUser");
					if (canInviteShort == 1) {
						checkBox.setChecked(true);
					} else {
						checkBox.setChecked(false);
					}
				}
				if (resultObj.has("inviteCode")) {
					String inviteCode = resultObj.getString("inviteCode");
					classCode.setText(inviteCode);
				}
				// The listener sends the box's new state as 1 or 0, together with type, so the
				// server knows which code to change. Its reply comes back here as result code
				// 100219.
				if (role != null && role.getSubRoleType() == 5 && role.getClassId() == classId) {
					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							DialogUtil.showProgressDialog(ClassOrQrCodeActivity.this, "正在保存...");
							ContactsRequestApi.getInstance().modifyCodeState(ClassOrQrCodeActivity.this, classId, (checkBox.isChecked() ? 1 : 0), type, ClassOrQrCodeActivity.this);
						}
					});
				}

			} else if ("100218".equals(resultCode)) {// 返回二维码
				// Unlike the class-code branch, the QR branch does not check state or msg before
				// reading fields.
				if (resultObj.has("canInviteUser")) {
					int canInviteShort = resultObj.getInt("canInviteUser");
					if (canInviteShort == 1) {
						checkBox.setChecked(true);
					} else {
						checkBox.setChecked(false);
					}
				}
				// The URL is stored even when it fails the check, but only a non-empty URL is
				// displayed, shared or saved.
				if (resultObj.has("inviteQRCode")) {
					inviteQRCode = resultObj.getString("inviteQRCode");
					if (!StringUtil.isEmpty(inviteQRCode) && UIUtil.isUrl(inviteQRCode)) {
						ImageLoader elderloader = ImageLoader.getInstance();
						elderloader.init(ImageLoaderConfiguration.createDefault(mContext));
						DisplayImageOptions defaultOptions = ImageUtil.getDisplayImageOptions();

						elderloader.displayImage(inviteQRCode, qrCode, defaultOptions);
					}
				}
				if (role != null && role.getSubRoleType() == 5 && role.getClassId() == classId) {
					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							DialogUtil.showProgressDialog(ClassOrQrCodeActivity.this, "正在保存...");
							ContactsRequestApi.getInstance().modifyCodeState(ClassOrQrCodeActivity.this, classId, (checkBox.isChecked() ? 1 : 0), type, ClassOrQrCodeActivity.this);
						}
					});
				}
			} else if ("100219".equals(resultCode)) {// 返回设置状态
				// isSucced 1 means success; any other value shows the failure toast. Without that
				// key, the state/msg check is used instead, as for the class code.
				if (resultObj.has("isSucced")) {
					int isSucced = resultObj.getInt("isSucced");
					ToastUtil.showToast(mContext, (isSucced == 1 ? "设置成功" : "设置失败"));
				} else {
					if (resultObj.getInt("state") != 1 && resultObj.getString("msg") != null) {
						ToastUtil.showToast(mContext, resultObj.getString("msg"));
						return;
					}
				}
			}
		} catch (Exception e) {
			ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			e.printStackTrace();
		} finally {
			DialogUtil.closeProgressDialog();
		}

	}

	protected void showOperationPanle() {
		if (poupupwindow == null) {
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.public_show_save_v_item, null);
			TextView save = (TextView) view.findViewById(R.id.public_popup_v_save);
			View v_v = view.findViewById(R.id.public_popup_v_view);
			TextView share = (TextView) view.findViewById(R.id.public_popup_v_share);
			save.setText("保存到手机");
			save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Images go into the DCIM folder of external storage, which is created if
					// missing. Each file is named after the current millisecond count with a .jpg
					// extension, so repeated saves never overwrite each other.
					File file = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM");
					if (!file.exists()) {
						file.mkdirs();
					}
					String path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + System.currentTimeMillis() + ".jpg";
					// The duplicate check is by URL and the URL is recorded before the download
					// starts. Two quick taps therefore start only one download, and the catch in
					// savePictureUrlToLocal removes the entry again if it fails.
					if (pathlist.contains(inviteQRCode)) {
						Toast.makeText(mContext, "图片已存在", Toast.LENGTH_LONG).show();
						return;
					} else {
						pathlist.add(inviteQRCode);
					}
					savePictureUrlToLocal(inviteQRCode, path);

					poupupwindow.dismiss();
				}
			});
			poupupwindow = new PopupWindow(view, screenWidth / 2, LayoutParams.WRAP_CONTENT);
			poupupwindow.setAnimationStyle(R.style.PopupAnimStyle);
			poupupwindow.setFocusable(true);
			poupupwindow.setOutsideTouchable(true);

			// 必须要加上这句代码 否则点击空白处无法关闭该窗口
			poupupwindow.setBackgroundDrawable(new BitmapDrawable());
		}
		int showX = (screenWidth / 2);
		int showY = qrCode.getTop();
		// Same placement as the copy popup, but anchored to the QR image's top.
		poupupwindow.showAtLocation(qrCode, Gravity.TOP, 0, showY);
	}
}
