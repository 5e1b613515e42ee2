package ucux.entity.common;

/**
 * Body of SubApp/SaveUserSubAppAndCatgs. Nothing in the app builds one yet, so it holds no fields.
 */
public class SubAppSaveUnion {
}
