/*
 * Maps a pay-type ID from an interface response to a PAY_TYPE code and falls back to free.
 */
package cn.brilaro.app.constants;

import android.text.TextUtils;

public class PayTypeUtil {
    public static final int PAY_TYPE_BEEBA_FREE=0;//免费
    public static final int PAY_TYPE_XMLY_VIP=1;//喜马VIP
    public static final int PAY_TYPE_BEEBA_PAY=2;//收费
    public static final int AUTHORITY_TYPE_ALL=0;//可播放全部
    public static final int AUTHORITY_TYPE_AUDITION=1;//试听
    public static final int AUTHORITY_TYPE_NONE=2;//无权限


    /**
     * 根据接口返回类型判断收费方式
     */
    public static int getPayTypeFromTypeID(String typeID){
        int payType=PAY_TYPE_BEEBA_FREE;
        // Returning here also keeps null out of the string switch, which would throw on it.
        if(TextUtils.isEmpty(typeID)){
            return payType;
        }
        // For example, "2" gives 2 and "3" gives 1, while an unlisted value such as "4" matches no
        // case and stays 0 (free).
        switch (typeID){
            case "0":
            case "1":
                //免费，全部播放
                payType=PAY_TYPE_BEEBA_FREE;
                break;
            case "2":
                //付费
                payType=PAY_TYPE_BEEBA_PAY;
                break;
            case "3":
                //vip，喜马vip
                payType=PAY_TYPE_XMLY_VIP;
                break;

        }
        return payType;
    }
}
