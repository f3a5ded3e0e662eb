/*
 * Stand-in for KJFrameForAndroid (org.kymjs.kjframe; not served): marks a field that KJActivity fills
 * with the view of the given id; click makes the activity its click listener.
 */
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {
	int id();

	boolean click() default false;
}
