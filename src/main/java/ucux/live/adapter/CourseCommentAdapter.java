/*
 * Renders course comments as rows: avatar, name, date, optional course title, text, a strip of
 * pictures and the replies under each one. It also keeps the adapter's list in step with server
 * changes. Callers find, add and remove comments and replies by CommID, and each change redraws
 * the list. getMinId gives the cursor for loading older comments. Taps and long presses go to the
 * OnCommentActionListener passed in, together with the comment that row shows.
 */
package ucux.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ms.tool.DateUtil;
import ms.tool.ResourceUtil;
import ms.view.QuickAdapter;

import ucux.entity.content.ImageContent;
import ucux.entity.content.InfoContent;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.live.R;
import ucux.live.bean.CourseComment;
import ucux.live.bean.CourseReply;

/**
 * Course Q&A rows: author, date, text, pictures and the replies under each comment. Used by the
 * detail's Q&A tab and by the lecturer's comment manager; row actions go to the listener.
 */
public class CourseCommentAdapter extends QuickAdapter<CourseComment> {

    /**
     * Implemented by the screen that owns the list. A null listener is allowed, because every call
     * site checks for it.
     */
    public interface OnCommentActionListener {
        /** Tap on a comment: reply to it. */
        void onReplyClick(CourseComment comment);

        /** Long press on a comment. */
        void onCommentLongClick(CourseComment comment);

        /** Long press on a reply of comment. */
        void onReplyLongClick(CourseComment comment, CourseReply reply);
    }

    OnCommentActionListener mListener;
    /**
     * When true, rows show the comment's course title, but only if the comment has one.
     */
    boolean mShowCourseTitle;

    public CourseCommentAdapter(Context context, boolean showCourseTitle, OnCommentActionListener listener) {
        super(context);
        mShowCourseTitle = showCourseTitle;
        mListener = listener;
    }

    public void addFirst(CourseComment comment) {
        // The new comment goes at index 0, above all older rows.
        mDatas.add(0, comment);
        notifyDataSetChanged();
    }

    public CourseComment findComment(long commId) {
        // Linear scan by CommID that returns the first match, or null. Every caller in this class
        // checks for null.
        for (CourseComment comment : mDatas) {
            if (comment.CommID == commId)
                return comment;
        }
        return null;
    }

    public void removeComment(long commId) {
        // An unknown id is ignored.
        CourseComment comment = findComment(commId);
        if (comment != null) {
            remove(comment);
        }
    }

    public void addReply(long commId, CourseReply reply) {
        CourseComment comment = findComment(commId);
        if (comment != null) {
            // A comment loaded without replies may have a null list, so one is created before the
            // reply is added.
            if (comment.SubComments == null)
                comment.SubComments = new ArrayList<>();
            comment.SubComments.add(reply);
            notifyDataSetChanged();
        }
    }

    public void removeReply(long commId, long replyId) {
        CourseComment comment = findComment(commId);
        if (comment != null && comment.SubComments != null) {
            // Only one reply is removed. The break leaves the for-each right after the list
            // changes; iterating further would throw ConcurrentModificationException.
            for (CourseReply reply : comment.SubComments) {
                if (reply.CommID == replyId) {
                    comment.SubComments.remove(reply);
                    break;
                }
            }
            // Redraws even when no reply matched.
            notifyDataSetChanged();
        }
    }

    /**
     * The smallest comment id held, the cursor for loading older comments; 0 when empty.
     */
    public long getMinId() {
        // Returns the last row's id. That is the smallest id only while rows stay in descending id
        // order: rows 90, 75, 57 give 57.
        return mDatas.isEmpty() ? 0 : mDatas.get(mDatas.size() - 1).CommID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentHolder holder;
        // A new row builds a holder, which stores itself as the view's tag. A recycled row gets
        // its holder back from that tag, so the view lookups run once per row.
        if (convertView == null) {
            holder = new CommentHolder(parent);
            convertView = holder.mView;
        } else {
            holder = (CommentHolder) convertView.getTag();
        }
        holder.bindValue(getItem(position));
        return convertView;
    }

    class CommentHolder implements View.OnClickListener, View.OnLongClickListener {
        View mView;
        ImageView ivAvatar;
        TextView tvName, tvDate, tvCourseTitle, tvContent;
        LinearLayout grpImages, grpReplies;
        /**
         * The comment bound last. The click handlers read it, so a recycled row reports the
         * comment it shows now, not the one it was built for.
         */
        CourseComment mData;

        CommentHolder(ViewGroup parent) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.holder_course_comment_item, parent, false);
            ivAvatar = (ImageView) mView.findViewById(R.id.iv_avatar);
            tvName = (TextView) mView.findViewById(R.id.tv_name);
            tvDate = (TextView) mView.findViewById(R.id.tv_date);
            tvCourseTitle = (TextView) mView.findViewById(R.id.tv_course_title);
            tvContent = (TextView) mView.findViewById(R.id.tv_content);
            grpImages = (LinearLayout) mView.findViewById(R.id.grp_images);
            grpReplies = (LinearLayout) mView.findViewById(R.id.grp_replies);
            // The whole row handles tap (reply) and long press. Reply lines get their own
            // long-press handler in bindReplies.
            mView.setOnClickListener(this);
            mView.setOnLongClickListener(this);
            mView.setTag(this);
        }

        void bindValue(CourseComment data) {
            mData = data;
            ImageLoader.loadProfile(data.UPic, ivAvatar);
            tvName.setText(data.UName);
            // A missing date shows as empty text instead of reaching the formatter.
            tvDate.setText(data.Date == null ? "" : DateUtil.toString(data.Date, "yyyy-MM-dd HH:mm"));
            // The title line shows only when the adapter flag is on and the title is non-empty.
            // Otherwise it is hidden, so a recycled row does not keep its old title.
            if (mShowCourseTitle && !TextUtils.isEmpty(data.CourseTitle)) {
                tvCourseTitle.setVisibility(View.VISIBLE);
                tvCourseTitle.setText(data.CourseTitle);
            } else {
                tvCourseTitle.setVisibility(View.GONE);
            }
            // Both the text and the pictures come from the comment's InfoContent.
            InfoContent content = data.getInfoContent();
            tvContent.setText(content.getDesc());
            bindImages(content.getImageList());
            bindReplies(data.SubComments);
        }

        void bindImages(List<ImageContent> images) {
            // Cleared first because a recycled row still holds the previous comment's pictures.
            grpImages.removeAllViews();
            if (images == null || images.isEmpty()) {
                grpImages.setVisibility(View.GONE);
                return;
            }
            grpImages.setVisibility(View.VISIBLE);
            // Each picture is a fixed 72dp square with a 4dp gap on its right, converted to pixels
            // for the screen density.
            int size = ResourceUtil.dip2px(mContext, 72);
            int margin = ResourceUtil.dip2px(mContext, 4);
            for (ImageContent image : images) {
                ImageView iv = new ImageView(mContext);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.rightMargin = margin;
                grpImages.addView(iv, lp);
                // The thumbnail is preferred; an empty thumbnail falls back to LUrl.
                String url = TextUtils.isEmpty(image.getThumbImg()) ? image.getLUrl() : image.getThumbImg();
                ImageLoader.load(url, iv, R.drawable.ph_square_img);
            }
        }

        void bindReplies(List<CourseReply> replies) {
            // Cleared for the same recycling reason as the pictures.
            grpReplies.removeAllViews();
            if (replies == null || replies.isEmpty()) {
                grpReplies.setVisibility(View.GONE);
                return;
            }
            grpReplies.setVisibility(View.VISIBLE);
            for (final CourseReply reply : replies) {
                TextView tv = (TextView) LayoutInflater.from(mContext)
                        .inflate(R.layout.holder_course_reply_item, grpReplies, false);
                // Line text: a reply from A to B with text hi reads "A 回复 B: hi"; without a parent
                // name it reads "A: hi".
                String text = reply.UName;
                if (!TextUtils.isEmpty(reply.PUName)) {
                    text += " 回复 " + reply.PUName;
                }
                tv.setText(text + ": " + reply.getInfoContent().getDesc());
                tv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Passes mData as it is at press time, together with the captured reply.
                        // Returning true marks the press as handled.
                        if (mListener != null)
                            mListener.onReplyLongClick(mData, reply);
                        return true;
                    }
                });
                grpReplies.addView(tv);
            }
        }

        @Override
        public void onClick(View v) {
            // A tap asks to reply to the comment this row currently shows.
            if (mListener != null && mData != null)
                mListener.onReplyClick(mData);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true even with no listener, so the long press is always consumed.
            if (mListener != null && mData != null)
                mListener.onCommentLongClick(mData);
            return true;
        }
    }
}
