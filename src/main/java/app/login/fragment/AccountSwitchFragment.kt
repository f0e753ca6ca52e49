/*
 * Shows the account-switch screen. Once the view exists, it loads the login history through
 * AlbeDorBridge. When that task finishes, success or failure, the result is handed to the UI
 * thread. There the first account is bound to the header, and, when there is more than one, a
 * drop-down adapter is built over all accounts plus a sentinel entry. selectedAccount is the state
 * shared between bindAccount and the login button. The adapter is only initialised in that
 * multi-account case, and the popup that reads it can only be opened after that same branch has
 * set the drop-down's click listener.
 */
package app.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.async.Task2
import app.async.TaskScope
import games.damo.albedor.entities.Platform
import games.damo.albedor.entities.UserProfile
import games.damo.albedor.logging.LogKt.debug
import app.dialog.DeviceInfo
import app.dialog.AlbeDorBridge
import app.dialog.ThemeTinter
import app.dialog.ToastUtil
import app.albedor.list.ItemClickListener
import app.albedor.list.LoginHistoryAdapter
import app.tracking.EventSender
import games.damo.gamekit.R
import games.damo.albedor.android.activity.AlbeDorFragmentLoginActivity
import games.damo.albedor.android.view.IconFontTextView
import java.util.Collections

class AccountSwitchFragment : PaymentCancelFragment() {

    /**
     * 登录页面Activity
     */
    private lateinit var albeDorFragmentLoginActivity: AlbeDorFragmentLoginActivity

    /**
     * 历史登录账号
     */
    private lateinit var adapter: LoginHistoryAdapter
    /**
     * Set only by bindAccount. It stays null until a non-empty history arrives, and onLoginClick
     * ignores clicks while it is null.
     */
    private var selectedAccount: UserProfile? = null

    /**
     * 获取历史登录信息
     */
    private fun loadAccountHistory() {
        // Written by the then callback and read in whenFinally. If the task fails, the list stays
        // empty, so showAccounts sends the event with count 0 and binds nothing.
        val r: MutableList<UserProfile> = ArrayList()
        val task = AlbeDorBridge.baseAlbeDor.loadLoginHistory()
        task.then(object : (TaskScope, Array<UserProfile>) -> Unit {
                override fun invoke(taskScope: TaskScope, t: Array<UserProfile>) {
                    r.addAll(t)
                    debug("loadHistoryInfoByServer list.size() - > " + r.size)
                    debug(
                        "loadHistoryInfoByServer list.size() - >  -> " + Thread.currentThread()
                            .getName()
                    )
                }
            })
        task.catchError(object : (Task2<Array<UserProfile>>, Throwable) -> Unit {
                override fun invoke(task: Task2<Array<UserProfile>>, throwable: Throwable) {
                    debug("loadHistoryInfoByServer - > " + throwable.message)
                    debug(
                        "loadHistoryInfoByServer - >  -> " + Thread.currentThread().getName()
                    )
                }
            })
        // Runs after either outcome. Work is posted to the activity's UI thread because
        // showAccounts reads and changes views.
        task.whenFinally(object : () -> Unit {
                override fun invoke() {
                    albeDorFragmentLoginActivity
                        .runOnUiThread { showAccounts(r) }
                }

                private fun showAccounts(r: MutableList<UserProfile>) {
                    // The fragment may have detached, or its view been destroyed, while the
                    // history loaded; then nothing is shown or tracked.
                    val currentActivity = this@AccountSwitchFragment.getActivity() ?: return
                    this@AccountSwitchFragment.getView() ?: return
                    // The open event is sent before the size check, so an empty history still
                    // reports accounts_num "0".
                    EventSender.getInstance()
                        .sendEvent(
                            "Dialog_switch_account_open",
                            Collections.singletonMap<String?, String?>(
                                "accounts_num", r.size.toString()
                            )
                        )

                    // With 3 history entries, the first is bound, a sentinel is appended, and the
                    // adapter holds 4 items. With exactly 1 entry, it is bound but no adapter or
                    // drop-down listener is created.
                    if (r.size > 0) {
                        bindAccount(r.get(0))
                        if (r.size > 1) {
                            // This blank profile with uuid "0" stands for "other account". The
                            // popup's item listener checks for that uuid to open the default login
                            // instead of binding it.
                            val u = UserProfile()
                            u.setUuid("0")
                            r.add(u)
                            adapter = LoginHistoryAdapter(currentActivity, r)

                            requireView().findViewById<RelativeLayout>(R.id.albedor_drop_down)
                                .setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View) {
                                        onPopupClick(view)
                                    }
                                })
                        }
                    }
                }

                private fun onPopupClick(view: View) {
                    showAccountPopup()
                }
            })
    }

    /**
     * Picks the header text by platform. DEVICE always shows the start-play string, and PHONE
     * formats the nickname through DeviceInfo. QOOAPP falls back to the start-play string when the
     * nickname is empty or trims to the literal "null"; for example, " null " gives start-play.
     * Other platforms show the raw nickname. The DEVICE and QOOAPP fallbacks yield null when the
     * fragment has no activity.
     */
    private fun getAccountTitle(user: UserProfile): String? {
        when (user.getPlatform()) {
            Platform.DEVICE -> {
                return getActivity()?.getResources()?.getString(R.string.albedor_start_play)
            }

            Platform.PHONE -> {
                return DeviceInfo.formatPhoneNumber(user.getNickname())
            }

            Platform.QOOAPP -> {
                if ((user.getNickname().isEmpty()) || ("null" == user.getNickname().trim())) {
                    return getActivity()?.getResources()?.getString(R.string.albedor_start_play)
                } else {
                    return user.getNickname()
                }
            }

            else -> {
                return user.getNickname()
            }
        }
    }

    /**
     * Makes the account the current selection and refreshes its icon, name and expired marker. It
     * is called for the first history entry and again for each non-sentinel popup pick.
     */
    private fun bindAccount(account: UserProfile) {
        selectedAccount = account
        val iconDrawableId: Int
        // The drawable name is "albedor_common_logo_" plus the platform label, except DEVICE,
        // which uses albedor_float_icon.
        var identifier: String? = "albedor_common_logo_" + account.getPlatform().label
        if (account.getPlatform() == Platform.DEVICE) {
            identifier = "albedor_float_icon"
        }
        iconDrawableId = getActivity()?.getResources()
            ?.getIdentifier(identifier, "drawable", getActivity()?.getPackageName())
            ?: 0
        // getIdentifier returns 0 when no such drawable exists, and 0 is also used when the
        // activity is gone. In both cases the icon view keeps its previous background.
        if (iconDrawableId != 0) {
            val icon = requireView().findViewById<ImageView>(R.id.albedor_icon)
            icon.setBackground(
                getActivity()?.let {
                    ContextCompat.getDrawable(it, iconDrawableId)
                }
            )
        }
        (requireView().findViewById<TextView>(R.id.albedor_account_name)).setText(getAccountTitle(account))

        val pb = AlbeDorBridge.baseAlbeDor.getCurrentAccount()
        val expiredSignal = requireView().findViewById<TextView>(R.id.albedor_email_expired)
        // The marker shows the login text only when the bridge's current account has the same
        // platform and playerId and its player token is invalid. This is the same test
        // onLoginClick uses to refuse login.
        if (((pb != null) && (pb.platform == account.getPlatform())
                    && (pb.playerId == account.getPlayerId())
                    && !pb.isPlayerTokenValid)
        ) {
            expiredSignal.setText(getActivity()?.getResources()?.getString(R.string.albedor_login))
            expiredSignal.setVisibility(View.VISIBLE)
        } else {
            expiredSignal.setVisibility(View.GONE)
        }
    }

    /**
     * Builds a new popup on every open, listing the adapter's items. It relies on adapter having
     * been set by showAccounts.
     */
    private fun showAccountPopup() {
        val inflater = LayoutInflater.from(this@AccountSwitchFragment.requireActivity())
        val popupView = inflater.inflate(R.layout.albedor_view_login_history_drop_down, null, false)
        val list = popupView.findViewById<ListView>(R.id.albedor_list)
        list.setAdapter(adapter)
        ThemeTinter.applyToTree(popupView)
        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        // The listener is replaced on each open so that it captures this popupWindow and dismisses
        // it after any pick.
        adapter.setItemListener(object : ItemClickListener<UserProfile> {
            override fun onItemClick(view: View?, item: UserProfile) {
                if (("0" == item.getUuid())) {
                    EventSender.getInstance()
                        .sendEvent("Dialog_switch_account_drop_down_other_account")
                    albeDorFragmentLoginActivity.showDefaultLogin()
                } else {
                    bindAccount(item)
                }
                popupWindow.dismiss()
            }
        })
        // The popup is anchored below the drop-down row and shifted up by the dialog gap. For
        // example, a gap of 8px gives a y offset of -8.
        popupWindow.showAsDropDown(
            requireView().findViewById(R.id.albedor_drop_down),
            0,
            -resources.getDimension(R.dimen.albedor_dialog_gap)
                .toInt()
        )
    }


    private fun onLoginClick(view: View) {
        debug("buttonOnClick -> R.id.albedor_submit ")

        // No bound account means the history was empty or has not loaded yet, so the click does
        // nothing.
        val account = selectedAccount ?: return
        EventSender.getInstance().sendEvent(
            "Dialog_switch_account_login_button",
            Collections.singletonMap<String?, String?>(
                "login_method", account.getPlatform().label
            )
        )
        val pb = AlbeDorBridge.baseAlbeDor.getCurrentAccount()
        // The selection is the bridge's current account with an invalid token, so only a toast is
        // shown. Any other selection is passed to the host to log in with that history entry.
        if ((pb != null) && pb.platform == account.getPlatform()
            && pb.playerId == account.getPlayerId() && !pb.isPlayerTokenValid
        ) {
            ToastUtil.showResource(R.string.albedor_login_expired)
        } else {
            albeDorFragmentLoginActivity.showLoginHistoryItem(account)
        }
    }

    private fun onOtherAccountClick(view: View) {
        debug("buttonOnClick -> R.id.albedor_login_select ")
        EventSender.getInstance().sendEvent("Dialog_switch_account_other_account")
        albeDorFragmentLoginActivity.showDefaultLogin()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be an AlbeDorFragmentLoginActivity, or this cast throws when the fragment
        // is created.
        albeDorFragmentLoginActivity = activity as AlbeDorFragmentLoginActivity
        val isBack = albeDorFragmentLoginActivity.intent.getBooleanExtra("isBack", true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.albedor_view_switch_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The static backEnabled flag decides whether both back icons stay visible. The intent
        // extra read in onCreate is not used here.
        val isBack = AlbeDorFragmentLoginActivity.backEnabled
        if (!isBack) {
            requireView().findViewById<IconFontTextView>(R.id.albedor_assy_back).visibility = View.GONE
            requireView().findViewById<IconFontTextView>(R.id.albedor_login_back).visibility = View.GONE
        }
        requireView().findViewById<AppCompatButton>(R.id.albedor_submit).setOnClickListener {
            onLoginClick(it)
        }

        requireView().findViewById<AppCompatTextView>(R.id.albedor_login_select)
            .setOnClickListener {
                onOtherAccountClick(it)
            }
        // Loading starts only after the buttons are wired, so the login button is clickable before
        // any account is bound.
        loadAccountHistory()
    }
}
