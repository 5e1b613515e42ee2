/*
 * Base for a task whose execute skips the call while its running flag is set, asks the subclass
 * whether a run is due, then subscribes to the Observable from createTask. It reports the outcome
 * through onTaskFinishSuccess or onTaskFinishError.
 */
package ucux.app.services.daily;

import ms.frame.network.MSApi;

import rx.Observable;
import rx.functions.Action1;

public abstract class IntervalTask implements IntervalModel {

    private volatile boolean isRunning;

    @Override
    public void execute() {
        if (!isRunning) {
            isRunning = true;

            // A run that is not due, like the empty task below, is still reported as success, so a
            // listener hears back on every execute that gets past the flag.
            if (!this.isTimeToDoTask()) {
                isRunning = false;
                onTaskFinishSuccess();
                return;
            }

            Observable task = createTask();
            if (task == null) {
                //空任务不执行任何一步
                isRunning = false;
                onTaskFinishSuccess();
                return;
            }

            task.compose(new MSApi.ApiSchedulers()).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    // The flag is cleared before the callback so that a listener polling
                    // isTaskRunning from inside it, as DailyService does, sees this task as done;
                    // this handler runs once per emitted item.
                    isRunning = false;
                    onTaskFinishSuccess();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    isRunning = false;
                    onTaskFinishError(throwable);
                }
            });
        }
    }


    public boolean isTaskRunning() {
        return isRunning;
    }


    @Override
    public void onTaskFinishSuccess() {
    }

    @Override
    public void onTaskFinishError(Throwable e) {
        e.printStackTrace();
    }
}
