/*
 * Fragment that closes one page of a stacked flow inside the login or bind activity. The cancel
 * button and the system back key both run cancelPayment. That method pops the back stack while
 * earlier pages remain; on the last page it rejects the host activity's pending promise with a
 * user-cancel error and finishes the activity. The dismiss button always takes the
 * reject-and-finish path, whatever the stack depth. onTouch consumes every touch on the root view.
 */
package app.login.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import sdk.ui.res.R;

import app.dialog.AlbeDorBridge;
import app.dialog.ThemeTinter;
import app.async.Task2;

import games.damo.gamekit.android.activity.AlbeDorFragmentBindActivity;
import games.damo.albedor.android.activity.AlbeDorFragmentLoginActivity;

import static games.damo.albedor.logging.LogKt.debug;

public class PaymentCancelFragment extends Fragment implements View.OnTouchListener {

    /**
     * Exactly one back-stack entry means this is the last page, so cancelling ends the whole flow;
     * any other count, zero included, only pops. Example: with 3 entries the stack drops to 2 and
     * the activity stays open.
     */
    private void cancelPayment(){
        if (getParentFragmentManager().getBackStackEntryCount() == 1) {
            debug("AlbeDorBaseFragment -> activityPromise.reject -> User cancel");
            if (getActivity() instanceof AlbeDorFragmentLoginActivity) {
                AlbeDorFragmentLoginActivity.Companion companion = AlbeDorFragmentLoginActivity.Companion;
                // getActivityPromise is read only after isThingInitialized returns true, and the
                // promise is rejected only while still PENDING, so a flow that already ended is
                // never settled twice.
                if (companion.isThingInitialized() && companion.getActivityPromise().getState() == Task2.State.PENDING) {
                    companion.getActivityPromise().reject(new Throwable(getString(R.string.albedor_user_cancel)));
                }
            } else if (getActivity() instanceof AlbeDorFragmentBindActivity) {
                AlbeDorFragmentBindActivity.Companion companion = AlbeDorFragmentBindActivity.Companion;
                if (companion.isThingInitialized() && companion.getActivityPromise().getState() == Task2.State.PENDING) {
                    companion.getActivityPromise().reject(new Throwable(getString(R.string.albedor_user_cancel)));
                }
            }
            // The activity is finished even when its type matched neither branch or its promise
            // was no longer pending.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else {
            getParentFragmentManager().popBackStack();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // 返回键只触发 返回上一页 或者 退出窗口
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                cancelPayment();
            }
        };
        // Registering with this fragment as lifecycle owner means the dispatcher uses the callback
        // only while the fragment is started, and removes it when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThemeTinter.Companion.applyToTree(view);

        // The logo loads only when the layout has logo_service_agreement and a game config exists;
        // otherwise the ImageView keeps what the layout gives it.
        if (getView() != null && getView().findViewById(R.id.logo_service_agreement) != null && AlbeDorBridge.instance.getGameConfig() != null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Glide.with(activity)
                        .load(AlbeDorBridge.instance.getGameConfig().getLoginPageLogo())
                        .into((ImageView) getView().findViewById(R.id.logo_service_agreement));
            }
        }

        view.setOnTouchListener(this);
        // 只有一页时隐藏返回按钮
        if(getParentFragmentManager().getBackStackEntryCount() == 1){
            getView().findViewById(R.id.cancel).setVisibility(View.GONE);
        }else {
            getView().findViewById(R.id.cancel).setVisibility(View.VISIBLE);
        }
        getView().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelPayment();
            }
        });
        // Dismiss skips the back-stack check of cancelPayment: it rejects the pending promise and
        // finishes the activity even when earlier pages remain.
        getView().findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof AlbeDorFragmentLoginActivity) {
                    AlbeDorFragmentLoginActivity.Companion companion = AlbeDorFragmentLoginActivity.Companion;
                    if (companion.isThingInitialized() && companion.getActivityPromise().getState() == Task2.State.PENDING) {
                        companion.getActivityPromise().reject(new Throwable(getString(R.string.albedor_user_cancel)));
                    }
                } else if (getActivity() instanceof AlbeDorFragmentBindActivity) {
                    AlbeDorFragmentBindActivity.Companion companion = AlbeDorFragmentBindActivity.Companion;
                    if (companion.isThingInitialized() && companion.getActivityPromise().getState() == Task2.State.PENDING) {
                        companion.getActivityPromise().reject(new Throwable(getString(R.string.albedor_user_cancel)));
                    }
                }
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 点击 view 不透传
        return true;
    }
}
