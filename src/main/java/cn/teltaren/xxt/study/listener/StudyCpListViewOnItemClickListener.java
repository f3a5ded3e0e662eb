/*
 * Handles taps on content-provider entries and decides how to open each one. List taps (shifted
 * past an optional header) and tagged views go through handleItemClick, which opens an entry
 * directly or shows its detail page, based on host package, user level, pay state and type. An
 * untagged view uses the beans passed to the constructor and goes through authorizeAndOpen
 * instead. openCp shows a native screen, asks the server for an app login before launching an
 * installed app, opens an intent URI, or starts an APK download. Server replies come back through
 * CpAuthCallback, which may call openCp again.
 */
package cn.teltaren.xxt.study.listener;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.FoundCpDetailsBean;
import cn.teltaren.xxt.request.found.FoundCpLogic;
import cn.teltaren.xxt.service.APKDownloadService;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.util.ActivityNavigator;
import cn.teltaren.xxt.util.AppLaunchUtil;
import cn.teltaren.xxt.util.JumpTargets;

import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyCpListViewOnItemClickListener implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Context context;
    /**
     * Set only by the three-argument constructor; onItemClick indexes into it.
     */
    private List<FoundCpBean> cpList;
    private boolean hasHeader;
    /**
     * Read once at construction; authorizeAndOpen treats 0 as not logged in and sends the user to
     * the login screen.
     */
    private int userLevel;

    /**
     * These two are used only when onClick gets a view without a FoundCpBean tag.
     */
    private FoundCpBean cpBean = null;
    private FoundCpDetailsBean detailsBean = null;

    public StudyCpListViewOnItemClickListener(Context context) {
        this.context = context;
        userLevel = BaseApplication.getUserInfo().getLevel();
    }

    public StudyCpListViewOnItemClickListener(Context context, FoundCpBean cpBean, FoundCpDetailsBean detailsBean) {
        this.context = context;
        userLevel = BaseApplication.getUserInfo().getLevel();

        this.cpBean = cpBean;
        this.detailsBean = detailsBean;
    }

    public StudyCpListViewOnItemClickListener(Context context, List<FoundCpBean> cpList, boolean hasHeader) {
        this.context = context;
        this.cpList = cpList;
        this.hasHeader = hasHeader;
        userLevel = BaseApplication.getUserInfo().getLevel();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a header row, adapter position 0 is the header, so position 1 maps to cpList index
        // 0; a header tap becomes -1 and is ignored.
        if (hasHeader) {
            position -= 1;
        }
        if (position < 0) {
            return;
        }

        FoundCpBean cpBean = cpList.get(position);
        handleItemClick(cpBean);
    }

    @Override
    public void onClick(View v) {

        context.getPackageName();

        // A tagged view follows the same rules as a list item; an untagged view uses the
        // constructor beans and the authorization path.
        FoundCpBean item = (FoundCpBean) v.getTag();

        if (item != null) {
            handleItemClick(item);
        } else {
            authorizeAndOpen(cpBean, detailsBean);
        }
    }

    public void handleItemClick(FoundCpBean item) {

        if (item != null) {
            String packagename = context.getPackageName();

            int type = item.getType();
            int isPay = item.getIsPay();


            // In these two host packages, entries with isPay 1 open directly whatever the user
            // level or type.
            if ("cn.qtong.xxt.shandong".equals(packagename) || "cn.teltaren.xxt.hebei".equals(packagename)) {

                if (isPay == 1) {
                    openCp(item, null);
                    return;
                }
            }


            // For logged-in users with isPay 3 or 1, native entries (type 1) open directly and
            // third-party entries (4 or 5) open only if their app is installed; every other case
            // falls through to the detail page.
            if (userLevel != 0 && (isPay == 3 || isPay == 1)) {
                if (type == 1) {
                    openCp(item, null);
                    return;
                }

                // 跳转第三方
                if (type == 4 || type == 5) {
                    if (AppLaunchUtil.isAppInstalled(context, item.getPackagename()) || AppLaunchUtil.isAppInstalled(context, item.getPackagename())) {
                        openCp(item, null);
                        return;
                    }
                }

            }

            // The detail page gets the id as a string plus the whole bean; one host package uses
            // its own detail target.
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(item.getId()));
            bundle.putSerializable("object", item);
            if ("cn.teltaren.xxt.guangdong".equals(packagename)) {
                ActivityNavigator.openWithBundle((Activity) context, JumpTargets.cpDetailGuangdong, bundle);
            } else {
                ActivityNavigator.openWithBundle((Activity) context, JumpTargets.cpDetail, bundle);
            }


        }
    }

    private void authorizeAndOpen(final FoundCpBean item, FoundCpDetailsBean detailsBean) {
        String packagename = context.getPackageName();

        // detailsBean must be non-null here, and its pay state, not the list bean's, decides the
        // path.
        int isPay = detailsBean.getIsPay();

        if (userLevel == 0) {
            ActivityNavigator.open((Activity) context, JumpTargets.login);
            return;
        }

        // In these two host packages an unpaid entry (isPay 0) first requests authorization;
        // CpAuthCallback calls openCp when the reply has code 100911.
        if (("cn.teltaren.xxt.zhejiang".equals(packagename) || "cn.teltaren.xxt.android.teacher".equals(packagename))
                && isPay == 0) {
            DialogUtil.showProgressDialog(context, "正在登录授权...");
            FoundCpLogic.getInstance(context).requestCpAuth(item.getId(), new CpAuthCallback(item, detailsBean));
        } else {
            openCp(item, detailsBean);
        }

    }

    /**
     * Types other than 1, 4 and 5, and a null bean, do nothing.
     */
    public void openCp(FoundCpBean bean, FoundCpDetailsBean detailsBean) {
        if (bean != null) {
            int type = bean.getType();
            //原生
            if (type == 1) {
                startCpActivity(bean, type);
            }
            // 第三方应用
            else if (type == 4 || type == 5) {
                String packagename = bean.getPackagename();
                // The third-party package field is tried, in order, as an installed package, then
                // as an intent URI, then a download is started.
                if (packagename != null && !packagename.equals("")) {
                    if (AppLaunchUtil.isAppInstalled(context, packagename)) {
                        bean.getStart();
                        authorizeAndStart(bean);
                        return;
                    }
                    if (AppLaunchUtil.canOpenByUri(context, packagename)) {
                        try {
                            // 根据 intent: URI scheme 打开app
                            Intent intent2 = Intent.parseUri(packagename, 1);
                            // Adding BROWSABLE, clearing component and selector, and removing URI
                            // grant flags keep the parsed intent to what a browser link could
                            // start: no fixed component and no URI access grants.
                            intent2.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent2.setComponent(null);
                            intent2.setSelector(null);
                            intent2.setFlags(intent2.getFlags()
                                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                            context.startActivity(intent2);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Returns even after a parse or launch failure, so an entry that can be
                        // opened by URI never falls through to a download.
                        return;
                    }
                    // 下载安装包
                    String urlLucleus = detailsBean==null ? bean.getUrl() : detailsBean.getUrl();
                    Intent serviceIntent = new Intent(context, APKDownloadService.class);
                    serviceIntent.putExtra("downloadUrl", urlLucleus);
                    serviceIntent.putExtra("apkName", bean.getName());
                    // Any running download service is stopped before the new start, so it begins
                    // again with this entry's URL and name.
                    context.stopService(serviceIntent);
                    context.startService(serviceIntent);
                } else {
                    ToastUtil.showToast(context, "packagename error!");
                }
            }
        }
    }

    private void startCpActivity(FoundCpBean bean, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("id", bean.getId());
        bundle.putString("appId", bean.getAppId());
        bundle.putString("name", bean.getName());
        bundle.putInt("type", type);
        ActivityNavigator.openWithBundle((Activity) context, JumpTargets.cpNative, bundle);
    }

    private void authorizeAndStart(FoundCpBean bean) {
        DialogUtil.showProgressDialog(context, "正在登录授权...");
        // The login progress dialog can be dismissed by the user while the request is still
        // pending.
        DialogUtil.setDialogCancelable(true);
        FoundCpLogic.getInstance(context).requestAppLogin(String.valueOf(bean.getId()), bean.getAppId(), new CpAuthCallback(bean));
    }

    /**
     * Keeps the bean's package name, start value and type from construction for launching the app
     * once the server replies.
     */
    private class CpAuthCallback implements IApiCallBack {

        private String packageName, start;
        private int type;

        private FoundCpBean bean;
        private FoundCpDetailsBean detailsBean;

        CpAuthCallback(FoundCpBean bean) {
            if (bean.getPackagename() != null) {
                packageName = bean.getPackagename();
            } else if (bean.getPackagename() != null) {
                packageName = bean.getPackagename();
            }

            start = bean.getStart();
            type = bean.getType();

            this.bean = bean;
        }

        CpAuthCallback(FoundCpBean bean, FoundCpDetailsBean detailsBean) {
            if (bean.getPackagename() != null) {
                packageName = bean.getPackagename();
            } else if (bean.getPackagename() != null) {
                packageName = bean.getPackagename();
            }

            start = bean.getStart();
            type = bean.getType();

            this.bean = bean;
            this.detailsBean = detailsBean;
        }

        @Override
        public void onGetResult(String requestId, String resultCode, JSONObject result, int action) {
            // The progress dialog is closed first, for every outcome including errors.
            DialogUtil.closeProgressDialog();
            // Only action 0 has its JSON parsed; any other action shows the generic failure toast.
            if (action == 0) {
                try {
                    int state = result.getInt("state");
                    // With state 1, code 10084 launches the app and passes the full result along,
                    // code 100911 reruns openCp, and other codes do nothing; any other state shows
                    // the server's msg.
                    if (state == 1) {
                        if ("10084".equals(resultCode)) {
                            AppLaunchUtil.launchApp(context, type, packageName, start, result);
                        } else if ("100911".equals(resultCode)) {
                            openCp(bean, detailsBean);
                        }
                    } else {
                        ToastUtil.showToast(context, result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, R.string.toast_parsing_data_exception);
                }
            } else {
                ToastUtil.showToast(context, R.string.toast_msg_get_fail);
            }
        }
    }
}
