/*
 * Source-only startup command type marker that defaults to app command, 2.
 */
package ucux.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SDType {

    @SDType
    int value() default Annotations.SD_CMD_TYPE_APPCMD;
}
