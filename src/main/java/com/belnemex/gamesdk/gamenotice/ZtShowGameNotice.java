/*
 * A singleton that, on a background task, fetches the game notice settings for the app id and
 * device. Depending on the reply, it either opens ZtGameNotifyActivity at a size fitted to the
 * screen or goes straight to login through ZtControlCenter. show stores the activity that
 * doLoginAfterShowNotice later uses, and it saves a non-null listener into a static field of
 * ZtCallBackListener. When the notice is shown, no login is started here.
 */
package com.belnemex.gamesdk.gamenotice;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.belnemex.gamesdk.ZtCallBackListener;
import com.belnemex.gamesdk.ZtControlCenter;
import com.belnemex.gamesdk.activity.ZtGameNotifyActivity;
import com.belnemex.gamesdk.net.model.ShowPopImgData;
import com.belnemex.gamesdk.net.service.SystemService;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.statistics.util.Util;
import com.belnemex.gamesdk.utils.ImageUtils;

/**
 * 显示游戏公告
 */
public class ZtShowGameNotice {
	private Activity mActivity;
	private AsyncTask<String, Integer, ShowPopImgData> noticeAsyncTask;
	private static ZtShowGameNotice mInstance;

	public static ZtShowGameNotice getInstance() {
		if (mInstance == null) {
			mInstance = new ZtShowGameNotice();
		}
		return mInstance;
	}

	public void show(final Activity activity, ZtCallBackListener.OnLoginProcessListener onLoginProcessListener) {
		// 重新赋值
		mActivity = activity;
		// 保存外部回调接口
		if (onLoginProcessListener != null) {
			ZtCallBackListener.mOnLoginProcessListener = onLoginProcessListener;
		}

		getScreenWidthHeight(activity);
		// Each show call creates and runs a new task. The request runs off the main thread, and
		// onPostExecute handles the reply on the main thread.
		noticeAsyncTask = new AsyncTask<String ,Integer ,ShowPopImgData>(){

			String result;
			
			@Override
			protected ShowPopImgData doInBackground(String... params) {
				//执行游戏公告的请求。
				ShowPopImgData result = null;
				String deviceid = Util.getDeviceParams(activity);
				try {
					// Any exception is printed and leaves result null, which leads to the login
					// path.
					result = SystemService.getInstance().getShowPopImgData(ZtBaseInfo.gAppId+"", deviceid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			
			protected void onPostExecute(ShowPopImgData result) {
				Log.i("belnemex", "notify result : " + result);
				
				if(result!= null){
					// 设置广告页面
					int show = result.getShow();
					// Only show == 1 opens the notice; any other value goes straight to login.
					if (show == 1) {
						int width;
						int height;
						// 通过屏幕宽高比判断横竖屏，确定公告页面的宽高。
						ZtShowGameNotice.this.getScreenWidthHeight(activity);	
						// Landscape 1920x1080 gives a 1280x972 notice, and portrait 1080x1920
						// gives 1080x960.
						if(mScreenWidth > mSreenHeight){//横屏
							width = mScreenWidth * 2 / 3;
						} else {
							width = mScreenWidth;
						}
						if(mScreenWidth > mSreenHeight){//横屏
							height = mSreenHeight * 9 / 10;
						} else {
							height = mSreenHeight / 2;
						}
						Intent intent = new Intent(activity, ZtGameNotifyActivity.class);
						intent.putExtra("width", width);
						intent.putExtra("height", height);
						intent.putExtra("address", result.getImg());
						activity.startActivity(intent);
						
					}else{
						doLoginAfterShowNotice();
					}
					
				} else {
					//如果获取失败了
					doLoginAfterShowNotice();
				}
				super.onPostExecute(result);
	 		}

		};
		noticeAsyncTask.execute("");
	}
	
	/**
	 * These static fields are shared by every instance and rewritten on each getScreenWidthHeight
	 * call.
	 */
	private static int mScreenWidth = 0;
	private static int mSreenHeight = 0;
	

	private void getScreenWidthHeight(Activity activity) {
		mScreenWidth = (int) ImageUtils.getScreenWidth(activity);
		mSreenHeight = (int) ImageUtils.getScreenHeight(activity);
	}
	
	/**
	 * Logs in with the activity from the most recent show call.
	 */
	public void doLoginAfterShowNotice(){
		ZtControlCenter.getInstance().login(mActivity);
	}

}
