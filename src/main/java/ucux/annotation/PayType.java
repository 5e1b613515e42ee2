/*
 * Source-only payment method marker that defaults to unknown, 0, with 1 to 3 for channels.
 */
package ucux.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PayType {

    @PayType
    int value() default Annotations.PAY_TYPE_UNKNOW;
}
