/*
 * Source-only annotation for action kinds: 1 runs a command, 2 opens an H5 page.
 */
package ucux.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ActionType {
    int CMD = 1;       // 执行指令
    int URL = 2;      // 打开H5页面

    @ActionType
    int value() default ActionType.CMD;
}
