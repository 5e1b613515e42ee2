/*
 * Source-only annotation telling a plugin (1) from an extension menu item (2), and it defaults to
 * plugin.
 */
package ucux.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PluginType {
    int PLUGIN  = 1;       // 插件
    int MENU    = 2;       // 扩展菜单项

    @PluginType
    int value() default PluginType.PLUGIN;
}
