/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served by the registry): @Unique: the column
 * holds no value twice (read by the DbUtils stand-in).
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Unique {}
