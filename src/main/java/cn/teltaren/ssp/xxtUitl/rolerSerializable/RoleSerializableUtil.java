/*
 * Stores the login answer as JSON text under one key in private shared preferences and reads it
 * back on demand. getCurrentRole deserializes on every call and picks a role from the items.
 * Nothing is cached, so each read reflects the last commit.
 */
package cn.teltaren.ssp.xxtUitl.rolerSerializable;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;

/**
 * Keeps the login answer (session and the user's roles) across starts, in the app's private
 * preferences; null clears it (logout). The current role is the one marked default, else the
 * first.
 */
public class RoleSerializableUtil {

	private static final String FILE = "role_serializable";
	private static final String KEY = "login_bean";

	public static void serializePerson(Context context, LoginBean bean) throws IOException {
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
				.putString(KEY, bean == null ? null : JsonUtil.toJSONString(bean)).commit();
	}

	public static LoginBean deserializePerson(Context context) throws IOException {
		return JsonUtil.parseObject(context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, null),
				LoginBean.class);
	}

	public static Role getCurrentRole(Context context) throws IOException {
		LoginBean bean = deserializePerson(context);
		List<Role> roles = bean == null ? null : bean.getItems();
		if (roles == null || roles.isEmpty()) {
			return null;
		}
		for (Role role : roles) {
			// With several default roles, the first in list order wins.
			if (role.getIsDefault() == 1) {
				return role;
			}
		}
		return roles.get(0);
	}
}
