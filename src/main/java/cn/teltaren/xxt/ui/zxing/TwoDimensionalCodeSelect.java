/*
 * Lets the user pick an image from the gallery, decodes a QR code from it and routes by its text.
 * onCreate only launches the picker, and onActivityResult resolves the file path and decodes it.
 * For package GDXXTPK, text of the form "type_content" chooses authorized login, a web page,
 * business sign-up or joining a class; anything else goes to TwoDimensionalCode. Joining a class
 * sends a network request whose reply in onGetResult opens the class info or closed-code screen.
 * The type field first steers the decoder and is then overwritten by the code's own prefix.
 */
package cn.teltaren.xxt.ui.zxing;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.application.QtsppApplication;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.join.CodeClosedActivity;
import cn.teltaren.xxt.ui.join.JoinClassInfoActivity;
import cn.teltaren.xxt.ui.login.openbusiness.OpenBusinessInputNameActivity;
import cn.teltaren.xxt.ui.zxing.decoding.DecodeFromResult;

import org.json.JSONObject;

/**
 * 二维码从相册获取图片
 */

public class TwoDimensionalCodeSelect extends XXTBaseActivity implements IApiCallBack{
	private static final String TAG = "decode";
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request code matched in onActivityResult; any other code just finishes.
	 */
	private static final int FROM_ALBUM = 102;
	/**
	 * Starts as the "type" extra (default 0) given to the decoder. For package GDXXTPK it is then
	 * overwritten by the number before the underscore.
	 */
	private int type;
	
	/** 跳转到web界面 */
	protected void gotoWebView(String url, String title) {
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", 0);
		intent.putExtra("title", title);
		// NEW_TASK lets the browser start as its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
	}
	
	
	/**
	 * 处理从相册选取的图片并解析二维码
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		try {
			switch (requestCode) {
			case FROM_ALBUM:
					// No data means the picker returned nothing. The activity then closes, since
					// it has no layout of its own.
					if (data == null || data.getData() == null) {
						finish();
						return;
					}
					// Resolves the picked content URI to a file path through the DATA column,
					// because the decoder takes a path.
					Cursor cursor = managedQuery(data.getData(),
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String img_path = cursor.getString(column_index);
					String decode = DecodeFromResult.decode(type, img_path);
					
					if (decode == null || decode.length() == 0) {
						UIUtil.showToast(this, "\u672a\u53d1\u73b0\u4e8c\u7ef4\u7801");
						finish();
						return;
					}
					String pkName = QtsppApplication.getConfig().getPkName();
					// 格式为 "类型_内容"
					if(XXTPackageName.GDXXTPK.equals(pkName) && decode != null && decode.length() > 0 && decode.indexOf("_") > -1){
						String thisUrl = "";
						try{
							String typeStr = decode.substring(0, decode.indexOf("_"));
							if(decode.length() > decode.indexOf("_") + 1){
								thisUrl = decode.substring(decode.indexOf("_") + 1);
							}
							if(typeStr == null || typeStr.length() == 0 || 
									thisUrl == null || thisUrl.length() == 0){
								UIUtil.showToast(this, "\u672a\u53d1\u73b0\u4e8c\u7ef4\u7801");
								finish();
								return;
							}
							// A non-numeric prefix such as "x_y" throws here and is treated as no
							// code.
							type = Integer.valueOf(typeStr);
						}catch(Exception e){
							UIUtil.showToast(this, "\u672a\u53d1\u73b0\u4e8c\u7ef4\u7801");
							finish();
							return;
						}
						
						// Type values other than 0 to 3 match no branch and leave this activity
						// open.
						if(type == 0){
							//授权登录
							Bundle bundle = new Bundle();
							bundle.putString("url", thisUrl);
							IntentUtil.startActivity(this, SweepAuthActivity.class,bundle);
							finish();
						}else if(type == 1){
							//网页
							gotoWebView(thisUrl, "\u626b\u63cf\u4e8c\u7ef4\u7801");
						}else if(type == 2){
							//成为业务员
							Intent intent = new Intent(this, OpenBusinessInputNameActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("sweep",thisUrl);
							intent.putExtras(bundle);
							startActivity(intent);
						}else if(type == 3){
							//加入班级
							classCode = thisUrl;
							// classCode is kept in a field so onGetResult can pass it on. The
							// progress dialog opened here is closed in onGetResult's finally
							// block.
							DialogUtil.showProgressDialog(this, "\u6b63\u5728\u52a0\u8f7d...");
							ContactsRequestApi.getInstance().getClassInfoByClassCode(this, 1, classCode, this);
						}
					} else {
						// Other packages, or text without an underscore, go to TwoDimensionalCode
						// as the raw "code" extra.
						Intent intent = new Intent(this,TwoDimensionalCode.class);
						intent.putExtra("code",decode);//string传入
						LogUtil.showLog(TAG, "\u6b63\u5728\u542f\u7528\u65b0Activity\u663e\u793a");
						startActivity(intent);
						finish();
					}
				break;
				default:
					finish();
					break;
			}
			
		} catch (OutOfMemoryError e) {
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch. Both
			// paths show a toast and keep the activity open.
			e.printStackTrace();
			Toast.makeText(TwoDimensionalCodeSelect.this,
					 "\u8bf7\u91cd\u65b0\u9009\u62e9...", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(TwoDimensionalCodeSelect.this,
					 "\u8bf7\u91cd\u65b0\u9009\u62e9...", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("type", 0);
		// Picks from external images of any image type; the result returns under FROM_ALBUM.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		startActivityForResult(intent, FROM_ALBUM);
	}
	private String classCode;
	@Override
	public void onGetResult(String requestName, String apiCode, JSONObject response, int tag) {
		try {
			// Only replies with a tag other than 1 and a non-null response are read; everything
			// else shows the network error toast.
			if (tag != 1 && response != null) {
				if ("100220".equals(apiCode)) {
					// State 1 opens class info, state 13 opens the closed-code screen, and other
					// states show the server's msg. A missing msg makes getString throw, which
					// falls into the catch's error toast.
					int state = response.getInt("state");
					// 如果服务端返回消息，提示。
					if (state != 1 && state!=13 && response.getString("msg") != null) {
						ToastUtil.showToast(this, response.getString("msg"));
					} else {
						
						if((state == 13)){
								Bundle bundle = new Bundle();
								bundle.putInt("type",1);
								IntentUtil.startActivity(this, CodeClosedActivity.class,bundle);
								this.finish();
								
						}else{
								Bundle bundle = new Bundle();
								bundle.putInt("type",1);
								
								bundle.putString("classCode",classCode);
								
								// Missing fields default to 0 or an empty string, so
								// JoinClassInfoActivity always gets every key.
								bundle.putLong("classId", response.has("classId") ? response.getLong("classId") : 0);
								bundle.putString("classThumb", response.has("classThumb") ? response.getString("classThumb") : "");
								bundle.putString("teacherName", response.has("teacherName") ? response.getString("teacherName") : "");
								bundle.putString("schoolName", response.has("schoolName") ? response.getString("schoolName") : "");
								bundle.putString("desc", response.has("desc") ? response.getString("desc") : "");
								
								IntentUtil.startActivity(this, JoinClassInfoActivity.class,bundle);
								this.finish();
						}
					}
				}
			} else {
				ToastUtil.showToast(this, "\u7f51\u7edc\u8fde\u63a5\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5...");
			}
		} catch (Exception e) {
			ToastUtil.showToast(this, "\u7f51\u7edc\u8fde\u63a5\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5...");
			e.printStackTrace();
		} finally {
			// Runs on every path, including other apiCodes, and closes the dialog opened in the
			// type 3 branch.
			DialogUtil.closeProgressDialog();
		}
	}
}
