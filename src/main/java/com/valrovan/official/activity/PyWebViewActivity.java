/*
 * Hosts a payment page in a WebView and reports its outcome through CallbackHelper when the
 * activity finishes. startPay packs the page URL, a script URL, the amount and the cutout height
 * into the Intent, and onCreate reads them back. The WebViewClient keeps http(s) links inside the
 * view, hands other schemes to external apps (or only logs them on a cloud phone), and injects the
 * script after each page load. The page's JavaScript sets payState through payStatus or
 * payCallback, and finish() turns that state into a success or failure callback. KeyBoardListener
 * resizes the content view when the soft keyboard shrinks the visible frame.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valrovan.official.common.WebViewJS;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.CloudUtils;
import com.valrovan.official.util.LogUtil;
import com.valrovan.official.util.MsgManager;
import com.valrovan.official.util.ScreenUtils;
import com.valrovan.official.vo.PayResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class PyWebViewActivity extends BaseWebViewActivity implements WebViewJS.Pay, MsgManager.ICallback {

    private static final String TAG = "PyWebViewActivity";
    
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_HACK_JS = "hackjs";
    public static final String EXTRA_PAY_MONEY = "pay_money";

    public static final String CUTOUT_HEIGHT = "cutout_height";//全面屏白边高度
    
    /**
     * Read from EXTRA_PAY_MONEY with a default of 0, and reported only in the PayResult built when
     * payState is STATE_OK.
     */
    private long mAmount;
    
    private String mUrl;
    
    private String mHackJs;

    /**
     * Set when an http(s) navigation is loaded inside the view, so onBackPressed reloads mUrl
     * instead of closing.
     */
    private boolean isChange=false ;

    /**
     * Set when a navigated URL has the coin-api prefix; finish() then suppresses the -106 callback
     * and keeps the activity open. onBackPressed clears it.
     */
    private boolean isNiuBi=false ;

    
    private final static int STATE_OK = 0;
    private final static int STATE_FAIL = 1;
    /**
     * Any other int the page reports falls into finish()'s last branch and is passed on as the
     * failure code.
     */
    private final static int STATE_CANCEL = -10;
    private final static int STATE_WX_NOT_INSTALL = -11;
    
    /**
     * Starts as STATE_CANCEL, so closing before the page reports a status produces the -102 cancel
     * callback.
     */
    private int payState = STATE_CANCEL;

    
    /**
     * The cast to Activity means the context must be an Activity, or a ClassCastException is
     * thrown before anything starts.
     */
    public static void startPay(Context context, String url, String hackjs, long money) {
        Intent intent = new Intent(context, PyWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_HACK_JS, hackjs);
        intent.putExtra(EXTRA_PAY_MONEY, money);
        //获取全面屏的高度
        int cutoutHeight = ScreenUtils.getCutoutHeight((Activity) context);
        intent.putExtra(CUTOUT_HEIGHT, cutoutHeight);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //定义全局的监听类，监听监听键盘遮挡的问题
        KeyBoardListener.getInstance(this).init();

        mUrl = getIntent().getStringExtra(EXTRA_URL);
        LogUtil.Info.e(TAG,"onCreate-murl-"+mUrl);
        mHackJs = getIntent().getStringExtra(EXTRA_HACK_JS);
        LogUtil.Info.i(TAG,mHackJs);
        mAmount = getIntent().getLongExtra(EXTRA_PAY_MONEY, 0);
        setCanGoBack(true);
        
        mWebView.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.Info.i(TAG,"1111-"+url);
                // On a cloud phone, every intercepted URL first logs a game_pay JSON line of type
                // 1.
                if(CloudUtils.isCloudPhone()) {
                    LogUtil.Info.e(TAG, "{\"action\":\"game_pay\", \"type\": 1, \"url\": \"\", \"ext\":\"Alipay ：Ready to pay\"}");
                }
            	// On a cloud phone, any URL containing the Alipay gateway address is only logged
            	// as a type 2 game_pay line. Returning true stops the WebView from loading it.
            	if (CloudUtils.isCloudPhone() && url.indexOf("https://openapi.alipay.com")!=-1) {
                    LogUtil.Info.e(TAG, "url存在https://openapi.alipay.com，视为支付宝url发送");
                    LogUtil.Info.e(TAG, "{\"action\":\"game_pay\", type: 2, url: \""+url+"\", ext:\"\"}");
                    return true;
                }
                // Web links load in this same view. isChange then makes back return to the start
                // page rather than exit.
                if(url.startsWith("http:") || url.startsWith("https")) {
                	LogUtil.Info.i(TAG,"view.loadUrl(url);");

                    //判断loadURL是否为牛币地址-wx支付宝不重复关闭
                    if(url.startsWith("https://coin-api.pay.example")){
                        LogUtil.Info.i(TAG,"判读为牛币链接-wx支付不关闭");
                        isNiuBi=true;
                    }else{
                        LogUtil.Info.i(TAG,"判读为非牛币链接-wx支付需关闭");
                    }

                	isChange=true;
                	view.loadUrl(url);
                    return true;
                } else {
                    if(CloudUtils.isCloudPhone()) {
                        if(url.startsWith("weixin://")){
                            LogUtil.Info.e("PyWebViewActivity:", "{\"action\":\"game_pay\", type: 1, url: \""+url+"\", ext:\"\"}");

                        }
                        return true;
                    } else {
                        LogUtil.Info.i(TAG,"Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        LogUtil.Info.e(TAG, "url-"+url);

                        if(isIntentExisting(PyWebViewActivity.this,intent)){
                            LogUtil.Info.e(TAG,""+isIntentExisting(PyWebViewActivity.this,intent));
                            startActivity(intent);
                        }else{
                            if(url.startsWith("weixin://")){
                                payState = STATE_WX_NOT_INSTALL;
                                finish();
                            }
                            LogUtil.Info.e(TAG, "wx-murl-"+mUrl);
                        }
                    }
                    return true;
                }
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //页面加载完成注入JS
                String jscode = "var script = document.createElement('script');script.type = 'text/javascript';script.src  = '" + mHackJs + "';document.getElementsByTagName('head')[0].appendChild(script);";
                mWebView.loadUrl("javascript:" + jscode);
                LogUtil.Info.i(TAG,"javascript:" + jscode);
            }
            
        });
        // The client is installed before this first load, so onPageFinished injects the script
        // into the starting page too.
        mWebView.loadUrl(mUrl);
        setProgressEnable(false);
        setTitle(string("ln4_py_title"));

        RelativeLayout titleLayout = findViewById(id("ln4_webview_title_layout"));

        //判断是否需要全面屏处理
        boolean isNeedFullScreen = true;

        // Both files load into one Properties, so keys in the second override the first. If the
        // first open fails, the second file is never read. In that case isNeedFull falls back to
        // "true".
        Properties pro = new Properties();
        try {
            InputStream in = getAssets().open("channel.properties");
            pro.load(in);
            in.close();

            InputStream is = getAssets().open("ln_version.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only the exact string "true" enables the adjustment, and a missing key counts as true.
        isNeedFullScreen = pro.getProperty("isNeedFull","true").equals("true");

        LogUtil.Info.i(TAG,"获取全面屏适配参数-isNeedFull-"+isNeedFullScreen);

        if(isNeedFullScreen) {
            //重新设置title的布局参数
            ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
            // Pushes the title bar below the cutout. Without the extra, the margin is 0, for
            // example when the activity is not started via startPay.
            int cutoutHeight = getIntent().getIntExtra(CUTOUT_HEIGHT, 0);
            titleParams.topMargin = cutoutHeight;
            LogUtil.Info.i(TAG, "cutoutHeight:" + cutoutHeight);
            titleLayout.setLayoutParams(titleParams);
        }else{
            LogUtil.Info.e(TAG,"当前项目不需要添加全面屏的处理");
        }


    }
    
    @Override
    public void finish() {
        // Maps payState to callbacks. 0 gives success with mAmount. -10 gives failure -102. -11
        // shows a toast, then gives -106 unless isNiuBi is set. Any other value, e.g. 1, is
        // reported as failure with that same code. super.finish() is skipped only in the coin-page
        // case, leaving the window open.
        boolean needCallback = true;
        if (payState == STATE_OK) {
            PayResult payResult = new PayResult();
            payResult.setAmount(mAmount);
            CallbackHelper.onChargeSuccess(payResult);
        } else if (payState == STATE_CANCEL) {
            CallbackHelper.onChargeFailure(-102, string("ln4_py_cancel"));
        } else if (payState == STATE_WX_NOT_INSTALL) {
            Toast.makeText(this, string("ln4_py_wx_not_install"), Toast.LENGTH_SHORT).show();
            //拉牛码场合不关闭窗口
            if(!isNiuBi){
                CallbackHelper.onChargeFailure(-106, string("ln4_py_wx_not_install"));
            }else{
                needCallback = false;
            }
        } else {
            CallbackHelper.onChargeFailure(payState, string("ln4_py_fail"));
        }

        if (needCallback) { //判断是否需要关闭
            super.finish();
        }
    }
    
    @Override
    public void onBackPressed() {
    	// After an in-view navigation, back reloads the start URL and clears both flags instead of
    	// using WebView history. Otherwise the activity finishes with whatever payState holds.
    	if(isChange){
    		mWebView.loadUrl(mUrl);
    		isChange=false;
            isNiuBi=false;
            LogUtil.Info.e(TAG,"onBackPressed-murl-"+mUrl);
    	}else{
            LogUtil.Info.e(TAG,"canGoBack---"+canGoBack());
    		finish();
    	}
    }

    /**
     * True when at least one activity can handle the intent, so startActivity is only attempted
     * for resolvable URLs.
     */
    private boolean isIntentExisting(Context context, Intent intent) {
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        if (infos.size()>0){
            return true;
        }
        return false;
    }
    
    @Override
    public void onConnected() {
        
    }
    
    @Override
    public void onDisconnected() {
        
    }
    
    @Override
    @JavascriptInterface
    public void payCallback(final int status) {
        // JavascriptInterface methods run off the main thread, so the state change and finish()
        // are posted to mainHandler.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PyWebViewActivity.this.payState = status;
                PyWebViewActivity.this.finish();
            }
        });
    }
    
    @Override
    public void onMessageReceived(String content) {
    }
    
    @Override
    @JavascriptInterface
    public void payStatus(int status) {
        // Only records the status. It is reported later, when finish() runs from back or
        // payCallback.
        payState = status;
    }
    
    @Override
    @JavascriptInterface
    public void openUrl(String url) {
        // Unlike shouldOverrideUrlLoading, no resolve check precedes startActivity here.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the listener, which holds this activity, is not kept after
        // destruction.
        KeyBoardListener.keyBoardListener = null;
    }


    /**
     * 监听键盘遮挡问题的工具类
     */
    public static class KeyBoardListener {
        /**
         * getInstance always builds a new listener and overwrites this field. It never reuses an
         * earlier instance.
         */
        private static KeyBoardListener keyBoardListener;
        private Activity activity;
        public static KeyBoardListener getInstance(Activity activity) {
            keyBoardListener = new KeyBoardListener(activity);
            return keyBoardListener;
        }

        public KeyBoardListener(Activity activity) {
            this.activity = activity;
        }

        /**
         * Takes the first child of the content frame and re-checks its height on every global
         * layout pass. The cached params are the ones later resized.
         */
        public void init() {
            FrameLayout content = activity.findViewById(android.R.id.content);
            // 第一个孩子
            mChildOfContent = content.getChildAt(0);
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            possiblyResizeChildOfContent();
                        }
                    });
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }

        /**
         * Acts only when the visible height changed. Example: root 2000, visible 1200 gives a
         * difference of 800, above 2000/4 = 500, so the height becomes 1200. Visible 1900 gives a
         * difference of 100, so the height is restored to 2000.
         */
        private void possiblyResizeChildOfContent() {
            int usableHeightNow = computeUsableHeight();
            if (usableHeightNow != usableHeightPrevious) {
                int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    // keyboard probably just became visible
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                } else {
                    // keyboard probably just became hidden
                    frameLayoutParams.height = usableHeightSansKeyboard;
                }
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        }

        private int computeUsableHeight() {
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);

            // Height of the visible window frame, which shrinks while the keyboard covers part of
            // the screen.
            return (r.bottom - r.top);
        }


        /**
         * Starts at 0, so the first layout pass always applies a height.
         */
        private int usableHeightPrevious;
        private View mChildOfContent;
        private FrameLayout.LayoutParams frameLayoutParams;
    }

}
