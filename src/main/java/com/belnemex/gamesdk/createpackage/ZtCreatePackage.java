/*
 * Copies the asset template WXPayEntryActivity.txt into the app's private files directory as
 * WXPayEntryActivity.java, using a lazily created shared instance. createPackage is the only entry
 * point. It opens the asset stream, streams it to the output file in 1 KB chunks, and logs either
 * completion or an IO error.
 */
package com.belnemex.gamesdk.createpackage;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件描述：    配置wxapi页面一键继承
*/
public class ZtCreatePackage {
    private final String TAG="ZtCreatePackage";
    private static  ZtCreatePackage mCreatePackage;
    /**
     * Synchronized, so two threads that make the first call at the same time still get a single
     * instance.
     */
    public static synchronized ZtCreatePackage getInstance(){
        if (mCreatePackage == null){
            mCreatePackage = new ZtCreatePackage();
        }
         return mCreatePackage;
    }

    public void createPackage(Activity activity){

        wirteData(activity);
    }
    private void wirteData(Activity activity) {

       // Try-with-resources closes both streams, even when a read or write throws.
       try (InputStream inputStream = getInputStr(activity);
            OutputStream outputStream = new FileOutputStream(activity.getFilesDir()+"/WXPayEntryActivity.java")) {
           byte [] b = new byte[1024];
           int len = 0;
           // Writes only the len bytes just read, so a 2500-byte asset goes out as 1024, 1024 and
           // 452 bytes.
           while((len = inputStream.read(b))!=-1){
               outputStream.write(b, 0, len);
           }

           Log.i(TAG, "写入完成！");
       } catch (FileNotFoundException e) {
           Log.i(TAG, "IO异常！");
           e.printStackTrace();
       } catch (IOException e) {
           Log.i(TAG, "IO异常！");
           e.printStackTrace();
           }

    }

    /**
     * 获取存放文件内容的输入流
     * @return 输入流
     */
    private InputStream getInputStr(Activity activity) throws IOException {
        AssetManager am = activity.getAssets(); //读取assets 目录下的模板文件
        InputStream is = null;
        try {
            is = am.open("WXPayEntryActivity.txt");
        } catch (IOException e) {
           Log.i(TAG, "出异常了");
           // Rethrown after logging so that the IOException catch in wirteData reports it.
           throw e;
        }
        return is;
    }

    private File getOutputFile(Activity activity) {
       String packageName=activity.getPackageName();
        // Dots become slashes, so package a.b.c gives the relative path a/b/c/wxapii/.
        String path=packageName.replace(".", "/")+"/wxapii/";
        File controller = new File(path);
        Log.i(TAG, "desPath="+path);
        if(!controller.exists()){
            controller.mkdir();
        }
        File dirFile = new File("");
        Log.i(TAG, "dirFile="+dirFile.toString());
        return dirFile;
    }


}
