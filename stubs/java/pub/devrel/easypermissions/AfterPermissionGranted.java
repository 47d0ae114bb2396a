// Stand-in for EasyPermissions 1.x's @AfterPermissionGranted (pub.devrel.easypermissions), which is not served.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method without parameters that EasyPermissions.onRequestPermissionsResult runs again
 * once every permission asked for under the given request code has been granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
