/*
 * Source-only tag property type marker that defaults to the customer kind, 0.
 */
package ucux.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TagPropType {

    @TagPropType
    int value() default Annotations.TAG_PROP_TYPE_CUSTOMER;
}
