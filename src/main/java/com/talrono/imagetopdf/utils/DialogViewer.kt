/*
 * Builds two Material Dialogs for the PDF flow: a bottom-sheet settings form and a completion
 * prompt. The settings dialog inflates one layout and hides the compression slider and margin
 * fields until their switches are turned on. It prefills a timestamped file name, and on OK reads
 * every field back from that same view and passes the values to MainActivity.createPdf as strings,
 * an int and two flags. The completion dialog forwards only its positive button to the supplied
 * DialogCallBack.
 */
package com.talrono.imagetopdf.utils

import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Switch
import androidx.constraintlayout.widget.ConstraintLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.talrono.imagetopdf.R
import com.talrono.imagetopdf.activities.MainActivity
import java.text.SimpleDateFormat
import java.util.Date

class DialogViewer {

    fun ViewDialog(mainActivity: MainActivity) {
        val inflater = LayoutInflater.from(mainActivity)

        val view: View = inflater.inflate(R.layout.popup_setting_layout, null)
        val seekBar: SeekBar = view.findViewById(R.id.seekBar)
        seekBar.visibility = View.GONE
        // The slider spans 0 to 100 and starts at 100, so if compression is never enabled,
        // createPdf still receives 100.
        seekBar.max = 100
        seekBar.progress = 100

        val switchCompression: Switch = view.findViewById(R.id.compression_switch)
        // Toggling only changes visibility; the slider keeps its value, and the switch state is
        // sent separately.
        switchCompression.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                seekBar.visibility = View.VISIBLE
            } else {
                seekBar.visibility = View.GONE
            }
        }

        val layout: ConstraintLayout = view.findViewById(R.id.margin_container_layout)
        layout.visibility = View.GONE
        val switchMargin: Switch = view.findViewById(R.id.margin_switch)
        switchMargin.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                layout.visibility = View.VISIBLE
            } else {
                layout.visibility = View.GONE
            }
        }

        // Default file name based on the current date and time
        val fileNameEditText = view.findViewById<EditText>(R.id.file_name_et)
        // The pattern gives 14 digits, so names sort by creation time, and two dialogs opened in
        // the same second get the same default name.
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        val currentDateTime = simpleDateFormat.format(Date())
        val defaultFileName = String.format("img_%s.pdf", currentDateTime)
        fileNameEditText.setText(Editable.Factory.getInstance().newEditable(defaultFileName))

        MaterialDialog(mainActivity, BottomSheet()).show {
            // With cancelling off, a back press or outside tap does not close the sheet; only the
            // buttons do.
            cancelable(false)
            customView(view = view, scrollable = true)

            positiveButton(R.string.ok) {
                // Margin fields are passed as raw, unparsed text even while hidden, alongside both
                // switch states.
                mainActivity.createPdf(
                    view.findViewById<EditText>(R.id.file_name_et).text.toString(),
                    view.findViewById<EditText>(R.id.password_edit_text).text.toString(),
                    view.findViewById<SeekBar>(R.id.seekBar).progress,
                    view.findViewById<EditText>(R.id.top_margin).text.toString(),
                    view.findViewById<EditText>(R.id.left_margin_et).text.toString(),
                    view.findViewById<EditText>(R.id.right_margin_et).text.toString(),
                    view.findViewById<EditText>(R.id.bottom_margin_et).text.toString(),
                    view.findViewById<Switch>(R.id.margin_switch).isChecked,
                    view.findViewById<Switch>(R.id.compression_switch).isChecked
                )

            }
            negativeButton {
                dismiss()
            }
        }


    }

    fun processCompleteDialog(
        mainActivity: MainActivity,
        title: String, msg: String,
        dialogCallBack: DialogCallBack
    ) {
        val dialog = MaterialDialog(mainActivity)
        dialog.title(text = title)
        dialog.cancelable(false)
        dialog.message(text = msg)
        dialog.positiveButton(R.string.open) { dialogCallBack.onPositiveButtonClicked() }
        // The empty handler closes the dialog without calling the callback.
        dialog.negativeButton(R.string.cancel) { }

        dialog.show()
    }
}
