/*
 * Shows a two-button confirmation dialog built from dialog_getvip. Each click goes to the
 * DialogListener along with the dialog itself, so the caller decides whether to dismiss. Views are
 * inflated in onCreate, which Dialog runs on first show or create, so the lateinit fields are
 * unset before that.
 */
package com.galtator.pro.modules.user.points2vip

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.galtator.ggp.R

class GetVipDialog(context: Context,val listener: DialogListener) :Dialog(context){

    lateinit var rootView: View
    lateinit var btnCancel: Button
    lateinit var btnConfirm: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView= LayoutInflater.from(context).inflate(R.layout.dialog_getvip, null)
        btnCancel=rootView.findViewById(R.id.btn_cancel)
        btnConfirm=rootView.findViewById(R.id.btn_confirm)
        btnCancel.setOnClickListener { listener.onCancel(this) }
        btnConfirm.setOnClickListener { listener.onConfirm(this) }
        setContentView(rootView)
    }

    //监听
    interface DialogListener{
        /**
         * 操作确认
         * */
        fun onConfirm(dialog: GetVipDialog)
        /**
         * 操作取消
         * */
        fun onCancel(dialog: GetVipDialog)
    }
}
