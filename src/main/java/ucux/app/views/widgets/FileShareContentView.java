package ucux.app.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import ucux.app.R;
import ucux.app.info.fileshare.FileDownloadActivity;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.app.utils.AppUtil;
import ucux.entity.content.FileContent;

/**
 * A shared file attachment as a row: type icon, name and size; a tap opens the download screen.
 * With a delete listener set (notice editor), a delete button shows at the right.
 */
public class FileShareContentView extends FrameLayout {

    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvDesc;
    private ImageButton btnDelete;
    private FileContent mContent;
    private OnFileShareDeleteClickListener mDeleteListener;

    public FileShareContentView(Context context) {
        super(context);
        init(context);
    }

    public FileShareContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View row = LayoutInflater.from(context).inflate(R.layout.holder_file_content, this, false);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ivIcon = (ImageView) row.findViewById(R.id.holer_file_iv);
        tvTitle = (TextView) row.findViewById(R.id.holer_file_title);
        tvDesc = (TextView) row.findViewById(R.id.holer_file_descripe);

        btnDelete = new ImageButton(context);
        btnDelete.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        btnDelete.setBackgroundColor(0);
        btnDelete.setVisibility(GONE);
        btnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteListener != null) {
                    mDeleteListener.onFileShareDeleteClick(FileShareContentView.this, mContent);
                }
            }
        });
        addView(btnDelete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));

        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mContent != null) {
                        getContext().startActivity(FileDownloadActivity.newIntent(getContext(), FileShareUtil.toFileEntity(mContent)));
                    }
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(getContext(), e);
                }
            }
        });
    }

    public void bindValue(FileContent content) {
        mContent = content;
        ivIcon.setImageResource(FileShareUtil.getFileDrawByName(content.getTitle()));
        tvTitle.setText(content.getTitle());
        tvDesc.setText(FileShareUtil.formatFileSize(content.FileSize));
    }

    public void setOnFileShareDeleteClick(OnFileShareDeleteClickListener listener) {
        mDeleteListener = listener;
        btnDelete.setVisibility(listener == null ? GONE : VISIBLE);
    }

    public interface OnFileShareDeleteClickListener {
        void onFileShareDeleteClick(FileShareContentView tartget, FileContent fileContent);
    }
}
