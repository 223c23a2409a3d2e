/*
 * Shows one virtual machine's resolution, frame rate and portrait-rendering flag, and lets the
 * user change them. The values come from a VMOSSettings object that is loaded lazily for the romId
 * taken from SetDialogManagerUtils. setUp binds the views before it fills them and attaches click
 * handlers, so the lateinit fields are set before any handler or updateView uses them. The frame
 * rate is written into settings and persisted, while the portrait flag lives in preferences under
 * a key built from the romId. When the VM persist state is 10, the user is warned before a change
 * takes effect.
 */
package com.galtator.pro.settings.dialog.display_setting

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.galtator.api.multi.MultiVMsManager
import com.galtator.commonuilibrary.CommonDialog
import com.galtator.commonuilibrary.CommonToast
import com.galtator.core.VMOSSettings
import com.galtator.pro.R
import com.galtator.pro.activities.renderer.RendererActivity
import com.galtator.pro.settings.BaseSetDialogFragment
import com.galtator.pro.settings.ModifyFpsDialog
import com.galtator.pro.settings.SetDialogManagerUtils
import com.galtator.utillibrary.PreferencesUtil

class VmosDisplaySettingDialog : BaseSetDialogFragment() {
    private lateinit var llResolution: View
    private lateinit var llFps: View
    private lateinit var llPortraitScreen: View
    private lateinit var swPortraitScreen: Switch
    private lateinit var tvFps: TextView
    private lateinit var tvResolution: TextView
    /**
     * Read once when the fragment is constructed, and used both for loading settings and for the
     * portrait preference key.
     */
    private var romId = SetDialogManagerUtils.getInstance().romId
    /**
     * Lazy, so requireContext is only called on first access in initViewData, after the fragment
     * has a context.
     */
    private val settings: VMOSSettings by lazy {
        MultiVMsManager.getSingleton().getSettings(requireContext(), romId)
    }

    override fun getLayoutId(): Int {
        return R.layout.set_vmos_display_setting
    }

    override fun setUp() {
        initView()
        initViewData()
    }

    private fun initView() {
        setTitleLayout({
            dismiss()
        }, getString(R.string.set_vmos_display_setting))
        llResolution = findViewById(R.id.ll_display_resolution)
        llFps = findViewById(R.id.ll_display_fps)
        llPortraitScreen = findViewById(R.id.ll_display_portrait_screen)
        swPortraitScreen = findViewById(R.id.swc_settings_portrait_screnn)
        // Taps go to the row listener instead, which decides whether the switch may toggle.
        swPortraitScreen.isClickable = false
        tvFps = findViewById(R.id.tv_settings_fps)
        tvResolution = findViewById(R.id.show_vmos_resolution)
    }

    private fun initViewData() {
        tvFps.text = settings.fps.toString() + "FPS"
        // Height comes first, so height 1920 and width 1080 show as "1920x1080"; updateView can
        // later replace the whole string.
        tvResolution.text = settings.height.toString() + "x" + settings.width
        swPortraitScreen.isChecked = isPortraitRend(romId)
        llResolution.setOnClickListener {
            SetDialogManagerUtils.getInstance().showVmosResolutionDialog()
            SetDialogManagerUtils.getInstance().postAppEvent("3001")
        }
        llFps.setOnClickListener { showFpsDialog() }
        llPortraitScreen.setOnClickListener { v -> warmingEnableLand(v) }
    }

    fun updateView(str: String) {
        tvResolution.text = str
    }

    private fun showFpsDialog() {
        // ModifyFpsDialog is built on the host activity, so nothing is shown once the fragment is
        // detached.
        if (activity == null) {
            return
        }
        ModifyFpsDialog.make(activity as Activity?) { it ->
            settings.fps = it
            tvFps.text = "$it fps"

            // Persists the whole updated settings object under settings.mRomId.
            MultiVMsManager.getSingleton().persistConfigAbsent(
                requireContext(),
                settings.mRomId, settings
            )
            val state = MultiVMsManager.getSingleton().getVmPersistState(
                romId, requireContext()
            )
            // The state is read after persisting; at state 10 a hint toast is shown for 3000 ms.
            if (state == 10) {
                CommonToast.make(
                    tvFps,
                    getString(R.string.the_refresh_rate_hint), 3000
                ).show()
            }
        }.show()
    }

    private fun warmingEnableLand(v: View) {
        val vmPersistState =
            MultiVMsManager.getSingleton().getVmPersistState(romId, requireContext())
        // For any state other than 10 the switch toggles at once and the new value is stored, so
        // unchecked becomes checked and true is saved.
        if (vmPersistState != 10) {
            swPortraitScreen.toggle()
            val checked = swPortraitScreen.isChecked
            setPortraitRend(romId, checked)
            return
        }
        // The message is chosen from the stored flag before the toggle, so it reflects the current
        // mode.
        val toast = if (isPortraitRend(romId)) {
            getString(R.string.toast_enable_portrait_model)
        } else {
            getString(R.string.toast_disable_portrait_model)
        }
        CommonDialog.make(v).setTopLogo<CommonDialog>(R.mipmap.img_common_dialog_vm)
            .setContent<CommonDialog>(toast, 14)
            .setContentGravity<CommonDialog>(Gravity.CENTER)
            .setNegativeAndPositiveText<CommonDialog>("Cancel",
                "Confirm",
                object : CommonDialog.OnNavigationBtnClickListener() {
                    override fun onNegativeBtnClick(dialog: CommonDialog) {
                        dialog.dismiss()
                    }

                    // Confirming toggles and saves the flag, closes every settings dialog and
                    // finishes the host, which must be a RendererActivity or the cast throws.
                    override fun onPositiveBtnClick(dialog: CommonDialog) {
                        swPortraitScreen.toggle()
                        val checked = swPortraitScreen.isChecked
                        setPortraitRend(romId, checked)
                        SetDialogManagerUtils.getInstance().closeAllDialog()
                        val rendererActivity: RendererActivity =
                            requireActivity() as RendererActivity
                        rendererActivity.finish()
                        dialog.dismiss()
                    }
                }).show()
    }

    companion object {
        private const val VM_PORTRAIT_MODE = "VM_PORTRAIT_MODE"

        /**
         * The key joins the constant with romId, so rom 3 uses "VM_PORTRAIT_MODE3"; a missing key
         * reads as false.
         */
        fun isPortraitRend(romId: Int): Boolean {
            return PreferencesUtil.get()
                .getParam(VM_PORTRAIT_MODE + romId, false)
        }

        fun setPortraitRend(romId: Int, isPortraitRend: Boolean) {
            PreferencesUtil.get().saveParam(VM_PORTRAIT_MODE + romId, isPortraitRend)
        }
    }
}
