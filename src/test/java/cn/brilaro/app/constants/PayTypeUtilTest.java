/*
 * Checks PayTypeUtil.getPayTypeFromTypeID: ids "1", "2" and "3" map to the BEEBA free, BEEBA pay
 * and XMLY VIP types, while null and an unlisted id such as "9" both fall back to the free type.
 */
package cn.brilaro.app.constants;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PayTypeUtilTest {

    @Test
    public void typeIdsMapToPayTypes() {
        assertEquals(PayTypeUtil.PAY_TYPE_BEEBA_FREE, PayTypeUtil.getPayTypeFromTypeID(null));
        assertEquals(PayTypeUtil.PAY_TYPE_BEEBA_FREE, PayTypeUtil.getPayTypeFromTypeID("1"));
        assertEquals(PayTypeUtil.PAY_TYPE_BEEBA_PAY, PayTypeUtil.getPayTypeFromTypeID("2"));
        assertEquals(PayTypeUtil.PAY_TYPE_XMLY_VIP, PayTypeUtil.getPayTypeFromTypeID("3"));
        assertEquals(PayTypeUtil.PAY_TYPE_BEEBA_FREE, PayTypeUtil.getPayTypeFromTypeID("9"));
    }
}
