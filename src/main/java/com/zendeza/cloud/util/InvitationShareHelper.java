package com.zendeza.cloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.zendeza.cloud.CloudSdk;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.ShareModel;

/** The invitation to join a class, shared through the host app's ShareRequestHandler. */
public class InvitationShareHelper {

    /** Null without a class number. */
    public static ShareModel buildInvitationShareModel(Context context, String classNumber, String schoolName,
                                                       String teacherName) {
        if (TextUtils.isEmpty(classNumber)) {
            return null;
        }
        String title = context.getString(R.string.class_invitation_title);
        String content = context.getString(R.string.class_invitation_content, teacherName, schoolName, classNumber);
        return new ShareModel(title, content, "", "");
    }

    /** False when the host set no handler. */
    public static boolean shareInvitation(ShareModel model) {
        ShareRequestHandler handler = CloudSdk.getInstance().getShareRequestHandler();
        return handler != null && handler.share(model.title, model.content, model.imageUrl, model.url);
    }
}
