/*
 * Builds the daily task list and maps each policy key to the request it runs. createDailyTaskList
 * makes one DailyTask per key from genDailyTaskKeys, then appends a follow-room refresh task and
 * starts a book upload. Each DailyTask later calls createDailyTaskMethod with its key to get its
 * Observable.
 */
package ucux.app.services.daily;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

import ucux.app.components.UserBookUploader;
import ucux.app.v4.activitys.user.UserSettingBiz;
import ucux.frame.api.BaseApi;
import ucux.frame.api.FBlogApi;
import ucux.frame.api.SnsApi;

public class IntervalTaskCreator {

    public static Observable createDailyTaskMethod(String keyPre) {
        Observable observable = null;
        // A switch on a null key throws NullPointerException. A key with no case yields null,
        // which IntervalTask.execute treats as an empty run and reports as success.
        switch (keyPre) {
            case "policy_func_control_":
                observable = SnsApi.updateAllFuncControlAsync();
                break;
            case "policy_group_permission_":
                observable = SnsApi.updateGroupPermissionsAsync();
                break;
            case "policy_group_type_":
                observable = SnsApi.updateGroupTypeAsync();
                break;
            case "policy_memeber_type_":
                observable = SnsApi.updateMemberTypeAsync();
                break;
            case "policy_recommand_room_":
                observable = FBlogApi.updateRecommendRoomsAsync();
                break;
            case "policy_user_setting_":
                observable = UserSettingBiz.syncUserSetting();
                break;
            case "policy_value_list_":
                observable = BaseApi.updateAllValueListAsync();
                break;
        }
        return observable;
    }

    public static List<IntervalTask> createDailyTaskList(IntervalTaskCallBack callBack) {
        List<IntervalTask> taskList = null;
        String[] keys = genDailyTaskKeys();
        if (keys != null && keys.length != 0) {
            taskList = new ArrayList<>(keys.length);
            for (String key : keys) {
                taskList.add(new DailyTask(key, callBack));
            }
            // With the seven keys from genDailyTaskKeys, the result holds eight tasks: seven
            // DailyTask entries plus the appended wrapper.
            taskList = combineIntervalTask(taskList);
        }
        return taskList;
    }

    private static List<IntervalTask> combineIntervalTask(List<IntervalTask> taskList) {
        final boolean isUploadBookList = true;

        if (taskList == null)
            taskList = new ArrayList<>();

        taskList.add(new IntervalTaskWrapper(new IntervalBasicTask() {
            @Override
            public boolean isTimeToDoTask() {
                // Always true, so this inner task reports itself due every time, with no per-user
                // interval check like the one DailyTask applies.
                return isUploadBookList;
            }

            @Override
            public Observable createTask() {
                return FBlogApi.updateMyFollowRoomsAsync();
            }
        }));

        UserBookUploader uploader = new UserBookUploader(null, null);
        // The upload starts here, when the list is built, not when the tasks execute, so it runs
        // once for each freshly built list.
        uploader.upload(true);

        return taskList;
    }

    private static String[] genDailyTaskKeys() {
        // Each key must equal a case label in createDailyTaskMethod, spelling included, and it
        // also serves as the prefix of DailyTask's cache key.
        return new String[]{"policy_user_setting_",
                "policy_group_permission_",
                "policy_group_type_",
                "policy_memeber_type_",
                "policy_func_control_",
                "policy_recommand_room_",
                "policy_value_list_"};
    }

}
