package com.oblalor.payservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game's pay service (the game's own server, not rebuilt here), with 360's pay
 * gateway beside it: the JDK's HttpServer on 127.0.0.1:20020. Under /payservice/, aliorder.do
 * answers "0\n<order info>" and p360order.do "0\n<trade no>\n<pay address>" for a new trade;
 * p360verify.do answers "0\n<query address>" for a trade it issued. The gateway's pay address
 * (/gateway/do) answers JSON with "paydata", the order info; its query address (/trans/get)
 * answers the trade's record, trans_status "F" unless a test's own call marked the order's key
 * paid, then "S". Bad or unknown input gets a first line "1", or result_code "1001". The
 * addresses it hands out are built from the request's Host header.
 */
public class PayServer {

	public static final int PORT = 20020;
	private static HttpServer server = null;
	private static int lastTradeNo = 0;
	private static final Map<String, String> orders = Collections.synchronizedMap(new HashMap<String, String>());
	private static final Map<String, Long> keys = Collections.synchronizedMap(new HashMap<String, Long>());
	private static final Set<Long> paidKeys = Collections.synchronizedSet(new HashSet<Long>());

	/** Starts the server; it is started once, and later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
				byte[] body = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()), base)
						.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
	}

	/** For tests only: the trades of this order key are paid. */
	public static void markPaidForTest(long key) {
		paidKeys.add(key);
	}

	/** For tests only: no trade is paid. */
	public static void resetForTest() {
		paidKeys.clear();
	}

	private static String answer(String path, Map<String, String> q, String base) throws UnsupportedEncodingException {
		if (path.equals("/payservice/aliorder.do") || path.equals("/payservice/p360order.do")) {
			String tradeNo = newTrade(q);
			if (tradeNo == null) {
				return "1\nbad order";
			}
			if (path.endsWith("aliorder.do")) {
				return "0\n" + orders.get(tradeNo);
			}
			return "0\n" + tradeNo + "\n" + base + "/gateway/do?mer_trade_code=" + tradeNo;
		}
		if (path.equals("/payservice/p360verify.do")) {
			String tradeNo = q.get("tradeno");
			if (!"3".equals(q.get("appid")) || !orders.containsKey(tradeNo)) {
				return "1\nunknown trade";
			}
			return "0\n" + base + "/trans/get?mer_trade_code=" + tradeNo;
		}
		String tradeNo = q.get("mer_trade_code");
		if (path.equals("/gateway/do") && orders.containsKey(tradeNo)) {
			return "{\"result_code\":\"0000\",\"paydata\":\"" + orders.get(tradeNo) + "\"}";
		}
		if (path.equals("/trans/get") && orders.containsKey(tradeNo)) {
			return "{\"result_code\":\"0000\",\"record\":{\"trans_status\":\""
					+ (paidKeys.contains(keys.get(tradeNo)) ? "S" : "F") + "\",\"mer_trade_code\":\"" + tradeNo + "\"}}";
		}
		return "{\"result_code\":\"1001\"}";
	}

	/** Keeps a new trade for an order of a known product; null for a bad order. */
	private static synchronized String newTrade(Map<String, String> q) throws UnsupportedEncodingException {
		String fromid = q.get("fromid");
		try {
			long key = Long.parseLong(q.get("key"));
			long cid = Long.parseLong(q.get("cid"));
			int payType = Integer.parseInt(q.get("paytype"));
			if (!"3".equals(q.get("appid")) || payType < 1 || payType > 10 || fromid == null || fromid.length() == 0) {
				return null;
			}
			String tradeNo = String.valueOf(++lastTradeNo);
			orders.put(tradeNo, "out_trade_no=" + tradeNo + "&key=" + key + "&cid=" + cid + "&paytype=" + payType
					+ "&fromid=" + URLEncoder.encode(fromid, "UTF-8"));
			keys.put(tradeNo, key);
			return tradeNo;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
		Map<String, String> q = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}
}
