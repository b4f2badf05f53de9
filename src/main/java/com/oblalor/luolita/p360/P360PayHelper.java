/*
 * Runs a one-shot background HTTP sequence for a payment step and reports the outcome through a
 * TradeCallback. prepay first fetches a three-line reply (status, trade code, prepay address),
 * passes the trade code to the callback, then fetches the prepay address and hands its raw body to
 * onTradeCompleted. verifyTrade first fetches a verification address, retrying while the reply is
 * malformed, then polls that address for a JSON result until the trade succeeds, fails or the
 * retry limit is reached. iMode, requestUrl, iRetryCounter and isRunning are set by the starting
 * call and then read and rewritten by the worker thread on each loop pass.
 */
package com.oblalor.luolita.p360;

import android.util.Log;

import com.oblalor.luolita.PayConfig;
import com.oblalor.luolita.pay.TradeCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * P360支付助手类
 */
public class P360PayHelper implements Runnable {

	private static final int MODE_PREPAY = 0; //预支付模式
	private static final int MODE_VERIFY = 1; //支付后退模式
	private static final int MODE_REQUESTTRADEURL = 2; //预支付接口获取
	private static final int MODE_REQUESTVERIFYURL = 3; //支付后退接口获取
	private static final int MODE_UNKNOWN = -1; //未知模式
			
	/**
	 * Created once in the constructor; a Thread can be started only once, so each instance runs a
	 * single sequence.
	 */
	private Thread thread = null;
	private String requestUrl = null;
	private TradeCallback callback = null;
	/**
	 * Checked at the top of every loop pass; _verifyTradeResult clears it to end the loop by
	 * returning, which skips the failure callbacks after the loop.
	 */
	private Boolean isRunning = false;
	private int iRetryCounter = 0; //验证接口获取重试计数
	private int iMode = MODE_UNKNOWN; //当前模式
	
	public P360PayHelper() {
		thread = new Thread(this);
	}
	
	@Override
	public void run() {
		HttpURLConnection httpConnect = null;
		
		// Each pass requests requestUrl once: continue moves on to the next step or a retry, break
		// ends in the failure report after the loop, and return ends without it.
		while (true) {
			if (!isRunning) {
				return;
			}
			
			int connectTimeout = 30000;
			int readTimeout = 30000;
			
			Log.d("P360", "URL:" + requestUrl);
			
			try {
				// Spaces are escaped as %20 before the URL is built, because the address is used
				// exactly as given.
				requestUrl = requestUrl.replaceAll(" ", "%20");
				URL url = new URL(requestUrl);

				httpConnect = (HttpURLConnection) url.openConnection();

				httpConnect.setConnectTimeout(connectTimeout);
				httpConnect.setReadTimeout(readTimeout);
				httpConnect.setDoOutput(true);
				httpConnect.setUseCaches(false);
				httpConnect.setInstanceFollowRedirects(true);
				httpConnect.connect();
				
				InputStream response = httpConnect.getInputStream();
				String strResponse = convertStreamToString(response);
				
				Log.d("P360", "strResponse:" +strResponse);
				
				// Disconnecting here and nulling the reference keeps the finally block from
				// disconnecting a second time.
				try {
					httpConnect.disconnect();
				} catch (Exception e2) {
				} finally {
					httpConnect = null;
				}
				
				if (iMode == MODE_PREPAY) { //如果是预支付模式，直接完成预支付步骤
					callback.onTradeCompleted(strResponse);
					return;
				} else if (iMode == MODE_VERIFY) {
					_verifyTradeResult(strResponse);
					continue;
				} else if (iMode == MODE_REQUESTTRADEURL) { //如果是获取预支付地址模式
					//返回格式,0\n流水号\n预支付地址
					String[] fields = strResponse.split("\n");
					
					// A body such as "0\nABC\n<address>" splits into three fields; any other field
					// count, or a first field other than "0", ends with onTradeFailed.
					if (fields.length != 3 || !fields[0].equals("0")) { //结果不符预期
						break;
					} else { //正确取得预支付地址
						iMode = MODE_PREPAY; //设置模式
						iRetryCounter = 0; //重设重试计数
						callback.onTradeCodeReceived(fields[1]);
						requestUrl = fields[2];
						continue;
					}
				} else if (iMode == MODE_REQUESTVERIFYURL) {
					//返回格式,0\n验证地址
					String[] fields = strResponse.split("\n");
					
					if (fields.length != 2 || !fields[0].equals("0")) { //结果不符预期
						// The counter is compared before it is incremented, so values 0 to 9 allow
						// ten ten-second waits, up to eleven requests in all, before
						// onVerifyFailed.
						if (iRetryCounter++ < 10) { //最多尝试10次
							//等待10秒，再次尝试
							Thread.sleep(10000);
							continue;
						}
						
						break;
					} else { //正确取得验证地址
						iMode = MODE_VERIFY; //设置模式
						iRetryCounter = 0; //重设重试计数
						requestUrl = fields[1];
						continue;
					}
				}
				
				// Reached only when the mode matches none of the branches above; the switch below
				// has no case for it, so no callback is made.
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			} finally {
				Log.d("P360","httpConnect.disconnect()");

				if (httpConnect != null) {
					try {
						httpConnect.disconnect();
					} catch (Exception e2) {
					}

					httpConnect = null;
				}
			}
		}
		
		// Reached only after a break; the current mode tells which stage failed, so the trade
		// stages report onTradeFailed and the verification stages report onVerifyFailed.
		switch (iMode) {
		case MODE_PREPAY:
			callback.onTradeFailed();
			break;
			
		case MODE_REQUESTTRADEURL:
			callback.onTradeFailed();
			break;		
			
		case MODE_VERIFY:
		case MODE_REQUESTVERIFYURL:
			callback.onVerifyFailed();
			break;
		}
	}
	
	//把字符流转为字符串，用于获得下载内容
    public static String convertStreamToString(InputStream is) {
    	// Reads the whole stream in 4096-byte chunks and decodes it as UTF-8, falling back to the
    	// platform default charset; a read error keeps the bytes collected so far.
    	byte[] buff = new byte[4096];
    	
    	ByteArrayOutputStream bout = new ByteArrayOutputStream();
    	try {
    		while (true) {
    			int readed = is.read(buff);
    			if (readed == -1) break;
    			
    			bout.write(buff, 0, readed);
    		}
    	} catch (IOException e) {
    	}
    	
    	String ret;
    	try {
    		ret = new String(bout.toByteArray(), "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		ret = new String(bout.toByteArray());
    	}
    	
        return ret;
    }
    
    /*
     * 支付后退验证接口
     */
    public void verifyTrade(String trade_code, TradeCallback callback) {
		// Starts at the verification-address step with the retry counter cleared.
		iMode = MODE_REQUESTVERIFYURL;
		iRetryCounter = 0;
		
		requestUrl = PayConfig.PAY_SERVICE_URL + "/p360verify.do?appid=3&tradeno=" + trade_code;
		Log.e("Pay", "verifyTrade:" +requestUrl);
		this.callback = callback;
		isRunning = true;
		thread.start();
    }
    
    private void _verifyTradeResult(String result) {
    	try {
			JSONObject jsonObject = new JSONObject(result);
			
			// "0000" marks a usable record; trans_status "S" succeeds and reports mer_trade_code,
			// "F" fails, and any other status is polled again.
			if (jsonObject.getString("result_code").equals("0000")) { //正常结果
				JSONObject result_record = jsonObject.getJSONObject("record");
				String trans_status = result_record.getString("trans_status");
				
				if (trans_status.equals("S")) { //订单已完成
					callback.onVerifyCompleted(result_record.getString("mer_trade_code"));
					isRunning = false;
				} else if (trans_status.equals("F")) { //订单已失败
					callback.onVerifyFailed();
					isRunning = false;
				} else { //尚不能结束确认，需等待十秒继续尝试
					// The counter is reset to 0 when the address arrives, so pending results sleep
					// on counts 1 to 9 and the tenth pending result calls onVerifyFailed.
					if (++iRetryCounter < 10) {
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						isRunning = false;
						callback.onVerifyFailed();
					}
				}
				
			} else { //验证后退接口数据有误
				callback.onVerifyFailed();
				isRunning = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /*
     * 预支付接口
     */
	public void prepay(long key, long cid, int payType, String fromid, TradeCallback callback) {
		// iRetryCounter is not reset here; the run loop resets it once the prepay address arrives.
		iMode = MODE_REQUESTTRADEURL;
		
		try {
			// fromid is URL-encoded as UTF-8, while the numeric parameters are appended as decimal
			// text.
			requestUrl = PayConfig.PAY_SERVICE_URL + "/p360order.do?appid=3&key=" + key + "&cid=" + cid + "&paytype=" + payType + "&fromid=" + URLEncoder.encode(fromid, "UTF-8");
		} catch (Exception e) {
		}
		
		isRunning = true;
		this.callback = callback;
		thread.start();
	}
}
