/*
 * Round-trips AuthContent and OrderContent through an Android Parcel, using each class's
 * writeToParcel to write and its CREATOR to read. It then compares every field set before writing
 * with what was read back.
 */
package com.lanvezo.ott.multicp.help;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The auth and order results the operator's service hands back over the binder arrive whole. */
@RunWith(RobolectricTestRunner.class)
public class MultiCPContentParcelTest {

    /**
     * Writes with no flags, then rewinds to position 0, since createFromParcel reads from the
     * current position and would otherwise start past the written data.
     */
    private static Parcel written(android.os.Parcelable content) {
        Parcel parcel = Parcel.obtain();
        content.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void authAndOrderResultsKeepTheirCodesThroughAParcel() {
        AuthContent auth = new AuthContent();
        auth.setOrderReturnCode(7);
        auth.setOrderReturnDec("ordered");
        auth.setServiceCodes("S1");
        auth.setProductCode("P1");
        auth.setUuid("U1");
        // Uuid is set only on AuthContent, so the order half below checks four fields instead of
        // five.
        AuthContent authRead = AuthContent.CREATOR.createFromParcel(written(auth));
        assertEquals(7, authRead.getOrderReturnCode());
        assertEquals("ordered", authRead.getOrderReturnDec());
        assertEquals("S1", authRead.getServiceCodes());
        assertEquals("P1", authRead.getProductCode());
        assertEquals("U1", authRead.getUuid());

        OrderContent order = new OrderContent();
        order.setOrderReturnCode(8);
        order.setOrderReturnDec("paid");
        order.setServiceCodes("S2");
        order.setProductCode("P2");
        OrderContent orderRead = OrderContent.CREATOR.createFromParcel(written(order));
        assertEquals(8, orderRead.getOrderReturnCode());
        assertEquals("paid", orderRead.getOrderReturnDec());
        assertEquals("S2", orderRead.getServiceCodes());
        assertEquals("P2", orderRead.getProductCode());
    }
}
