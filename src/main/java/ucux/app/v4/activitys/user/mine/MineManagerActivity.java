/*
 * Shows the signed-in user's profile, read from AppDataCache, and lets the user change the avatar,
 * name, phone, email, region and signature. onCreate binds the views and onResume fills the text
 * rows from the cached User. onViewClick starts an editor screen for each row, and
 * onActivityResult sends the returned value to a modify method. Each modify method writes the new
 * value into the cached User first, sends a Volley request, and puts the old value back if the
 * request fails. An avatar is picked through AvatarModifyManager, uploaded as an attachment, and
 * its URL is then saved on the user.
 */
package ucux.app.v4.activitys.user.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import ms.frame.manager.MSTheadPool;
import ms.tool.StringUtil;
import ms.view.RoundImageView;
import ms.view.alert.ActionSheet;

import okhttp3.Request;

import self.lucio.component.sweetdialog.SweetAlertDialog;

import ucux.app.R;
import ucux.app.biz.AvatarModifyManager;
import ucux.app.biz.PBBiz;
import ucux.app.biz.SubAppBiz;
import ucux.app.biz.UserBiz;
import ucux.app.managers.AttachmentManager;
import ucux.app.managers.InputChecker;
import ucux.app.managers.MTAManager;
import ucux.app.network.APITRequest;
import ucux.app.network.VolleyUtil;
import ucux.app.utils.AppUtil;
import ucux.app.utils.ExceptionUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.PBIntentUtl;
import ucux.entity.base.AttachmentApi;
import ucux.entity.content.VCardContent;
import ucux.entity.relation.user.User;
import ucux.frame.activity.base.BaseActivityWithSkin;
import ucux.frame.manager.imageloader.ImageLoader;
import ucux.frame.manager.uri.VCardBiz;
import ucux.lib.UxException;
import ucux.lib.util.JsonUtil;
import ucux.mgr.cache.AppDataCache;
import ucux.pb.APITResult;

public class MineManagerActivity extends BaseActivityWithSkin implements
		ActionSheet.ActionSheetListener {
	private static final String TAG = "MineManagerActivity";

	private View backRLot;
	private TextView appTitle;

	private TextView uxCode;
	private TextView emailNo;
	private TextView phoNo;
	private TextView nickName;
	private TextView regionText;
	private TextView descText;
	private TextView addressText;
	RoundImageView myIcon;

	// 拍照相关
	File cameraPath = null;
	/**
	 * Request codes that onOtherButtonClick passes to the camera and album intents;
	 * onActivityResult matches the AvatarModifyManager constants, not these.
	 */
	private static int REQUEST_CAPTURE = 1;
	private static int REQUEST_ALBUMS = 2;
	private static int REQUEST_CROP = 3;
	/**
	 * Set together with cameraPath when the camera option is chosen, pointing at the file the
	 * photo is written to.
	 */
	Uri imgUri ;

	@Override
	protected void onCreate(Bundle arg0) {
		// Any exception while inflating or binding is passed to AppUtil.screenLoadError, so
		// findViews and initViews run only if the earlier steps succeeded.
		try {
			super.onCreate(arg0);
			setContentView(R.layout.activity_mine_manager);
			applyThemeColorStatusBar();
			findViews();
			initViews();
		} catch (Exception e) {
			AppUtil.screenLoadError(this, TAG + "->onCreate:", e);
		}
	}

	@Override
	public void onSkinChanged() {
		// Re-applies the theme colour to the status bar so it follows a skin change while the
		// screen is open.
		applyThemeColorStatusBar();
	}

	private void findViews() {
		backRLot = findViewById(R.id.navBack);
		backRLot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		appTitle = (TextView) findViewById(R.id.navTitle);

		myIcon = (RoundImageView) findViewById(R.id.myIcon);
		nickName = (TextView) findViewById(R.id.nickName);
		phoNo = (TextView) findViewById(R.id.phoNo);
		uxCode = (TextView) findViewById(R.id.uxCode);
		regionText = (TextView) findViewById(R.id.regionText);
		descText = (TextView) findViewById(R.id.descText);
		addressText = (TextView) findViewById(R.id.addressText);
		emailNo = (TextView) findViewById(R.id.emailNo);
	}

	private void initViews() {
		appTitle.setText("个人信息");
		// A missing cached user shows an error dialog whose confirm button closes the screen;
		// otherwise the profile picture is loaded into myIcon.
		User mUser = AppDataCache.instance().getUser();
		if (mUser == null) {
			new SweetAlertDialog(this, 1)
					.setContentText("程序出错：未找到用户信息.")
					.setConfirmText("确定")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							finish();
						}
					}).show();
		} else
			ImageLoader.loadProfile(mUser.getPic(), myIcon);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setDynamiMsg();
	}

	private void setDynamiMsg() {
		// Runs on every resume, so changes made by the phone and email screens show up on return;
		// nothing is shown when getUser() is null, as initViews has already reported it.
		if (AppDataCache.instance().getUser() == null)
			return;
		nickName.setText(AppDataCache.instance().getUser().getName());
		String tel = AppDataCache.instance().getUser().getTel();
		// A phone number that is empty or fails InputChecker.isValidTelNumber is shown as the
		// unverified placeholder, while email falls back to it only when empty.
		if (StringUtil.isNullOrEmpty(tel)
				|| !InputChecker.isValidTelNumber(tel))
			tel = "未认证";
		phoNo.setText(tel);
		regionText.setText(AppDataCache.instance().getUser().getRName());
		descText.setText(AppDataCache.instance().getUser().getDesc());
		String email = AppDataCache.instance().getUser().getEmail();
		if (StringUtil.isNullOrEmpty(email))
			email = "未认证";
		emailNo.setText(email);
	}

	// button单击事件
	public void onViewClick(View v) {
		try {
			// Dispatches on the clicked view's id; rows that open an editor pass the current text
			// so the editor starts with it.
			int vid = v.getId();
			if (vid == R.id.myIcon) {
				showHeadChangeDialog();
			} else if (vid == R.id.nameLayout) {
				// The name editor is started with request code 101 and the shown name as its
				// initial value.
				IntentUtil.runHandleStringActy(this, 101, "修改用户名", "真实姓名",
						"请输入您的真实姓名", nickName.getText().toString(), false,
						"确定");
			} else if (vid == R.id.phoLayout) {
				// The phone and email rows open the same MineModifyPhoNoActivity, with mode 0 for
				// phone and 1 for email.
				Intent modifyTelIt = MineModifyPhoNoActivity.newIntent(this,
						0);
				startActivity(modifyTelIt);
				ucux.frame.util.AppUtil.startActivityAnim(this);
			} else if (vid == R.id.emailLayout) {
				Intent  modifyEmailIt = MineModifyPhoNoActivity
						.newIntent(this, 1);
				startActivity(modifyEmailIt);
				ucux.frame.util.AppUtil.startActivityAnim(this);
			} else if (vid == R.id.myQRLayout) {
				VCardContent cardContent = VCardBiz
						.getContactVCard(AppDataCache.instance().getUser());
				PBIntentUtl.runQRCodeCardActy(this, cardContent,
						VCardBiz.genBottomPrompt("contact", null));
			} else if (vid == R.id.accAndPsdLayout) {
				IntentUtil.runAccountSecurityActy(this);
			} else if (vid == R.id.regionLayout) {
				// The request codes given to the region picker and the signature editor are the
				// ones onActivityResult matches, so they must change together.
				IntentUtil.runSelectRegionActy(this,
						65281);
			} else if (vid == R.id.descLayout) {
				IntentUtil.runChangeMultiStrActy(this,
						65025, "个性签名", descText
								.getText().toString(), 22);
			} else if (vid == R.id.addressLayout) {
				IntentUtil.runMineAddressActy(this);
			}
		} catch (Exception e) {
			MTAManager.reportMsg(this, TAG + "->onViewClick:", e);
			AppUtil.showExceptionMsg(this, e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, including avatar results, which are forwarded to
		// avatarModifyManager only on RESULT_OK.
		if (resultCode == RESULT_OK) {
			try {
				if (requestCode == 65025) {
					String qmStr = data.getStringExtra("extra_string");
					modifyUserDescAsync(qmStr);
				} else if (requestCode == 65281) {
					String regionFullName = data
							.getStringExtra("extra_string2");
					String regionName = data.getStringExtra("extra_string");
					// A missing id extra defaults to 0, which modifyRegionAsync rejects with a
					// UxException shown by the catch below.
					long regionId = data.getLongExtra("extra_data", 0);
					modifyRegionAsync(regionFullName, regionId);
				}else if(requestCode == AvatarModifyManager.REQUEST_ALBUMS||requestCode== AvatarModifyManager.REQUEST_CAPTURE||requestCode==AvatarModifyManager.REQUEST_CROP){
					// Relies on showHeadChangeDialog having created avatarModifyManager before the
					// camera, album or crop screen was launched.
					avatarModifyManager.onActivityResult(requestCode,resultCode,data);
				}

			} catch (Exception e) {
				AppUtil.showExceptionMsg(this, e);
			}
		}
	}
	private void uploadAvatar(final Bitmap bitmap) throws IOException {
		final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在上传头像...");
		// The bitmap is uploaded as an attachment named "temp.jpg"; the loading dialog is handed
		// on to setUserHeadUrlAsync, which dismisses it, and upload errors close it through
		// AppUtil.toError.
		AttachmentManager.instance().uploadAttacementAsync("temp.jpg", bitmap,
				new AttachmentManager.ResultCallback() {
					@Override
					public void onError(Request request, Exception e) {
						AppUtil.toError(dialog, e);
					}

					@Override
					public void onResponse(APITResult<AttachmentApi> model) {
						setUserHeadUrlAsync(dialog, model.getData().getUrl(),bitmap);
					}
				});
	}

	private void setUserHeadUrlAsync(final SweetAlertDialog dialog,
			final String url,final Bitmap bitmap) {
		// The value from getHead() is kept so the error listener can write it back with setPic if
		// the save fails.
		final String headUrlCache = AppDataCache.instance().getUser().getHead();
		// The new URL is set before JsonUtil.toJson runs, because the request body is the
		// serialized cached user.
		AppDataCache.instance().getUser().setPic(url);
		APITRequest<User> request = new APITRequest<User>(
				UserBiz.getSetUserUrl(), JsonUtil.toJson(AppDataCache
						.instance().getUser()), User.class,
				new Response.Listener<User>() {
					@Override
					public void onResponse(User response) {
						dialog.dismiss();
						// On success the server's User replaces the cached one and is persisted,
						// and the local bitmap is shown without downloading the new URL.
						AppDataCache.instance().setUser(response);
						UserBiz.saveUser(response);
						myIcon.setImageBitmap(bitmap);
						AppUtil.showTostMsg(MineManagerActivity.this, "头像修改成功。");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppDataCache.instance().getUser().setPic(headUrlCache);
						AppUtil.toError(dialog, "头像修改失败，原因："+ExceptionUtil.getMessage(error));
					}
				});
		VolleyUtil.start(this, request);
	}

	private void modifyRegionAsync(final String fullName, final long regionId)
			throws UxException {
		// Any id of 0 or below is refused before the cache or the network is touched.
		if (regionId <= 0)
			throw new UxException("所在地区不能为空（id == 0）");

		// The old id and name are captured before the cache is changed so the error listener can
		// restore both.
		final long oldRID = AppDataCache.instance().getUser().getRID();
		final String oldRName = AppDataCache.instance().getUser().getRName();
		final SweetAlertDialog dialog = AppUtil.showLoading(this,
				"正在修改所在地...");
		// The cache is updated before UserBiz.getSetUserRequest builds the request.
		AppDataCache.instance().getUser().setRID(regionId);
		AppDataCache.instance().getUser().setRName(fullName);
		com.android.volley.Request<?> request = UserBiz.getSetUserRequest(
				new PBBiz.OnBizSuccessNotify() {
					@Override
					public void OnSuccessNotify() {
						dialog.dismiss();
						regionText.setText(fullName);
						regionText.setText(AppDataCache.instance().getUser()
										.getRName());
						AppUtil.showTostMsg(MineManagerActivity.this,
								"所在地已修改成功。");
						// 所在地修改成功后，在后台同步所有子应用
						MSTheadPool.getInstance().start(new Runnable() {
							@Override
							public void run() {
								try {
									SubAppBiz.syncAllSubApp();
								} catch (Exception ignored) {
								}
							}
						});
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							AppDataCache.instance().getUser().setRID(oldRID);
							AppDataCache.instance().getUser()
									.setRName(oldRName);
							AppUtil.toError(dialog, "修改失败,原因：" + ExceptionUtil.getMessage(error));
						} catch (Exception ignored) {
						}
					}
				});
		VolleyUtil.start(this, request);
	}

	private void modifyUserDescAsync(final String newStr) {
		// Same pattern as the region change: keep the old signature, write the new one into the
		// cache, and restore it if the request fails.
		final String oldDesc = AppDataCache.instance().getUser().getDesc();
		final SweetAlertDialog dialog = AppUtil.showLoading(this,
				"正在修改个性签名...");
		AppDataCache.instance().getUser().setDesc(newStr);
		com.android.volley.Request<?> request = UserBiz.getSetUserRequest(
				new PBBiz.OnBizSuccessNotify() {
					@Override
					public void OnSuccessNotify() {
						try {
							descText.setText(AppDataCache.instance().getUser()
									.getDesc());
							// The updated cached user is persisted only after the server accepts
							// it; any failure here closes the dialog with an error.
							UserBiz.saveUser(AppDataCache.instance().getUser());
							AppUtil.showTostMsg(MineManagerActivity.this,
									"个性签名已修改成功");
							dialog.dismiss();
						} catch (Exception e) {
							AppUtil.toError(dialog, e);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppDataCache.instance().getUser().setDesc(oldDesc);
						AppUtil.toError(dialog, "修改失败,原因："+ExceptionUtil.getMessage(error));
					}
				});
		VolleyUtil.start(this, request);
	}
	/**
	 * Null until the avatar is first tapped; replaced on each tap and kept so onActivityResult can
	 * forward camera, album and crop results to it.
	 */
	AvatarModifyManager avatarModifyManager ;
	private void showHeadChangeDialog() {
		// The listener receives the final bitmap from the manager and starts the upload; an
		// IOException from uploadAvatar becomes a short failure toast.
		avatarModifyManager = new AvatarModifyManager(this, getSupportFragmentManager(), new AvatarModifyManager.OnAvatarBitmapListener() {
			@Override
			public void onAvatarBack(Bitmap bitmap) {
				try {
					uploadAvatar(bitmap);
				}catch (IOException ioe){
					AppUtil.showTostMsg(MineManagerActivity.this,"更改头像失败。");
				}
			}
		});
		avatarModifyManager.showDialog();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		try {
			// Index 0 takes a photo, and any other index opens the album; an IOException from
			// creating the file is swallowed, so no camera is launched.
			if (index == 0) {
				// 拍照
				DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				String name = File.separator + sdf.format(new Date()) + ".jpg";
				String path = getExternalCacheDir().getPath() + name;
				cameraPath = new File(path);
				// The empty file is created before the camera is launched so the Uri points at an
				// existing file.
				if (!cameraPath.exists()) {
					cameraPath.createNewFile();
				}
				imgUri = Uri.fromFile(cameraPath);
				PBIntentUtl.runTakePhoto(this, imgUri, REQUEST_CAPTURE);
				Toast.makeText(this, "拍照", Toast.LENGTH_SHORT).show();
			} else {
				// 从相册选择
				PBIntentUtl.runSelectAlbums(this, REQUEST_ALBUMS);
			}

		} catch (IOException e) {
		}
	}

	/**
	 * Creates the directory and an empty file named name inside it, returning the File, or null if
	 * any step throws.
	 */
	public static File createUri(Context context, String path, String name) {
		File uri = null;
		String cameraPath;
		File cameraFile = null;
		try {
			File imageDir = new File(path);
			// mkdirs builds every missing parent, so a nested path like "a/b/c" works in one call.
			if (!imageDir.exists()) {
				imageDir.mkdirs();
			}
			cameraPath = path + File.separator + name;
			cameraFile = new File(cameraPath);
			if (!cameraFile.exists()) {
				cameraFile.createNewFile();
			}
			uri = cameraFile;
		} catch (Exception e) {
			// On failure a file that was already created is deleted, so a null return leaves no
			// empty file behind.
			if (cameraFile != null) {
				if (cameraFile.exists())
					cameraFile.delete();
			}
			uri = null;
		}
		return uri;
	}


}
