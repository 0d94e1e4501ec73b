/*
 * Full-screen activity that shows a game notice picture in a centred box, sized by the width and
 * height passed in the intent, with a back image at its top right. onCreate decodes a cached copy
 * stored under the app id. ZtDownUtil.down receives mHandler and the address: mHandler shows that
 * cached bitmap whenever it gets a message, and the download callback shows the downloaded image
 * and writes it to the cache. Closing with the back image or the back key tells ZtShowGameNotice
 * to go on with login and then finishes.
 */
package com.belnemex.gamesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnemex.gamesdk.defineview.RoundCornerImageView;
import com.belnemex.gamesdk.gamenotice.ZtShowGameNotice;
import com.belnemex.gamesdk.net.status.ZtBaseInfo;
import com.belnemex.gamesdk.netControl.ZtDownUtil;
import com.belnemex.gamesdk.utils.ImageUtils;
import com.belnemex.mobile.demo.R;

/**
 * Shows the game notice picture before login continues
 */
public class ZtGameNotifyActivity extends Activity {
    private RelativeLayout mLayout;
    private RoundCornerImageView mImgShow;
    private RoundCornerImageView mImgBack;
    private String mPath;
    private String mFileName;
    private Bitmap mBitmap;
    private int mWidth,mHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.belnemex_gamenotice);
        
        Intent intent = this.getIntent();
        // The -2 default equals RelativeLayout.LayoutParams.WRAP_CONTENT, so a missing size extra
        // makes the box fit its content.
        mWidth = intent.getIntExtra("width", -2);
        mHeight = intent.getIntExtra("height", -2);
        mPath = intent.getStringExtra("address");
        // The cache key is the app id as text; string concatenation turns a null gAppId into
        // "null".
        mFileName = ZtBaseInfo.gAppId + "";
        String tempImg = ImageUtils.getCacheFile(mFileName).getPath();
        // decodeFile returns null when the cached file is missing or unreadable, so mBitmap can be
        // null.
        mBitmap = BitmapFactory.decodeFile(tempImg);
        mLayout = (RelativeLayout) this.findViewById(R.id.belnemex_img_gamenotife);
        addView();
    }

    private void addView() {
		RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
				mWidth, mHeight);
		// The box is centred in the notice layout.
		frameParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    	RelativeLayout reLayout = new RelativeLayout(this);
		reLayout.setLayoutParams(frameParams);
		mLayout.addView(reLayout);
		
		// The picture fills the whole box. The back image is added after it, so it draws on top,
		// aligned to the top right.
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    	mImgShow = new RoundCornerImageView(this);
    	reLayout.addView(mImgShow,imageParams);
    	
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mImgBack = new RoundCornerImageView(this);
		mImgBack.setImageResource(R.drawable.belnemex_pop_back);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		reLayout.addView(mImgBack, backParams);
		mImgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginAfterFinish();
			}
		});
        ZtDownUtil.down(ZtGameNotifyActivity.this, mHandler, 1, mPath,
                new ZtDownUtil.OnDownCompelet() {

                    @Override
                    public void downCompelet(String url, Object object, int length,Context ctx) {
                        // A null object leaves the image as it was. Otherwise a non-zero length is
                        // saved under belnemex_image_length, and the bitmap is written to the
                        // cache for the next showing.
                        if(object != null){
                            // 记录下载到的图片长度
                            if(length != 0){
                              ImageUtils.setSharePreferences(ctx,"belnemex_image_length",length);
                            }
                            Bitmap bitmap = (Bitmap) object;
                            ImageUtils.addImageToCache(bitmap,mFileName);
                            mImgShow.setScaleType(ImageView.ScaleType.FIT_XY);
                            mImgShow.setImageBitmap(bitmap);
                        }

                    }
                });
	}

	 // shows the cached notice picture
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mImgShow.setScaleType(ImageView.ScaleType.FIT_XY);
            mImgShow.setImageBitmap(mBitmap);
        }
    };
    
    /**
     * continue login after closing the notice picture
     */
    private void loginAfterFinish() {
    	ZtShowGameNotice.getInstance().doLoginAfterShowNotice();
    	// Login is resumed before the activity finishes.
    	finish();
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
		loginAfterFinish();
    }
    
    /**
     * The back key continues login and returns false; all other keys use the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool = true;
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	loginAfterFinish();
        	bool = false;
        }else{
        	bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }
}
