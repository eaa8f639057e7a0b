/*
 * Shows a one-time prompt after login that offers to save the account name and password as a
 * screenshot under external storage. showSaveAccountNotice checks a preference flag. Once the flag
 * is set, it skips this screen and calls checkCert directly. Otherwise it starts this activity
 * with the credentials in the Intent. Each exit handled here (save, skip, close or back) builds a
 * UserBean from the extras, calls checkCert, sets the flag and finishes. Saving requests storage
 * permission on Android 6.0 and later and takes the screenshot only if permission is granted.
 */
package com.valrovan.official.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.util.LogUtil;
import com.valrovan.sdk.util.PreferencesHelper;
import com.valrovan.official.vo.UserBean;

import java.io.File;
import java.lang.ref.WeakReference;

public class SaveAccountActivity extends BaseActivity {

	public static final String EXTRA_UNAME = "username";
	public static final String EXTRA_PSW = "psw";
	public static final String EXTRA_UID = "uid";
	public static final String EXTRA_TOKEN = "token";
	
	public static final String IS_AUTO_LOGIN = "is_auto_login";
	//保存账密的提示
	private TextView mAccountTxt;
	private TextView mPasswordTxt;

	//保存账密
	private Button mSaveAccountBtn;
	//直接进入游戏
	private Button mNextBtn;
	//关闭按钮
	private RelativeLayout mBackBtn;

	private Boolean is_auto_login = false;
	private static WeakReference<Activity> mActivity ;

	private SaveAccountNoticeEvent clickListener = new SaveAccountNoticeEvent();

	/**
	 * Read and write storage permissions, requested together under REQUEST_PERMISSION_CODE.
	 */
	private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};//sd卡读写权限
	private static int REQUEST_PERMISSION_CODE = 1;

	public static void showSaveAccountNotice(Activity activity, String uname, String psw, String uid, String token, Boolean is_auto_login) {
		mActivity = new WeakReference<>(activity);
		// The flag defaults to false, so the first call shows this screen. Later calls, once skip
		// or skip_without_save has set it, bypass the screen.
		PreferencesHelper preferencesHelper = new PreferencesHelper(activity, "ln5_show_account");
		boolean isShowSaveAccount = preferencesHelper.getBoolean("ln5_is_show_save_account",false);


		if(isShowSaveAccount){
			//持有的用户信息bean
			UserBean user = new UserBean();
			user.setAccount(uname);
			user.setUnion_uid(uid);
			user.setLogin_token(token);

			checkCert(user);

			is_auto_login.booleanValue();
			LogUtil.Info.e("isShowSaveAccount-","已经提示过保存账密，不再提示");
		}else{
			Intent intent = new Intent(activity, SaveAccountActivity.class);
			intent.putExtra(EXTRA_UNAME, uname);
			intent.putExtra(EXTRA_PSW, psw);
			intent.putExtra(EXTRA_UID, uid);
			intent.putExtra(EXTRA_TOKEN, token);
			intent.putExtra(IS_AUTO_LOGIN, is_auto_login);
			activity.startActivity(intent);
			LogUtil.Info.e("isShowSaveAccount-","首次提示保存账密，后续不再提示");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(layout("ln5_bind_notice"));
		setupViews();
		setListener();
		initInfo();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode == REQUEST_PERMISSION_CODE){
			// Only the first result, the read permission, is checked. A denial still completes the
			// login flow, only without the image.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				skip(true);
			}else {
				Toast.makeText(this,"无法访问相册",Toast.LENGTH_SHORT).show();
				skip(false);
			}
		}
	}

	@Override
	public void onBackPressed() {
		skip_without_save();
	}

	private class SaveAccountNoticeEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The close button and the next button both finish without saving.
			if (v.getId() == mBackBtn.getId() || v.getId() == mNextBtn.getId()) {  //左上角的继续按钮和跳过按钮事件一致
				skip_without_save();
			} else if (v.getId() == mSaveAccountBtn.getId()) {
				// On API 23 and later the permission is requested at runtime, and the answer
				// arrives in onRequestPermissionsResult. Older versions grant it at install, so
				// the screenshot runs directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					requestPermissions(PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
				} else {
					skip(true);
				}
			}
		}
	}

	private void setupViews() {
		mBackBtn = findViewById(id("ln5_bind_notice_account_back_ibtn"));
		mAccountTxt = findViewById(id("ln5_bind_notice_account_txt"));
		mPasswordTxt = findViewById(id("ln5_bind_notice_password_txt"));
		mSaveAccountBtn = findViewById(id("ln5_bind_notice_save_btn"));
		mNextBtn = findViewById(id("ln5_bind_notice_next_btn"));
	}

	private void setListener() {
		mBackBtn.setOnClickListener(clickListener);
		mSaveAccountBtn.setOnClickListener(clickListener);
		mNextBtn.setOnClickListener(clickListener);
	}

	/**
	 * The prompt displays the username and the plain password taken from the extras.
	 */
	private void initInfo() {
		Intent intent = getIntent();
		mAccountTxt.setText(intent.getStringExtra(EXTRA_UNAME));
		mPasswordTxt.setText(intent.getStringExtra(EXTRA_PSW));
		is_auto_login = intent.getBooleanExtra(IS_AUTO_LOGIN,false);
	}

	/**
	 * Same steps as skip_without_save, except that a screenshot is taken first when permission was
	 * granted.
	 */
	private void skip(boolean is_has_permission){

		if(is_has_permission){
			screenshot();
		}

		Intent intent = getIntent();

		//持有的用户信息bean
		UserBean user = new UserBean();
		user.setAccount(intent.getStringExtra(EXTRA_UNAME));
		user.setUnion_uid(intent.getStringExtra(EXTRA_UID));
		user.setLogin_token(intent.getStringExtra(EXTRA_TOKEN));

		checkCert(user);

		//保证跳转后，之后的登录不会再弹出账密的窗口
		PreferencesHelper preferencesHelper = new PreferencesHelper(this, "ln5_show_account");
		preferencesHelper.setBoolean("ln5_is_show_save_account",true);
		finish();
	}

	private void skip_without_save(){
		Intent intent = getIntent();

		//持有的用户信息bean
		UserBean user = new UserBean();
		user.setAccount(intent.getStringExtra(EXTRA_UNAME));
		user.setUnion_uid(intent.getStringExtra(EXTRA_UID));
		user.setLogin_token(intent.getStringExtra(EXTRA_TOKEN));

		checkCert(user);

		//保证跳转后，之后的登录不会再弹出账密的窗口
		PreferencesHelper preferencesHelper = new PreferencesHelper(this, "ln5_show_account");
		preferencesHelper.setBoolean("ln5_is_show_save_account",true);
		finish();
	}

	/**
	 * Saves to <external storage>/acmegame/save/<account>.png, using the account text as the file
	 * name. An existing file is left untouched, so each account is captured once.
	 */
	private void screenshot(){
		String account = mAccountTxt.getText().toString();

		File parent = new File(Environment.getExternalStorageDirectory(), "acmegame");
		File imgFile = new File(parent, "save" + File.separator +  account + ".png");
		//判断截图是否存在，不存在就截图
		if (!imgFile.exists()) {
			// Captures the root view, so the whole prompt, including both credentials, ends up in
			// the image.
			systemScreenshot(imgFile, mSaveAccountBtn.getRootView());
		}
	}
}
