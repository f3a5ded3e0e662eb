/*
 * Rebuilds JXParentAttendanceStatusBean objects from a Parcel and allocates typed arrays for
 * Parcelable unpacking.
 */
package cn.teltaren.xxt.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for JXParentAttendanceStatusBean.
 */
final class JXParentAttendanceStatusBeanCreator implements Parcelable.Creator<JXParentAttendanceStatusBean> {

	@Override
	public JXParentAttendanceStatusBean createFromParcel(Parcel in) {
		// This uses the package-private constructor, so this class must stay in the same package
		// as the bean.
		return new JXParentAttendanceStatusBean(in);
	}

	@Override
	public JXParentAttendanceStatusBean[] newArray(int length) {
		return new JXParentAttendanceStatusBean[length];
	}

}
