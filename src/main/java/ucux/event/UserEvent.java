package ucux.event;

import org.simple.eventbus.EventBus;

import ucux.entity.relation.user.UserMsgSetting;

/**
 * Event-bus posts about the user's own settings.
 */
public class UserEvent {

    /** Tag of the message-setting change (MsgSettingPushiTimeActivity → MsgSettingActivity). */
    public static final String TAG_MSG_SETTING_CHANGED = "user_msg_setting_changed";

    public static void postMsgSettingChanged(UserMsgSetting setting) {
        EventBus.getDefault().post(setting, TAG_MSG_SETTING_CHANGED);
    }
}
