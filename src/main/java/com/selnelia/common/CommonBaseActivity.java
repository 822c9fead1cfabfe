/*
 * Unity player activity that answers the ISDK calls for a game: most of them only log, while Init,
 * GetNetState and GetMobileInfo report the network type and device details back to Unity through
 * U3DInterface.SendMessage. Init must follow onCreate, which builds the DeviceUuidFactory used for
 * the device id. Init also registers a connectivity receiver that re-reports the network only when
 * its type changes, and onDestroy unregisters it. Role fields are public strings filled from
 * space-separated parameters and hold placeholder defaults until then. Exit and PopupDialog show
 * their dialogs on the UI thread of UnityPlayer.currentActivity.
 */
package com.selnelia.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

@SuppressLint("NewApi")
public class CommonBaseActivity extends UnityPlayerActivity implements ISDK {

	private DeviceUuidFactory deviceUuidFactory;
	
	/**
	 * Gates Print; when false nothing is logged through it.
	 */
	private static boolean isDebug = true;
	public String httpUrl = "http://service.example/api";
	public String roleId  = "0";
    public String roleName  = "";
    public String roleLevel = "1";
    public String zoneId    = "1";
    public String zoneName  = "测试服";
    public String balance = "0";
    public String vip = "0";
    public String partyName = "无";
    /**
     * Set in onCreate to epoch seconds as decimal text, then replaced by the ninth field of
     * UpdatePlayerInfo or CreateRole.
     */
    public String roleCTime;
    public String PowerValue;
    
    public static void Print(String str) {
        if(isDebug) Log.d("lylx", str);
    }
    
    /**
     * Reads application meta-data from the manifest and returns its toString, so an integer entry
     * comes back as decimal text; it returns null when the key or the package info is missing.
     */
    public static String getManifestMeta(Context context, String name) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = appInfo.metaData == null ? null : appInfo.metaData.get(name);
            if (null == value) {
                CommonBaseActivity.Print("not found meta key = " + name );
                return null ;
            }
            return value.toString();
        } catch (PackageManager.NameNotFoundException e) {
        	CommonBaseActivity.Print("NameNotFoundException : not found meta key = " + name );
        }
        return null;
    }

    /**
     * 从assets文件夹中获取文件并读取数据
     * @param fileName
     * @return 文件内容，读取失败时为空字符串
     */
    public String getFromAssets(String fileName) {
        String result;
        // Sizes the buffer from available() and fills it with one read() before decoding it as
        // UTF-8.
        try (InputStream in = getResources().getAssets().open(fileName)) {
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            result = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }
    
    /**
     * Parses the first line of /proc/meminfo: e.g. "MemTotal: 3894324 kB" splits on whitespace
     * into three parts, and index 1 divided by 1024 gives 3803 MB; any failure returns 0.
     */
    private long GetTotalMemory() {  
    	long initial_memory = 0;
	    try {
	        FileReader fr = new FileReader("/proc/meminfo");  
	        BufferedReader br = new BufferedReader(fr, 8192);  
	        String line = br.readLine();  
	        String []arrayOfString = line.split("\\s+");  
	        // The whole first line serves as the log tag for each part.
	        for(String num : arrayOfString)  
	        	Log.i(line, num + "\t");  
	        initial_memory = Integer.valueOf(arrayOfString[1]).intValue() / 1024;  // 系统总内存，单位是KB，除以1024转换为MB
	        br.close(); 
	        return initial_memory;
	    } catch (Exception e) {
	    	return initial_memory;
	    } 
	     
    } 
    
    private long GetAvailMemory() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        // availMem is in bytes, so dividing by 1048576 gives whole megabytes, e.g. 2147483648
        // becomes 2048.
        return mi.availMem/(1024*1024);

    }
    
    /**
     * Sends Unity one string of six tilde-separated fields: model, OS release, wlan0 MAC,
     * available memory in MB, an empty field and the device id.
     */
    private void GetMobileInfo() {
        String model = Build.MODEL;
        String release = Build.VERSION.RELEASE; 
    	WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);  
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();  
        String macAddress = wifiInfo == null ? null : wifiInfo.getMacAddress();
		// The value sent is the one read from the wlan0 interface, replacing the WifiInfo result
		// above.
		macAddress = getWifiMacAddress();
		String info = model + "~" + release+"~"+macAddress+"~"+GetAvailMemory()+"~"+""+"~"+GetDeviceID();
		System.out.print("info的值"+info);
		U3DInterface.SendMessage(MessageType.ON_GET_INFO, info);
    }
    
    /**
     * Scans network interfaces for one named wlan0 and formats its hardware address; it returns an
     * empty string when there is no such interface, when it has no address, or when enumeration
     * throws.
     */
    private String getWifiMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02x on a byte prints two lowercase hex digits even for negative values,
                    // e.g. bytes 0x0a and 0xff give "0a:ff:" before the trailing colon is removed.
                    res1.append(String.format("%02x:",b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        return "";
    }

	public OnSureExitListener exitListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	Print("CommanBaseActivity.onCreate");
		super.onCreate(savedInstanceState);
		roleCTime = System.currentTimeMillis()/1000 + "" ;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
    			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Any requested orientation other than SCREEN_ORIENTATION_LANDSCAPE, sensor landscape
		// included, is replaced by it.
		if( getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// GetDeviceID depends on this, so neither it nor Init may be called before onCreate.
		deviceUuidFactory = new DeviceUuidFactory(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(unityBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			// Init never registered it.
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
    /**
     * 复制文本到系统剪切板中
     * @param content
     */
    protected void setClipboard(final String content) {
        // Posted to the UI thread of the current Unity activity; the clip is labelled "data".
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                ClipboardManager cmb = (ClipboardManager) CommonBaseActivity.this
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("data", content);
                cmb.setPrimaryClip(clip);
            }
        });

    }

    /**
     * Called by the Exit dialog's confirm button just before the process ends.
     */
    public interface OnSureExitListener {
        public void onSureExit();
    }

	/**
	 * Last network type the receiver acted on, -1 for no usable network; used to skip broadcasts
	 * that do not change it.
	 */
	protected int lastType = -1;
	/**
	 * Set while the exit dialog is open so that repeat Exit calls are ignored; only the cancel
	 * button clears it.
	 */
	protected boolean isOpenExit = false;
	/**
	 * 检测网络状态
	 */
	private BroadcastReceiver unityBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Print("CommanBaseActivity.onReceive" + intent.getAction());
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// A connection with background data disabled counts as no network. E.g. wifi followed
			// by wifi again returns early, wifi followed by mobile reports, and losing the network
			// twice reports only once.
			if (info != null && connectivityManager.getBackgroundDataSetting()) {
				if (lastType == info.getType()) {
					return;
				}
				lastType = info.getType();
			} else {
				if (lastType == -1) {
					return;
				}
				lastType = -1;
			}
			GetNetState();
		}

	};
    
    /**
     * Maps the active connection to "wifi", "2g", "3g" or "4g"; no service, a disconnected
     * network, an unknown mobile subtype or any other connection type give the literal string
     * "null". Every call sends the result to Unity as ON_CHANGE_NET_STATE as well as returning it.
     */
    public String GetNetState() {
		String netType = "null";
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			netType = "null";
		} else {
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isConnected()) {
				netType = "null";
			}
			else if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				int nType = networkInfo.getType();
				if (nType == ConnectivityManager.TYPE_MOBILE) {
					int subtype = networkInfo.getSubtype();
					switch (subtype) {
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
					case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
						netType = "3g";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						netType = "4g";
						break;
					case TelephonyManager.NETWORK_TYPE_HSDPA:
						netType = "3g";
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
						netType = "3g";
						break;
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
					case TelephonyManager.NETWORK_TYPE_GSM:
						netType = "2g";
						break;
					default:
						netType = "null";
						break;
					}
				}
				else if (nType == ConnectivityManager.TYPE_WIFI) {
					netType = "wifi";
				}
			}
		}

    	Print( "CommanBaseActivity.GetNetState: " + netType);
    	U3DInterface.SendMessage(MessageType.ON_CHANGE_NET_STATE, netType);
    	return netType;
    }

    /**
     * Returns the UUID from the factory built in onCreate, as text.
     */
    public String GetDeviceID() {
		System.out.print("GetDeviceID"+deviceUuidFactory.getDeviceUuid().toString());
		return deviceUuidFactory.getDeviceUuid().toString();
    }
    
    /**
     * Holds whatever string ShieldPush last received, starting at "true"; GetPushOpen returns it
     * unchanged.
     */
    protected String isPush = "true";
    public String GetPushOpen() { return isPush; }
    @Override
    public void ShieldPush(String action) {
    	isPush = action;
    	Print("CommanBaseActivity.ShieldPush " + action);
    }

	/**
	 * Reports the network type and device info first, then registers the receiver; because
	 * lastType starts at -1, the first broadcast that sees an active network reports it again.
	 */
	@Override
	public void Init() {
		Print("CommanBaseActivity.Init");
		GetNetState();
        GetMobileInfo();
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(unityBroadcastReceiver, filter);
	}

	@Override
	public void Login() {
		Print("CommanBaseActivity.Login");
	}
	
    public void Login(String LoginInfo) {
    	Print("CommanBaseActivity.LoginBylatform");
    }

	@Override
	public void Pay(String payInfo) {
        Print("CommanBaseActivity.Pay: " + payInfo);
	}

	@Override
	public void Exit() {
		// Once confirmed, the process ends through System.exit(0), so the flag is only reset by
		// cancelling.
		if(isOpenExit) return;
		isOpenExit = true;
		Print("CommanBaseActivity.Exit");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				AlertDialog ad = new AlertDialog.Builder(
                        CommonBaseActivity.this)
                        	.setTitle("退出")
                        	.setMessage("确定要退出游戏吗?")
                        	.setCancelable(false)
                        	.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
	                        		@Override
	                        		public void onClick(DialogInterface dialog,
	                        							int which) {
	                        			if(exitListener!=null){
	                        				exitListener.onSureExit();
	                        			}
	                        			dialog.dismiss();
	                        			System.exit(0);
	                        		}
                        })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
	                        		@Override
	                        		public void onClick(DialogInterface dialog,
                                		int which) {
	                        			dialog.dismiss();
	                        			isOpenExit = false;
	                        		}
                        }).create();
                ad.show();
			}
		});
	}

	protected String dialogData = "";
    @Override
    public void PopupDialog(final String data) {
    	// Kept until the dialog button is pressed, then set to null.
    	dialogData = data;
    	final Activity context = UnityPlayer.currentActivity;

    	context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The first word is the button, the rest the message.
				String[] tmp = data.split(" ", 2);
				// E.g. "Retry Network lost" gives the button "Retry" and the message "Network
				// lost"; "OK" alone gives an empty message.
				String bt = tmp[0];
				String msg = tmp.length > 1 ? tmp[1] : "";
				Print("CommanBaseActivity.PopupDialog: " + bt + "-" + msg);
				AlertDialog al = new AlertDialog.Builder(context)
						.setTitle("提示").setCancelable(false) 
						.setMessage(msg)
						.setPositiveButton(bt, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Print("CommanBaseActivity.PopupDialog: onClick");
								dialog.dismiss();
								// Pressing the button sends ON_CLICK_RETRY with an empty payload.
								U3DInterface.SendMessage(MessageType.ON_CLICK_RETRY,"");
								dialogData = null;
							}
						}).create();
				// Below Android 8, TYPE_SYSTEM_ALERT lets the dialog appear above other windows and
				// needs the system alert window permission. Apps may not use it from Android 8 on,
				// so there the dialog stays in the activity's window.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
					al.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				al.show();

			}
		});

    }

    public void ShowCenter() {
    	Print("CommanBaseActivity.ShowCenter");
    }

    public void OpenShare() {
    	Print("CommanBaseActivity.OpenShare");
    }

    public void LoginOut() {
    	Print("CommanBaseActivity.LoginOut");
    }
    
    public void UpdatePlayerInfo(String param) {
		Print("CommanBaseActivity.UpdatePlayerInfo--" + param);
		// Expects nine space-separated fields in the order of the assignments below, so no field
		// may contain a space; with fewer than nine, the fields before the missing one are already
		// stored when ArrayIndexOutOfBoundsException is thrown.
		String[] info = param.split(" ");

		roleId    = info[0];
		roleName  = info[1];
		roleLevel = info[2];
		zoneId    = info[3];
		zoneName  = info[4];
		balance   = info[5];
		vip       = info[6];
		partyName = info[7]; 
		roleCTime = info[8];
	}
    
    public void CreateRole(String param) {
    	Print("CommanBaseActivity.CreateRole--" + param);
		// Parsed exactly like UpdatePlayerInfo.
		String[] info = param.split(" ");
		
		roleId    = info[0];
		roleName  = info[1];
		roleLevel = info[2];
		zoneId    = info[3];
		zoneName  = info[4];
		balance   = info[5];
		vip       = info[6];
		partyName = info[7]; 
		roleCTime = info[8];
    }

    public void UpdateLevel(int level) {
    	Print("CommanBaseActivity.UpdateLevel:" + level + "," + roleName);
    	// Stored as decimal text, e.g. 12 becomes "12".
    	roleLevel = level + "";
    }

}
