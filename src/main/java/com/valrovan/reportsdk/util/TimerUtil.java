/*
 * Retries one report call on a java.util.Timer. The constructor builds a single TimerTask that
 * increments a run counter each time it fires. On runs 2, 4, 6 and 8 it calls the ReportManager
 * report chosen by the method name, passing the captured context and data. Callers set the delay,
 * interval and listener first, then call startRecycle for repeated runs or startOnceTimer for one
 * run. cancel stops both the timer and the task.
 */
package com.valrovan.reportsdk.util;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.valrovan.reportsdk.common.IResponse;
import com.valrovan.reportsdk.dto.BaseResponse;
import com.valrovan.reportsdk.manager.ReportManager;
import com.valrovan.reportsdk.open.TimerListener;
import com.valrovan.sdk.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class TimerUtil {
	private static String TAG = Timer.class.getSimpleName();
	private TimerListener.OnTimerListener mOnTimerListener;
	private Context mContext ;
	private Timer timer = null;
	private static final String 	createRole = "createRole";
	private static final String 	lnLogin = "lnsdkLogin";

	private static final String 	fusionLogin = "fusionLogin";

	/**
	 * 执行的方法
	 */
	private TimerTask task = null;
	/**
	 * 定时间隔1秒
	 */
	private long mDelayTime  = 1*1000;
	/**
	 * The delay and the interval are read only when the task is scheduled, so setDelay and
	 * setDelayTime must be called before a start method.
	 */
	private long mDelay = 0;

	public TimerUtil(Context context, final String method, final JSONArray data){
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				// With a delay of 0 and a 1000 ms interval, the task runs at 0, 1, 2 and 3 s and
				// so on. The counter reaches 2, 4, 6 and 8 at 1, 3, 5 and 7 s. Later runs only
				// increment it until cancel.
				count++;
				if(count == 2 || count ==4||count ==6||count == 8){
					LogUtil.i(TAG, "重试计时-当前秒数-"+count+"/"+method);
					switch (method) {
					case lnLogin: //重试登陆方法
						  ReportManager.getInstance().lnsdkLoginReport(true,context,data, new IResponse<BaseResponse>() {

							@Override
							public void onStart() {

							}

							@Override
							public void onComplete(BaseResponse result) {
								if(mOnTimerListener!=null){
									// count is read when the response arrives, so it may already
									// be past the run that sent the request.
									mOnTimerListener.onRetrySuccess(count,result.ret);
									LogUtil.i(TAG, "重试方法-onRetrySuccess-重试秒数"+count);
								}
							}

							@Override
							public void onError(Pair<Integer, String> errorMsg) {
								if(mOnTimerListener!=null){
									mOnTimerListener.onRetryFailure(count);
									LogUtil.i(TAG, "重试方法-onRetryFailure-重试秒数"+count);
								}

							}
						});
						break;
					case fusionLogin: //重试登陆方法
						// These two branches do not report back, so the listener is called only
						// for the lnsdkLogin retry.
						ReportManager.getInstance().fusionLoginReport(context,data);
						LogUtil.i(TAG, "重试方法-融合登录-重试秒数"+count);
						break;
					case createRole: //重试创角上报
						ReportManager.getInstance().clientEventReport(context, "create_role",data);
						LogUtil.i(TAG, "重试方法-融合登录-重试秒数"+count);
						break;
					default:
						LogUtil.i(TAG, "重试未定义类型-"+method);
						break;
					}
				}
			}
		};
	}

	/**
	 * This is an instance field, so it is set to 0 before the constructor body runs, even though
	 * it is declared after it.
	 */
	private  int count = 0;

	public void setTimerListener(TimerListener.OnTimerListener listener){
		mOnTimerListener = listener;
	}


	public void startRecycle(){
		if(timer!=null){
			// Timer throws IllegalStateException if the task was already scheduled. After cancel,
			// timer is null, so a start call does nothing.
			timer.schedule(task, mDelay,mDelayTime);
			LogUtil.i(TAG, "重试任务-启动循环调用");
		}
	}

	public void startOnceTimer(){
		if(timer!=null){
			timer.schedule(task, mDelay);
			LogUtil.i(TAG, "重试任务-启动单次调用");
		}
	}

	public void setDelay(long delay){
		mDelay = delay;
		LogUtil.i(TAG, "重试任务-启动定时器延时调用-"+delay);
	}

	/**
	 * 停止定时器方法
	 */
	public void cancel(){
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		if(task!=null){
			task.cancel();
			task = null;
			LogUtil.i(TAG, "取消重试任务");
		}
	}

	public void setDelayTime(long delayTime){
		mDelayTime = delayTime;
		Log.i(TAG, "重试任务-设置时间间隔-"+delayTime);
	}
}
