package ucux.app.push2;

/**
 * A push command the executor runs: a single pushed message or a batch of them.
 */
public interface PushCommand {

    /**
     * An exception thrown from here ends the whole PushExecutor2 run.
     */
    void executeCmd();
}
