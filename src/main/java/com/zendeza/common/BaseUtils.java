/*
 * A shared base whose protected constructor blocks direct creation outside its package and
 * subclasses.
 */
package com.zendeza.common;

/** Base of the SDK's static helper classes. */
public class BaseUtils {
    protected BaseUtils() {
    }
}
