/*
 * Shows the user's pay orders in a list. onCreate picks a layout from the game config and wires up
 * a view model, an adapter and a RecyclerView, then calls loadPayHistory to fetch orders from the
 * bridge. OrdersAppender collects the orders into a shared reference and LoadErrorIgnorer swallows
 * errors. The finally block then posts the list to the view model, whose observer hands it to the
 * adapter. onResume sends an open event each time the screen resumes.
 */
package games.damo.gamekit.android.activity;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.async.Task2;
import app.ui.account.MutableLiveViewModel;
import app.dialog.AlbeDorBridge;
import app.albedor.list.PayHistoryAdapter;
import games.damo.albedor.payment.entities.PayOrder;
import games.damo.gamekit.res.R;
import app.tracking.EventSender;

import games.damo.albedor.android.view.ResizableImageView;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录界面 - 记录列表
 */
public final class AlbeDorPayHistoryActivity extends AlbeDorBaseActivity {

    private MutableLiveViewModel<List<PayOrder>> viewModel;

    private PayHistoryAdapter adapter;

    private void loadPayHistory() {
        setProgressDialogVisible(true);

        // This holder is shared with OrdersAppender, which replaces element instead of mutating
        // it. The finally block therefore reads element when it runs, to see the latest list.
        Ref.ObjectRef<List<PayOrder>> list = new Ref.ObjectRef<>();
        list.element = new ArrayList<>();
        Task2<PayOrder[]> task = AlbeDorBridge.INSTANCE.getBaseAlbeDor().getPayOrders();
        task.then(new OrdersAppender(list));
        task.catchError(LoadErrorIgnorer.INSTANCE);
        task.whenFinally(() -> {
            runOnUiThread(() -> {
                viewModel.postValue(list.element);
                int size = list.element.size();
                // With one or two orders, the first row is selected. For example, 2 orders select
                // position 0, while 0 or 3 orders select nothing.
                if (size >= 1 && size <= 2) {
                    adapter.setSelectedPosition(0);
                }
                setProgressDialogVisible(false);
            });
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With page settings enabled, the page-setting text is loaded by Glide as a background
        // into the ResizableImageView. Otherwise the fallback layout is used without that image.
        if (AlbeDorBridge.INSTANCE.getGameConfig() != null && AlbeDorBridge.INSTANCE.getGameConfig().isPageSettingEnabled()) {
            setContentView(R.layout.albedor_pay_history_activity);
            Glide.with(this)
                    .load(AlbeDorBridge.INSTANCE.getGameConfig().getPageSettingText())
                    .into((ResizableImageView) findViewById(R.id.albedor_activity_background_image_view));
        } else {
            setContentView(R.layout.albedor_pay_history_fallback_activity);
        }
        initializeToolBar(getString(R.string.albedor_recharge_record), null, R.drawable.albedor_toolbar_icon);

        viewModel = new ViewModelProvider(this).get(new MutableLiveViewModel<List<PayOrder>>().getClass());
        // The lambda reads the adapter field when it runs, not when it is registered. The adapter
        // is assigned below, before loadPayHistory posts any value.
        viewModel.getLive().observe(this, items -> {
            adapter.setData(items);
            adapter.notifyDataSetChanged();
        });

        adapter = new PayHistoryAdapter(this, CollectionsKt.emptyList());
        adapter.setItemListener(new PayHistoryItemListener());

        RecyclerView recyclerView = findViewById(R.id.albedor_pay_history_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        loadPayHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventSender.factory.getInstance().sendEvent("user_center_charge_records_open", null);
    }
}
