/*
 * Shows an input dialog that returns trimmed text, optionally checked as a phone number. The
 * companion factories pack title, hint, empty-allowed flag and default text into the fragment
 * arguments and show it. onCreateDialog reads those arguments, inflates one of two layouts and
 * builds an AlertDialog whose confirm button validates before handing text to the listener.
 * Callers attach the listener through setListener on the dialog the factory returns.
 */
package com.bririza.miaomiaovr.view.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.android.base.tools.RegexUtils
import com.android.base.tools.ToastUtils2
import com.bririza.miaomiaovr.R

/**
 * 输入弹窗
 */
class InputDialog : DialogFragment() {

    /**
     * Stays null until setListener is called, and it is not kept in arguments. While it is null, a
     * valid confirm only dismisses.
     */
    private var mListener: IInputListener? = null
    var etInput: EditText? = null
    var isCanEmpty = false
    var isTel = false

    companion object {

        fun showDialog(fragmentManager: FragmentManager, title: String, hintText: String, isCanEmpty: Boolean, defaultText: String): InputDialog {
            val dialog = InputDialog()
            val bundle = Bundle()
            bundle.putString("title", title)
            // The key "hindText" must match the key read in onCreateDialog, or the hint stays
            // blank.
            bundle.putString("hindText", hintText)
            bundle.putBoolean("isCanEmpty", isCanEmpty)
            bundle.putString("defaultText", defaultText)
            dialog.arguments = bundle
            dialog.show(fragmentManager, "InputDialog")

            return dialog
        }

        /**
         * Same arguments as showDialog plus isTel=true, which selects the phone layout and the
         * phone-number check.
         */
        fun showTelDialog(fragmentManager: FragmentManager, title: String, hintText: String, isCanEmpty: Boolean, defaultText: String): InputDialog {
            val dialog = InputDialog()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("hindText", hintText)
            bundle.putBoolean("isTel", true)
            bundle.putBoolean("isCanEmpty", isCanEmpty)
            bundle.putString("defaultText", defaultText)
            dialog.arguments = bundle
            dialog.show(fragmentManager, "InputDialog")

            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogTheme)

        // The non-null assertion needs the arguments from a factory method; an InputDialog built
        // without them throws here.
        isCanEmpty = arguments!!.getBoolean("isCanEmpty", false)

        val layoutView: View
        if (arguments!!.getBoolean("isTel", false)) {
            layoutView = LayoutInflater.from(activity).inflate(R.layout.dialog_input_tel, null)
            isTel = true
        } else {
            layoutView = LayoutInflater.from(activity).inflate(R.layout.dialog_input, null)
        }

        // Both layouts must contain a view with id etInput, or the later non-null assertions
        // throw.
        etInput = layoutView.findViewById(R.id.etInput)
        etInput!!.hint = arguments?.getString("hindText")
        etInput!!.setText(arguments?.getString("defaultText", ""))

        // The confirm button is wired once shown, so a refused input keeps the dialog and its text.
        val confirm = DialogInterface.OnClickListener { _, _ ->
                    val input = etInput!!.text.toString().trim()

                    // Input is trimmed first, so "   " becomes "" and is refused when isCanEmpty
                    // is false.
                    if (!isCanEmpty && input.isEmpty()) {
                        ToastUtils2.showShort(activity, "输入内容不能为空")
                        return@OnClickListener
                    }

                    // An empty phone number passes when isCanEmpty allows it. Any non-empty text
                    // must satisfy RegexUtils.isPhoneNumber.
                    if (isTel) {
                        if (input.isNotEmpty()){
                            if (!RegexUtils.isPhoneNumber(input)) {
                                ToastUtils2.showShort(activity, "请输入正确的手机号码")
                                return@OnClickListener
                            }
                        }
                    }

                    // The listener receives the trimmed text, not the raw field content.
                    mListener?.confirm(input)
                    dismiss()
                }
        val dialog = AlertDialog.Builder(activity)
                .setTitle(arguments?.getString("title"))
                .setView(layoutView)
                .setPositiveButton(getString(R.string.confirm), null)
                .setNegativeButton(getString(R.string.cancel), null)
                .create()
        // getButton returns the button only once the dialog is shown, so the click handler is
        // attached inside the show listener.
        dialog.setOnShowListener { dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { confirm.onClick(dialog, AlertDialog.BUTTON_POSITIVE) } }
        return dialog
    }

    /**
     * Call on the returned dialog right after showDialog or showTelDialog.
     */
    fun setListener(listener: IInputListener) {
        mListener = listener
    }

    interface IInputListener {
        fun confirm(content: String)
    }
}
