/*
 * Builds one row label per matched member and shows them in a ListView inside an AlertDialog with
 * a cancel button. A tap closes the dialog and is then passed on to the caller's listener.
 */
package ucux.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ucux.entity.relation.contact.MemberSearch;

/**
 * Choice dialogs of the register screens.
 */
public class DialogUtils {

    /**
     * Lists the member identities an invite code matched ("name  group (parent group)"); a tap
     * closes the dialog and hands the position to the listener.
     */
    public static void showIdentityChoiceDialog(Context context, List<MemberSearch> members,
                                                final AdapterView.OnItemClickListener listener) {
        // Empty name parts are left out, so a member with none gives a blank row. Rows keep the
        // members' order, so a tapped position indexes the given list directly.
        List<String> items = new ArrayList<>();
        for (MemberSearch m : members) {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(m.MName))
                sb.append(m.MName);
            if (!TextUtils.isEmpty(m.GName))
                sb.append("  ").append(m.GName);
            if (!TextUtils.isEmpty(m.PGName))
                sb.append(" (").append(m.PGName).append(")");
            items.add(sb.toString());
        }

        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("请选择您的身份")
                .setView(listView)
                .setNegativeButton("取消", null)
                .create();
        // Set after create() so the handler can reach the dialog. The caller's listener receives
        // this ListView as its parent.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
        dialog.show();
    }
}
