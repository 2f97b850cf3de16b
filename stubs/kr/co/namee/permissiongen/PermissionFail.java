package kr.co.namee.permissiongen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for PermissionGen's @PermissionFail (kr.co.namee.permissiongen, not served): marks the
 * no-argument method PermissionGen calls when a permission of the request code is refused.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionFail {
    int requestCode();
}
