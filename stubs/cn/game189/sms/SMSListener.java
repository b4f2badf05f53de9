package cn.game189.sms;

/** Part of the stand-in for China Telecom's SMS billing SDK: see SMS. */
public interface SMSListener {
	void smsOK(String feeName);
	void smsFail(String feeName, int errorCode);
	void smsCancel(String feeName, int errorCode);
}
