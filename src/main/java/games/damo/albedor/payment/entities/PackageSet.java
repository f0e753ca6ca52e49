/*
 * Holds three lists that describe a payment catalogue: packages, countries and channels. Equality,
 * hashing and the text form all take every list into account. Only the package list has a getter.
 */
package games.damo.albedor.payment.entities;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PackageSet {
    private List<PaymentPackage> packageList;
    private List<PayCountry> countryList;
    private List<PayChannel> channelList;

    /**
     * All three lists must be non-null. They are stored as given, so later changes the caller
     * makes to them show through this object.
     */
    public PackageSet(List<PaymentPackage> packageList, List<PayCountry> countryList, List<PayChannel> channelList) {
        Intrinsics.checkNotNullParameter(packageList, "packageList");
        Intrinsics.checkNotNullParameter(countryList, "countryList");
        Intrinsics.checkNotNullParameter(channelList, "channelList");
        this.packageList = packageList;
        this.countryList = countryList;
        this.channelList = channelList;
    }

    public final List<PaymentPackage> getPackageList() {
        return this.packageList;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            // Lists are compared with their own equals, so two sets match when each list holds
            // equal elements in the same order, not only when they are the same objects.
            return obj instanceof PackageSet && Intrinsics.areEqual(this.packageList, ((PackageSet) obj).packageList) && Intrinsics.areEqual(this.countryList, ((PackageSet) obj).countryList) && Intrinsics.areEqual(this.channelList, ((PackageSet) obj).channelList);
        } else {
            return true;
        }
    }

    public int hashCode() {
        List<PaymentPackage> list = this.packageList;
        int channelHash = 0;
        // Combines the three list hashes as (p*31 + c)*31 + ch; for example, hashes 1, 2 and 3
        // give (1*31+2)*31+3 = 1026. A null list counts as 0.
        int hashCode = (list != null ? list.hashCode() : 0) * 31;
        List<PayCountry> countries = this.countryList;
        int combinedHash = (hashCode + (countries != null ? countries.hashCode() : 0)) * 31;
        List<PayChannel> channels = this.channelList;
        if (channels != null) {
            channelHash = channels.hashCode();
        }
        return combinedHash + channelHash;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PackageSet(packageList=");
        sb.append(this.packageList);
        sb.append(", countryList=");
        sb.append(this.countryList);
        sb.append(", channelList=");
        sb.append(this.channelList);
        sb.append(")");
        return sb.toString();
    }
}
