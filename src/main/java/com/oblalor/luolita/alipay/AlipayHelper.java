/*
 * Requests a trade number from the pay service on a background thread and reports the result
 * through a TradeCallback. prepay builds the request URL, stores the callback and starts the
 * thread; run then makes one HTTP request, reads the whole body with convertStreamToString and
 * parses it according to the mode set by prepay. A body whose two lines start with "0" yields
 * onTradeCompleted with the second line. An exception or any other body ends in onTradeFailed.
 */
package com.oblalor.luolita.alipay;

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
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class AlipayHelper implements Runnable{
	
	private static final int MODE_UNKNOWN = -1;
	private static final int MODE_REQUESTTRADENO = 2;
	static TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            return null;
        }
        public void checkClientTrusted(X509Certificate[] certs, String authType) {
        }
        public void checkServerTrusted(X509Certificate[] certs, String authType) {
        }
} };
	
	private Thread thread = null;
	private String requestUrl = null;
	private TradeCallback callback = null;
	
	/**
	 * Guards run, so the thread body does nothing unless prepay has prepared the request first.
	 */
	private Boolean isRunning = false;
	private int iRetryCounter = 0;
	/**
	 * Selects how run interprets the response; prepay sets it to MODE_REQUESTTRADENO before
	 * starting the thread.
	 */
	private int iMode = MODE_UNKNOWN;
	
	public AlipayHelper(){
		// A Thread can be started only once, so each helper serves a single prepay call.
		thread = new Thread(this);
	}

	@Override
	public void run() {
		HttpURLConnection httpConnect = null;
		SSLContext sc = null;
		int iRequestTimeOut = 30000;
		int iResponseTimeOut = 30000;
		if (isRunning){
			Log.d("Pay","URL:"+requestUrl);
			try {
				// Spaces are escaped before parsing; fromid was already URL-encoded by prepay.
				requestUrl = requestUrl.replaceAll(" ", "%20");
				URL connectURL = new URL(requestUrl);
		        
				sc = SSLContext.getInstance("TLS");
				// default trust managers validate the server certificate chain
				sc.init(null, null, new java.security.SecureRandom());
				SSLSocketFactory ssf = sc.getSocketFactory();
				
				httpConnect = (HttpURLConnection) connectURL.openConnection();
				
				if (httpConnect instanceof HttpsURLConnection){
					((HttpsURLConnection) httpConnect).setSSLSocketFactory(ssf);
				}
				
				// Both waits give up after 30 seconds, throwing an exception that leads to
				// onTradeFailed.
				httpConnect.setConnectTimeout(iRequestTimeOut);
				httpConnect.setReadTimeout(iResponseTimeOut);
				httpConnect.setDoOutput(true);
				httpConnect.setUseCaches(false);
				httpConnect.setInstanceFollowRedirects(true);
				httpConnect.connect();
				
				InputStream httpResponseStream = httpConnect.getInputStream();
				String strResponse = convertStreamToString(httpResponseStream);
				Log.d("Pay", "strResponse:"+strResponse);
				
				try
				{
					// Nulled here so the outer finally does not disconnect the same connection
					// again.
					httpConnect.disconnect();
					httpConnect = null;
				}catch (Exception e)
				{
					httpConnect = null;
				}finally
				{
					httpConnect = null;
				}
				switch(iMode){
					case MODE_REQUESTTRADENO:
						// expected response: "0\n<trade no>"
						String[] tradeInfo = strResponse.split("\n");
						// split drops trailing empty strings, so "0\nT123\n" gives ["0","T123"]
						// and completes with T123, while "1\nT123" or a one-line body falls
						// through to failure.
						if (tradeInfo.length == 2){
							if (tradeInfo[0].equals("0")){
								callback.onTradeCompleted(tradeInfo[1]);
								// Returning skips the failure callback below; the finally block
								// still runs but finds the connection already null.
								return;
							}
						}
						break;
					default:
						break;
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}finally			{
				Log.d("Pay", "httpConnect.disconnect()");
				if (httpConnect != null){
					try{
						httpConnect.disconnect();
					}catch (Exception e){
						
					}
				}
			}
			// Reached after any exception or an unaccepted response.
			switch(iMode){
				case MODE_REQUESTTRADENO:
					callback.onTradeFailed();
					break;
			}
		}
	}
	
	/**
	 * Reads to the end in 4096-byte chunks and decodes as UTF-8, falling back to the platform
	 * charset; an IOException stops reading and returns what was collected, and the stream is left
	 * open.
	 */
	public static String convertStreamToString(InputStream is)
	{
		int readed;
		byte[] buff = new byte[4096];
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			while((readed = is.read(buff)) != -1)
			{
				bout.write(buff,0,readed);
			}
		} catch (IOException e) {
		}
		
		String s;
		try {
			s = new String(bout.toByteArray(),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			s = new String(bout.toByteArray());
		}
		return s;
	}
	
	public void prepay(long key, long cid, int payType, String fromid, TradeCallback callback)
	{
		iMode = MODE_REQUESTTRADENO;
		try{
			// If this throws, for example because fromid is null, requestUrl stays null on a fresh
			// helper, and run then fails and reports onTradeFailed.
			requestUrl = PayConfig.PAY_SERVICE_URL + "/aliorder.do?appid=3&key=" + key + "&cid=" + cid
					 + "&paytype=" + payType + "&fromid=" + URLEncoder.encode(fromid,"UTF-8");
		}catch(Exception e){
		}		
		// Set before thread.start(), which makes these writes visible to run; a second prepay call
		// throws IllegalThreadStateException.
		isRunning = true;
		this.callback = callback;
		thread.start();
	}
}
