package ucux.app.push2;

/**
 * A command that finds and handles all waiting push messages of its kind at once. The command
 * keeps the messages' states itself; an exception only ends this run.
 */
public abstract class BatchCommand implements PushCommand {

    public abstract void execute() throws Exception;

    @Override
    public void executeCmd() {
        // The exception is only printed, so one failing batch does not stop the commands run after
        // it.
        try {
            execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
