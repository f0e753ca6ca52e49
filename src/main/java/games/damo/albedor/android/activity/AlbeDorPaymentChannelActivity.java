/*
 * Shows a list of payment channels and reports the user's choice through a static promise.
 * Launcher.launch answers with an already-rejected promise while an earlier one is still pending;
 * otherwise it stores a new promise, starts this activity and stores the channel list in static
 * fields. onCreate shows the list when it has entries and an error layout when it is empty.
 * Tapping a channel resolves the promise with that channel, while the close icon and the back key
 * reject it with "User cancel"; each of these then finishes the activity.
 */
package games.damo.albedor.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.SnapHelper;

import app.async.Promise;
import app.async.Task2;
import games.damo.albedor.logging.LogKt;
import games.damo.albedor.payment.entities.PayChannel;
import app.dialog.ScreenUtil;
import app.albedor.list.ItemClickListener;
import app.albedor.list.PaymentAdapter;
import org.cocos2dx.lua.R;
import games.damo.albedor.android.view.IconFontTextView;
import games.damo.albedor.android.view.SpacingDecoration;
import games.damo.gamekit.android.activity.AlbeDorBaseActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Lets the user pick one of the payment channels handed to the launcher.
 */
public final class AlbeDorPaymentChannelActivity extends AlbeDorBaseActivity {
    public static final Launcher launcher = new Launcher(null);
    /**
     * Set once in the static initializer to the class's full name and used as a prefix in debug
     * logs.
     */
    private static final String className;
    private static Promise<PayChannel> activityPromise;
    /**
     * Read by onCreate and showChannelList, so the launcher must set it before onCreate runs; if
     * it is still null, Kotlin's uninitialized-property exception is thrown.
     */
    private static List<PayChannel> channelList;
    /**
     * Created in showChannelList; it stays null when the error layout is shown instead.
     */
    private PaymentAdapter channelAdapter;

    public static final Promise<PayChannel> getActivityPromise() {
        return activityPromise;
    }

    public static final String getClassName() {
        return className;
    }

    public static final void setActivityPromise(Promise<PayChannel> promise) {
        activityPromise = promise;
    }

    public static final void setChannelList(List list) {
        channelList = list;
    }

    /**
     * Rejecting settles the caller's task with a failure, then finish closes the screen; the close
     * icon and the back key both come here.
     */
    private final void cancelPayment() {
        Promise<PayChannel> promise = activityPromise;
        String message = "User cancel";
        if (promise == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activityPromise");
        }

        promise.reject(new Throwable(message));
        this.finish();
    }

    private static final void onCloseClick(AlbeDorPaymentChannelActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.cancelPayment();
    }

    /**
     * Used when the channel list is empty; the content layout hidden in onCreate becomes visible
     * together with the error layout.
     */
    private final void showErrorView() {
        LogKt.debug(Intrinsics.stringPlus(className, " -> showExceptionUI()"));
        this.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
        this.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
        ((TextView) this.findViewById(R.id.reload_text)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LogKt.debug(Intrinsics.stringPlus(AlbeDorPaymentChannelActivity.getClassName(), " -> showExceptionUI -> onClick -> reloadPackage()"));
            }
        });
    }

    private final void showChannelList() {
        this.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
        PaymentAdapter channelAdapter;
        // The adapter starts with an empty list; the real items are set only after the layout
        // manager and height are fixed below.
        this.channelAdapter = channelAdapter = new PaymentAdapter(this, CollectionsKt.emptyList());
        channelAdapter = this.channelAdapter;
        if (channelAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("channelAdapter");
        }

        // A tap resolves the launcher's promise with the tapped channel, so the caller's task
        // completes with it, and then the screen closes.
        channelAdapter.setItemListener(new ItemClickListener<PayChannel>() {
            @Override
            public void onItemClick(View view, PayChannel t) {
                Intrinsics.checkNotNullParameter(t, "t");
                Promise<PayChannel> promise = AlbeDorPaymentChannelActivity.getActivityPromise();
                if (promise == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("activityPromise");
                }

                promise.resolve(t);
                AlbeDorPaymentChannelActivity.this.finish();
            }
        });

        // Orientation 2 is landscape: channels scroll horizontally (LinearLayoutManager
        // orientation 0), the snap helper settles the nearest item into place, and no height limit
        // is applied.
        if (this.getResources().getConfiguration().orientation == 2) {
            SnapHelper snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView((RecyclerView) this.findViewById(R.id.channel_list));
            ((RecyclerView) this.findViewById(R.id.channel_list)).addItemDecoration(new SpacingDecoration());
            ((RecyclerView) this.findViewById(R.id.channel_list)).setLayoutManager(new LinearLayoutManager(this, 0, false));
        } else {
            ((RecyclerView) this.findViewById(R.id.channel_list)).setLayoutManager(new LinearLayoutManager(this, 1, false));
            // In portrait the list is vertical, and its height is 84 dp per channel plus 32 dp.
            // For example, if dpToPx gives 168 and 64 px at density 2, five channels need 5 × 168
            // + 64 = 904 px; on a 1280 px tall screen the cap is 844.8, so the list gets 844 px.
            ScreenUtil.Companion util = ScreenUtil.Companion;
            DisplayMetrics displayMetrics = util.getRealMetrics(this);
            List<PayChannel> channelList = AlbeDorPaymentChannelActivity.channelList;
            if (channelList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("channelList");
            }

            int channelWidth = util.dpToPx(84.0F, displayMetrics.density);
            int height = channelList.size() * channelWidth + util.dpToPx(32.0F, util.getRealMetrics(this).density);
            // The list takes at most two thirds of the screen height.
            double maxHeight = (double) displayMetrics.heightPixels * 0.66D;
            int limitedHeight;
            if ((double) height > maxHeight) {
                limitedHeight = (int) maxHeight;
            } else {
                limitedHeight = height;
            }

            // channelWidth is reused to hold the final height; the list fills the parent's width,
            // since -1 is MATCH_PARENT.
            channelWidth = limitedHeight;
            ((RecyclerView) this.findViewById(R.id.channel_list)).setLayoutParams(new LinearLayout.LayoutParams(-1, channelWidth));
        }

        ((RecyclerView) this.findViewById(R.id.channel_list)).setAdapter(this.channelAdapter);
        PaymentAdapter adapter = this.channelAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("channelAdapter");
        }

        List<PayChannel> items = AlbeDorPaymentChannelActivity.channelList;
        if (items == null) {
            Intrinsics.throwUninitializedPropertyAccessException("channelList");
        }

        // Items are set only after the adapter is attached to the list; notifyDataSetChanged then
        // redraws the list with them.
        adapter.setItems(items);
        RecyclerView.Adapter listAdapter = this.channelAdapter;
        if (listAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("channelAdapter");
        }

        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_payment_channel);
        // Stays hidden until showChannelList or showErrorView makes it visible; INVISIBLE keeps
        // its space in the layout meanwhile.
        this.findViewById(R.id.content_layout).setVisibility(View.INVISIBLE);
        ((IconFontTextView) this.findViewById(R.id.close_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AlbeDorPaymentChannelActivity.onCloseClick(AlbeDorPaymentChannelActivity.this, view);
            }
        });
        List<PayChannel> channels = AlbeDorPaymentChannelActivity.channelList;
        if (channels == null) {
            Intrinsics.throwUninitializedPropertyAccessException("channelList");
        }

        // An empty list shows the error layout instead of a picker with nothing to choose.
        if (!channels.isEmpty()) {
            this.showChannelList();
        } else {
            this.showErrorView();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The super result is ignored. keyCode 4 is the back key, which cancels like the close
        // icon and consumes the event; any other key returns false.
        super.onKeyDown(keyCode, event);
        if (keyCode == 4) {
            this.cancelPayment();
            return true;
        } else {
            return false;
        }
    }

    static {
        String name = AlbeDorPaymentChannelActivity.class.getName();
        Intrinsics.checkNotNullExpressionValue(name, "AlbeDorPaymentChannelActivity::class.java.name");
        className = name;
    }

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final Task2<PayChannel> launch(Activity activity, List<PayChannel> channelList) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(channelList, "channelList");
            // A promise still in PENDING state means an earlier picker has not been answered. The
            // caller then gets a new promise rejected at once, and no second activity starts; an
            // earlier promise that is already settled is simply replaced.
            if (AlbeDorPaymentChannelActivity.getActivityPromise() != null) {
                Promise<PayChannel> current = AlbeDorPaymentChannelActivity.getActivityPromise();
                if (current == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("activityPromise");
                }

                if (current.getState() == Task2.State.PENDING) {
                    StringBuilder builder = (new StringBuilder()).append(this.getClassName()).append("-startSelf()- activityPromise.state = ");
                    current = AlbeDorPaymentChannelActivity.getActivityPromise();
                    if (current == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("activityPromise");
                    }

                    LogKt.debug(builder.append(current.getState().name()).append(" -> The transaction is in progress. Please do not repeat the operation.").toString());
                    Promise<PayChannel> promise = new Promise<>(null, 1, null);
                    promise.reject(new Throwable("The transaction is in progress. Please do not repeat the operation."));
                    return promise;
                }
            }

            // The channel list is stored right after startActivity; the new activity reads it in
            // onCreate, so it has to be in place before that runs.
            AlbeDorPaymentChannelActivity.setActivityPromise(new Promise<>(null, 1, null));
            activity.startActivity((new Intent()).setClass(activity, AlbeDorPaymentChannelActivity.class));
            AlbeDorPaymentChannelActivity.setChannelList(channelList);
            Promise<PayChannel> promise = AlbeDorPaymentChannelActivity.getActivityPromise();
            if (promise == null) {
                Intrinsics.throwUninitializedPropertyAccessException("activityPromise");
            }

            return promise;
        }

        public final String getClassName() {
            return AlbeDorPaymentChannelActivity.getClassName();
        }
    }
}
