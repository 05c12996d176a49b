/*
 * Turns the string passed to create into a QR code bitmap the size of the display and shows it in
 * the fragment's image view. Call setupForReDisplay before the view is created, because
 * onCreateView reads the flag only once to decide whether a tap goes back.
 */
package com.fenbevio.clik.controller.qr

import android.app.Fragment
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fenbevio.clik.R
import com.fenbevio.clik.databinding.ActivityQrcodeGeneratorBinding

import net.glxn.qrgen.android.QRCode

class QRCodeGeneratorFragment: Fragment() {
    private lateinit var binding: ActivityQrcodeGeneratorBinding

    companion object {
        /**
         * The code travels in the arguments bundle under the key "code", so it survives fragment
         * recreation.
         */
        fun create(code: String): QRCodeGeneratorFragment {
            val fragment = QRCodeGeneratorFragment()
            fragment.arguments = Bundle()
            fragment.arguments.putString("code", code)
            return fragment
        }
    }

    /**
     * Left uninitialised, and throws if read, when the arguments hold no code.
     */
    lateinit var bmp: Bitmap

    private var isReDisplay = false

    /**
     * On a second showing the chat under the code is live: a tap then closes the code as back does.
     */
    fun setupForReDisplay() {
        isReDisplay = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_qrcode_generator, container, false)

        if (arguments != null && arguments.containsKey("code")) {
            // Size the code to the full display
            val display = activity.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)

            // Width and height come straight from the display; for example, a 1080x1920 screen
            // yields a 1080x1920 bitmap.
            bmp = QRCode.from(arguments.getString("code")).withSize(size.x, size.y).bitmap()
            binding.code.setImageBitmap(bmp)
        }

        if (isReDisplay) binding.root.setOnClickListener { activity.onBackPressed() }
        return binding.root
    }
}
