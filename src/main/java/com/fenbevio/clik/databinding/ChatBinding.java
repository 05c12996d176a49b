/*
 * Holds the chat screen's fifteen id'd views as public final fields, so the screen reaches them
 * without lookups. A concrete subclass finds them in the inflated layout and passes them in the
 * protected constructor's field-name order. The three image views have the type
 * SomeRoundedCornersView, not ImageView.
 */
package com.fenbevio.clik.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.fenbevio.clik.view.SomeRoundedCornersView;

/**
 * Exposes the id'd views of chat. DataBindingUtil picks the concrete subclass for the inflated
 * layout variant.
 */
public abstract class ChatBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout alwaysOnHolder;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final FrameLayout bottomButtonsContainer;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FrameLayout hostButton;

  @NonNull
  public final SomeRoundedCornersView lang1Img;

  @NonNull
  public final SomeRoundedCornersView lang1ImgEarbud;

  @NonNull
  public final FrameLayout lang1WithClikEarbud;

  @NonNull
  public final SomeRoundedCornersView lang2Img;

  @NonNull
  public final LinearLayout oneDeviceButtons;

  @NonNull
  public final TextView pttButton;

  @NonNull
  public final FrameLayout pttLang1;

  @NonNull
  public final FrameLayout pttLang2;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final SwitchCompat switchAlwaysOn;

  /**
   * Fifteen views follow localFieldCount, ordered by field name from alwaysOnHolder to
   * switchAlwaysOn. A subclass that passes slots out of this order hands a field the wrong view,
   * or its cast fails.
   */
  protected ChatBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root,
      int localFieldCount, LinearLayout alwaysOnHolder, ImageView backgroundImage,
      FrameLayout bottomButtonsContainer, FrameLayout fragmentContainer, FrameLayout hostButton,
      SomeRoundedCornersView lang1Img, SomeRoundedCornersView lang1ImgEarbud,
      FrameLayout lang1WithClikEarbud, SomeRoundedCornersView lang2Img,
      LinearLayout oneDeviceButtons, TextView pttButton, FrameLayout pttLang1, FrameLayout pttLang2,
      RecyclerView recycler, SwitchCompat switchAlwaysOn) {
    super(bindingComponent, root, localFieldCount);
    this.alwaysOnHolder = alwaysOnHolder;
    this.backgroundImage = backgroundImage;
    this.bottomButtonsContainer = bottomButtonsContainer;
    this.fragmentContainer = fragmentContainer;
    this.hostButton = hostButton;
    this.lang1Img = lang1Img;
    this.lang1ImgEarbud = lang1ImgEarbud;
    this.lang1WithClikEarbud = lang1WithClikEarbud;
    this.lang2Img = lang2Img;
    this.oneDeviceButtons = oneDeviceButtons;
    this.pttButton = pttButton;
    this.pttLang1 = pttLang1;
    this.pttLang2 = pttLang2;
    this.recycler = recycler;
    this.switchAlwaysOn = switchAlwaysOn;
  }
}
