/*
 * Tells whether a Store constant matches the store code of the running client, as given by
 * SdkSession.prepareClient().getStoreCode(). Each of six lowercase codes maps to one Store
 * constant.
 */
package games.damo.albedor.entities;

import games.damo.albedor.payment.entities.Store;
import app.config.SdkSession;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ChannelChecker {
    public static final ChannelCheckerCompanion Companion = new ChannelCheckerCompanion(null);

    public static final class ChannelCheckerCompanion {
        private ChannelCheckerCompanion() {
        }

        public final boolean matchesChannel(Store channelCode) {
            String channel = SdkSession.INSTANCE.prepareClient().getStoreCode();
            // The switch narrows by string hash, and each equals call confirms the exact code.
            // Only these six lowercase codes can match; any other code, a different letter case,
            // or a Store that differs from the mapped one gives false.
            switch (channel.hashCode()) {
                case -1240244679:
                    if (channel.equals("google")) {
                        return channelCode == Store.GOOGLE;
                    }
                    break;
                case -1206476313:
                    if (channel.equals("huawei")) {
                        return channelCode == Store.HUAWEI;
                    }
                    break;
                case -953958800:
                    if (channel.equals("qooapp")) {
                        return channelCode == Store.QOOAPP;
                    }
                    break;
                case 1186311008:
                    if (channel.equals("appstore")) {
                        // The code "appstore" corresponds to Store.IOS, not to a constant of the
                        // same name.
                        return channelCode == Store.IOS;
                    }
                    break;
                case 1864941562:
                    if (channel.equals("samsung")) {
                        return channelCode == Store.SAMSUNG;
                    }
                    break;
                case 2020891195:
                    if (channel.equals("onestore")) {
                        return channelCode == Store.ONESTORE;
                    }
                    break;
            }
            return false;
        }

        public ChannelCheckerCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
