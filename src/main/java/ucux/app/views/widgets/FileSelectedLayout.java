/*
 * Builds its children in code: a count label that fills the row and a confirm button on the right.
 * bindValue copies the given files, updates the count text, and enables confirm only when at least
 * one file is chosen. Tapping the label opens a multi-choice dialog over a snapshot of the files.
 * Confirming passes the checked files to OnFileRemoveListener, while the layout keeps its own list
 * until bindValue is called again.
 */
package ucux.app.views.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ms.tool.ResourceUtil;

import ucux.entity.common.fileshare.GroupFile;

/**
 * The bottom bar of the file cabinet in select mode: how many files are chosen (a tap lists them
 * and lets some be removed) and the confirm button.
 */
public class FileSelectedLayout extends LinearLayout {

    private TextView tvSelected;
    private Button btnConfirm;
    /**
     * Copy of the last bound files. It changes only through bindValue.
     */
    private final List<GroupFile> mFiles = new ArrayList<>();
    private OnFileRemoveListener mRemoveListener;

    public FileSelectedLayout(Context context) {
        super(context);
        // Both constructors share init, so the view works whether it is created in code or
        // inflated from XML.
        init(context);
    }

    public FileSelectedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = ResourceUtil.dip2px(context, 8);
        setPadding(pad, pad, pad, pad);

        tvSelected = new TextView(context);
        tvSelected.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvSelected.setSingleLine(true);
        tvSelected.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveDialog();
            }
        });
        // Width 0 with weight 1 makes the label take whatever space the button leaves.
        addView(tvSelected, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        btnConfirm = new Button(context);
        btnConfirm.setText("确定");
        addView(btnConfirm, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts with no files: the label reads 已选择0个文件 and confirm is disabled.
        bindValue(null);
    }

    public void bindValue(List<GroupFile> files) {
        mFiles.clear();
        if (files != null) mFiles.addAll(files);
        tvSelected.setText(String.format("已选择%d个文件", mFiles.size()));
        btnConfirm.setEnabled(!mFiles.isEmpty());
    }

    public void setOnFileRemoveListener(OnFileRemoveListener listener) {
        mRemoveListener = listener;
    }

    public void setConfirmClickListener(OnClickListener listener) {
        btnConfirm.setOnClickListener(listener);
    }

    private void showRemoveDialog() {
        // With nothing chosen, tapping the label does nothing.
        if (mFiles.isEmpty()) return;
        // The snapshot keeps the dialog's indices pointing at the same files even if bindValue
        // replaces mFiles while the dialog is open.
        final List<GroupFile> files = new ArrayList<>(mFiles);
        String[] names = new String[files.size()];
        // Every item starts unchecked. The listener updates this array, and it is read when 移除 is
        // tapped.
        final boolean[] checked = new boolean[files.size()];
        for (int i = 0; i < files.size(); i++) {
            names[i] = files.get(i).name;
        }
        new AlertDialog.Builder(getContext())
                .setTitle("选择要移除的文件")
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setNegativeButton("取消", null)
                .setPositiveButton("移除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<GroupFile> removed = new ArrayList<>();
                        for (int i = 0; i < files.size(); i++) {
                            if (checked[i]) removed.add(files.get(i));
                        }
                        // No callback when nothing is checked or no listener is set. Example: with
                        // files A, B and C, checking B and C delivers [B, C] in list order.
                        if (!removed.isEmpty() && mRemoveListener != null) {
                            mRemoveListener.onRemoveFiles(removed);
                        }
                    }
                })
                .show();
    }

    public interface OnFileRemoveListener {
        void onRemoveFiles(List<GroupFile> removedFiles);
    }
}
