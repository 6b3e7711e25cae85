/*
 * Holds one payment order, requests order details or status through doAPI, and fills its fields
 * from JSON responses. parsePayOderInfo reads a full order, while parsePrice updates only the
 * display price fields.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;

import org.json.JSONObject;

public class PayOderInfo extends RequestObj implements Serializable {
	private static final long serialVersionUID = 2684030268962541021L;
	public String uid = "";
	public String price= "1";//消费金额
	public String payPlatform = "";//支付平台 alipay、tenpay、weixinpay
	public long payTime = 0;//消费时间
	public int payStatus = 1;//1 未支付 2成功 3异常（ChargeCrashActivity 的读法）
	public String subject= "爱唱币";//，商品名称标题，比如：爱唱币/爱唱钻石
	public String body = "测试";
	public String orderId = "";
	public String orderStr = "";
	public int balance = -1;//开通或充值后账户爱唱币/钻石金额
	public String amount = "2000";
	public String text = "";

	public PayOderInfo(String uid) {
		this.uid = uid;
	}
	
	public void getOrderInfo(){
		this.doAPI(APIKey.APIKey_GetOrderInfo);
	}
	
	public void getOrderStatus(){
		this.doAPI(APIKey.APIKey_GetOrderStatus);
	}
	
	public void parsePayOderInfo(JSONObject jsonValue) {
		// A null object leaves every field as it was.
		if (null == jsonValue) {
			return;
		}
		uid = jsonValue.optString("uid", "");
		price = jsonValue.optString("total_fee", "");
		payPlatform = jsonValue.optString("pay_platform", "");
		payTime = jsonValue.optLong("time",0);
		payStatus = jsonValue.optInt("status", 0);
		balance = jsonValue.optInt("balance", -1);
		subject = jsonValue.optString("subject", "");
		body = jsonValue.optString("body", "");
		orderId = jsonValue.optString("id", "");
		amount = jsonValue.optString("amount", "");
		// The fallback text uses amount and price parsed just above. With amount "2000" and
		// total_fee "20", it becomes "2000爱唱币（20元）".
		text = jsonValue.optString("text", amount+"爱唱币"+"（"+price+"元）");
	}
	
    public void parsePrice(JSONObject jsonValue,APIKey apiKey){
    	if (null == jsonValue) {
			return;
		}
    	// For the pay-event notice, content and title fill subject and amount, and price is not
    	// read. The fallback text therefore uses whatever price already holds.
    	if(apiKey == APIKey.APIKey_GetPayEventNotice)
    	{
    		subject = jsonValue.optString("content", "");
    		amount = jsonValue.optString("title", "2000");
    		text = jsonValue.optString("text", amount+"爱唱币"+"（"+price+"元）");
    	}else {
    		price = jsonValue.optString("total_fee", "1");
    		amount = jsonValue.optString("amount", "2000");
    		text = jsonValue.optString("text", amount+"爱唱币"+"（"+price+"元）");
		}
    	
    }
}
