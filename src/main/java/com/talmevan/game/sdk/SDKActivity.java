/*
 * Base activity on QuickUnityPlayerproxyActivity that decides when analytics are initialised,
 * reads asset text, supplies product settings from AppConfig and sends messages to a Unity object.
 * The event and analytics methods here only log. OnAgreementFinish with "1" initialises analytics
 * at once if READ_PHONE_STATE is already granted. Otherwise it requests the permission, and
 * onRequestPermissionsResult initialises them whether or not the permission is granted. Any other
 * value initialises them directly. finish ends the whole process after the base finish.
 */
package com.talmevan.game.sdk;

import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.qk.unity.QuickUnityPlayerproxyActivity;
import com.quicksdk.utility.AppConfig;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SDKActivity  extends QuickUnityPlayerproxyActivity {

    /**
     * Unity delivers sendCallback messages only if a GameObject with exactly this name exists in
     * the running scene.
     */
    private String gameObjName = "SDKListener"; //SDK回调Unity的Object，根据实际情况进行更改

    public void SetUmengEventEx(String eventId) {
        Log.d("htsy", "SetUmengEventEx:" + eventId);

    }

    public void SetReyunEvent(String eventId) {
        Log.d("htsy", "SetReyunEvent:" + eventId);

    }

    public void SetJuliangEvent(String eventId) {
        Log.d("htsy", "SetJuliangEvent:" + eventId);

    }

    public void OnAgreementFinish(String agreed) {
        // Only the exact string "1" takes the permission path; a null argument throws here.
        if(agreed.equals("1")){
            if (requestPermission(
                    android.Manifest.permission.READ_PHONE_STATE, MY_PERMISSIONS_READ_PHONE_STATE)) {
                InitAnalysisSDK();
            }
        } else{
            InitAnalysisSDK();
        }
    }

    public void InitUmengConfig(String channelName)
    {
        Log.d("htsy", "InitUmengConfig:" + channelName);
    }

    public void InitAnalysisSDK()
    {
        Log.d("htsy", "InitAnalysisSDK");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult matches it to start
     * analytics after the user answers.
     */
    private final static int MY_PERMISSIONS_READ_PHONE_STATE = 1;
    /**
     * Returns true only when the permission is already granted. Both other branches start an
     * asynchronous request and return false, leaving initialisation to onRequestPermissionsResult.
     */
    private boolean requestPermission(String permission, int requestCode) {
         Log.i("htsy","requestPermission");
        //判断是否已授予该权限
         if ( ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {

            Log.i("htsy","checkSelfPermission");
            //判断是否需要 向用户解释，为什么要申请该权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {
                Log.i("htsy","shouldShowRequestPermissionRationale");

                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);
            } else {
                Log.i("htsy","requestPermissions");
                //请求权限方法
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_PHONE_STATE},
                        requestCode);
                return false;
            }
        }else {
             return true;
         }
        return false;
    }

    // 运行时权限处理
      @Override
      public void onRequestPermissionsResult(int requestCode, String[] permissions,
                    int[] grantResults) {
            // Results for any other request code are ignored.
            switch (requestCode) {

                 case MY_PERMISSIONS_READ_PHONE_STATE: {
                     // grantResults can be empty when the request is cancelled. Both branches call
                     // InitAnalysisSDK, so analytics start whether or not the permission is
                     // granted.
                     if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                        Log.i("htsy","onRequestPermissionsResult granted");
                         InitAnalysisSDK();
                     }else{
                         InitAnalysisSDK();
                         Log.i("htsy","onRequestPermissionsResult denied");
                     }
                      break;
                 }
             }
      }

    /**
     * Lines are joined without line breaks. A missing asset or a read error returns whatever was
     * read, possibly "". The asset stream is closed either way.
     */
    public String getJson(String path) {// 获取Json数据
        StringBuilder builder = new StringBuilder();
        AssetManager assetManager = getAssets();
        // try-with-resources closes the reader and the asset stream even when reading throws.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(path)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * These lifecycle overrides, like onResume, onPause and onStop below, only forward to the base
     * class.
     */
    @Override
    protected void onDestroy() {
		/* ===============SDK________退出销毁时接口 in Destroy================== */
        super.onDestroy();
    }

    /*
     * ================SDK______提供参数配置获取函数 in getParam ===================
     */
    @Override
    public String getProductCode() {
        // Both getters return whatever AppConfig holds for the key; nothing here handles a missing
        // value.
        return AppConfig.getInstance().getConfigValue("product_code");
    }

    @Override
    public String getProductKey() {
        return AppConfig.getInstance().getConfigValue("product_key");
    }

    @Override
    public void finish() {
        /* ===============SDK________退出销毁时接口 in finish================== */
        super.finish();
        // System.exit does not return, so code placed after a finish() call, such as the
        // killProcess in doRestart, does not run.
        System.exit(0);
    }


    /*
     * 提供与Unity交互的一个统一接口 注意，type、msg参数的传入，需要与Unity中的接口进行参数统一，以便进行接口的放射调用。
     */
    public void sendCallback(String type, String msg) {
        // A null message becomes empty, so the type "login" with a null message is sent as
        // "login:".
        if (msg == null) {
            msg = "";
        }
        // Calls the method SDKCallback on that GameObject with one string that joins the type and
        // the message with a colon.
        UnityPlayer.UnitySendMessage(gameObjName, "SDKCallback", type + ":" + msg);
    }

    @Override
    protected void onResume() {
		/* ===============SDK________游戏恢复时接口 in Resume================= */
        super.onResume();
    }

    @Override
    protected void onPause() {
		/* ===============SDK________游戏暂停时接口in Pause================== */
        super.onPause();
    }

    @Override
    protected void onStop() {
		/* ===============SDK________游戏退出到后台时接口 in Stop================ */
        super.onStop();
    }
}
