package com.oblalor.luolita.pay;

/**
 * 事务回调接口
 */
public interface TradeCallback {
	/*
	 * 取得事务代号
	 */
	public void onTradeCodeReceived(String trade_code);
	
	/*
	 * 事务完成
	 */
	public void onTradeCompleted(String callback_result);
	
	/*
	 * 事务失败
	 */
	public void onTradeFailed();
		
	/*
	 * 验证完成
	 */
	public void onVerifyCompleted(String mer_trade_code);
	
	/*
	 * 验证失败
	 */
	public void onVerifyFailed();
}
