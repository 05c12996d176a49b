/*
 * Exposes the scanner screen's BarcodeView and CustomViewfinderView as final fields, set once by
 * the protected constructor of whichever subclass inflated the layout.
 */
package com.fenbevio.clik.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import com.fenbevio.clik.view.CustomViewfinderView;
import com.journeyapps.barcodescanner.BarcodeView;

/**
 * Exposes the id'd views of activity_qrcode_scanner. DataBindingUtil picks the concrete subclass
 * for the inflated layout variant.
 */
public abstract class ActivityQrcodeScannerBinding extends ViewDataBinding {
  @NonNull
  public final BarcodeView zxingBarcodeSurface;

  @NonNull
  public final CustomViewfinderView zxingViewfinderView;

  /**
   * Arguments go zxingBarcodeSurface, then zxingViewfinderView. Subclasses pass their slots in
   * this order, and localFieldCount sizes the base class's list of observed objects.
   */
  protected ActivityQrcodeScannerBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root,
      int localFieldCount, BarcodeView zxingBarcodeSurface, CustomViewfinderView zxingViewfinderView) {
    super(bindingComponent, root, localFieldCount);
    this.zxingBarcodeSurface = zxingBarcodeSurface;
    this.zxingViewfinderView = zxingViewfinderView;
  }
}
