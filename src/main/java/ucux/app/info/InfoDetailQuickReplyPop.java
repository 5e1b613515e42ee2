/*
 * A bottom-docked dialog for typing a comment on an Info and sending it, either as a plain comment
 * or as a reply to an existing Comment. The constructor builds the dialog. setComment chooses the
 * reply target before show, which opens the dialog, inserts a reply span when a target is set, and
 * requests the soft keyboard. The send button and the keyboard's send action both go through
 * onEditorAction, which builds the Comment with InfoBiz and POSTs it as JSON through Volley. On a
 * response it hands the server's Comment to the listener and closes the dialog.
 */
package ucux.app.info;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.InfoBiz;
import ucux.app.components.CommentManager;
import ucux.app.components.CommentReplySpan;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.entity.content.InfoCmtContent;
import ucux.entity.session.Comment;
import ucux.entity.session.sd.Info;

public class InfoDetailQuickReplyPop implements TextView.OnEditorActionListener {

    /**
     * The host supplies the Info for each send and receives the Comment the server returns.
     */
    public interface IOnInfoQuickReplyListener
    {
        Info getInfo();
        void sendQuickCommentSuccess(Comment c);
    }

    public InfoDetailQuickReplyPop(Context context,
                            IOnInfoQuickReplyListener listener)
    {
        // The context must be stored before initViews, which creates the dialog with it.
        mListener = listener;
        activity = context;
        initViews();
    }

    IOnInfoQuickReplyListener mListener;
    Context activity;
    EditText contentInput;
    Dialog inputDialog;
    Comment mComment;

    private void initViews() {

        // initViews is called only from the constructor, so the dialog is built once per instance.
        if(inputDialog == null)
        {
            inputDialog = new Dialog(activity, R.style.TransparentDialog);
            inputDialog.setContentView(R.layout.layout_quick_reply);

            contentInput = (EditText) inputDialog.
                                                 findViewById(R.id.reply_edit);
            contentInput.setOnEditorActionListener(this);
            inputDialog.findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button sends a synthetic ACTION_UP key event with IME_ACTION_SEND so it
                    // passes the same filter as the keyboard; the text is read from contentInput,
                    // not from the button passed as v.
                    onEditorAction((TextView)v,
                            EditorInfo.IME_ACTION_SEND,
                            new KeyEvent(KeyEvent.ACTION_UP,
                                    EditorInfo.IME_ACTION_SEND));
                }
            });

            Window window = inputDialog.getWindow();
            // ADJUST_RESIZE lets the window resize when the soft keyboard opens, so the input
            // stays visible.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            window.setWindowAnimations(R.style.PushUpAnim);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams p = window.getAttributes();
            // The dialog spans the full screen width in pixels and sits at the bottom through the
            // gravity set above.
            p.width = activity.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(p);

            inputDialog.setCancelable(true);
            inputDialog.setCanceledOnTouchOutside(true);
        }
    }

    public Comment getComment() {
        return mComment;
    }

    public void setComment(Comment mComment) {
        this.mComment = mComment;
    }

    public void show()
    {
        inputDialog.show();

        // The reply span is added only when a target Comment was set before show.
        if(mComment != null)
            CommentManager.createCommonReplySpan(contentInput,mComment);

        // The keyboard request is posted to run later on the main looper rather than inside show.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(contentInput, 300);
            }
        }, 0);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        try{
            // Only the key-up of a send action, or a send action with no key event, is handled,
            // so the down event does not send a second time.
            if ((event == null || event.getAction() == KeyEvent.ACTION_UP)
                    && EditorInfo.IME_ACTION_SEND == actionId)
            {
                String content = contentInput.getText().toString().trim();

                // Text that is empty after trimming, including whitespace only, consumes the
                // action without sending anything.
                if (TextUtils.isEmpty(content)) {
                    return true;
                }

                String url = InfoBiz.getAddCommentUrl();

                InfoCmtContent cmtContent = new InfoCmtContent();
                cmtContent.setDesc(content);

                Comment comment;

                if(mComment != null)
                {
                    //回复评论
                    Editable editabble = contentInput.getEditableText();

                    if(editabble != null)
                    {
                        CommentReplySpan usedSpans[] = editabble.getSpans(0,contentInput.getText().length(),
                                CommentReplySpan.class);
                        // A reply is sent only while the text still holds a CommentReplySpan; for
                        // example, if the user deletes the inserted reply prefix, the same text
                        // goes out as a plain comment on the Info.
                        if(usedSpans != null && usedSpans.length > 0)
                            comment = InfoBiz.createComment(mListener.getInfo(), mComment,cmtContent);
                        else
                            comment = InfoBiz.createComment(mListener.getInfo(), cmtContent);
                    }
                    else
                    {
                        comment = InfoBiz.createComment(mListener.getInfo(), cmtContent);
                    }

                }
                else //直接评论
                    comment = InfoBiz.createComment(mListener.getInfo(), cmtContent);

                // This loading dialog is dismissed in both the success and the error listener.
                final SweetAlertDialog dialog = AppUtil.showLoading(activity,"正在发送...");

                // The body is the fastjson serialization of the built comment, and the response
                // body is parsed back into a Comment.
                Request request=new APITRequest<Comment>(
                        Request.Method.POST, url, JSON.toJSONString(comment),Comment.class,
                        new Response.Listener<Comment>() {
                            @Override
                            public void onResponse(Comment response) {
                                try{

                                    dialog.dismiss();
                                    // The listener receives the server's Comment, not the locally
                                    // built one.
                                    mListener.sendQuickCommentSuccess(response);
                                    AppUtil.showTostMsg(activity,"发送成功");
                                    // The input dialog closes only on success, so after an error
                                    // the typed text stays for another attempt.
                                    inputDialog.dismiss();
                                }
                                catch (Exception e1){
                                    AppUtil.showTostMsg(activity,"发送失败");
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        AppUtil.showTostMsg(activity,"发送失败");
                    }
                });

                VolleyUtil.start(activity, request);

                // Returning true consumes the send action.
                return true;
            }

        }
        catch (Exception e)
        {
            // The view's context belongs to the dialog, so the context given at construction is
            // used.
            AppUtil.showExceptionMsg(activity,e);
        }
        // Other actions, and the key-down of a send, return false so the default handling applies.
        return false;
    }

}
