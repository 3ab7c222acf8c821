/*
 * One payment_info entry pairing a brand with a payment, Parcelable so it can be put into an
 * Intent or Bundle. writeToParcel writes brand and then payment, and CREATOR reads them back in
 * that same order, so the two must change together.
 */
package tv.fun.orange.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a media's payment_info: the payment (vip type) that applies on devices of a brand
 * ("0" for every brand).
 */
public class VipData implements Parcelable {
    private String brand;
    private String payment;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries only two strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brand);
        dest.writeString(payment);
    }

    public static final Creator<VipData> CREATOR = new Creator<VipData>() {
        @Override
        public VipData createFromParcel(Parcel source) {
            VipData data = new VipData();
            // Reads follow the write order exactly; swapping them would exchange brand and
            // payment.
            data.brand = source.readString();
            data.payment = source.readString();
            return data;
        }

        @Override
        public VipData[] newArray(int size) {
            return new VipData[size];
        }
    };
}
