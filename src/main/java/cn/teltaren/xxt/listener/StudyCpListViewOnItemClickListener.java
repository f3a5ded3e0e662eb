/*
 * Handles taps on content-provider items, either rows of a list, tagged views, or an untagged
 * "experience" button on a detail page. List and tagged clicks go through mFoundCpItemOnclick,
 * which for a logged-in user with isPay 1 or 3 goes straight to cpLoginProcess and otherwise may
 * open a detail screen; the button goes through tiyanBtOnClick. cpLoginProcess opens a browser
 * page for type 1, starts a login request through FoundRequestApi for an installed app, or starts
 * an APK download once storage permission is held. The download URL and name are kept in fields so
 * that requestStorageDownloadPermissions can still read them when EasyPermissions calls it again
 * after the user grants permission.
 */
package cn.teltaren.xxt.listener;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.FoundCpDetailsBean;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.service.APKDownloadService;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;

/***
 *
 * cp列表item点击事件
 *
 */
public class StudyCpListViewOnItemClickListener implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Cast to Activity when starting screens and requesting permissions, so those paths need an
     * Activity context.
     */
    private Context mContext ;
    private List<FoundCpBean> cpList ;
    /**
     * When true, adapter position 0 is not a data row, and onItemClick shifts positions down by
     * one.
     */
    private boolean isFromRefreshListView ;
    /**
     * Written by cpLoginProcess just before requestStorageDownloadPermissions, which reads it
     * together with contentDisposition.
     */
    private String downloadurl ;
    private String contentDisposition ;
    private String pkName ;

    /**
     * Read once when the listener is built, so a login that happens later is not seen by this
     * instance; 0 is treated as not logged in.
     */
    private int userLevel ;
    /**
     * Set only by the detail-page constructor and used when onClick gets a view without a tag.
     */
    private FoundCpBean mFoundCpBean = null ;
    private FoundCpDetailsBean mFoundCpDetailsBean = null ;

	/**
	 * For list use: onItemClick indexes cpList, so only this constructor supports it.
	 */
	public StudyCpListViewOnItemClickListener(Context context,List<FoundCpBean> cpList,boolean isFromRefreshListView){
		this.mContext = context ;
		this.cpList = cpList ;
		this.isFromRefreshListView = isFromRefreshListView ;

        userLevel = BaseApplication.getRole().getLevel() ;
	}
    /**
     * Leaves cpList and both beans null, so this instance suits onClick on tagged views or direct
     * calls to mFoundCpItemOnclick.
     */
    public StudyCpListViewOnItemClickListener(Context context){
        this.mContext = context ;
        userLevel = BaseApplication.getRole().getLevel() ;
    }

    public StudyCpListViewOnItemClickListener(Context context,FoundCpBean foundCpBean,FoundCpDetailsBean cpDetailsBean){
        this.mContext = context ;
        userLevel = BaseApplication.getRole().getLevel() ;
        this.mFoundCpBean = foundCpBean ;
        this.mFoundCpDetailsBean = cpDetailsBean ;
    }

    private void cpLogin(FoundCpBean bean){
        String msg = "正在登录授权...";
        // The dialog stays open until FoundCpBeanItemOnClickIApiCallBack closes it when the result
        // arrives.
        DialogUtil.showProgressDialog(mContext, msg);
        DialogUtil.setDialogCancelable(true);
        // Only types 4, 5 and 7 call AppOnceEnter and type 1 calls HtmlOnceEndter; any other type
        // leaves the progress dialog open.
        if (bean.getType() == 4 || bean.getType() == 5 || bean.getType() == 7) {
            FoundRequestApi.getInstance().AppOnceEnter(mContext, bean.getAppId(), 0, new FoundCpBeanItemOnClickIApiCallBack(bean));
        } else if (bean.getType() == 1) {
            FoundRequestApi.getInstance().HtmlOnceEndter(mContext, String.valueOf(bean.getId()), 0, new FoundCpBeanItemOnClickIApiCallBack(bean));
        }
    }

    /**
     * The receiving activity gets id, appId, name and the given type through the bundle.
     */
    private void startFoundBrowserActivity(FoundCpBean bean,int type){
        Bundle bundle = new Bundle();
        bundle.putString("id", bean.getId());
        bundle.putString("appId", bean.getAppId());
        bundle.putString("name", bean.getName());
        bundle.putInt("type", type);
        IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.FoundBrowserActivityStr, bundle);
    }

    private void tiyanBtOnClick(FoundCpBean foundCpBean,FoundCpDetailsBean foundCpDetailsBean){
        if(userLevel==0){
            // 未登录
            IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.LoginActivityStr);
        }else{
            // A null bean makes cpLoginProcess return without doing anything.
            cpLoginProcess(foundCpBean,foundCpDetailsBean);
        }
    }

    /**
     * 按类型打开网页，或登录已安装的应用，未安装时下载APK
     */
    public void cpLoginProcess(FoundCpBean foundCpBean,FoundCpDetailsBean foundCpDetailsBean){
        if(foundCpBean==null){
            return ;
        }
        int type = foundCpBean.getType();
        if (type == 1) {
            startFoundBrowserActivity(foundCpBean,type);
        } else if (type == 2 || type == 3 || type == 6) {
            // 不处理
        } else if (type == 4
                || type == 5
                || type == 7) {
            String packagename = foundCpBean.getPackagename();
            // An app item without a package name cannot be checked for installation, so only a
            // toast is shown.
            if(packagename==null||packagename.equals("")){
                ToastUtil.showToast(mContext, "packagename error!");
                return ;
            }
            if (IntentUtil.haveInstallApp(mContext, packagename)) {
                cpLogin(foundCpBean);
            } else {// 本地没有安装
                // Tried only after haveInstallApp has reported the package missing.
                if (IntentUtil.haveInstallApp2(mContext, packagename)) {
                    // The type is set to 7 only while the login request is built, then restored
                    // so later clicks on the same item see the original type.
                    int originalType = foundCpBean.getType();
                    foundCpBean.setType(7);
                    cpLogin(foundCpBean);
                    foundCpBean.setType(originalType);
                } else {
                    // The detail bean's URL is used when one was passed in, otherwise the list
                    // bean's URL.
                    if(foundCpDetailsBean==null)
                        downloadurl = foundCpBean.getUrl();
                    else
                        downloadurl = foundCpDetailsBean.getUrl();
                    contentDisposition = foundCpBean.getName();
                    requestStorageDownloadPermissions();
                }
            }
        }
    }

    /**
     *
     * 逻辑：已登录且isPay为1或3时直接进入，其他情况打开详情页
     * @param bean
     */
    public void mFoundCpItemOnclick(FoundCpBean bean){
        if(bean == null){
            return ;
        }
        // Decides below whether a detail screen is opened at all.
        pkName = mContext.getPackageName() ;
        int type = bean.getType() ;

        int ispay = bean.getIsPay();
        // With userLevel 0, or isPay other than 1 and 3, every type falls through to the detail
        // screen.
        if(userLevel!=0){
            if(ispay == 3||ispay==1){
                // 只有要登录了，点击条目后才自动登录
                if (type == 1) {
                    cpLoginProcess(bean,null);
                    return ;
                } else if (type == 2 || type == 3 || type == 6) {
                    // 不处理
                } else if (type == 4
                        || type == 5) {
                    if (IntentUtil.haveInstallApp(mContext, bean.getPackagename())
                            || IntentUtil.haveInstallApp(mContext, bean.getPackagename())) {
                        cpLoginProcess(bean,null);
                        return ;
                    }
                }
            }
        }
        // Reached for types 2, 3, 6 and 7, for types 4 and 5 whose app is not installed, and for
        // every item a user who is not logged in taps.
        Bundle mbundle = new Bundle();
        mbundle.putString("id", String.valueOf(bean.getId()));
        mbundle.putSerializable("object", bean);

        // The detail activity is started only when the running package matches GDXXTPK; under any
        // other package the click has no visible effect.
        if (XXTPackageName.GDXXTPK.equals(pkName)) {//广东
            IntentProjectUtil.startActivityByActionName(((Activity) mContext), IntentStaticString.GuangdongFoundDetailActivityStr, mbundle);
        }
    }

    @Override
    public void onClick(View view) {
        // Drops a tap that comes too soon after the previous one, so a request or screen is not
        // started twice.
        if (BtnClickUtils.isFastDoubleClick()){
            return;
        }
        String pakName = mContext.getPackageName() ;

        // List rows carry their FoundCpBean as the tag; a view with no tag is taken as the
        // detail-page button.
        Object object = view.getTag() ;
        if(object!=null){
            // 列表
            FoundCpBean cpBean = (FoundCpBean) object ;
            mFoundCpItemOnclick(cpBean);
        }else{
            // 详情
            tiyanBtOnClick(mFoundCpBean,mFoundCpDetailsBean);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (BtnClickUtils.isFastDoubleClick()){
            return;
        }
        // For example, with a header, position 3 maps to cpList index 2, and tapping the header
        // (position 0) gives -1 and is ignored.
        int index = isFromRefreshListView ? position - 1 : position;
        if (index < 0) {
            return;
        }
        FoundCpBean cpBean = cpList.get(index);
        mFoundCpItemOnclick(cpBean);
    }

    /**
     * Copies the bean's package name, start value and type at construction, and these copies are
     * used when the result arrives.
     */
    private class FoundCpBeanItemOnClickIApiCallBack implements IApiCallBack {
        private FoundCpBean mFoundCpBean ;
        private FoundCpDetailsBean mFoundCpDetailsBean ;
        private String pakagename;
        private String startActivity;
        private int type;

        FoundCpBeanItemOnClickIApiCallBack(FoundCpBean foundCpBean) {
            if (foundCpBean.getPackagename() != null) {
                pakagename = foundCpBean.getPackagename();
            } else if (foundCpBean.getPackagename() != null) {
                pakagename = foundCpBean.getPackagename();
            }
            startActivity = foundCpBean.getStart();
            // cpLogin builds this callback while the bean's temporary type 7 is still set, so the
            // callback keeps 7 after cpLoginProcess restores the original type.
            type = foundCpBean.getType();
            mFoundCpBean = foundCpBean ;
        }

        FoundCpBeanItemOnClickIApiCallBack(
                FoundCpBean foundCpBean,FoundCpDetailsBean cpDetailsBean) {
            if (foundCpBean.getPackagename() != null) {
                pakagename = foundCpBean.getPackagename();
            } else if (foundCpBean.getPackagename() != null) {
                pakagename = foundCpBean.getPackagename();
            }
            startActivity = foundCpBean.getStart();
            type = foundCpBean.getType();
            mFoundCpBean = foundCpBean ;
            mFoundCpDetailsBean = cpDetailsBean ;
        }

        @Override
        public void onGetResult(String url, String cmd, JSONObject result, int retCode) {
            // Closed first, so the dialog goes away on success, server error and parse failure
            // alike.
            DialogUtil.closeProgressDialog();
            if (retCode == 0) {
                try {
                    // A state of 1 means success; for any other state the server's msg text is
                    // shown.
                    if (result.getInt("state") == 1) {
                        // Only this cmd value leads to the app login; any other cmd with state 1
                        // just ends with the dialog closed.
                        if ("10084".equals(cmd)) {
                            IntentUtil.publicFoundCpAppLogin(mContext, type, pakagename, startActivity, result);
                        }
                    } else {
                        ToastUtil.showToast(mContext, result.getString("msg"));
                    }

                } catch (JSONException e) {
                    // Reached when state or msg is missing or has the wrong type.
                    e.printStackTrace();
                    ToastUtil.showToast(mContext, R.string.toast_request_fail);
                }
            } else {
                // A non-zero retCode means the request itself failed, so the JSON result is not
                // read.
                ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
            }
        }
    }

    //-------------------------文件下载---------------------------------------

    @AfterPermissionGranted(RC_DOWNLOAD_STORAGE)
    public void requestStorageDownloadPermissions(){
        if (EasyPermissions.hasPermissions(mContext , permsStorage)){
            Intent intent = new Intent(mContext, APKDownloadService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("downloadUrl", downloadurl);
            intent.putExtra("apkName", contentDisposition);
            // From Android 8.0 a service started from the background must be started as a
            // foreground service, and it then has to call startForeground soon.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                mContext.startForegroundService(intent);
            }else {
                mContext.startService(intent);
            }

        } else {
            // Shows the rationale string and asks for permsStorage; the download starts later only
            // if the grant leads back here.
            EasyPermissions.requestPermissions((Activity) mContext, mContext.getResources().getString(R.string.request_permission_storage),
                    RC_DOWNLOAD_STORAGE, permsStorage);
        }
    }
    //请求文件下载权限
    protected String[] permsStorage = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Ties the permission request to the method annotated with the same code.
     */
    protected final int RC_DOWNLOAD_STORAGE = 1003;
}
