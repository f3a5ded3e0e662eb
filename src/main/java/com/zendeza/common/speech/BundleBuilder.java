/*
 * Fills an Android Bundle through chained put calls, each passing to the Bundle method of the same
 * name and returning the builder. The Bundle is either created here or supplied by the caller.
 * build hands it over and detaches it, so a builder serves one pass: puts first, then a single
 * build.
 */
package com.zendeza.common.speech;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;

public final class BundleBuilder{

    /**
     * Starts from an empty Bundle that only this builder holds.
     */
    public BundleBuilder() {
        this(new Bundle());
    }

    /**
     * The given Bundle is written to directly, so the caller sees every put; passing null makes
     * the first put fail.
     */
    public BundleBuilder(final Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle build() {
        // Clearing the field after reading it makes any later put throw NullPointerException and a
        // second build return null.
        final Bundle bundle = this.bundle;
        this.bundle = null;
        return bundle;
    }

    private Bundle bundle;

    /**
     * Copies every entry of the argument into the held Bundle, and keys already present are
     * overwritten.
     */
    public BundleBuilder putAll(final Bundle bundle) {
        this.bundle.putAll(bundle);
        return this;
    }

    /**
     * Like every put here, a repeated key replaces its earlier value, whatever that value's type
     * was.
     */
    public BundleBuilder putBoolean(final String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder putByte(final String key, byte value) {
        bundle.putByte(key, value);
        return this;
    }

    public BundleBuilder putChar(final String key, char value) {
        bundle.putChar(key, value);
        return this;
    }

    public BundleBuilder putShort(final String key, short value) {
        bundle.putShort(key, value);
        return this;
    }

    public BundleBuilder putFloat(final String key, float value) {
        bundle.putFloat(key, value);
        return this;
    }

    public BundleBuilder putCharSequence(final String key, final CharSequence value) {
        bundle.putCharSequence(key, value);
        return this;
    }

    public BundleBuilder putParcelable(final String key, final Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    /**
     * TargetApi only silences lint; below API 21 Bundle.putSize does not exist, so callers must
     * check Build.VERSION.SDK_INT before calling.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BundleBuilder putSize(final String key, final Size value) {
        bundle.putSize(key, value);
        return this;
    }

    /**
     * The same API 21 rule applies as for putSize.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BundleBuilder putSizeF(final String key, final SizeF value) {
        bundle.putSizeF(key, value);
        return this;
    }

    public BundleBuilder putParcelableArray(final String key, final Parcelable[] value) {
        bundle.putParcelableArray(key, value);
        return this;
    }

    /**
     * The wildcard lets an ArrayList of any Parcelable subtype be stored under one key.
     */
    public BundleBuilder putParcelableArrayList(final String key, final ArrayList<? extends Parcelable> value) {
        bundle.putParcelableArrayList(key, value);
        return this;
    }

    public BundleBuilder putSparseParcelableArray(final String key, final SparseArray<? extends Parcelable> value) {
        bundle.putSparseParcelableArray(key, value);
        return this;
    }

    /**
     * Stored as an Integer list, so it is read back with getIntegerArrayList.
     */
    public BundleBuilder putIntegerArrayList(final String key, final ArrayList<Integer> value) {
        bundle.putIntegerArrayList(key, value);
        return this;
    }

    public BundleBuilder putStringArrayList(final String key, final ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
        return this;
    }

    public BundleBuilder putCharSequenceArrayList(final String key, final ArrayList<CharSequence> value) {
        bundle.putCharSequenceArrayList(key, value);
        return this;
    }

    public BundleBuilder putSerializable(final String key, final Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    public BundleBuilder putByteArray(final String key, final byte[] value) {
        bundle.putByteArray(key, value);
        return this;
    }

    public BundleBuilder putShortArray(final String key, final short[] value) {
        bundle.putShortArray(key, value);
        return this;
    }

    public BundleBuilder putCharArray(final String key, final char[] value) {
        bundle.putCharArray(key, value);
        return this;
    }

    public BundleBuilder putFloatArray(final String key, final float[] value) {
        bundle.putFloatArray(key, value);
        return this;
    }

    /**
     * Nests the other Bundle as a single entry, unlike putAll, which merges its entries into this
     * one.
     */
    public BundleBuilder putBundle(final String key, final Bundle value) {
        bundle.putBundle(key, value);
        return this;
    }

    public BundleBuilder putInt(final String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putIntArray(final String key, final int[] value) {
        bundle.putIntArray(key, value);
        return this;
    }

    public BundleBuilder putBooleanArray(final String key, final boolean[] value) {
        bundle.putBooleanArray(key, value);
        return this;
    }

    public BundleBuilder putLong(final String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    public BundleBuilder putLongArray(final String key, final long[] value) {
        bundle.putLongArray(key, value);
        return this;
    }

    public BundleBuilder putDouble(final String key, double value) {
        bundle.putDouble(key, value);
        return this;
    }

    public BundleBuilder putDoubleArray(final String key, final double[] value) {
        bundle.putDoubleArray(key, value);
        return this;
    }

    public BundleBuilder putString(final String key, final String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putCharSequenceArray(final String key, final CharSequence[] value) {
        bundle.putCharSequenceArray(key, value);
        return this;
    }

    public BundleBuilder putStringArray(final String key, final String[] value) {
        bundle.putStringArray(key, value);
        return this;
    }

    /**
     * Bundle.putBinder exists only from API 18, so older devices need a version check before this
     * call.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public BundleBuilder putBinder(final String key, final IBinder value) {
        bundle.putBinder(key, value);
        return this;
    }
}
