/*
 * Callback base whose single hook receives a user and their loaded classes, doing nothing by
 * default.
 */
package com.zendeza.cloud.ui.input;

import com.zendeza.cloud.model.Clazz;
import com.zendeza.cloud.model.User;

import java.util.List;

public abstract class ClassListener {

    public void onClassesLoaded(User user, List<Clazz> classes) {}

}
