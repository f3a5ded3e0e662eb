/*
 * Stand-in for KJFrameForAndroid (org.kymjs.kjframe; not served): the image loader, of which the app
 * only makes an instance.
 */
package org.kymjs.kjframe;

/**
 * Has no members here, unlike KJFrameForAndroid's KJBitmap, which loads and displays images.
 */
public class KJBitmap {
}
