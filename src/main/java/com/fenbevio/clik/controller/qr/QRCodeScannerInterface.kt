/*
 * Lets the scanner fragment hand each decoded code back to its host activity.
 */
package com.fenbevio.clik.controller.qr

interface QRCodeScannerInterface {
    fun onRetrievedResult(barcodeResult: String)
}
