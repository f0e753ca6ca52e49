/*
 * Connects the SDK's payment flow to the Google Play Billing Library: it opens a BillingClient,
 * looks up products and existing purchases, opens the Play purchase screen, and consumes or
 * acknowledges finished purchases. A purchase starts in queryOrderStatus, which stores the order
 * in startPurchasePayOrder and a fresh start-purchase promise, then connects. Once connected, it
 * checks for a purchase the user already holds and either takes that one over or fetches the
 * product details and launches the billing flow. The result of that flow comes back through the
 * client's purchases-updated listener, which writes the Play data into the same order and resolves
 * the shared promise. fetchProducts opens its own connection, queries one-time and subscription
 * products, and ends the connection when done.
 */
package games.damo.gamekit.support;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchaseState;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import android.widget.Toast;

import org.cocos2dx.lua.R;
import games.damo.albedor.entities.StoreProductInfo;
import games.damo.albedor.payment.entities.PackageType;
import games.damo.albedor.payment.entities.PayOrder;
import games.damo.albedor.payment.entities.PurchaseStatus;
import games.damo.albedor.payment.entities.PurchaseStep;
import app.payment.error.MessageException;
import app.payment.error.PlainException;
import app.pay.billing.AbstractBilling;
import app.dialog.ActivityHelper;
import app.dialog.ToastUtil;
import app.async.Promise;
import app.async.Task2;
import app.async.TaskScope;
import app.tasks.SerialQueue;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import static games.damo.albedor.logging.LogKt.debug;

public final class GoogleBilling extends AbstractBilling {
  private final String tag = "GoogleBilling";

  /**
   * Order of the purchase in progress, set by queryOrderStatus and then read and filled in by
   * every purchase callback; a second queryOrderStatus call replaces it.
   */
  private PayOrder startPurchasePayOrder;
  /**
   * Replaced on every createBillingClient call; confirmOrder, checkOrder and clearCache act on
   * whichever client was built last, so queryOrderStatus or fetchProducts must have run first.
   */
  private BillingClient billingClient;

  /** This class's log lines go to the SDK's debug log. */
  private static void mdebug(String message) {
    debug(message);
  }

  /**
   * Asks Play for purchases the user already holds of the order's kind: subscriptions for RSS
   * packages, one-time products otherwise. The answer goes to onQueryPurchasesResponse, so a
   * connected client and a set startPurchasePayOrder are needed here.
   */
  private void queryPurchases() {
    mdebug(tag + " -> queryPurchase() -> " + startPurchasePayOrder.getOrderId());
    String skuType = BillingClient.SkuType.INAPP;
    if (startPurchasePayOrder.getPaymentPackage().getType() == PackageType.RSS) {
      skuType = BillingClient.SkuType.SUBS;
    }

    final GoogleBilling billing = this;

    billingClient.queryPurchasesAsync(skuType,
      (billingResult, mutableList) -> GoogleBilling
        .onQueryPurchasesResponse(billing, billingResult, mutableList));
  }

  /**
   * Consumes the purchase by its channel token so a one-time product can be bought again;
   * subscription (RSS) orders are not consumed and resolve at once. Otherwise the promise settles
   * in onConsumeResponse.
   */
  @Override
  public Task2<Unit> confirmOrder(PayOrder order) {
    mdebug(tag + " -> consumeChannelOrder() -> " + order.getOrderId());
    Promise<Unit> p = new Promise<>();
    if (order.getPaymentPackage().getType() == PackageType.RSS) {
      p.resolve(Unit.INSTANCE);
      return p;
    }
    ConsumeParams consumeParams =
      ConsumeParams.newBuilder()
        .setPurchaseToken(order.getChannelToken())
        .build();

    billingClient.consumeAsync(consumeParams,
      (billingResult, token) -> onConsumeResponse(p, billingResult, token));

    return p;
  }

  /**
   * OK resolves and any other code rejects with the library's debug message; the returned token is
   * not used.
   */
  private static void onConsumeResponse(Promise<Unit> p,
    BillingResult billingResult, String purchaseToken) {
    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
      p.resolve(Unit.INSTANCE);
    } else {
      p.reject(new Throwable(billingResult.getDebugMessage()));
    }
  }

  /**
   * Static bridge to querySkuDetails on a given instance, called from the anonymous classes in
   * fetchProducts.
   */
  public static Task2<List<StoreProductInfo>> querySkuDetailsFor(GoogleBilling $this,
    List<String> productIds, String type) {
    return $this.querySkuDetails(productIds, type);
  }

  /**
   * Starts a product-details lookup for the given ids and type (INAPP or SUBS) and returns a
   * promise that convertSkuDetails resolves.
   */
  private Task2<List<StoreProductInfo>> querySkuDetails(List<String> productIds,
    String type) {
    Promise<List<StoreProductInfo>> p = new Promise<>();

    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
    params.setSkusList(productIds);
    params.setType(type);

    billingClient.querySkuDetailsAsync(params.build(),
      (billingResult, skuDetailsList) ->
        convertSkuDetails(p, billingResult, skuDetailsList));

    return p;
  }

  /**
   * Builds one StoreProductInfo from the id, original price text and title of each SkuDetails. The
   * response code is not checked, so the promise always resolves, with an empty list when Play
   * returns no list.
   */
  private static void convertSkuDetails(Promise<List<StoreProductInfo>> p,
    BillingResult billingResult,
    List<SkuDetails> skuDetailsList) {

    List<StoreProductInfo> result = new ArrayList<>();
    if (skuDetailsList != null) {
      for (SkuDetails detail : skuDetailsList) {
        String productId = detail.getSku();
        String price = detail.getOriginalPrice();
        String name = detail.getTitle();
        StoreProductInfo prod = new StoreProductInfo(productId, price, name);
        result.add(prod);
      }
    }
    p.resolve(result);
  }

  /**
   * Runs when the product lookup from queryProductInfo returns. With an OK code and at least one
   * result, it takes the first SkuDetails, records the local price, currency and country on the
   * order, and opens the purchase screen on the current activity; the outcome arrives later in
   * onPurchasesUpdated. Otherwise it rejects the start-purchase promise with the code, e.g. code 2
   * gives "Failed to find product information(2)".
   */
  private static void launchBillingFlow(GoogleBilling $this,
    BillingResult billingResult, List<SkuDetails> skuDetailsList) {
    if (billingResult.getResponseCode() == BillingResponseCode.OK
      && skuDetailsList != null && skuDetailsList.size() > 0) {

      SkuDetails skuDetails = skuDetailsList.get(0);

      $this.startPurchasePayOrder.setChannelIsOldOrder(false);
      // Play gives the price in micros, so a price of 4.99 is stored as 4990000.
      $this.startPurchasePayOrder.setLocalPrice(skuDetails.getPriceAmountMicros());
      $this.startPurchasePayOrder.setLocalCurrency(skuDetails.getPriceCurrencyCode());
      // Country of the device's default locale, e.g. US for en_US.
      $this.startPurchasePayOrder
        .setLocalCountryCode(Locale.getDefault().getCountry());

      // The account id set here is what onQueryPurchasesResponse later reads back as oldOrderId.
      // The profile id joins package price, currency and order id with '|', e.g. price 499,
      // currency USD and order A1 give 499|USD|A1.
      BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
        .setSkuDetails(skuDetails)
        .setObfuscatedAccountId(
          $this.startPurchasePayOrder.getOrderId()) // playerID is expected here, for Google's anti-fraud handling
        .setObfuscatedProfileId(
          "" + $this.startPurchasePayOrder.getPaymentPackage().getPayPrice() + '|'
            + $this.startPurchasePayOrder.getPaymentPackage().getPayCurrency() + '|'
            + $this.startPurchasePayOrder.getOrderId());

      BillingFlowParams flowParams = builder.build();

      $this.billingClient.launchBillingFlow(ActivityHelper.Companion.getCurrentActivity(), flowParams);
    } else {
      $this.getStartPurchasePromise().reject(
        new Throwable("Failed to find product information(" + billingResult.getResponseCode() + ")"));
    }
  }


  /**
   * Builds a new client on the current activity, with pending purchases enabled and
   * onPurchasesUpdated as its listener. It stores the client in billingClient and starts
   * connecting; the returned promise settles when setup finishes.
   */
  private Promise<Unit> createBillingClient() {
    final GoogleBilling billing = this;
    BillingClient.Builder builder =
      BillingClient.newBuilder(ActivityHelper.Companion.getCurrentActivity());
    builder
      .enablePendingPurchases()
      .setListener((billingResult, purchases) -> GoogleBilling
        .onPurchasesUpdated(billing, billingResult, purchases));
    billingClient = builder.build();
    return startConnection();
  }

  private static void onPurchasesUpdated(GoogleBilling $this,
    BillingResult billingResult, List<Purchase> purchases) {
    //                Success(0)
    //                User pressed back or canceled a dialog(1)
    //                Network connection is down(2)
    //                Billing API version is not supported for the type requested(3)
    //                Requested product is not available for purchase(4)
    //                Obfuscated profile id cannot be set without obfuscated account
    //                id.(5)
    //                Fatal error during the API action(6)
    //                Failure to purchase since item is already owned(7)
    //                Failure to consume since item is not owned(8)
    //                Play Store service is not connected now - potentially transient
    //                state.(-1)
    //                Requested feature is not supported by Play Store on the current
    //                device(-2)
    //                The request has reached the maximum timeout before Google Play
    //                responds.(-3)
    mdebug($this.tag + " -> PurchasesUpdatedListener() -> " + billingResult.getDebugMessage() + '('
      + billingResult.getResponseCode() + ") " + (purchases == null ? null : purchases.size()) + ' ');
    // The listener acts only while the start-purchase promise is still pending, so updates that
    // arrive after the order was settled, e.g. after an existing purchase was taken over, are
    // dropped.
    if ($this.getStartPurchasePromise().getState() == Task2.State.FULFILLED
      || $this.getStartPurchasePromise().getState() == Task2.State.REJECTED) {
      return;
    }
    if ($this.startPurchasePayOrder == null) {
      mdebug($this.tag + " -> startPurchasePayOrder is not initialized ");
      return;
    }
    // Only purchases listing the order's product id count. A null list stays null and, like an
    // empty one, is treated as failure below.
    List<Purchase> matchPurchaseList = null;
    if (purchases != null) {
      matchPurchaseList = new ArrayList<>();
      for (Purchase it : purchases) {
        if (it.getSkus().contains($this.startPurchasePayOrder.getProductId())) {
          matchPurchaseList.add(it);
        }
      }
    }
    mdebug($this.tag + " -> PurchasesUpdatedListener() -> startPurchasePromise.state="
      + $this.getStartPurchasePromise().getState());
    // With no matching purchase, the order is marked FAILED and the promise is resolved rather
    // than rejected, so callers read the outcome from the order's status.
    if (matchPurchaseList == null || matchPurchaseList.isEmpty()) {
      mdebug("!!!!!!! isNullOrEmpty");
      $this.startPurchasePayOrder.setOldOrderId("");
      $this.startPurchasePayOrder.setChannelIsOldOrder(false);
      $this.startPurchasePayOrder.setChannelPurchaseStatus(PurchaseStatus.FAILED);
      if ($this.getStartPurchasePromise().getState() == Task2.State.PENDING) {
        $this.getStartPurchasePromise().resolve($this.startPurchasePayOrder);
      }
    } else {
      // Only the first match is used. The Play state PENDING maps to PENDING, PURCHASED to
      // PURCHASED and UNSPECIFIED_STATE to FAILED; any other value keeps CANCELLED.
      Purchase purchase = matchPurchaseList.get(0);
      $this.startPurchasePayOrder.setOldOrderId("");
      $this.startPurchasePayOrder.setChannelIsOldOrder(false);
      PurchaseStatus status = PurchaseStatus.CANCELLED;
      switch (purchase.getPurchaseState()) {
        case PurchaseState.PENDING:
          status = PurchaseStatus.PENDING;
          break;
        case PurchaseState.PURCHASED:
          status = PurchaseStatus.PURCHASED;
          break;
        case PurchaseState.UNSPECIFIED_STATE:
          status = PurchaseStatus.FAILED;
          break;
      }
      $this.startPurchasePayOrder.setChannelPurchaseStatus(status);
      // Play order id, token, signature, time and raw JSON are copied only for pending or
      // completed purchases; the token is what confirmOrder and checkOrder later send back to
      // Play.
      if (purchase.getPurchaseState() == PurchaseState.PENDING
        || purchase.getPurchaseState() == PurchaseState.PURCHASED) {
        $this.startPurchasePayOrder.setChannelOrderId(purchase.getOrderId());
        $this.startPurchasePayOrder.setChannelToken(purchase.getPurchaseToken());
        $this.startPurchasePayOrder.setChannelSignature(purchase.getSignature());
        $this.startPurchasePayOrder.setChannelPurchaseTime(String.valueOf(purchase.getPurchaseTime()));
        $this.startPurchasePayOrder.setChannelIsAcknowledged(purchase.isAcknowledged());
        $this.startPurchasePayOrder.setOriginalJson(purchase.getOriginalJson());
      }
      $this.getStartPurchasePromise().resolve($this.startPurchasePayOrder);
    }

  }

  /**
   * Only logs the step; no billing call is made.
   */
  @Override
  public void handleResult(PurchaseStep event, PayOrder order) {
    mdebug(tag + " -> onProcessEvent() -> " + event.name() + " -> " + order.getOrderId());
  }

  /**
   * Starts a purchase for the order. The new promise and the order are stored before connecting
   * because every later callback reads both from this instance. The promise resolves with the
   * filled-in order after a connection failure, a taken-over purchase or a purchase-screen result,
   * and rejects when the product lookup finds nothing.
   */
  @Override
  public Task2<PayOrder> queryOrderStatus(final PayOrder order) {
    setStartPurchasePromise(new Promise<>());

    startPurchasePayOrder = order;
    mdebug("GoogleBilling -> startStorePurchase() -> "
      + order.getProductId() + " - "
      + order.getOrderId());

    final Promise<Unit> connected = createBillingClient();
    {
      // Runs once the connection is up and starts the existing-purchase check; super(2) gives the
      // Kotlin lambda its two-argument arity.
      final class QueryPurchasesOnConnect extends Lambda<Unit>
        implements Function2<TaskScope, Unit, Unit> {
        QueryPurchasesOnConnect() {
          super(2);
        }

        @Override
        public Unit invoke(TaskScope $this$then, Unit it) {
          queryPurchasesFor(GoogleBilling.this);
          return Unit.INSTANCE;
        }
      }
      connected.then(new QueryPurchasesOnConnect());
    }

    {
      // No billing connection: the order is resolved as failed
      final class FailOnConnectError extends Lambda<Unit>
        implements Function2<Task2<Unit>, Throwable, Unit> {
        FailOnConnectError() {
          super(2);
        }

        @Override
        public Unit invoke(Task2<Unit> $this$otherwise, Throwable it) {
          Promise<PayOrder> p = getPromise(GoogleBilling.this);

          // The failed order is resolved through the same promise that queryOrderStatus returns,
          // which getPromise reads from this instance.
          order.setChannelPurchaseStatus(PurchaseStatus.FAILED);
          order.setMessage((order.getMessage()));
          p.resolve(order);
          return Unit.INSTANCE;
        }
      }
      connected.catchError(new FailOnConnectError());
    }

    return getStartPurchasePromise();
  }


  /**
   * Ends the connection of the client built last; fetchProducts calls this when its lookups
   * finish.
   */
  @Override
  public void clearCache() {
    mdebug(tag + " -> endConnection() ");
    billingClient.endConnection();
  }

  /**
   * Looks up the given ids as both one-time and subscription products over a new connection, and
   * resolves with all the details found.
   */
  @Override
  public Task2<List<StoreProductInfo>> fetchProducts(List<String> productIdList) {
    final Promise<List<StoreProductInfo>> result = new Promise<>();
    Promise<Unit> p = createBillingClient();

    final class QueryProductsOnConnect extends Lambda<Task2<Unit>>
      implements Function2<TaskScope, Unit, Task2<Unit>> {
      QueryProductsOnConnect() {
        super(2);
      }

      @Override
      public final Task2<Unit> invoke(TaskScope $this$then, Unit it) {
        List<StoreProductInfo> list = new ArrayList<>();
        // The two lookups are queued INAPP first, then SUBS, and each appends its results to the
        // shared list, so one-time products come first; an id found under neither type is absent
        // from the result.
        SerialQueue q = new SerialQueue();
        q.enqueue(
          new Function0<Task2<List<StoreProductInfo>>>() {
            @Override
            public final Task2<List<StoreProductInfo>> invoke() {
              return querySkuDetailsFor(GoogleBilling.this,
                productIdList,
                BillingClient.SkuType.INAPP);
            }
          })
          .then(new Function2<TaskScope, List<StoreProductInfo>, Unit>() {
            @Override
            public Unit invoke(TaskScope $this$then,
              List<StoreProductInfo> it) {
              List<StoreProductInfo> containerList = list;
              CollectionsKt.addAll(containerList, it);
              return Unit.INSTANCE;
            }
          });

        q.enqueue(
          new Function0<Task2<List<StoreProductInfo>>>() {
            @Override
            public final Task2<List<StoreProductInfo>> invoke() {
              return querySkuDetailsFor(GoogleBilling.this,
                productIdList,
                BillingClient.SkuType.SUBS);
            }
          })
          .then(new Function2<TaskScope, List<StoreProductInfo>, Unit>() {
            @Override
            public Unit invoke(TaskScope $this$then,
              List<StoreProductInfo> it) {
              List<StoreProductInfo> containerList = list;
              CollectionsKt.addAll(containerList, it);
              return Unit.INSTANCE;
            }
          });

        {
          // When the queue completes, result resolves with the combined list. A failure rejects it
          // with an empty-message Throwable, so the cause is not passed on. Either way,
          // whenFinally ends the connection.
          Task2<Unit> queued = q.start();
          queued.then(new Function2<TaskScope, Unit, Unit>() {
            @Override
            public Unit invoke(TaskScope $this$then, Unit it) {
              result.resolve(list);
              return Unit.INSTANCE;
            }
          });
          queued.catchError(new Function2<Task2<Unit>, Throwable, Unit>() {
            @Override
            public Unit invoke(Task2<Unit> $this$otherwise, Throwable it) {
              result.reject(new Throwable(""));
              return Unit.INSTANCE;
            }
          });
          return queued.whenFinally(new Function0<Unit>() {
            @Override
            public Unit invoke() {
              clearCache();
              return Unit.INSTANCE;
            }
          });
        }
      }
    }
    p.then((Function2) (new QueryProductsOnConnect()));
    // A connection failure rejects the result with the connection's error.
    p.catchError(new Function2<Task2<Unit>, Throwable, Unit>() {
      @Override
      public Unit invoke(Task2<Unit> $this$otherwise, Throwable it) {
        result.reject(it);
        return Unit.INSTANCE;
      }
    });

    return result;
  }

  /**
   * Static accessors used by the local lambda classes in queryOrderStatus.
   */
  public static Promise<PayOrder> getPromise(GoogleBilling $this) {
    return $this.getStartPurchasePromise();
  }

  public static void queryPurchasesFor(GoogleBilling $this) {
    $this.queryPurchases();
  }

  /**
   * Connects the current client. The promise resolves on a successful setup and otherwise rejects
   * with the debug message followed by the code in parentheses. A disconnect rejects only while
   * the promise is still pending, so losing the service after a good setup leaves it fulfilled.
   */
  private Promise<Unit> startConnection() {
    final Promise<Unit> p = new Promise<>();
    billingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingServiceDisconnected() {
        if (p.getState() == Task2.State.PENDING) {
          p.reject(new Throwable("Billing Service Disconnected"));
        }
      }

      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {
        // The billing client is ready, you can query purchases here.
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
          p.resolve(Unit.INSTANCE);
        } else {
          if (p.getState() == Task2.State.PENDING) {
            p.reject(new Throwable(
              billingResult.getDebugMessage() + "(" + billingResult.getResponseCode() + ")"));
          }
        }
      }
    });
    return p;
  }

  /**
   * Handles the existing-purchase answer. On OK with a purchase of the order's product, the order
   * is rebuilt from that purchase, flagged as an old order, and the start-purchase promise
   * resolves without opening a new purchase screen. With a non-OK code or no match,
   * queryProductInfo continues the normal purchase.
   */
  private static void onQueryPurchasesResponse(final GoogleBilling $this,
    BillingResult billingResult, List<Purchase> mutableList) {

    boolean wasPaid = false;
    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
      List<Purchase> matchPurchaseList = new ArrayList<>();
      // Assumes a non-null list whenever the code is OK.
      for (Purchase it : mutableList) {
        if (it.getSkus().contains($this.startPurchasePayOrder.getProductId())) {
          matchPurchaseList.add(it);
        }
      }

      // An existing purchase of the product is taken over instead of starting a new one
      if (!matchPurchaseList.isEmpty()) {
        ToastUtil.INSTANCE.showResource(R.string.purchaseAlreadyOwned, Toast.LENGTH_LONG);
        wasPaid = true;
        // oldOrderId comes from the account id stored with the purchase, which launchBillingFlow
        // set to the earlier order's id; requireNonNull throws NullPointerException when that id
        // is absent.
        AccountIdentifiers accountIdentifiers = matchPurchaseList.get(0).getAccountIdentifiers();
        $this.startPurchasePayOrder.setOldOrderId(
          Objects.requireNonNull(accountIdentifiers == null ? null : accountIdentifiers.getObfuscatedAccountId()));
        $this.startPurchasePayOrder.setChannelIsOldOrder(true);
        $this.startPurchasePayOrder.setChannelOrderId(
          matchPurchaseList.get(0).getOrderId());//google的订单号
        $this.startPurchasePayOrder.setChannelToken(
          matchPurchaseList.get(0).getPurchaseToken());//google的token
        $this.startPurchasePayOrder.setChannelSignature(
          matchPurchaseList.get(0).getSignature());
        $this.startPurchasePayOrder.setChannelPurchaseTime(
          String.valueOf(matchPurchaseList.get(0).getPurchaseTime()));
        $this.startPurchasePayOrder.setChannelIsAcknowledged(
          matchPurchaseList.get(0).isAcknowledged());

        PurchaseStatus status = PurchaseStatus.CANCELLED;
        // Same mapping as onPurchasesUpdated: UNSPECIFIED_STATE becomes FAILED, and unknown values
        // stay CANCELLED.
        switch (matchPurchaseList.get(0).getPurchaseState()) {
          case PurchaseState.PENDING:
            status = PurchaseStatus.PENDING;
            break;
          case PurchaseState.PURCHASED:
            status = PurchaseStatus.PURCHASED;
            break;
          case PurchaseState.UNSPECIFIED_STATE:
            status = PurchaseStatus.FAILED;
            break;
        }
        $this.startPurchasePayOrder.setChannelPurchaseStatus(status);
        $this.startPurchasePayOrder.setOriginalJson(
          matchPurchaseList.get(0).getOriginalJson());

        mdebug($this.tag + " -> queryPurchase() -> "
          + $this.startPurchasePayOrder.getOrderId() + " -> oldOrderId:"
          + $this.startPurchasePayOrder.getOldOrderId()
          + " -> IsAcknowledged : "
          + $this.startPurchasePayOrder.getChannelIsAcknowledged()
          + "-- channelToken----"
          + $this.startPurchasePayOrder.getChannelToken());
        $this.getStartPurchasePromise().resolve($this.startPurchasePayOrder);
      }
    }
    if (!wasPaid) {
      $this.queryProductInfo();
    }

  }

  /**
   * Only logs and resolves the promise at once.
   */
  private void showLoading(Promise<Unit> p) {
    mdebug(tag + " -> showLoading() ");
    p.resolve(Unit.INSTANCE);
  }

  /**
   * OK resolves and any other code rejects with the library's debug message.
   */
  private static void onAcknowledgeResponse(Promise<Unit> p, BillingResult billingResult) {
    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
      p.resolve(Unit.INSTANCE);
    } else {
      p.reject(new Throwable(billingResult.getDebugMessage()));
    }
  }

  /**
   * Picks the follow-up by error type: PlainException goes to showRetryDialog, MessageException to
   * showConfirmDialog, and any other error resolves immediately through showLoading. The returned
   * promise is the one handed to the chosen method.
   */
  @Override
  public Task2<Unit> onOrderError(Throwable reason, PayOrder order) {
    mdebug(tag + " -> promoteUserInteraction() -> " + order.getOrderId());
    Promise<Unit> p = new Promise<>();
    if (reason instanceof PlainException) {
      showRetryDialog(p);
    } else if (reason instanceof MessageException) {
      showConfirmDialog(p);
    } else {
      showLoading(p);
    }
    return p;
  }

  /**
   * Looks up the order's single product, as SUBS for RSS packages and INAPP otherwise, and hands
   * the answer to launchBillingFlow.
   */
  private void queryProductInfo() {
    mdebug(tag + " -> getProductInfoByProductId() -> "
      + startPurchasePayOrder.getOrderId()
      + " -> " + startPurchasePayOrder.getProductId()
      + ' ' + startPurchasePayOrder.getPaymentPackage()
      .getType());

    List<String> productIds = new ArrayList<>();
    productIds.add(startPurchasePayOrder.getProductId());

    SkuDetailsParams.Builder skuBuilder = SkuDetailsParams.newBuilder();
    skuBuilder.setSkusList(productIds);
    String productType;
    if (startPurchasePayOrder.getPaymentPackage().getType() == PackageType.RSS) {
      mdebug("startPurchasePayOrder.productType SkuType.SUBS");
      productType = BillingClient.SkuType.SUBS;
    } else {
      mdebug("startPurchasePayOrder.productType SkuType.INAPP");
      productType = BillingClient.SkuType.INAPP;
    }
    skuBuilder.setType(productType);

    final GoogleBilling billing = GoogleBilling.this;
    billingClient.querySkuDetailsAsync(skuBuilder.build(),
      (billingResult, skuDetailsList) -> GoogleBilling
        .launchBillingFlow(billing, billingResult, skuDetailsList));
  }

  /**
   * Acknowledges the purchase by its channel token on the client built last; onAcknowledgeResponse
   * settles the returned promise.
   */
  @Override
  public Task2<Unit> checkOrder(PayOrder order) {
    mdebug(tag + " -> acknowledgeChannelOrder() -> " + order.getOrderId() + "  "
      + order.getChannelToken());

    Promise<Unit> p = new Promise<>();

    AcknowledgePurchaseParams acknowledgePurchaseParams =
      AcknowledgePurchaseParams.newBuilder()
        .setPurchaseToken(order.getChannelToken())
        .build();
    billingClient.acknowledgePurchase(acknowledgePurchaseParams,
      billingResult -> GoogleBilling.onAcknowledgeResponse(p, billingResult));

    return p;
  }

}
