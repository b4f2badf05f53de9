/*
 * Bridges a Unity game to Android services: Weibo login and posting, carrier SMS billing, app
 * payments through AlipayHelper or P360PayHelper, GPU speed checks and file access. Most public
 * methods pack their arguments into a Bundle and post a Message to m_handle, so the work runs on
 * the thread that owns that handler. Results go back to the game with UnityPlayer.UnitySendMessage
 * to the PluginInterface object. The order being paid lives in the shared tradeData bundle and the
 * isPay360 flag, so only one app payment is tracked at a time. A package-install receiver replays
 * an order parked in pauseProductOrderInfoMap once the pay package appears.
 */
package com.oblalor.luolita.weiboplatform;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.emagsoftware.gamebilling.api.GameInterface;
import cn.game189.sms.SMS;
import cn.game189.sms.SMSListener;

import com.multimode_billing_sms.ui.MultiModePay;
import com.unity3d.player.MyUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.oblalor.luolita.R;
import com.oblalor.luolita.alipay.AlipayHelper;
import com.oblalor.luolita.alipay.AlixId;
import com.oblalor.luolita.alipay.BaseHelper;
import com.oblalor.luolita.alipay.MobileSecurePayHelper;
import com.oblalor.luolita.alipay.MobileSecurePayer;
import com.oblalor.luolita.p360.P360PayHelper;
import com.oblalor.luolita.pay.TradeCallback;
import com.oblalor.luolita.utils.FileUtils;
import com.oblalor.luolita.weiboplatform.weibo.net.AccessToken;
import com.oblalor.luolita.weiboplatform.weibo.net.AsyncWeiboRunner;
import com.oblalor.luolita.weiboplatform.weibo.net.DialogError;
import com.oblalor.luolita.weiboplatform.weibo.net.Weibo;
import com.oblalor.luolita.weiboplatform.weibo.net.WeiboDialogListener;
import com.oblalor.luolita.weiboplatform.weibo.net.WeiboException;
import com.oblalor.luolita.weiboplatform.weibo.net.WeiboParameters;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity activity that is also a Weibo RequestListener and the TradeCallback handed to the pay
 * helpers, which report back through onTradeCompleted, onTradeFailed, onVerifyCompleted and
 * onVerifyFailed.
 */
public class WeiboPlatform extends MyUnityPlayerActivity implements AsyncWeiboRunner.RequestListener,TradeCallback {

	public static final boolean DEBUG_MODE = false;
	/**
	 * Current user's uid
	 */
	private String m_userId = "";
	/**
	 * Device key made of the secure Android ID followed by the Wi-Fi MAC. It is built in
	 * realCreate or lazily by getANDROID_ID, and it is sent to the game together with fromid.
	 */
	public static String ANDROID_ID = null;

	/**
	 * Chooses the P360 branch over the Alipay branch in three places: when a trade completes, when
	 * the pay result arrives, and when a parked order is replayed. requestP360Pay and
	 * requestAlipayPay set it at request time.
	 */
	private boolean isPay360 =false;
	/**
	 * Fee names passed to SMS.checkFee for pay channel 2. Type 3 buys coins; types 1 and 2
	 * activate the full version.
	 */
	private static final String ActivateFullVersionGame = "ActivateFullVersionGame";
	private static final String BuyCoins = "BuyCoins";
	/**
	 * Set in onCreate. onDestroy clears it only while it still refers to this activity, so tearing
	 * down an older activity does not wipe a newer one's reference.
	 */
	public static WeiboPlatform instance = null;
	public WebView wv = null;

	/**
	 * Message codes dispatched by the single switch in m_handle, together with the Weibo codes and
	 * AlixId.RQF_PAY. Every value must be unique within that switch.
	 */
	public static final int PAY_MONEY_OF_MOBILE = 8;
	public static final int Quit_Game_CMCC = 9;
	public static final int ALIPAY_PAY = 10;
	public static final int P360_PAY = 11;
	public static final int MSG_TRADE_COMPLETED = 2000;
	public static final int MSG_TRADE_FAILED = 2001;
	public static final int MSG_VERIFY_COMPLETED = 2002;
	public static final int MSG_VERIFY_FAILED = 2003;

	public static final int WEIBO_LOGIN = 1;
	public static final int WEIBO_REQUESTUID=2;
	public static final int WEIBO_POST = 3;
	public static final int WEIBO_LOGOUT = 4;
	public static final int WEIBO_INIT=5;
	public static final int WEIBO_RESTORESESSION=6;
	public static final int WEIBO_USERINFO=7;

	/**
	 * Posted by continueCreate. The handler answers it by calling onContinueCreate.
	 */
	public static final int CONTINUE_CREATE = 1000;

	/**
	 * Negative results of getPayChannel, separate from the SIM channels 0 to 2. doFee answers both
	 * with status -1 straight away.
	 */
	public static final int NET_WORK_TYPE_NO_SIM_CARD = -2;
	public static final int NET_WORK_TYPE_IS_ANDROID_PAD = -3;
	/**
	 * Filled in by the WEIBO_INIT message. CONSUMER_SECRET is also the second argument of every
	 * AccessToken built in this class.
	 */
	public static String CONSUMER_KEY    = "", CONSUMER_SECRET = "", CONSUMER_CALLBACK = "";
	/**
	 * Parsed from manifest meta-data by InitMetaData. getNetworkType returns it, and
	 * cmccExitGameRequest acts only when it is 0.
	 */
	public static int CHANNEL_ID_INDEX = 0;

	// type=0 CMCC type=1 UNICOM type=2 TELECOM

	public static final String META_CHANNEL_ID_INDEX = "yychannelidindex";
	/**
	 * Manifest meta-data keys. Their values are stored as 'label:value', and
	 * getMetaDataValueByName keeps the part after the colon.
	 */
	public static final String META_FROMID = "yyfromid";
	//local mac Address
	public String getLocalMacAddress() {
		// Reads the MAC of the Wi-Fi interface from the current connection info. It is used only
		// as the suffix of ANDROID_ID.
		WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	/**
	 * Sets mInitGLESMode from the GPU check: 2 when isHighSpeedDevice returns 1, otherwise 1.
	 */
	@Override
	protected void prepareCreate()
	{
		if( 1 == isHighSpeedDevice() )
		{
			mInitGLESMode = 2;
		}
		else
		{
			mInitGLESMode = 1;
		}
	}
	@Override
	protected void realCreate()
	{
		
		// Example: an Android ID 'abc' and MAC '00:11' give 'abc00:11'. With fromid '7', the game
		// then receives 'abc00:11$7'.
		ANDROID_ID = new StringBuilder()
		 	.append(Settings.Secure.getString(getBaseContext().getContentResolver(),
		 		Settings.Secure.ANDROID_ID))
		 		.append(getLocalMacAddress()).toString();
		// The channel index and fromid must be read before the key is sent, because the message
		// joins ANDROID_ID and fromid with '$'.
		InitMetaData();
		fromid = getMetaDataValueByName(META_FROMID);
		UnityPlayer.UnitySendMessage("PluginInterface", "UpdateUniqueKey", ANDROID_ID+"$"+fromid);
		
		GameInterface.initializeApp(this);
		// PACKAGE_ADDED broadcasts carry a package: URI. Without addDataScheme the filter would
		// match none of them.
		IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
		 filter.addDataScheme("package");
		registerReceiver(mPackageInstallationListener, filter);
	}
	/**
	 * Lazy version of the key built in realCreate. Once ANDROID_ID is set, the cached value is
	 * returned unchanged.
	 */
	private String getANDROID_ID() {
		if (ANDROID_ID == null) {
			ANDROID_ID = new StringBuilder()
			 	.append(Settings.Secure.getString(getBaseContext().getContentResolver(),
			 		Settings.Secure.ANDROID_ID))
			 		.append(getLocalMacAddress()).toString();
		}
		
		return ANDROID_ID;
	}
	private void InitMetaData() {
		// A value that is not an integer makes parseInt throw, and that exception leaves
		// realCreate before the receiver is registered.
		String yychannelid = getMetaDataValueByName(META_CHANNEL_ID_INDEX);
		CHANNEL_ID_INDEX = Integer.parseInt(yychannelid);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// instance and tradeData are assigned before super.onCreate, so anything reached from the
		// base creation already sees them.
		instance = this;
		tradeData = new Bundle();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (mUnityPlayer != null)
			unregisterReceiver(mPackageInstallationListener);
		if (instance == this)
			instance = null;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// A back-key release is forwarded to the game as OnBackward and returned as not handled.
		// All other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UnityPlayer.UnitySendMessage("PluginInterface", "OnBackward", "");
        	return false;
        }
		return super.onKeyUp(keyCode, event);
	}
	
	//=========================Weibo Intergration Start =====================
	Handler       m_handle = new Handler() {
        public void  handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case WEIBO_LOGIN:
            {
            	Bundle data = msg.getData();
            	// key is an opaque request id from the game. It is echoed back at the start of
            	// every login result string.
            	long key = data.getLong("key");
            	try {
    	            Weibo weibo = Weibo.getInstance();
    	            weibo.authorize(WeiboPlatform.this, new AuthDialogListener(key));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;
            
            case WEIBO_REQUESTUID:
            {
            	Bundle data = msg.getData();
            	long key = data.getLong("key");
            	// Posted by AuthDialogListener only after it stored a token, so getAccessToken is
            	// non-null on that path.
            	requestUserId(Weibo.getInstance(), Weibo.getInstance().getAccessToken().getToken(), key);
            }
            break;
            case WEIBO_POST:
            {
            	Bundle data = msg.getData();
            	long key = data.getLong("key");
            	String content = data.getString("content");
            	String picture = data.getString("picture");
            	try {
        		
            	// A non-empty picture path selects the image upload; otherwise a text-only update
            	// is sent. Both pass empty lon and lat, so no location is added.
            	if (picture.length() > 0) {
            		upload(Weibo.getInstance(), Weibo.getInstance().getAccessToken().getToken(),key, picture, content,"","");
            		
            	} else {
            		update(Weibo.getInstance(), Weibo.getInstance().getAccessToken().getToken(),key, content,"","");
            	}
            	} catch (Exception e) {
            		
            	}
            }
            break;
            case WEIBO_INIT:
            {
            	Bundle data = msg.getData();
            	CONSUMER_KEY = data.getString("key");
            	CONSUMER_SECRET = data.getString("secret");
            	CONSUMER_CALLBACK = data.getString("callback");
            	Weibo weibo = Weibo.getInstance();
            	weibo.setupConsumerConfig(CONSUMER_KEY, CONSUMER_SECRET);
            	weibo.setRedirectUrl(CONSUMER_CALLBACK);
            }
            break;
            case WEIBO_RESTORESESSION:
            {
            	Bundle data = msg.getData();
            	String token = data.getString("accessToken");
            	String uid = data.getString("uid");
            	// WBRestoreSession turns a null token into '', so an empty string here means
            	// clearing both the session and the user id.
            	if (token.length() == 0) {
            		Weibo.getInstance().setAccessToken(null);
            		m_userId = "";
            	} else {
            		m_userId = uid;
            		// Built the same way as in AuthDialogListener. Only the expiry differs: now
            		// plus 86,400,000 ms.
            		AccessToken accessToken = new AccessToken(token, CONSUMER_SECRET);
            		// restored session is valid for one day
            		accessToken.setExpiresIn(Calendar.getInstance().getTimeInMillis() + 86400L * 1000L);
            		Weibo.getInstance().setAccessToken(accessToken);
            	}
            }
            break;
            case WEIBO_USERINFO:
            {
            	try {
            	// The request sends m_userId, so it needs a prior login or restore to return a
            	// real user.
            	requestUserInfo(Weibo.getInstance(), Weibo.getInstance().getAccessToken().getToken());
            	} catch (Exception ex){
            		ex.printStackTrace();
            	}
            }
            break;
            case PAY_MONEY_OF_MOBILE:
			{
				Bundle data = msg.getData();
				int gameMode = data.getInt("gameMode");
				int channelIdIndex = data.getInt("channelIdIndex");
				int payChannel = data.getInt("payChannel");
				int payType = data.getInt("payType");
				long key = data.getLong("key");
				try {
					// doFee takes key as its third argument, while requestDoFee packs it last. The
					// Bundle keys keep the two orders apart.
					doFee(gameMode, channelIdIndex, key, payChannel, payType);
				} catch (Exception e) {
				}
			}
				break;
			case Quit_Game_CMCC:
			{
				try {
					cmccExitGame();
				} catch (Exception e) {
				}
			}
				break;
			case ALIPAY_PAY:
			{
				Bundle data = msg.getData();
				int gameMode = data.getInt("gameMode");
				int channelIdIndex = data.getInt("channelIdIndex");
				int payChannel = data.getInt("payChannel");
				int payType = data.getInt("payType");
				long key = data.getLong("key");
				long cid = data.getLong("cid");
				try {
					alipayPay(gameMode, channelIdIndex, key, payChannel, payType, cid);
				} catch (Exception e) {
					
				}
			}
				break;
			case P360_PAY:
			{
				Bundle data = msg.getData();
				int gameMode = data.getInt("gameMode");
				int channelIdIndex = data.getInt("channelIdIndex");
				int payChannel = data.getInt("payChannel");
				int payType = data.getInt("payType");
				long key = data.getLong("key");
				long cid = data.getLong("cid");
				try {
					p360Pay(gameMode, channelIdIndex, key, payChannel, payType, cid);
				} catch (Exception e) {
					
				}
			}
				break;
			case AlixId.RQF_PAY: // payment result posted by MobileSecurePayer
			{
				// MobileSecurePayer's message carries only the raw result string in msg.obj. The
				// order fields are therefore read back from tradeData, saved earlier by alipayPay
				// or p360Pay.
				long key = tradeData.getLong("key");
				int gameMode = tradeData.getInt("gameMode");
				int channelIdIndex = tradeData.getInt("channelIdIndex");
				int payChannel = tradeData.getInt("payChannel");
				int payType = tradeData.getInt("payType");
				String paymentResult = (String)msg.obj;
				try {
					alipayPayResult(paymentResult,key,gameMode,channelIdIndex,payChannel,payType);
				} catch (Exception e) {
					
				}
			}
				break;
            case CONTINUE_CREATE:
				onContinueCreate();
				break;
            // The TradeCallback methods post these codes, so feeCallback and the secure payer run
            // on the handler thread whatever thread the helper called back on.
            case MSG_TRADE_COMPLETED:
            	_onTradeCompleted();
            	break;
            case MSG_TRADE_FAILED:
            	_onTradeFailed();
            	break;
            case MSG_VERIFY_COMPLETED:
            	_onVerifyCompleted();
            	break;
            case MSG_VERIFY_FAILED:
            	_onVerifyFailed();
            	break;
            }
        }
    };
    /**
     * Posts WEIBO_LOGIN. The game later receives OnWeiboLoginSuccessed 'key,uid,token' or
     * OnWeiboLoginFailed 'key,code'.
     */
    public  void    WBLogin(long key) {
    	Message msg = new Message();
    	Bundle data = new Bundle();
    	data.putLong("key", key);
    	msg.what = WEIBO_LOGIN;
    	msg.setData(data);
    	msg.setTarget(m_handle);
    	msg.sendToTarget();
    }
    /**
     * The game later receives OnWeiboPost 'key,code'. Codes: 0 posted, -2 reply had error_code, -3
     * reply was not JSON, -1 request error.
     */
    public void     WBPost(long key, String content,String picture) {
    	Message msg = new Message();
        Bundle data = new Bundle();
        data.putLong("key", key);
        data.putString("content", content);
        data.putString("picture", picture);
        msg.setData(data);
        msg.what = WEIBO_POST;
        msg.setTarget(m_handle);
        msg.sendToTarget();
    }
    /**
     * A null token is stored as '', which the WEIBO_RESTORESESSION case treats as logging out.
     */
    public void     WBRestoreSession(String accessToken,String uid) {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("accessToken", accessToken != null ? accessToken : "");
        data.putString("uid",uid );
        msg.setData(data);
        msg.what = WEIBO_RESTORESESSION;
        msg.setTarget(m_handle);
        msg.sendToTarget();
    }
    /**
     * Queued on the same handler as WBLogin and run in posting order. Calling WBInit first
     * therefore guarantees the consumer key, secret and redirect URL are set before authorize
     * runs.
     */
    public  void	WBInit(String key, String secret, String callback) {
    	Message msg = new Message();
        Bundle data = new Bundle();
        
    	data.putString("key", key);
    	data.putString("secret", secret);
    	data.putString("callback", callback);
        msg.setData(data);
        msg.what = WEIBO_INIT;
        msg.setTarget(m_handle);
        msg.sendToTarget();
    }
    public boolean	WBIsLoggedIn() {
    	Weibo weibo = Weibo.getInstance();
		// The expiry is compared with currentTimeMillis, so it is read as an absolute time in
		// milliseconds. A session restored at time T counts as logged in until T + 86,400,000.
		return weibo != null && weibo.getAccessToken() != null && weibo.getAccessToken().getExpiresIn() > System.currentTimeMillis();
    }
    public String	WBAccessToken() {
    	Weibo weibo = Weibo.getInstance();
		// Returns the token even after it has expired; '' only when no token is stored.
		return weibo != null && weibo.getAccessToken() != null ? weibo.getAccessToken().getToken() : "";
    }
    public String	WBUserID() {
    	Weibo weibo = Weibo.getInstance();
    	// m_userId is reported only while an access token is stored; otherwise ''.
    	return weibo != null && weibo.getAccessToken() != null && m_userId != null ? m_userId : "";
    }
    /**
     * The game receives UpdateUserInfo with the raw JSON reply, or an empty string on a request
     * error.
     */
    public void     WBUserInfo() {
    	Message msg = new Message();
        Bundle data = new Bundle();
        msg.setData(data);
        msg.what = WEIBO_USERINFO;
        msg.setTarget(m_handle);
        msg.sendToTarget();
    }
    public void		WBLogout() {
    	// Runs on the caller's thread, unlike the posted WB* methods, and leaves m_userId
    	// unchanged.
    	Weibo.logout();
    }
    /**
     * Handles the authorization dialog result. On success it stores the token and chains
     * WEIBO_REQUESTUID, so success reaches the game only after the uid lookup. Failure codes: -1
     * dialog error, -4 cancel, or the exception's status code.
     */
    class AuthDialogListener implements WeiboDialogListener {
        private long key = -1;
        AuthDialogListener(long listenKey) {
        	key = listenKey;
        }
        @Override
        public void onComplete(Bundle values) {
             //获取token和过期时间，使用在用户后续操作中
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            AccessToken accessToken = new AccessToken(token, CONSUMER_SECRET);
            // expires_in arrives as a string and is handed to the string overload of setExpiresIn.
            accessToken.setExpiresIn(expires_in);
            Weibo.getInstance().setAccessToken(accessToken);
            
            Message msg = new Message();
            // getData on a fresh Message creates its Bundle, so setData below sets the same Bundle
            // again.
            Bundle data = msg.getData();
            data.putLong("key", key);
            msg.setData(data);
            msg.what = WEIBO_REQUESTUID;
            msg.setTarget(m_handle);
            msg.sendToTarget();
        }
        @Override
        public void onError(DialogError e) {
        	UnityPlayer.UnitySendMessage("PluginInterface", "OnWeiboLoginFailed", key + ",-1");
        }
        @Override
        public void onCancel() {
        	try {
        	// Throwing and catching a local Throwable prints the calling stack to the log. Code -4
        	// is then reported to the game.
        	throw new Throwable("Own throw");
        	} catch(Throwable t) {
        	t.printStackTrace();
        	UnityPlayer.UnitySendMessage("PluginInterface", "OnWeiboLoginFailed", key + ",-4");
        	}
        }
        @Override
        public void onWeiboException(WeiboException e) {
        	UnityPlayer.UnitySendMessage("PluginInterface", "OnWeiboLoginFailed", key + ","+e.getStatusCode());

        }
    }
	/**
	 * As a RequestListener, this activity finishes itself when a request it is handed completes.
	 * Errors are ignored.
	 */
	@Override
	public void onComplete(Bundle extras, String response) {
		this.finish();
	}
	@Override
	public void onError(Bundle extras, WeiboException e) {
	}
    /**
     * Carries the login key through the uid request. On error the session is logged out before the
     * failure code is sent; on success the uid is saved and 'key,uid,token' is sent.
     */
    class RequestUserIdListener implements AsyncWeiboRunner.RequestListener {
    	private long key = -1;
    	RequestUserIdListener(long listenKey) {
    		key = listenKey;
    	}
		@Override
		public void onError(Bundle extras, WeiboException e) {
			Weibo.logout();
			UnityPlayer.UnitySendMessage("PluginInterface", "OnWeiboLoginFailed", key + ","+e.getStatusCode());
        }
		@Override
		public void onComplete(Bundle extras, String response) {
			JSONObject jo;
	        try {
	          jo = new JSONObject(response);
	          // A reply without a uid field throws JSONException, which is only logged. The game
	          // then gets neither a success nor a failure message.
	          m_userId = jo.getString("uid");
	          UnityPlayer.UnitySendMessage("PluginInterface", "OnWeiboLoginSuccessed", key  + "," + m_userId + "," + Weibo.getInstance().getAccessToken().getToken());
	        } catch (Exception e) {
	          e.printStackTrace();
	        }
		}
    }
    private void    requestUserId(Weibo weibo, String access_token,long key) {
        // Bundle parameters
        WeiboParameters bundle = new WeiboParameters();
        bundle.add("access_token", access_token);
        // No extras are passed to the runner, which is why the key lives in RequestUserIdListener
        // instead of the extras Bundle.
        String url = Weibo.SERVER + "account/get_uid.json";
        AsyncWeiboRunner weiboRunner =
            new AsyncWeiboRunner(weibo, null);
        weiboRunner.request(this, url, bundle, "GET", new RequestUserIdListener(key));
    }
    private void    requestUserInfo(Weibo weibo, String access_token) {
    	// Bundle parameters
        WeiboParameters bundle = new WeiboParameters();
        bundle.add("access_token", access_token);
        // An empty m_userId is still sent as the uid parameter.
        bundle.add("uid", m_userId);
        String url = Weibo.SERVER + "users/show.json";
        AsyncWeiboRunner weiboRunner =
            new AsyncWeiboRunner(weibo, null);
        weiboRunner.request(this, url, bundle, "GET", new AsyncWeiboRunner.RequestListener() {
			@Override
			public void onError(Bundle extras, WeiboException e) {
				UnityPlayer.UnitySendMessage("PluginInterface", "UpdateUserInfo", "");
			}
			@Override
			public void onComplete(Bundle extras, String response) {
				try {
					// Parsing only checks that the reply is JSON. The original text is what gets
					// sent, and a reply that is not JSON sends nothing.
					JSONObject json = new JSONObject(response);
					UnityPlayer.UnitySendMessage("PluginInterface", "UpdateUserInfo", response);
				} catch (Exception e)  {
					e.printStackTrace();
				}
			}
        });
    }

    /**
     * Posts a status with an image path as 'pic'; lon and lat are added only when non-empty. The
     * key travels in extras so the listener can read it back. The method returns '' at once, and
     * the outcome arrives later as OnWeiboPost.
     */
    private String  upload(Weibo weibo, String access_token,long key, final String file,
        String status, String lon, String lat) throws WeiboException {
        WeiboParameters bundle = new WeiboParameters();
        bundle.add("access_token", access_token);
        bundle.add("pic", file);
        bundle.add("status", status);
        if(!TextUtils.isEmpty(lon)) {
            bundle.add("lon", lon);
        }
        if(!TextUtils.isEmpty(lat)) {
            bundle.add("lat", lat);
        }
        String url = Weibo.SERVER + "statuses/upload.json";
        Bundle extras = new Bundle();
        extras.putLong("key", key);
        AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo, extras);
        weiboRunner.request(this, url, bundle, "POST", new AsyncWeiboRunner.RequestListener() {
			@Override
			public void onComplete(Bundle extras, String response) {
				try {
					JSONObject json = new JSONObject(response);
					
					// A JSON reply containing error_code counts as a server-side refusal (-2),
					// even though the request itself completed.
					if (json.has("error_code")) {
						UnityPlayer.UnitySendMessage("PluginInterface", "OnWeiboPost", extras.getLong("key") + ",-2");
					} else {
						UnityPlayer.UnitySendMessage("PluginInterface", "OnWeiboPost", extras.getLong("key") + ",0");
					}
				} catch (Exception e) {
					UnityPlayer.UnitySendMessage("PluginInterface", "OnWeiboPost", extras.getLong("key") + ",-3");
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Bundle extras, WeiboException e) {
				UnityPlayer.UnitySendMessage("PluginInterface", "OnWeiboPost", extras.getLong("key") + ",-1");
			}
		});
        return "";
    }
    
    /**
     * Same flow as upload, but text only, against statuses/update.json.
     */
    private String  update(Weibo weibo, String access_token, long key, final String status,
            String lon, String lat) throws MalformedURLException, IOException, WeiboException {
        WeiboParameters bundle = new WeiboParameters();
        bundle.add("access_token", access_token);
        bundle.add("status", status);
        if(!TextUtils.isEmpty(lon)) {
            bundle.add("lon", lon);
        }
        if(!TextUtils.isEmpty(lat)) {
            bundle.add("lat", lat);
        }
        String url = Weibo.SERVER + "statuses/update.json";
        Bundle extras = new Bundle();
        extras.putLong("key", key);
        AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo, extras);
        weiboRunner.request(this, url, bundle, "POST", new AsyncWeiboRunner.RequestListener() {
			@Override
			public void onComplete(Bundle extras, String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.has("error_code")) {
						UnityPlayer.UnitySendMessage("PluginInterface", "OnWeiboPost", extras.getLong("key") + ",-2");
					} else {
						UnityPlayer.UnitySendMessage("PluginInterface", "OnWeiboPost", extras.getLong("key") + ",0");
					}
				} catch (Exception e) {
					UnityPlayer.UnitySendMessage("PluginInterface", "OnWeiboPost", extras.getLong("key") + ",-3");
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Bundle extras, WeiboException e) {
				UnityPlayer.UnitySendMessage("PluginInterface", "OnWeiboPost", extras.getLong("key") + ",-1");
			}
		});
        return "";
    }
    
    //=========================Weibo Intergration End =====================
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
	
   public int WBCheckNetSignal() {
   	// Result is 1 when the active network is mobile or Wi-Fi, and 0 for no network or any other
   	// type.
   	int isHaveInetFlag = 0;
   	ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
   	NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
   	if (networkInfo != null) {
   		int nType = networkInfo.getType();
       	if (nType == ConnectivityManager.TYPE_MOBILE) {
       		isHaveInetFlag =1;
       	} else if (nType == ConnectivityManager.TYPE_WIFI) {
       		isHaveInetFlag =1;
       	} 
   	}
   	return isHaveInetFlag;
   }
   /**
    * Probes /proc for a second core and for total memory, but the speed verdict rests only on
    * GPUVendor and GPURenderer. For each known vendor, the first number in the renderer name is
    * compared with that family's threshold. Returns 1 for fast, 0 for slow.
    */
   public int isHighSpeedDevice()
   {
   	boolean isHighSpeed = true;
   	// The fields are static, so the probe runs once per process. The exception is when MemTotal is
   	// missing or unparsable: m_memSize then stays 0 and the probe runs again next call.
   	if (m_memSize == 0)
   	{
	   	m_brand = Build.BRAND;
	   	m_device = Build.DEVICE;
	   	FileReader fr = null;
	   	
	   	try {
	   	  fr = new FileReader("/proc/cpuinfo");
	   	  BufferedReader br = new BufferedReader(fr, 8192);
	   	  String line;
	   	  while ((line = br.readLine()) != null)
	   	  {
	   		  	// Exact match on the line for processor index 1, meaning at least two cores are
	   		  	// listed. The tab and spacing must match the file's format.
	   		  	if (line.equals("processor\t: 1"))
	   			{
	   		  		m_multiCore = true;
	   			}
	   	  	}
	   	  }
	   	  catch(Exception ex)
	   	  {
		   	ex.printStackTrace();
	   	  }
	   	  finally
	   	  {
	  		if (fr != null)
	  		{
	  		  try
	  		  {
	  			fr.close();
	  		  }
	  		  catch (Exception ex) {}
	  		}
	   	  }
	   	  fr = null;
	   	  try
	   	  {
	   		fr = new FileReader("/proc/meminfo");
	   		BufferedReader br = new BufferedReader(fr, 8192);
	   		String line;
	   		while ((line = br.readLine()) != null)
	   		{
	   			if (line.startsWith("MemTotal:"))
	   			{
	   				// Example: 'MemTotal:  1024000 kB' loses the label and its last three
	   				// characters ' kB', then is trimmed, giving 1024000 (kilobytes).
	   				String sizestr = line.substring("MemTotal:".length(), line.length() - 3).trim();
	   				m_memSize = Integer.parseInt(sizestr);
	   			}
	   		}
		}
		catch(Exception ex)
		{
	  		ex.printStackTrace();
		}
		finally
		{
	  		if (fr != null)
	  		{
	  		  try
	  		  {
	  			fr.close();
	  		  }
	  		  catch (Exception ex) {}
	  		}
		}
   	}
   	   	
   	// Example: a renderer numbered 544 beats the 540 threshold, while exactly 540 counts as slow;
   	// the third family uses >= so 400 counts as fast. The fourth family is matched on the renderer
   	// string, not the vendor, and needs a first number of at least 2.
   	if (GPUVendor.indexOf("Imagination Technologies") != -1)
   	{
   		// powervr series gpu
   		isHighSpeed = findNumber(GPURenderer) > 540; // sgx540
   	}
   	else if (GPUVendor.indexOf("Qualcomm") != -1)
   	{
   		// adreno series gpu
   		isHighSpeed = findNumber(GPURenderer) > 205; // adreno205
   	}
   	else if (GPUVendor.indexOf("ARM") != -1)
   	{
   		// mali series gpu
   		isHighSpeed = findNumber(GPURenderer) >= 400; // mali400
   	}
   	else if (GPURenderer.indexOf("Tegra") != -1 ||
   			GPURenderer.indexOf("Geforce") != -1)
   	{
   		// tegra series gpu
   		isHighSpeed = findNumber(GPURenderer) >= 2;
   	}
   	else // unknown GPU series
   	{
		// Any vendor not matched above counts as slow, which makes prepareCreate choose mode 1.
		isHighSpeed = false;
   	}
   	
   	return isHighSpeed?1:0;
   }
   /**
    * Returns the first run of decimal digits as an int, or 0 when there is none. Example: 'Abc
    * (TM) 320' starts at '3' and runs to the end, giving 320; 'X-400 MP' stops at the space,
    * giving 400. A run too long for int makes parseInt throw.
    */
   private int findNumber(String str)
   {
	   int istart = -1, iend = str.length();
	   for (int i = 0;i < str.length();i ++)
	   {
		   if (str.charAt(i) >= '0' && str.charAt(i) <= '9')
		   {
			   if (istart == -1)
				   istart = i;
		   }
		   else if (istart != -1)
		   {
			   iend = i;
			   break;
		   }
	   }
	   if (istart != -1)
		   return Integer.parseInt(str.substring(istart, iend));
	   else
		   return 0;
   }
  
   public void feeCallback(long key, int gameMode, int channelIdIndex, int payChannel, int payType,int status) {
		// Single reply channel for every payment path, joined with '_'. Example: 12_1_0_0_3_0.
		// Statuses used here: 0 success, -1 failure, -2 cancel or pay not started, -3 unreadable
		// P360 reply, -4 verify failed, -5 installer aborted.
		UnityPlayer.UnitySendMessage("PluginInterface", "OnFeeCallback", key+"_"+gameMode+"_"+channelIdIndex+"_"+payChannel+"_"+payType+"_"+status);
   }
   
   private int getSimCardChannel() {
		// Maps the IMSI prefix to channel 0, 1 or 2, or -1 when there is no IMSI or the prefix is
		// not listed. These numbers must match the payChannel cases in doFee.
		int payChannel = -1;
		TelephonyManager telManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telManager.getSubscriberId();
		if ( imsi != null && imsi.length() > 0) {
			if ( imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
				payChannel = 0;
			} else if ( imsi.startsWith("46001")) {
				payChannel = 1;
			} else if ( imsi.startsWith("46003")) {
				payChannel = 2;
			}
		}
		return payChannel;
	}
   
   private int getNetworkType()
    {
    	// Returns the manifest channel index; no network is queried.
    	return CHANNEL_ID_INDEX;
    }
    
    private int IsHasSIMCard()
    {
    	TelephonyManager telManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
    	// 1 when the device has a phone radio and the SIM is not reported absent. Other SIM
    	// states, such as locked, still count.
    	return 
    			(telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE &&
    	    	 telManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) ? 1 : 0;
    }
    
   private int IsCanSMSPay() {
		int isHaveSimFlag = 0;
    	TelephonyManager telManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
    	// 1 only when a SIM is present and its IMSI maps to one of the three channels.
    	if (telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE &&
    	    telManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT ) {
    		
    		int channelid = getSimCardChannel();
    		
    		if ( channelid == 0 || channelid == 1 || channelid == 2) {
    			isHaveSimFlag = 1;
    		}
    	} 
    	
		return isHaveSimFlag;
	}
    
    private int IsCMCCSMSCanPay() {
    	int isCMCCCard = 0;
		
		int channelid = getSimCardChannel();
		
		// 1 only for channel 0. doFee uses this to decide whether that channel's billing call uses
		// SMS.
		if (channelid == 0) {
			isCMCCCard = 1;
		}
		return isCMCCCard; 
	}
    private int getPayChannel() {
		// Returns -3 for a device without a phone radio, -2 for an absent SIM, and otherwise the
		// IMSI channel from getSimCardChannel.
		int payChannel = NET_WORK_TYPE_NO_SIM_CARD;
    	TelephonyManager telManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
    	if (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
    		payChannel = NET_WORK_TYPE_IS_ANDROID_PAD;
    	} else {
    		if (telManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
        		payChannel = NET_WORK_TYPE_NO_SIM_CARD;
        	} else 
        	payChannel = getSimCardChannel();
    		
    	}
		return payChannel;
	}
    
    public void requestDoFee(int gameMode, int channelIdIndex, int payChannel, int payType,long key) {
    	Message msg = new Message();
        Bundle data = new Bundle();
        // key is packed last here but is read back by name in the handler, so the order of
        // arguments does not matter there.
        data.putInt("gameMode", gameMode);
        data.putInt("channelIdIndex", channelIdIndex);
        data.putInt("payChannel", payChannel);
        data.putInt("payType", payType);
        data.putLong("key", key);
        msg.setData(data);
        msg.what = PAY_MONEY_OF_MOBILE;
        msg.setTarget(m_handle);
        msg.sendToTarget();
	}
    public void requestAlipayPay(int gameMode, int channelIdIndex, int payChannel, int payType,long key,long cid)
    {
    	// The flag is set when the request is made and read again when the trade and pay results
    	// come back.
    	isPay360 = false;
    	Message msg = new Message();
        Bundle data = new Bundle();
        data.putInt("gameMode", gameMode);
        data.putInt("channelIdIndex", channelIdIndex);
        data.putInt("payChannel", payChannel);
        data.putInt("payType", payType);
        data.putLong("key", key);
        data.putLong("cid", cid);
        msg.setData(data);
        msg.what = ALIPAY_PAY;
        msg.setTarget(m_handle);
        msg.sendToTarget();
    }
    
    public void requestP360Pay(int gameMode, int channelIdIndex, int payChannel, int payType,long key,long cid){
    	isPay360 = true;
    	Message msg = new Message();
        Bundle data = new Bundle();
        data.putInt("gameMode", gameMode);
        data.putInt("channelIdIndex", channelIdIndex);
        data.putInt("payChannel", payChannel);
        data.putInt("payType", payType);
        data.putLong("key", key);
        data.putLong("cid", cid);
        msg.setData(data);
        msg.what = P360_PAY;
        msg.setTarget(m_handle);
        msg.sendToTarget();
    }
    /** 交易数据 */
    private Bundle tradeData;
    
    /**
     * 360支付 */
    private void p360Pay(int gameMode, int channelIdIndex, long key, int payChannel, int payType, long cid) {
    	
    	// The order is saved in tradeData first. The trade, verify and result callbacks read every
    	// field back from there, not from their own arguments.
    	tradeData.putInt("gameMode", gameMode);
        tradeData.putInt("channelIdIndex", channelIdIndex);
        tradeData.putLong("key", key);
        tradeData.putInt("payChannel", payChannel);
        tradeData.putInt("payType", payType);
        tradeData.putLong("cid", cid);
    	
    	MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
    	boolean isMobile_spExist = mspHelper.detectMobile_sp(instance);
    	if (!isMobile_spExist){
    		// keep the order until the Alipay package is installed
    		pauseProductOrderInfoMap.clear();
    		// Keys 1 to 6 are positional slots that mPackageInstallationListener reads back in the
    		// same order. Changing one side means changing the other.
    		pauseProductOrderInfoMap.put(1,gameMode);
    		pauseProductOrderInfoMap.put(2,channelIdIndex);
    		pauseProductOrderInfoMap.put(3,payChannel);
    		pauseProductOrderInfoMap.put(4,payType);
    		pauseProductOrderInfoMap.put(5,key);
    		pauseProductOrderInfoMap.put(6,cid);
        } else {
        	P360PayHelper ph = new P360PayHelper();
    		// This activity is passed as the TradeCallback that receives the prepay result.
    		ph.prepay(key, cid, payType, fromid, this);
    		// Any earlier dialog is dismissed first, so mProgress never loses track of one that is
    		// still showing.
    		closeProgress();
    		mProgress = BaseHelper.showProgress(this, null, "正在准备订单", false, true);
        }
    	
    }

    /**
     * Same flow as p360Pay, except that AlipayHelper prepares the order.
     */
    private void alipayPay(int gameMode, int channelIdIndex, long key, int payChannel, int payType, long cid){
    	tradeData.putLong("key", key);
    	tradeData.putInt("gameMode", gameMode);
    	tradeData.putInt("channelIdIndex", channelIdIndex);
    	tradeData.putInt("payChannel", payChannel);
    	tradeData.putInt("payType", payType);
    	tradeData.putLong("cid", cid);

    	MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
    	boolean isMobile_spExist = mspHelper.detectMobile_sp(instance);
    	if (!isMobile_spExist){
    		// keep the order until the Alipay package is installed
    		pauseProductOrderInfoMap.clear();
    		pauseProductOrderInfoMap.put(1,gameMode);
    		pauseProductOrderInfoMap.put(2,channelIdIndex);
    		pauseProductOrderInfoMap.put(3,payChannel);
    		pauseProductOrderInfoMap.put(4,payType);
    		pauseProductOrderInfoMap.put(5,key);
    		pauseProductOrderInfoMap.put(6,cid);
        } else {
        	
    		AlipayHelper ah = new AlipayHelper();
    		ah.prepay(key, cid, payType, fromid, this);
    		closeProgress();
    		mProgress = BaseHelper.showProgress(this, null, "正在准备订单", false, true);
        }
    }
    
    /**
     * Holds at most one parked order, because it is cleared before each store and after each
     * replay.
     */
    Map<Integer, Object> pauseProductOrderInfoMap = new HashMap<Integer, Object>();
    private String fromid = "";//请求后台的fromid 
	/**
	 * The one progress dialog shown at a time. closeProgress dismisses it and resets it to null.
	 */
	private ProgressDialog mProgress = null;
	/**
	 * Device facts cached statically by isHighSpeedDevice. m_memSize 0 means the probe has not
	 * succeeded yet.
	 */
	private static String m_brand="";
	private static String m_device="";
	private static boolean m_multiCore=false;
	private static int m_memSize = 0;
	
	void closeProgress() {
		// If dismiss throws, the exception is only logged and mProgress keeps its old reference.
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 private BroadcastReceiver mPackageInstallationListener = new BroadcastReceiver() {
		    @Override
			public void onReceive(Context context, Intent intent) {
		    // Reacts only when the added package is exactly com.alipay.android.app. This holds for
		    // both the Alipay and P360 paths, and both replay through the request method that
		    // isPay360 picks. Values were stored boxed and are read back via toString and parse.
		    if (TextUtils.equals(intent.getDataString(), "package:com.alipay.android.app")) {
		      if (pauseProductOrderInfoMap.size() > 0) {
		    	  int gameMode = Integer.parseInt(pauseProductOrderInfoMap.get(1).toString());
					int channelIdIndex = Integer.parseInt(pauseProductOrderInfoMap.get(2).toString());
					int payChannel = Integer.parseInt(pauseProductOrderInfoMap.get(3).toString());
					int payType = Integer.parseInt(pauseProductOrderInfoMap.get(4).toString());
					long key = Long.parseLong(pauseProductOrderInfoMap.get(5).toString());
					long cid = Long.parseLong(pauseProductOrderInfoMap.get(6).toString());
					if (isPay360) {
						requestP360Pay(gameMode, channelIdIndex, payChannel, payType, key, cid);
					} else {
						requestAlipayPay(gameMode, channelIdIndex, payChannel, payType, key, cid);
					}
		        pauseProductOrderInfoMap.clear();
		      }
		    }
	  }
	    
	    
	  };

	  /**
	   * Takes the text between 'resultStatus={' and '};memo=' in the raw result. Example:
	   * 'resultStatus={9000};memo={}' yields '9000'. If '};memo=' is absent, indexOf gives -1 and
	   * substring throws; the catch reports -1 and shows the raw text in a dialog.
	   */
	  private void alipayPayResult(String ret,long key,int gameMode, int channelIdIndex, int payChannel, int payType){
		  closeProgress();
		  try {
				String tradeStatus="resultStatus={";
				int imemoStart = ret.indexOf("resultStatus=");
				imemoStart+=tradeStatus.length();
				int imemoEnd = ret.indexOf("};memo=");
				tradeStatus = ret.substring(imemoStart, imemoEnd);

				// 9000判定是交易完成
				if (tradeStatus.equals("9000")) {
					// On the P360 path a success here is not final. The trade number saved by
					// onTradeCodeReceived is sent to verifyTrade with this activity as its
					// callback.
					if (isPay360) {
						P360PayHelper ph = new P360PayHelper();
						ph.verifyTrade(tradeData.getString("tradeNo"), instance);
					} else {
						feeCallback(key, gameMode, channelIdIndex, payChannel, payType, 0);
					}
				} else {
					feeCallback(key, gameMode, channelIdIndex, payChannel, payType, -1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				feeCallback(key, gameMode, channelIdIndex, payChannel, payType, -1);
				BaseHelper.showDialog(WeiboPlatform.this, "提示", ret,
						R.drawable.infoicon);
			}
	  }

	/**
	 * Example: meta-data 'id:123 ' yields '123'. Returns null when the key is absent or the
	 * package is not found. A non-empty value without a colon makes split()[1] throw.
	 */
	private String getMetaDataValueByName(String name) {
		String value;
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			value = appInfo.metaData.getString(name);
			// the meaningful part of the value follows the ':'
			if (value != null && value.length() > 0) {
				value = value.split(":")[1].trim();
			}
		} catch (PackageManager.NameNotFoundException e) {
			value = null;
		}
		return value;
	}

	public String getProdectChannelID() {
		// Rereads the meta-data on every call instead of returning the cached fromid field.
		return getMetaDataValueByName(META_FROMID);
	}

	public void UpdateVersionStartBrowser(String downloadAds) {
		// Opens the URL with whichever app handles ACTION_VIEW. startActivity throws when no app
		// does.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(downloadAds);
		intent.setData(content_url);
		startActivity(intent);
	}

	public int musicIsEnabledOfCMCCVersion() {
		boolean isEnabled = GameInterface.isMusicEnabled();
		return isEnabled?1:0;
	}

	public void cmccExitGameRequest() {
		int networkType = getNetworkType();
		// Only when the manifest channel index is 0 is the SDK exit dialog posted; otherwise
		// nothing happens.
		if (networkType == 0) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("tt", 1);
			msg.setData(data);
			msg.what = Quit_Game_CMCC;
			msg.setTarget(m_handle);
			msg.sendToTarget();
		}
	}

   private void cmccExitGame() {
		   // Confirming finishes the activity; cancelling leaves the game running.
		   GameInterface.exit(WeiboPlatform.this, new GameInterface.GameExitCallback() {
			   @Override
			   public void onConfirmExit() {
				   WeiboPlatform.this.finish();
			   }
			   @Override
			   public void onCancelExit() {
				   
			   }
		   });
   }

   /**
    * A first switch picks the billing parameters for payChannel and payType, then a second switch
    * calls that channel's SDK. Each SDK callback maps to feeCallback status 0, -1 or -2. Pad and
    * no-SIM channels get -1 at once.
    */
   private void doFee(final int gameMode, final int channelIdIndex, final long key, final int payChannel, final int payType) {
	   if (payChannel != NET_WORK_TYPE_NO_SIM_CARD && payChannel != NET_WORK_TYPE_IS_ANDROID_PAD) {
		   // CMCC
		   String chargingPoint_CMCC = "";
		   boolean isRepeate_CMCC = false;
		   boolean isSMSPay_CMCC = true;
		   // UNICOM
		   String comName_UNICOM = "示例游戏工作室";
		   String serviceTel_UNICOM = "400 000 0000";
		   String gameName_UNICOM = "";
		   String propName_UNICOM = "";
		   String money_UNICOM = "";
		   String chargingPoint_UNICOM = "";
		   // TELECOM
		   String feeName = "";
		   String feeCode_TELECOM = "000000000";
		   String tip_TELECOM = "";
		   String okTip_TELECOM = "";
		   boolean isRepeat = false;
		   boolean goPay = true;
		   if (goPay) {
			   switch (payChannel) {
			   case 0:
			   {
				   chargingPoint_CMCC = "000";
				   // SMS mode is used only when the SIM itself maps to channel 0. Otherwise
				   // doBilling is called with isSMSPay false.
				   int smsFlag = IsCMCCSMSCanPay();
				   if (smsFlag == 1) {
					   isSMSPay_CMCC = true;
				   } else {
					   isSMSPay_CMCC = false;
				   }
				   // payType 1 to 10 select a charging point; 1 to 3 allow repeat purchase, 4 to
				   // 10 do not. Any other type keeps '000' and false.
				   switch (payType) {
				   case 1:
					   chargingPoint_CMCC = "004";
					   isRepeate_CMCC = true;
					   break;
				   case 2:
					   chargingPoint_CMCC = "005";
					   isRepeate_CMCC = true;
					   break;
				   case 3:
					   chargingPoint_CMCC = "006";
					   isRepeate_CMCC = true;
					   break;
				   case 4:
					   chargingPoint_CMCC = "007";
					   isRepeate_CMCC = false;
					   break;
				   case 5:
					   chargingPoint_CMCC = "008";
					   isRepeate_CMCC = false;
					   break;
				   case 6:
					   chargingPoint_CMCC = "009";
					   isRepeate_CMCC = false;
					   break;
				   case 7:
					   chargingPoint_CMCC = "010";
					   isRepeate_CMCC = false;
					   break;
				   case 8:
					   chargingPoint_CMCC = "011";
					   isRepeate_CMCC = false;
					   break;
				   case 9:
					   chargingPoint_CMCC = "012";
					   isRepeate_CMCC = false;
					   break;
				   case 10:
					   chargingPoint_CMCC = "013";
					   isRepeate_CMCC = false;
					   break;
				   default:
					   break;
				   }
			   }
				   break;
			   case 1:
				   // payType 1 and 2 share one item and one charging point; 3 is a different item.
				   // Other types leave money '0.0' and the item and point strings empty.
				   gameName_UNICOM = "放下那妹纸";
				   money_UNICOM = "0.0";
				   switch (payType) {
				   case 1:
					   money_UNICOM = "4.0";
					   propName_UNICOM = "激活完整版游戏";
					   chargingPoint_UNICOM = "130123144103";
					   break;
				   case 2:
					   money_UNICOM = "4.0";
					   propName_UNICOM = "激活完整版游戏";
					   chargingPoint_UNICOM = "130123144103";
					   break;
				   case 3:
					   money_UNICOM = "6.0";
					   propName_UNICOM = "3500金块";
					   chargingPoint_UNICOM = "130123144346";
					   break;
				   default:
					   break;
				   }
				   break;
			   case 2:
				   // 1 and 2 share the activation fee, and only the coin purchase (3) is
				   // repeatable. Other types leave feeName empty.
				   switch (payType) {
				   case 1:
				   case 2:
					   feeName = ActivateFullVersionGame;
					   feeCode_TELECOM = "YOUR_TELECOM_FEE_CODE_ACTIVATE";
					   tip_TELECOM = "开启\"激活完整版游戏\",点击确定将会发送一条4元短信，不含信息费。";
					   okTip_TELECOM = "发送成功！已成功激活完整版游戏！";
					   isRepeat = false;
					   break;
				   case 3:
					   feeName = BuyCoins;
					   feeCode_TELECOM = "YOUR_TELECOM_FEE_CODE_COINS";
					   tip_TELECOM = "开启\"3500金块\",点击确定将会发送一条6元短信，不含信息费。";
					   okTip_TELECOM = "发送成功！已成功购买了3500金块！";
					   isRepeat = true;
					   break;
				   default:
					   break;
				   }
				   break;
			   default:
				   break;
			   }
			   switch (payChannel) {
			   case 0:
				   GameInterface.doBilling(this, isSMSPay_CMCC, isRepeate_CMCC, chargingPoint_CMCC,
						   new GameInterface.BillingCallback() {
					   @Override
					   public void onUserOperCancel(String billingIndex) {
						   feeCallback(key, gameMode, channelIdIndex, payChannel, payType, -2);
					   }
					   @Override
					   public void onBillingSuccess(String billingIndex) {
						   feeCallback(key, gameMode, channelIdIndex, payChannel, payType, 0);
					   }
					   @Override
					   public void onBillingFail(String billingIndex) {
						   feeCallback(key, gameMode, channelIdIndex, payChannel, payType, -1);
					   }
				   });
				   break;
			   case 1:
				   // Sending is enabled before each request. Result 1 means success, 2 failure and
				   // 4 cancel. Any other result sends no fee callback but still dismisses the SDK
				   // dialog.
				   MultiModePay.getInstance().setEnableSend(true);
				   MultiModePay.getInstance().sms(this, comName_UNICOM, serviceTel_UNICOM, gameName_UNICOM, propName_UNICOM,
						   money_UNICOM, chargingPoint_UNICOM, new MultiModePay.SMSCallBack() {
					   public void SmsResult(int result, String message) {
						   if (result == 1) {
							   feeCallback(key, gameMode, channelIdIndex, payChannel, payType, 0);
						   } else if (result == 2) {
							   feeCallback(key, gameMode, channelIdIndex, payChannel, payType, -1);
						   } else if (result == 4) {
							   feeCallback(key, gameMode, channelIdIndex, payChannel, payType, -2);
						   }
						   MultiModePay.getInstance().DismissProgressDialog();
					   }
					   public void ButtonCLick(int button) {
					   }
				   });
				   break;
			   case 2:
				   // A true return from checkFee is reported as success immediately.
				   if (SMS.checkFee(feeName, this, new SMSListener() {
					   public void smsOK(String name) {
						   feeCallback(key, gameMode, channelIdIndex, payChannel, payType, 0);
					   }
					   public void smsFail(String name, int errorCode) {
						   feeCallback(key, gameMode, channelIdIndex, payChannel, payType, -1);
					   }
					   public void smsCancel(String name, int errorCode) {
						   feeCallback(key, gameMode, channelIdIndex, payChannel, payType, -2);
					   }
				   }, feeCode_TELECOM, tip_TELECOM, okTip_TELECOM, isRepeat)) {
					   feeCallback(key, gameMode, channelIdIndex, payChannel, payType, 0);
				   }
				   break;
			   default:
				   break;
			   }
		   } else {
			   feeCallback(key, gameMode, channelIdIndex, payChannel, payType, -1);
		   }
	   } else {
		   feeCallback(key, gameMode, channelIdIndex, payChannel, payType, -1);
	   }
   }

    /**
     * 继续创建
     */
    public void continueCreate() {
		// Defers onContinueCreate to the handler, so it runs after the current message has
		// finished.
		Message msg = new Message();
		msg.what = CONTINUE_CREATE;
		msg.setTarget(m_handle);
		msg.sendToTarget();
    }
    /* 阿里支付 */
    
	public void onTradeCompleted(String tradeResp) {
		// Called by the pay helper. The raw response is stored in tradeData and the work is handed
		// to the handler, so _onTradeCompleted runs on that thread.
		closeProgress();
		tradeData.putString("tradeResp", tradeResp);
		m_handle.sendEmptyMessage(MSG_TRADE_COMPLETED);
	}
	
	/**
	 * For P360 the response is JSON whose 'paydata' string goes to the secure payer, and a missing
	 * field reports -3. For Alipay the response is passed through unchanged. If pay returns false,
	 * -2 is reported at once.
	 */
	private void _onTradeCompleted() {
		long key = tradeData.getLong("key");
    	int payChannel = tradeData.getInt("payChannel");
    	int payType = tradeData.getInt("payType");                    
    	long cid = tradeData.getLong("cid");
    	
		MobileSecurePayer msp = new MobileSecurePayer();
		String tradeResp = tradeData.getString("tradeResp");
		String strRet;
		if (isPay360) {
			try {
				JSONObject jsonObject = new JSONObject(tradeResp);
				strRet = jsonObject.getString("paydata");
				Log.e("Pay", strRet);
			} catch (JSONException e) {
				e.printStackTrace();
				feeCallback(key, tradeData.getInt("gameMode"), tradeData.getInt("channelIdIndex"), payChannel, payType, -3);
				return;
			}
			
		} else {
			strRet = tradeResp;
		}
		// the result comes back to m_handle as message RQF_PAY
		boolean bRet = msp.pay(strRet,
				m_handle, AlixId.RQF_PAY, instance, key, payChannel, payType);

		if (bRet) {
			// needs to wait
			closeProgress();
			// Stays up until the RQF_PAY result reaches alipayPayResult, which closes it.
			mProgress = BaseHelper.showProgress(instance, null, "正在支付",
					false, true);
		} else 
			feeCallback(key, tradeData.getInt("gameMode"), tradeData.getInt("channelIdIndex"), payChannel, payType, -2);
	}
	@Override
	public void onTradeFailed() {
		// The dialog is closed here; the failure callback with status -1 for the order in
		// tradeData runs later on the handler.
		closeProgress();
		m_handle.sendEmptyMessage(MSG_TRADE_FAILED);
	}
	private void _onTradeFailed() {
		feeCallback(tradeData.getLong("key"), tradeData.getInt("gameMode"), tradeData.getInt("channelIdIndex"), 
				tradeData.getInt("payChannel"), tradeData.getInt("payType"), -1);
	}
	@Override
	public void onVerifyCompleted(String tradeId) {
		// tradeId is not used. Every order field comes from tradeData.
		closeProgress();
		m_handle.sendEmptyMessage(MSG_VERIFY_COMPLETED);
	}
	private void _onVerifyCompleted() {
		feeCallback(tradeData.getLong("key"), tradeData.getInt("gameMode"), tradeData.getInt("channelIdIndex"), 
				tradeData.getInt("payChannel"), tradeData.getInt("payType"), 0);
	}
	@Override
	public void onVerifyFailed() {
		closeProgress();
		m_handle.sendEmptyMessage(MSG_VERIFY_FAILED);
	}
	
	private void _onVerifyFailed() {
		// Status -4 separates a failed server verification from an ordinary trade failure (-1).
		feeCallback(tradeData.getLong("key"), tradeData.getInt("gameMode"), tradeData.getInt("channelIdIndex"), 
				tradeData.getInt("payChannel"), tradeData.getInt("payType"), -4);
	}
	
	public void onAlipayInstallerAbort()
	{
		// Reports -5. Any order parked in pauseProductOrderInfoMap stays there.
		closeProgress();
		feeCallback(tradeData.getLong("key"), tradeData.getInt("gameMode"), tradeData.getInt("channelIdIndex"), 
							tradeData.getInt("payChannel"), tradeData.getInt("payType"), -5);
		Log.e("Pay", "onAlipayInstallerAbort");
	}
	public void onTradeCodeReceived(String tradeId) {
		// Saves the server trade number that alipayPayResult later passes to verifyTrade on the
		// P360 path.
		tradeData.putString("tradeNo", tradeId);
	}
	public int WriteSDCardFile(String fileName, String fileContent, String memoryDataPath)
	{
	    // Wraps FileUtils.SaveFile and turns its boolean into 1 or 0 for the game.
	    FileUtils fileUtils = new FileUtils(this);
	    boolean isOk = fileUtils.SaveFile(fileName, fileContent, memoryDataPath);
	    return isOk?1:0;
	}
	public String ReadSDCardFile(String fileName, String memoryDataPath)
	{
	    // Returns whatever FileUtils.readFile gives for this name and path.
	    FileUtils saveMyPhoneData = new FileUtils(this);
	    return saveMyPhoneData.readFile(fileName, memoryDataPath);	    
	}
}
