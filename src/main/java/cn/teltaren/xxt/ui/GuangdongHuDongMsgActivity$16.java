/*
 * Handles a click on the banner image at a position in extendHuoDongBeanListImage. Links
 * containing the app's own scheme are decoded into a local page name. Other links either go
 * through AppOnceEnter, open with the user's details appended, or open unchanged.
 */
package cn.teltaren.xxt.ui;

import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.ExtendHuoDongBean;
import cn.teltaren.xxt.http.found.FoundRequestApi;

import com.gc.flashview.listener.FlashViewListener;

class GuangdongHuDongMsgActivity$16 implements FlashViewListener {
    final GuangdongHuDongMsgActivity activity;

    GuangdongHuDongMsgActivity$16(GuangdongHuDongMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int position) {
        // An out-of-range position throws from get, and a null url throws on contains. Neither is
        // caught here.
        String url = ((ExtendHuoDongBean) this.activity.extendHuoDongBeanListImage.get(position)).getUrl();
        if (url.contains("teltaren://")) {
            LogUtil.showLog("[app]", "本地");
            // The part after the scheme is an encrypted JSON naming the local page to open
            String encoded = url.substring(8, url.length());
            try {
                // If decoding or parsing throws, the catch below only logs it and nothing opens.
                String pageName = JsonUtil.getElementFromJson(CustomDES3Util.decode(encoded), "openPageName");
                // A missing or empty page name opens nothing. Otherwise the name gets a gd prefix,
                // so openPageName x goes to gdx.
                if ((pageName != null) && (pageName.length() != 0))
                    this.activity.gotoflashView("gd" + pageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ExtendHuoDongBean bean = (ExtendHuoDongBean) this.activity.extendHuoDongBeanListImage.get(position);
            if (bean.getUrl().contains("token")) {
                // Copies the item into the activity's HuoDong fields before the request, which is
                // given the activity itself as its callback.
                this.activity.HuoDongImage = bean.getImage();
                this.activity.HuoDongId = ("" + bean.getId());
                this.activity.HuoDongTitle = bean.getTitle();
                this.activity.HuoDongURL = bean.getUrl();
                this.activity.HuoDongNeedLogin = bean.getNeedLogin();
                FoundRequestApi.getInstance().AppOnceEnter(this.activity, "", this.activity);
            } else if (bean.getNeedLogin() == 1) {
                // Each value is appended after an &, so a url ending ?a=1 becomes ?a=1&CityId=...
                // and so on. The result is also kept in HuoDongURL.
                this.activity.HuoDongURL = (bean.getUrl() + "&CityId=" + this.activity.role.getAreaAbb() + "&UserId=" + this.activity.role.getUserId() + "&RoleType=" + this.activity.role.getUserType() + "&Session=" + BaseApplication.getSession() + "&classId=" + this.activity.role.getClassId() + "&schoolId=" + this.activity.role.getSchoolId() + "&phone=" + this.activity.role.getPhone());
                this.activity.gotoWebView(this.activity.HuoDongURL, bean.getImage(), bean.getId(), bean.getTitle());
            } else {
                // With no token and no login needed, the stored url opens as is.
                this.activity.gotoWebView(bean.getUrl(), bean.getImage(), bean.getId(), bean.getTitle());
            }
        }
    }
}
