/*
 * Source-only order status marker allowed on fields and parameters, defaulting to the initial
 * status, 0.
 */
package ucux.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.SOURCE)
public @interface OrderStatus {

    int value() default Annotations.ORDER_STATUS_INITIAL;
}
