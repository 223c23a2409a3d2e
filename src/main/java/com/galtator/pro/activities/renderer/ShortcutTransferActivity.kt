/*
 * Routes a home-screen shortcut to the renderer of one virtual machine, chosen by the vm_local_id
 * extra. On each start or new intent it updates the boot screen, then dispatchLaunch chooses
 * between launchVmByStatus and the VIP check, based on the socket server's connected clients
 * (a start that a re-gating result follows leaves that choice to onActivityResult).
 * Every path ends in one of two ways. Either launchVmActivity copies the extras into
 * shortcutIntent, starts the renderer and finishes, or a VIP dialog appears whose buttons close,
 * log in or open charging. Results from those screens return through onActivityResult and re-enter
 * the VIP gate.
 */
package com.galtator.pro.activities.renderer

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.galtator.commonuilibrary.BaseDialog
import com.galtator.commonuilibrary.VipDialog
import com.galtator.core.utils.DisplayUtils
import com.galtator.ggp.R
import com.galtator.mvplibrary.ObserverAdapters
import com.galtator.networklibrary.ApiResult
import com.galtator.pro.account.AccountHelper
import com.galtator.pro.account.ChargeCallback
import com.galtator.pro.account.VipStatusAdapter
import com.galtator.pro.activities.activevip.ActiveVipActivity
import com.galtator.pro.activities.login.LoginActivity
import com.galtator.pro.activities.vip.VipDetailActivity
import com.galtator.pro.bean.UserBean
import com.galtator.pro.conf.VmConfigHelper
import com.galtator.pro.network.ApiClient
import com.galtator.pro.vmsupport.MultiVmSupport
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.galtator.outsocketlibrary.socket.server.SocketServer

class ShortcutTransferActivity : AppCompatActivity() {
    /**
     * Stays 0 until onStart or onNewIntent reads the extra. The boot-image check, the VM lookup
     * and the renderer class all use this value.
     */
    private var vmLocalId: Int = 0
    /**
     * Created once per activity instance. fillShortcutIntent overwrites the same keys on each
     * call.
     */
    private val shortcutIntent: Intent by lazy {
        Intent()
    }
    /**
     * Computed on first access and cached for this activity instance, so a later onNewIntent sees
     * the count taken the first time.
     */
    private val clientCount: Int by lazy {
        SocketServer.get()!!.clientArr.size()
    }
    /**
     * Cached like clientCount: the id list is read once and reused.
     */
    private val connectedClientIds: IntArray by lazy {
        SocketServer.get()!!.connectedClientIds
    }
    /**
     * Set while the login or VIP screen is open for a result whose handler re-runs the gate
     * (codes 100, 120, 121). Android calls onStart before onActivityResult, so onStart leaves
     * the gate to it then.
     */
    private var gateOnResult = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shortcut_transfer)
        overridePendingTransition(0, 0)
    }

    private fun dispatchLaunch() {
        val shouldLaunchFlag: Boolean = (clientCount == 0)
        // 没有已连接的客户端，或该虚拟机已连接时，按虚拟机状态启动
        val launch = shouldLaunchFlag or connectedClientIds.contains(vmLocalId)

        if (launch) {
            launchVmByStatus()
        } else {
            checkVipAccess()
        }
    }

    override fun onStart() {
        super.onStart()
        // Read before updateBootVisibility and dispatchLaunch, since both depend on it. A missing
        // extra yields 0.
        vmLocalId = intent.getIntExtra("vm_local_id", 0)
        updateBootVisibility()
        if (!gateOnResult) {
            dispatchLaunch()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return
        // The activity's own intent is replaced, so fillShortcutIntent and a following onStart
        // read this shortcut's extras.
        setIntent(intent)
        vmLocalId = intent.getIntExtra("vm_local_id", 0)
        updateBootVisibility()
        dispatchLaunch()
    }

    private fun updateBootVisibility() {
        // 虚拟机自带开机动画时隐藏默认的启动画面
        val target = File(applicationInfo.dataDir, "osimg/r/ot0$vmLocalId/system/media/bootanimation.zip")
        if (target.exists()) {
            findViewById<ConstraintLayout>(R.id.cl_boot_root).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.cl_boot_root).visibility = View.VISIBLE
        }
    }

    private fun fillShortcutIntent() {
        // Defaults are 0 for the ids and status and true for vm_sc_launch; title may be null.
        val romId = intent.getIntExtra("rom_id", 0)
        val title = intent.getStringExtra("title")
        val vmStatus = intent.getIntExtra("vm_status", 0)
        val scLaunch = intent.getBooleanExtra("vm_sc_launch", true)
        shortcutIntent.putExtra("rom_id", romId)
        shortcutIntent.putExtra("title", title)
        shortcutIntent.putExtra("vm_local_id", vmLocalId)
        shortcutIntent.putExtra("vm_status", vmStatus)
        shortcutIntent.putExtra("vm_sc_launch", scLaunch)
        shortcutIntent.action = "android.intent.action.VIEW"
        // MultiVmSupport picks the target class per VM id, so the shortcut reaches that VM's own
        // renderer.
        shortcutIntent.setClass(this, MultiVmSupport.getRendererClass(vmLocalId))
    }

    private fun checkVipAccess() {
        // Runs when other clients are connected but this VM is not one of them. Members and VIPs
        // go straight to the renderer, users who are not logged in go to login, and everyone else
        // sees the dialog.
        AccountHelper.get().checkVip(object : VipStatusAdapter() {
            override fun onNotLogin() {
                gateOnResult = true
                LoginActivity.launch(this@ShortcutTransferActivity)
            }

            override fun onVipChecked(isVip: Boolean, isMember: Boolean) {
                // Or binds tighter than ==, so this is true when either flag is true.
                val b: Boolean = true == isMember or isVip
                if (b) {
                    launchVmActivity()
                } else {
                    val it = VipDialog.create(window.decorView)
                        .setContent<VipDialog>(getString(R.string.shortcut_dialog_content), 14)
                        .setContentGravity<VipDialog>(Gravity.CENTER)
                        .setButtons<VipDialog>(
                            getString(R.string.shortcut_dialog_left),
                            getString(R.string.shortcut_dialog_right),
                            object : BaseDialog.DialogButtonListener() {
                                override fun onNegativeClick(dialog: BaseDialog?) {
                                    dialog?.dismiss()
                                    finish()
                                }

                                override fun onPositiveClick(dialog: BaseDialog?) {
                                    // The charge channel decides where the user goes: an open
                                    // channel starts ActiveVipActivity, a closed one starts the
                                    // VIP detail page.
                                    AccountHelper.get().getChargeChannel(this@ShortcutTransferActivity,
                                        object : ChargeCallback {
                                            override fun onChannelOpen() {
                                                ActiveVipActivity.launch(this@ShortcutTransferActivity)
                                            }

                                            override fun onChannelClosed() {
                                                VipDetailActivity.start(this@ShortcutTransferActivity, 7013)
                                            }
                                        })
                                    dialog?.dismiss()
                                }
                            })
                    it.setCancelable<VipDialog>(false)
                    it.show()
                    // Immersive flags are re-applied to the activity window after the dialog is
                    // shown.
                    DisplayUtils.applyImmersiveFlags(window, true, false)
                }
            }
        }, this@ShortcutTransferActivity)
    }

    private fun launchVmByStatus() {
        if (clientCount == 0) { // 没有已连接的客户端时刷新用户信息
            // The refresh runs in GlobalScope and is not awaited, so the VM lookup below proceeds
            // at once.
            GlobalScope.launch {
                val service = ApiClient.getInstance()
                val allUserInfo = object : ObserverAdapters.EmptyObserver<ApiResult<UserBean?>>() {
                    override fun onSuccess(result: ApiResult<UserBean?>) {
                        AccountHelper.get().saveUserConf(result.data) // 保存用户信息
                    }

                    override fun onError(result: ApiResult<UserBean?>) {
                        // Only error code 2017 clears the stored user data; other errors leave it
                        // as it is.
                        if (result.code == 2017) {
                            AccountHelper.get().removeUserConf()
                        }
                    }
                }
                service.request(allUserInfo, ApiClient.apiService
                    .getUserInfo()) // 调用网络请求获取用户信息
            }
        }

        val vmInfo = VmConfigHelper.getInstance()!!.getVmById(vmLocalId)
        if (vmInfo != null) {
            // Plugin flags 2 and 4 both lead to the VIP gate. A VM with neither flag launches
            // directly.
            if (vmInfo.hasPluginFlag(2)) {
                showVipGate()
            } else if (vmInfo.hasPluginFlag(4)) {
                showVipGate()
            } else {
                launchVmActivity()
            }
        } else {
            // 处理找不到对应虚拟机的情况
            Toast.makeText(this@ShortcutTransferActivity, "无该虚拟机", Toast.LENGTH_SHORT).show()
            // For an unknown id the toast is shown and the activity closes without launching
            // anything.
            finish()
        }
    }

    /**
     * The intent is refilled right before starting, so it carries the current vmLocalId and
     * extras.
     */
    fun launchVmActivity() {
        fillShortcutIntent()
        startActivity(shortcutIntent)
        finish()
    }

    /**
     * Unlike checkVipAccess, a user who is not logged in also gets the dialog, with type 0. A
     * logged-in user who is neither member nor VIP gets type 1.
     */
    private fun showVipGate() {
        AccountHelper.get().checkVip(object : VipStatusAdapter() {
            override fun onNotLogin() {
                showChargeDialog(0)
            }

            override fun onVipChecked(isVip: Boolean, isMember: Boolean) {
                if (false != isMember or isVip) {
                    launchVmActivity()
                } else {
                    showChargeDialog(1)
                }
            }
        }, this@ShortcutTransferActivity)
    }

    /**
     * DiaLogType sets the positive button's action. Type 0 starts login with request code 120.
     * Type 1 opens the charge channel, and a closed channel starts the detail page with code 121.
     * Any other value only dismisses. The negative button always dismisses and finishes.
     */
    fun showChargeDialog(DiaLogType: Int) {
        val it = VipDialog.create(window.decorView)
            .setContent<VipDialog>(getString(R.string.shortcut_dialog_content), 14)
            .setContentGravity<VipDialog>(Gravity.CENTER)
            .setButtons<VipDialog>(getString(R.string.shortcut_dialog_left),
                getString(R.string.shortcut_dialog_right),
                object : BaseDialog.DialogButtonListener() {
                    override fun onNegativeClick(dialog: BaseDialog?) {
                        dialog?.dismiss()
                        finish()
                    }

                    override fun onPositiveClick(dialog: BaseDialog?) {
                        when (DiaLogType) {
                            0 -> {
                                gateOnResult = true
                                LoginActivity.launch(this@ShortcutTransferActivity, 120)
                            }

                            1 -> {
                                AccountHelper.get().getChargeChannel(this@ShortcutTransferActivity,
                                    object : ChargeCallback {
                                        override fun onChannelOpen() {
                                            ActiveVipActivity.launch(this@ShortcutTransferActivity)
                                        }

                                        override fun onChannelClosed() {
                                            gateOnResult = true
                                            VipDetailActivity.startForResult(this@ShortcutTransferActivity, 7013, 121)
                                        }
                                    })
                            }
                        }
                        dialog?.dismiss()
                    }
                })
        it.setCancelable<VipDialog>(false)
        it.show()
        DisplayUtils.applyImmersiveFlags(window, true, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        gateOnResult = false
        // Any result other than RESULT_OK closes this screen, whatever the request code.
        if (RESULT_OK == resultCode) {
            when (requestCode) {
                // Code 100 fills the intent, then runs the same VIP check used when other VMs are
                // connected.
                100 -> {
                    fillShortcutIntent()
                    checkVipAccess()
                }

                // Code 104 starts shortcutIntent as last filled. finish() comes first, but the
                // start is still issued from this activity.
                104 -> {
                    finish()
                    startActivity(shortcutIntent)
                }

                // These are the codes showChargeDialog uses for login and VIP detail. A successful
                // return re-runs the gate, which either launches the VM or shows the dialog again.
                120, 121 -> {
                    showVipGate()
                }

                else -> {}
            }
        } else {
            finish()
        }
    }
}
