/*
 * Lets the user wipe chat history, the image cache, the file-share cache, or all local data, each
 * behind a confirmation dialog. A tap on one of four rows goes through onViewClick to a
 * no-argument method that builds the confirmation. Its confirm handler turns the same dialog into
 * a busy message and calls the one-argument overload, which runs the deletion on a
 * TheadPoolManager worker. Results come back through the application handler, which dismisses the
 * dialog and shows a toast, except that clearing everything ends in a logout instead.
 */
package ucux.app.v4.activitys.sys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

import java.io.File;

import ms.frame.manager.MSImageLoader;
import ms.tool.FileUtil;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.UXApp;
import ucux.app.hxchat.XgConversation;
import ucux.app.info.fileshare.utils.FileShareUtil;
import ucux.app.managers.MTAManager;
import ucux.app.managers.TheadPoolManager;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.entity.dao.DaoMaster;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.util.PathUtil;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.cache.UserCache;
import ucux.mgr.db.DBManager;

/**
 * 清除聊天记录、图片缓存、文件缓存以及本地的所有缓存信息。
 */
public class ClearCacheActivity extends BaseActivityWithSkin {

    /**
     * Prefix for error reports, so the failing screen and method can be told apart in logs.
     */
    private static final String TAG = "ClearCacheActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup is wrapped so that any exception from layout inflation or view lookup is reported
        // through AppUtil.screenLoadError instead of escaping onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_clear_cache);
            // The status bar is tinted after setContentView; onSkinChanged repeats the same call,
            // so a theme switch while this screen is open keeps it in step.
            applyThemeColorStatusBar();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, TAG + "->onCreate:", e);
        }
    }

    @Override
    public void onSkinChanged() {
        applyThemeColorStatusBar();
    }

    /**
     * Only the back arrow and title are wired here; the four clear rows reach onViewClick, which
     * this method does not register.
     */
    private void initViews() {
        findViewById(R.id.navBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.navTitle)).setText("清除缓存");
    }

    /**
     * Picks the action by the clicked view's id, and any other id does nothing. Each branch only
     * opens a confirmation dialog, so exceptions caught here come from building the dialog. The
     * deletion itself runs later on a worker thread and reports its own errors.
     */
    public void onViewClick(View v) {
        try {
            int vid = v.getId();
            if (vid == R.id.clearMsgRLot) {
                //清除聊天记录
                clearChatMsgs();
            } else if (vid == R.id.clearPicRLot) {
                //清除图片缓存
                clearImageCache();
            } else if (vid == R.id.clearFileRLot) {
                //清除文件缓存
                clearFileCache();
            } else if (vid == R.id.clearAllRLot) {
                //清除所有缓存信息
                clearAllCache();
            }
        } catch (Exception e) {
            // A failure is both reported through MTAManager and shown to the user.
            MTAManager.reportMsg(this, TAG + "->onCreate:", e);
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /***
     * 清除文件缓存
     */
    private void clearFileCache() {
        // The dialog is final so that the confirm listener and the later worker callbacks all act
        // on this same instance, not on the listener's argument.
        final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
        dialog.setContentText("确定清除文件缓存？");
        dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Confirming reuses the open dialog as a progress notice, and the cancel button is
                // hidden once deletion starts.
                dialog.changeAlertType(5);
                dialog.setContentText("正在清除文件缓存，请稍后...");
                dialog.showCancelButton(false);
                clearFileCache(dialog);
            }
        });
        dialog.setCancelText("取消");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void clearFileCache(final SweetAlertDialog dialog) {
        // Deletion runs off the calling thread. Both outcomes post back through UXApp's handler,
        // so the dialog and toast are updated there rather than on the worker thread.
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    FileShareUtil.deleteFileCache(UXApp.instance());
                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            AppUtil.showTostMsg(UXApp.instance(), "清除成功，已经非常干净啦！");
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    // On failure, the message from ExceptionUtil is appended to the toast. The
                    // inner catch keeps an error from dismiss or the toast from escaping the
                    // posted runnable.
                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                dialog.dismiss();
                                AppUtil.showTostMsg(UXApp.instance(), "清除文件缓存失败："
                                        + ExceptionUtil.getMessage(e));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /***
     * 清除所有聊天记录
     */
    private void clearChatMsgs() {
        final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
        dialog.setContentText("确定清除所有聊天记录？");
        dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Same pattern as the file cache: the dialog becomes a progress notice and is
                // handed to the worker overload, which dismisses it.
                dialog.changeAlertType(5);
                dialog.setContentText("正在清除聊天信息，请稍后...");
                dialog.showCancelButton(false);
                clearChatMsgs(dialog);
            }
        });
        dialog.setCancelText("取消");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void clearChatMsgs(final SweetAlertDialog dialog) {
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    // Two chat stores are cleared in order, EMChatManager conversations first and
                    // then XgConversation messages. If the first throws, the second is skipped and
                    // only the failure toast appears.
                    EMChatManager.getInstance().deleteAllConversation();
                    XgConversation.deleteAllMsg();
                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            AppUtil.showTostMsg(UXApp.instance(), "清除成功，已经非常干净啦！");
                        }
                    });
                } catch (final Exception e) {
                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            AppUtil.showTostMsg(UXApp.instance(), "清除聊天信息失败："
                                    + ExceptionUtil.getMessage(e));
                        }
                    });
                }
            }
        });
    }

    /***
     * 清除图片缓存
     */
    private void clearImageCache() {
        final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
        dialog.setContentText("确定清除图片缓存？");
        dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Same confirm-then-progress switch as the other actions, before handing the
                // dialog to the worker overload.
                dialog.changeAlertType(5);
                dialog.setContentText("正在清除图片缓存，请稍后...");
                dialog.showCancelButton(false);
                clearImageCache(dialog);
            }
        });
        dialog.setCancelText("取消");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void clearImageCache(final SweetAlertDialog dialog) {
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    // The image loader's disk cache is cleared first, then the app's own image
                    // directory from PathUtil is deleted. An error in the first step skips the
                    // directory delete.
                    MSImageLoader.clearDiskCache(ClearCacheActivity.this);
                    String imgDir = PathUtil.getImageDir(ClearCacheActivity.this);
                    FileUtil.deleteDirectory(new File(imgDir));
                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            AppUtil.showTostMsg(UXApp.instance(), "清除成功，已经非常干净啦！");
                        }
                    });
                } catch (final Exception e) {
                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                dialog.dismiss();
                                AppUtil.showTostMsg(UXApp.instance(), "清除图片缓存失败："
                                        + ExceptionUtil.getMessage(e));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 清除所有缓存的信息
     */
    private void clearAllCache() {
        final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
        dialog.setContentText("确定清除所有缓存信息？");
        dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Confirm again turns the dialog into a progress notice, but this time it is
                // finally handed to logout rather than dismissed.
                dialog.changeAlertType(5);
                dialog.setContentText("正在清除缓存信息，请稍后...");
                dialog.showCancelButton(false);
                clearAllCache(dialog);
            }
        });
        dialog.setCancelText("取消");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /***
     * 清除本地的所有信息
     */
    public static void clearAllData() {
        //清除所有的会话信息
        EMChatManager.getInstance().deleteAllConversation();
        //清除图片的磁盘缓存
        MSImageLoader.clearDiskCache(UXApp.instance());
        //设置需要首先抓取数据
        UserCache.setFirstLoadValue(AppDataCache.instance().getUID(), true);
        // Both flags are stored under the UID that AppDataCache returns at the moment this runs,
        // so they apply to whichever user is current then.
        UserCache.setUserBookFirstUploadFlag(AppDataCache.instance().getUID(), true);
        //删除并重建本地数据库的所有表
        DaoMaster.dropAllTables(DBManager.instance().getDaoMaster().getDatabase(), true);
        // Tables are dropped and then recreated on the same database, which leaves an empty schema
        // rather than no tables. Reversing the two calls would leave the database without tables.
        DaoMaster.createAllTables(DBManager.instance().getDaoMaster().getDatabase(), false);
        //清除本地的所有文件
        String rootDir = PathUtil.getDirRootPath();
        // Each step runs in sequence with nothing caught here, so an exception at any step stops
        // the remaining ones. When called from clearAllCache, that exception reaches its failure
        // toast.
        FileUtil.deleteDirectory(new File(rootDir));
        //清除文件的缓存数据
        FileShareUtil.deleteFileCache(UXApp.instance());
    }

    /**
     * The image memory cache is cleared on the calling thread before the worker starts; all the
     * disk and database work in clearAllData runs on the pool.
     */
    private void clearAllCache(final SweetAlertDialog dialog) {
        MSImageLoader.clearMemoryCache(UXApp.instance());
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    clearAllData();
                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // On success, the dialog is passed to logout instead of being
                                // dismissed here, and the toast asks the user to sign in again.
                                UXApp.instance().logout(ClearCacheActivity.this, dialog, true, true);
                                AppUtil.showTostMsg(UXApp.instance(), "清除成功，请重新登陆。");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (final Exception e) {
                    UXApp.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The null and isShowing check skips dismiss when the dialog is no
                                // longer on screen, since this runs some time after confirmation.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                AppUtil.showTostMsg(UXApp.instance(), "清除失败："
                                        + ExceptionUtil.getMessage(e));
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

}
