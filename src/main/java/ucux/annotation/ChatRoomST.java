/*
 * Source-only chat room state marker that defaults to normal, 0, while muted is -1.
 */
package ucux.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ChatRoomST {

    @ChatRoomST
    int value() default Annotations.CHAT_ROOM_ST_NORMAL;
}
