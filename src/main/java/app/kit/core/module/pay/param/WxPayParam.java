package app.kit.core.module.pay.param;

/**
 * The order (pay/preWx) with the fields of WeChat's PayReq that the server signed.
 */
public class WxPayParam {
    public String recordNo;
    public String recordUrl;
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
