package ucux.app.components;

/**
 * Loads, after a login, what the home screen can show later: the contact book, then the phone
 * book upload for friend suggestions.
 */
public class FirstLoginDelayDataLoaderRunnable implements Runnable {
    @Override
    public void run() {
        // Both calls block and pass no listener, so this must run off the main thread. The contact
        // book loads before the phone book upload.
        ReloadContactDataRunnalbe.reloadContactBookSync(null);
        new UserBookUploader(null, null).upload(false);
    }
}
