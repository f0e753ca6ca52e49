/*
 * Holds the fixed paths and base domains used to build API, payment and web page URLs. They live
 * in one instance, built by the static initializer and read through getInstance or
 * Companion.getInstance. The initializer chooses between a sandbox set and a live set by reading
 * SdkSession's sandbox flag once. So setSandboxEnabled must be called before anything first
 * touches UrlConfig, and later flag changes do not alter the stored values. Fields that the chosen
 * branch leaves unset stay empty strings.
 */
package app.config;

import app.zenvario.DomainConfig;
import app.zenvario.SandboxDomains;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UrlConfig {
    public static final Companion Companion = new Companion(null);
    /**
     * Assigned once, at the end of the static initializer. There are no setters, so its fields
     * stay fixed for the life of the class.
     */
    private static final UrlConfig instance;
    /**
     * Every field starts as an empty string, so a getter for a value the chosen branch does not
     * set returns an empty string, not null.
     */
    private String apiBaseUrl = "";
    private String apiVersionPath = "";
    private String paymentNotificationUrl = "";
    private String paymentOrderPath = "";
    private String paymentOrdersPath = "";
    private String paymentOrderStatusPath = "";
    private String paymentPackagesPath = "";
    private String serviceUrl = "";
    private String paymentLogPath = "";
    private String customerSupportBase = "";
    private String customerSupportPath = "";
    private String feedbackPath = "";
    private String accountBase = "";
    private String userCenterPath = "";
    private String forgotPasswordPath = "";
    private String forgotPasswordBase = "";
    private String webIndexPath = "";
    private String helpBase = "";
    private String pageRedirectPath = "";
    private String legacyBase = "";
    private String removeAccountPath = "";

    public static final UrlConfig getInstance() {
        return instance;
    }

    public final String getCustomerSupportBase() {
        return customerSupportBase;
    }

    public final String getCustomerSupportPath() {
        return customerSupportPath;
    }

    public final String getFeedbackPath() {
        return feedbackPath;
    }

    public final String getForgotPasswordPath() {
        return forgotPasswordPath;
    }

    public final String getPaymentOrdersPath() {
        return paymentOrdersPath;
    }

    public final String getPaymentOrderStatusPath() {
        return paymentOrderStatusPath;
    }

    public final String getPaymentNotificationUrl() {
        return paymentNotificationUrl;
    }

    public final String getPaymentPackagesPath() {
        return paymentPackagesPath;
    }

    public final String getPaymentOrderPath() {
        return paymentOrderPath;
    }

    public final String getPaymentLogPath() {
        return paymentLogPath;
    }

    public final String getServiceUrl() {
        return serviceUrl;
    }

    public final String getAccountBase() {
        return accountBase;
    }

    public final String getForgotPasswordBase() {
        return forgotPasswordBase;
    }

    public final String getWebIndexPath() {
        return webIndexPath;
    }

    public final String getApiVersionPath() {
        return apiVersionPath;
    }

    public final String getApiBaseUrl() {
        return apiBaseUrl;
    }

    public final String getUserCenterPath() {
        return userCenterPath;
    }

    public final String getLegacyBase() {
        return legacyBase;
    }

    public final String getRemoveAccountPath() {
        return removeAccountPath;
    }

    public final String getHelpBase() {
        return helpBase;
    }

    public final String getPageRedirectPath() {
        return pageRedirectPath;
    }

    static {
        // The six payment paths are set for both modes; the sandbox branch then replaces the
        // notification path.
        UrlConfig config = new UrlConfig();
        config.paymentPackagesPath = "/payment/packages";
        config.paymentNotificationUrl = "/payment/notification/";
        config.paymentOrderStatusPath = "/payment/order-status";
        config.paymentOrdersPath = "/payment/orders";
        config.paymentOrderPath = "/payment/order";
        config.paymentLogPath = "/payment/log";
        String panelDomain;
        // Evaluated once, when the class is first initialized, so the mode is whatever the flag
        // held at that moment.
        if (SdkSession.INSTANCE.isSandboxEnabled()) {
            SandboxDomains sandbox = SandboxDomains.INSTANCE;
            config.apiBaseUrl = sandbox.getApiDomain();
            config.apiVersionPath = "/api/v3.1";
            // In sandbox mode the panel domain is the base for the customer support, account and
            // forgot-password pages. serviceUrl, helpBase, pageRedirectPath, legacyBase and
            // removeAccountPath stay empty.
            panelDomain = sandbox.getPanelDomain();
            config.paymentNotificationUrl = "/payment/nopaynotification";
            config.customerSupportBase = panelDomain;
            config.customerSupportPath = "/embedded/customer-support?";
            config.feedbackPath = "/embedded/feedback?";
            config.accountBase = panelDomain;
            config.userCenterPath = "/embedded/user-center?";
            config.forgotPasswordPath = "/embedded/forgot-password?";
            config.forgotPasswordBase = panelDomain;
            config.webIndexPath = "/web/index.html?";
        } else {
            // Live mode takes each base from DomainConfig's domain getters, and its web paths are
            // fragment routes that start with '/#/'.
            DomainConfig domains = DomainConfig.INSTANCE;
            config.apiBaseUrl = domains.getUdpDomain();
            config.apiVersionPath = "/api/v7.0";
            config.serviceUrl = domains.getCustomerCenterDomain();
            config.customerSupportBase = domains.getCustomerApiDomain();
            config.accountBase = domains.getUserCenterDomain();
            domains.getSurveyDomain();
            config.customerSupportPath = "/#/list?";
            config.feedbackPath = "/#/feedback?";
            config.userCenterPath = "/#/security?";
            config.forgotPasswordPath = "/#/password/lost?";
            config.forgotPasswordBase = domains.getPayBackDomain();
            config.webIndexPath = "/web/index.html?";
            config.helpBase = domains.getPayChannelDomain();
            config.pageRedirectPath = "/page/redirect/index?";
            config.legacyBase = domains.getWebAlbedorDomain();
            config.removeAccountPath = "/remove-account/#/?";
        }

        // instance is assigned last, so getInstance sees the fully filled object once class
        // initialization completes.
        instance = config;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns the same single instance as the static getInstance.
         */
        public final UrlConfig getInstance() {
            return UrlConfig.getInstance();
        }
    }
}
