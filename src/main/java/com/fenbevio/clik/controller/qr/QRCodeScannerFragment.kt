/*
 * Runs a continuous camera barcode scan and passes each decoded result as a string to the host
 * activity, if the host implements QRCodeScannerInterface. The host is captured on attach and
 * dropped on detach, so results that arrive while detached go nowhere. onCreateView applies the
 * camera settings before it starts decoding. The scanner surface is resumed and paused along with
 * the fragment.
 */
package com.fenbevio.clik.controller.qr

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.camera.CameraSettings
import com.fenbevio.clik.R
import com.fenbevio.clik.databinding.ActivityQrcodeScannerBinding

class QRCodeScannerFragment: Fragment(), BarcodeCallback {

    companion object {
        fun create(): QRCodeScannerFragment {
            val fragment = QRCodeScannerFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
    private lateinit var binding: ActivityQrcodeScannerBinding
    private var qrCodeScannerInterface: QRCodeScannerInterface? = null

    override fun barcodeResult(result: BarcodeResult?) {
        // Decoding is continuous, so this can fire many times, and the host receives every hit.
        qrCodeScannerInterface?.onRetrievedResult(result.toString())
    }

    override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>?) {}

    /**
     * Both onAttach overloads set the same field, so the host is found whichever one the platform
     * calls.
     */
    override fun onAttach(context: Activity?) {
        super.onAttach(context)
        qrCodeScannerInterface = context as? QRCodeScannerInterface
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        qrCodeScannerInterface = context as? QRCodeScannerInterface
    }

    override fun onDetach() {
        super.onDetach()
        qrCodeScannerInterface = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_qrcode_scanner, container, false)
        initialise()
        binding.zxingViewfinderView.setCameraPreview(binding.zxingBarcodeSurface)
        binding.zxingBarcodeSurface.decodeContinuous(this)
        // Consume all touches on the scanner view
        binding.root.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return true
            }
        })

        return binding.root
    }

    fun initialise() {
        val settings = CameraSettings()
        val args = arguments

        // The camera id is used only if it is present and non-negative; otherwise CameraSettings
        // keeps its own default. create never sets this key, so callers must add it to the
        // arguments themselves.
        if (args != null && args.containsKey("SCAN_CAMERA_ID")) {
            val cameraId = args.getInt("SCAN_CAMERA_ID", -1)
            if (cameraId >= 0) {
                settings.requestedCameraId = cameraId
            }
        }

        // The settings are applied here, before decodeContinuous and resume, so the chosen camera
        // is used when the preview opens.
        binding.zxingBarcodeSurface.cameraSettings = settings
    }

    override fun onResume() {
        super.onResume()
        binding.zxingBarcodeSurface.resume()
    }

    override fun onPause() {
        super.onPause()
        binding.zxingBarcodeSurface.pause()
    }
}
