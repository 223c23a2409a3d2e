/*
 * Shows and edits the network ADB switch for the ROM whose id SetDialogManagerUtils holds when
 * this dialog is created. setUp finds the views, loads the stored isOpenAdb flag into the switch,
 * hides the proxy row and fills in the detail text. Only after that does it attach the listeners,
 * so the initial state never triggers a write. Each toggle goes to netWorkADB, which stores the
 * flag through MultiVMsManager and sets persist.adb.tcp.port in the ROM through
 * SampleEngineServer.
 */
package com.galtator.pro.settings.dialog.master_player

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.galtator.api.multi.MultiVMsManager
import com.galtator.commonuilibrary.CommonToast
import com.galtator.exsocket.sample.engine.EngineController
import com.galtator.pro.R
import com.galtator.pro.settings.BaseSetDialogFragment
import com.galtator.pro.settings.SetDialogManagerUtils

class VmosMasterPlayerSettingDialog : BaseSetDialogFragment() {
    /**
     * This is read once when the fragment is constructed, so the singleton must already hold the
     * target ROM id by then.
     */
    private val romId= SetDialogManagerUtils.getInstance().romId
    private lateinit var swADB : Switch
    private lateinit var tvAdb : TextView
    private lateinit var llProxy : LinearLayout
    private lateinit var  llAdb :LinearLayout
    override fun getLayoutId(): Int {
        return R.layout.set_vmos_master_player_layout
    }

    override fun setUp() {
        initView()
        initViewClick()
        setTitleLayout({
            dismiss()
        }, "MasterPlayerSetting");

    }
     fun initView() {
        swADB=findViewById<Switch>(R.id.set_switch_network_adb)
         llAdb=findViewById<LinearLayout>(R.id.ll_master_player_adb)
         llProxy=findViewById<LinearLayout>(R.id.ll_master_player_proxy)
        tvAdb=findViewById<TextView>(R.id.set_switch_network_adb_detail)
         val settings = MultiVMsManager.getSingleton().getSettings(requireContext(), romId)
         // If reading the stored flag throws NullPointerException, the switch starts unchecked.
         swADB.isChecked=try {
              settings.isOpenAdb
         }catch (e: NullPointerException){
              false
         }
         llProxy.visibility = View.GONE
        setADBIp()
    }

     private fun initViewClick() {
        // Tapping anywhere on the row flips the switch, and the switch then reaches netWorkADB
        // through the listener below.
        llAdb.setOnClickListener { swADB.toggle() }
        swADB.setOnCheckedChangeListener { _, isChecked -> netWorkADB(isChecked) }

    }

    private fun setADBIp() {
        var ip = SetDialogManagerUtils.getInstance().ip
        var title =getString(R.string.set_vmos_network_adb_3)+"  ";
        // With an empty IP the plain label is shown. Otherwise the detail template gets the IP and
        // port 5666, which is the same port that netWorkADB writes.
        if (!TextUtils.isEmpty(ip)) {
            val detail = getString(R.string.set_vmos_network_adb_detail)
            title = String.format(detail, ip, 5666)+"  "
        }
        tvAdb.text = title
    }
     private fun netWorkADB(enable:Boolean) {
        val settings=MultiVMsManager.getSingleton().getSettings(requireContext(),romId);
        settings.isOpenAdb=enable;
        MultiVMsManager.getSingleton().persistConfigAbsent(requireContext(),romId,settings);
        // Reads the settings again after storing them, so the switch shows the value that was
        // actually stored.
        swADB.isChecked=MultiVMsManager.getSingleton().getSettings(requireContext(),romId).isOpenAdb
        if (enable) {
            val toastView = CommonToast.make(view, getString(R.string.set_vmos_network_adb_reboot_enable), 2500)
            toastView.show()
            // Enabling sets the TCP port property to 5666 and disabling sets it to 0. Both happen
            // only after the flag has been stored.
            EngineController.getInstance().echoPropertyInRom(romId, 1, "persist.adb.tcp.port", 5666)
        }else{
            EngineController.getInstance().echoPropertyInRom(romId, 1, "persist.adb.tcp.port", 0)
        }
    }
}
