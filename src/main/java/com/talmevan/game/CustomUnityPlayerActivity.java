/*
 * Unity game activity that adds helpers the game calls: saving a screenshot into the media store,
 * restarting the app through an alarm, clipboard access, device and network identifiers, the app's
 * CPU ABI, screen brightness and a microphone check. onCreate stores the instance in a static
 * field, and onDestroy clears it. The static methods, SetBright and getMacAds reach the activity
 * through that field, so they only work between those two callbacks. Both clipboard methods share
 * one static ClipboardManager, which whichever of them runs first looks up.
 */
package com.talmevan.game;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.talmevan.game.sdk.SDKActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class CustomUnityPlayerActivity extends SDKActivity {

	static String Tag = "CustomUnityPlayerActivity";
	/**
	 * Set in onCreate and cleared in onDestroy. The static photo method, SetBright and getMacAds
	 * dereference it without a null check.
	 */
	static UnityPlayerActivity mainActivity = null;
	static public ClipboardManager clipboard;
	
	/**
	 * Only the exact string "1" lets macAddress enumerate interfaces; any other value makes it
	 * return null.
	 */
	public String PopApplyPermission = "0";  //0不需要。1需要

	static public UnityPlayerActivity GetMainActivity() {
		return mainActivity;
	}
	

	/**
	 * The alarm must be set before finish(), because the finish() override calls System.exit and
	 * ends the process. The alarm then relaunches the app delayMillis milliseconds later.
	 */
	public void doRestart(int delayMillis) {
		Log.d("Unity", "========restart "+delayMillis);
		// 获取启动自己的Intent
		Intent intent = getPackageManager().getLaunchIntentForPackage(
				this.getPackageName());
		// The intent is this package's own launch intent, so the alarm starts the app from its
		// launcher activity, with request code 0 and no flags.
		PendingIntent restartIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		// 退出程序
		AlarmManager mgr = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		// RTC uses wall-clock time and does not wake the device. For example, delayMillis = 500
		// relaunches about half a second later.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis,
				restartIntent); // 重启应用，得使用PendingIntent

		// 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	// 设置标识
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so GetMainActivity already returns this instance while
		// the base classes initialise.
		mainActivity = this;
		super.onCreate(savedInstanceState);
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}
	
	@Override
	protected void onDestroy() {
		// After this, the static methods that use mainActivity throw NullPointerException.
		// CallExternalMethod_SavePhoto catches that error and logs it.
		mainActivity = null;
		super.onDestroy();
	}

	// 保存截图
	public static void CallExternalMethod_SavePhoto(String path) {
		try {
			// A null result from insertImage makes Uri.parse throw. Every failure ends in the
			// catch, which logs it; the caller gets no exception.
			String imageUrl = MediaStore.Images.Media.insertImage(
					mainActivity.getContentResolver(), path, "mengtu",
					"screenshoot");
			Uri uri = Uri.parse(imageUrl);
			Context context = mainActivity.getApplicationContext();
			// Converts the content URI returned by insertImage into a file path; the scanner
			// broadcast is sent only when a non-empty path comes back.
			String filePath = getRealPathFromUri(context, uri);
			if (filePath != null && !filePath.isEmpty())
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.fromFile(new File(filePath))));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取截图路径
	public static String getRealPathFromUri(Context context, Uri contentUri) {
		// Queries only the DATA column and reads the first row. A null cursor or an empty result
		// throws here rather than returning null, and the exception goes to the caller, while
		// finally still closes any cursor that was opened.
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// The boolean result is ignored; on an empty cursor the getString call below throws,
			// which CallExternalMethod_SavePhoto catches.
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	public void ShowDialog(String title,String content)
    {
        // The dialog is tied to this activity, and the button has a null listener, so pressing it
        // only dismisses the dialog. Unlike SetBright, this does not post to the UI thread, so it
        // must be called from there.
        new AlertDialog.Builder(this)
                .setTitle(title)//设置对话框的标题
                .setMessage(content)//设置对话框的内容
                .setPositiveButton("确定", null)
                .show();

    }

	public String getImei(){
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// Needs READ_PHONE_STATE, which SDKActivity requests after the agreement; without it the
		// platform refuses the call.
		return tm.getDeviceId();

	}

	public String getImsi(){
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		return tm.getSubscriberId();
	}
	
	//复制文本到剪切板
	public void copyTextToClipboard(String strMsg) throws Exception {

		// The clipboard is cached in a static field on first use.
		if (clipboard == null) {
			// The cached manager is also used by getTextFromClipboard, so either method can fill
			// it first.
			clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		}
		ClipData clip = ClipData.newPlainText("data", strMsg);
		clipboard.setPrimaryClip(clip);
	}
	
	//获取剪切板内容
	public String getTextFromClipboard()
	{
		String result = "";
		// Returns "" when there is no clip, or when the clip is not plain text. Only the first
		// item is read.
		if (clipboard == null) {
			clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		}
		if(clipboard != null)
			if(clipboard.hasPrimaryClip())
				if(clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
					result = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
		return result;
	}
	
	
	public String[] getPrimaryCpuAbi(){
        String[] abi=null;
        try {
            PackageManager pm=getPackageManager();
            if(pm!=null){
                ApplicationInfo ai=pm.getApplicationInfo(getPackageName(), 0);
                if(ai!=null){
                    Field field=null;
                    // From API 21, reads ApplicationInfo's primaryCpuAbi field by reflection and
                    // returns a one-element array. getField finds only public fields, so if the
                    // field is absent this throws NoSuchFieldException, which is caught below, and
                    // null is returned. Older versions return both device ABIs.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                        field = ApplicationInfo.class.getField("primaryCpuAbi");
                        field.setAccessible(true);
                        abi=new String[]{(String)field.get(ai)};
                    }else{
                        abi=new String[]{Build.CPU_ABI,Build.CPU_ABI2};
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return abi;
    }
	
	/**
	 * Walks every network interface and skips those without a hardware address. Only an interface
	 * named exactly wlan0 sets the result, so null is returned when there is none.
	 */
	public String macAddress() throws SocketException {
		Enumeration<NetworkInterface> interfaces;
		String macAddress = null;
		if(PopApplyPermission.equals("1"))
		{
			 interfaces = NetworkInterface.getNetworkInterfaces();
			 byte[] macBytes = null;
		        while (interfaces.hasMoreElements()) {
		            NetworkInterface iF = interfaces.nextElement();
		            macBytes = iF.getHardwareAddress();
		            if(macBytes == null || macBytes.length == 0) {
		                continue;
		            }
		            StringBuilder buf = new StringBuilder();
		            for (byte b : macBytes) {
		                // %02X prints a byte's unsigned value in upper-case hex, so the bytes -86
		                // and 11 become "AA:0B:" before the trailing colon is removed below.
		                buf.append(String.format("%02X:",b));
		            }
		            if(buf.length()>0) {
		                buf.deleteCharAt(buf.length() - 1);
		            }
		            String mac = buf.toString();
		            Log.i("mac","interfaceName="+iF.getName() +", mac="+mac);
		            //如果是wlan0的值，那么就是我们要的mac地址
		            if(iF.getName().equals("wlan0")){
		                macAddress = mac;
		                Log.i("mac"," interfaceName ="+iF.getName()+", mac="+mac);
		            }
		        }
		}
		return macAddress;
	}
	
	public void SetBright(final float bright)
	{
		// Window attributes are changed on the UI thread. A value from 0 to 1 sets the brightness
		// for this window only, and a negative value returns control to the system setting.
		mainActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				WindowManager.LayoutParams lp = mainActivity.getWindow().getAttributes();
				lp.screenBrightness = bright;
				mainActivity.getWindow().setAttributes(lp);
			}
		});
	}

	public String getMacAds() {
		// Asks WifiManager for the current connection's MAC. The same value is logged and then
		// returned.
		WifiManager wifi = (WifiManager) mainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		Log.i(Tag,info.getMacAddress());
		return info.getMacAddress();
	}
	/**
	 * Finds out whether microphone access works by actually starting a 44.1 kHz stereo 16-bit
	 * recording with the minimum buffer size, then stopping it at once.
	 */
	public  boolean HasRecordPermission() {
		boolean hasPermission = false;
		final int sampleRate = 44100;  //采样频率一般共有22.05KHz  44.1KHz  48KHz三个等级
		int min = AudioRecord.getMinBufferSize(sampleRate,AudioFormat.CHANNEL_IN_STEREO,AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, min);
		try {
			record.startRecording();
		} catch(IllegalStateException e) {
			e.printStackTrace();
		}
		// The recording state is checked instead of relying on the exception, because a refused
		// start may leave the recorder stopped without throwing. The recorder is released on both
		// paths so the microphone is not held.
		if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			record.release();
			return hasPermission;
		} else {
			record.stop();
			record.release();
			hasPermission = true;
		}
		return hasPermission;
	}
	
}
