package ucux.app.contact.addmanager;

/**
 * Creates a teacher group or department (group type 111), under the group in "extra_data" when
 * there is one; see CreateClassGroupActivity.
 */
public class CreateTeacherGroupActivity extends CreateClassGroupActivity {
    @Override
    protected long getGTypeId() {
        // Uses 111 instead of 112; everything else comes from CreateClassGroupActivity.
        return 111;
    }

    @Override
    protected String getTypeName() {
        return "教师组";
    }
}
