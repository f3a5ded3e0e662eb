/*
 * Stand-in for EasyPermissions (pub.devrel.easypermissions): the served 2.x/3.x releases are built on
 * androidx, which cannot sit beside this app's support library 28.0.0, and the support-library
 * releases are not served. Marks a method that EasyPermissions runs once all permissions of the
 * request code are granted.
 */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
	int value();
}
