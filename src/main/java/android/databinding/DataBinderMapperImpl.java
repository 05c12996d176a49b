/*
 * Maps layout resource ids and view tags to the binding objects for those layouts, and maps tags
 * back to layout ids. getDataBinder reads the root view's tag, which names a resource folder and a
 * layout (for example "layout-land/chat_0"), and builds the binding class for that folder's
 * variant. So one layout id can yield different bindings for the default, landscape, sw720dp and
 * sw720dp-land folders. getLayoutId runs the reverse direction, turning any of those tag strings
 * into the shared layout id, and convertBrIdToString turns a small integer id into a name through
 * a one-entry table. The class holds no instance state; the only shared data is the static name
 * array in InnerBrLookup.
 */
package android.databinding;

import android.view.View;

import com.fenbevio.clik.R;
import com.fenbevio.clik.databinding.ActivityHomeBindingImpl;
import com.fenbevio.clik.databinding.ActivityHomeBindingLandImpl;
import com.fenbevio.clik.databinding.ActivityHomeBindingSw720dpImpl;
import com.fenbevio.clik.databinding.ActivityHomeBindingSw720dpLandImpl;
import com.fenbevio.clik.databinding.ActivityPreferencesBindingImpl;
import com.fenbevio.clik.databinding.ActivityPreferencesBindingSw720dpImpl;
import com.fenbevio.clik.databinding.ActivityQrcodeGeneratorBinding;
import com.fenbevio.clik.databinding.ActivityQrcodeScannerBindingImpl;
import com.fenbevio.clik.databinding.ActivityQrcodeScannerBindingSw720dpImpl;
import com.fenbevio.clik.databinding.ChatBindingImpl;
import com.fenbevio.clik.databinding.ChatBindingLandImpl;
import com.fenbevio.clik.databinding.ChatBindingSw720dpImpl;
import com.fenbevio.clik.databinding.ChatBindingSw720dpLandImpl;
import com.fenbevio.clik.databinding.ChooseLanguageBindingImpl;
import com.fenbevio.clik.databinding.ChooseLanguageBindingLandImpl;
import com.fenbevio.clik.databinding.ChooseLanguageBindingSw720dpLandImpl;
import com.fenbevio.clik.databinding.ChooseLanguageItemBindingImpl;
import com.fenbevio.clik.databinding.ChooseLanguageItemBindingLandImpl;
import com.fenbevio.clik.databinding.DialogBluetoothErrorBinding;
import com.fenbevio.clik.databinding.DialogChatSelectionBindingImpl;
import com.fenbevio.clik.databinding.DialogChatSelectionBindingLandImpl;
import com.fenbevio.clik.databinding.DialogChatSelectionBindingSw720dpImpl;
import com.fenbevio.clik.databinding.DialogChatSelectionBindingSw720dpLandImpl;
import com.fenbevio.clik.databinding.DialogChatroomFullBinding;
import com.fenbevio.clik.databinding.DialogRateAppBindingImpl;
import com.fenbevio.clik.databinding.DialogRateAppBindingLandImpl;
import com.fenbevio.clik.databinding.DialogRateAppBindingSw720dpImpl;
import com.fenbevio.clik.databinding.DialogRateAppBindingSw720dpLandImpl;
import com.fenbevio.clik.databinding.DialogUnableToContactTranslationServerBinding;
import com.fenbevio.clik.databinding.DialogUnsupportedLanguageBinding;
import com.fenbevio.clik.databinding.DialogUpdateAppBinding;
import com.fenbevio.clik.databinding.MyChatVhBindingImpl;
import com.fenbevio.clik.databinding.MyChatVhBindingLandImpl;
import com.fenbevio.clik.databinding.MyChatVhBindingSw720dpImpl;
import com.fenbevio.clik.databinding.MyChatVhBindingSw720dpLandImpl;
import com.fenbevio.clik.databinding.OtherChatVhBindingImpl;
import com.fenbevio.clik.databinding.OtherChatVhBindingLandImpl;
import com.fenbevio.clik.databinding.OtherChatVhBindingSw720dpImpl;
import com.fenbevio.clik.databinding.OtherChatVhBindingSw720dpLandImpl;
import com.fenbevio.clik.databinding.ShareQrFragmentBinding;
import com.fenbevio.clik.databinding.ToolbarBindingImpl;
import com.fenbevio.clik.databinding.ToolbarBindingLandImpl;
import com.fenbevio.clik.databinding.ToolbarBindingSw720dpImpl;
import com.fenbevio.clik.databinding.ToolbarBindingSw720dpLandImpl;
import com.melrotia.fenbevio.login.databinding.LoginCarouselBindingImpl;
import com.melrotia.fenbevio.login.databinding.LoginCarouselBindingSw720dpImpl;
import com.melrotia.fenbevio.login.databinding.FenbevioForgotBindingImpl;
import com.melrotia.fenbevio.login.databinding.FenbevioForgotBindingSw720dpImpl;
import com.melrotia.fenbevio.login.databinding.FenbevioLoginBindingImpl;
import com.melrotia.fenbevio.login.databinding.FenbevioLoginBindingSw720dpImpl;
import com.melrotia.fenbevio.login.databinding.FenbevioRegisterBindingImpl;
import com.melrotia.fenbevio.login.databinding.FenbevioRegisterBindingSw720dpImpl;

/**
 * Stateless mapper: every method's answer depends only on its arguments and the static tables in
 * this class, so one instance can serve any number of inflations.
 */
class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Nothing to initialise, since the class has no instance fields.
   */
  public DataBinderMapperImpl() {
  }

  /**
   * Picks the binding for a single-root layout: the layout id chooses the case and the view's tag
   * chooses the variant within it. The pair must agree, so a view tagged "layout/chat_0" passed
   * with R.layout.activity_home fails with IllegalArgumentException, because only activity_home
   * tags are tested in that case. A layout id with no case falls out of the switch and yields null
   * rather than an exception.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Each case below follows the same three steps: read the tag, reject a null tag, then compare
    // it against the exact tag strings for that layout's folders. The order of the comparisons
    // does not affect the outcome because each string is distinct and matched with equals.
    switch(layoutId) {
      case R.layout.activity_home: {
        // The tag is read from the root view passed in; the whole method depends on it having been
        // set to one of the strings below before this call.
        final Object tag = view.getTag();
        // A missing tag is an error rather than a fallback to the default variant, so an untagged
        // view never gets a binding here.
        if(tag == null) {
          // RuntimeException is unchecked, so it propagates to whoever asked for the binding
          // without any declaration on this method.
          throw new RuntimeException("view must have a tag");
        }
        // Putting the literal first keeps the comparison free of a null check, and it means a tag
        // that is not a String, or that differs in any character, matches nothing. Trace: tag
        // "layout-sw720dp/activity_home_0" matches here and returns the sw720dp binding;
        // "layout-land/activity_home_0" skips this test and the next two and matches the fourth.
        if ("layout-sw720dp/activity_home_0".equals(tag)) {
          return new ActivityHomeBindingSw720dpImpl(bindingComponent, view);
        }
        if ("layout/activity_home_0".equals(tag)) {
          return new ActivityHomeBindingImpl(bindingComponent, view);
        }
        if ("layout-sw720dp-land/activity_home_0".equals(tag)) {
          return new ActivityHomeBindingSw720dpLandImpl(bindingComponent, view);
        }
        if ("layout-land/activity_home_0".equals(tag)) {
          return new ActivityHomeBindingLandImpl(bindingComponent, view);
        }
        // Reached when the tag is non-null but names none of the four folders, for example
        // "layout-port/activity_home_0"; the received tag goes into the message so the mismatch is
        // visible.
        throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
      }
      // Two variants only, sw720dp and default; a tag from a landscape folder such as
      // "layout-land/activity_preferences_0" is rejected below.
      case R.layout.activity_preferences: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout-sw720dp/activity_preferences_0".equals(tag)) {
          return new ActivityPreferencesBindingSw720dpImpl(bindingComponent, view);
        }
        if ("layout/activity_preferences_0".equals(tag)) {
          return new ActivityPreferencesBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_preferences is invalid. Received: " + tag);
      }
      // Single variant: only the default-folder tag is accepted, and the class built here has no
      // Impl suffix because this layout has just one binding.
      case R.layout.activity_qrcode_generator: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_qrcode_generator_0".equals(tag)) {
          // Constructed with the same two arguments, component and root view, that every other
          // case passes.
          return new ActivityQrcodeGeneratorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_qrcode_generator is invalid. Received: " + tag);
      }
      // Default and sw720dp variants only; any landscape tag for the scanner layout ends in the
      // exception below.
      case R.layout.activity_qrcode_scanner: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_qrcode_scanner_0".equals(tag)) {
          return new ActivityQrcodeScannerBindingImpl(bindingComponent, view);
        }
        if ("layout-sw720dp/activity_qrcode_scanner_0".equals(tag)) {
          return new ActivityQrcodeScannerBindingSw720dpImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_qrcode_scanner is invalid. Received: " + tag);
      }
      // Four variants, one per folder; each tag selects the binding class whose suffix names the
      // same folder, e.g. "layout-land/chat_0" yields ChatBindingLandImpl.
      case R.layout.chat: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout-sw720dp-land/chat_0".equals(tag)) {
          return new ChatBindingSw720dpLandImpl(bindingComponent, view);
        }
        if ("layout-sw720dp/chat_0".equals(tag)) {
          return new ChatBindingSw720dpImpl(bindingComponent, view);
        }
        if ("layout-land/chat_0".equals(tag)) {
          return new ChatBindingLandImpl(bindingComponent, view);
        }
        if ("layout/chat_0".equals(tag)) {
          return new ChatBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat is invalid. Received: " + tag);
      }
      // Three variants: sw720dp-land, default and land. There is no plain sw720dp tag, so
      // "layout-sw720dp/choose_language_0" throws below.
      case R.layout.choose_language: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout-sw720dp-land/choose_language_0".equals(tag)) {
          return new ChooseLanguageBindingSw720dpLandImpl(bindingComponent, view);
        }
        if ("layout/choose_language_0".equals(tag)) {
          return new ChooseLanguageBindingImpl(bindingComponent, view);
        }
        if ("layout-land/choose_language_0".equals(tag)) {
          return new ChooseLanguageBindingLandImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for choose_language is invalid. Received: " + tag);
      }
      // Default and landscape variants only; sw720dp tags are not accepted for this item layout.
      case R.layout.choose_language_item: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/choose_language_item_0".equals(tag)) {
          return new ChooseLanguageItemBindingImpl(bindingComponent, view);
        }
        if ("layout-land/choose_language_item_0".equals(tag)) {
          return new ChooseLanguageItemBindingLandImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for choose_language_item is invalid. Received: " + tag);
      }
      // This and the other single-folder dialog cases below accept exactly one tag and construct
      // one binding class.
      case R.layout.dialog_bluetooth_error: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/dialog_bluetooth_error_0".equals(tag)) {
          return new DialogBluetoothErrorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_bluetooth_error is invalid. Received: " + tag);
      }
      // Four variants tested in a different order from the other four-variant cases; since each
      // test is an exact match, the order changes nothing.
      case R.layout.dialog_chat_selection: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout-land/dialog_chat_selection_0".equals(tag)) {
          return new DialogChatSelectionBindingLandImpl(bindingComponent, view);
        }
        if ("layout-sw720dp-land/dialog_chat_selection_0".equals(tag)) {
          return new DialogChatSelectionBindingSw720dpLandImpl(bindingComponent, view);
        }
        if ("layout/dialog_chat_selection_0".equals(tag)) {
          return new DialogChatSelectionBindingImpl(bindingComponent, view);
        }
        if ("layout-sw720dp/dialog_chat_selection_0".equals(tag)) {
          return new DialogChatSelectionBindingSw720dpImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_chat_selection is invalid. Received: " + tag);
      }
      // Single tag; anything else, including a landscape tag, throws below.
      case R.layout.dialog_chatroom_full: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/dialog_chatroom_full_0".equals(tag)) {
          return new DialogChatroomFullBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_chatroom_full is invalid. Received: " + tag);
      }
      case R.layout.dialog_rate_app: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout-land/dialog_rate_app_0".equals(tag)) {
          return new DialogRateAppBindingLandImpl(bindingComponent, view);
        }
        if ("layout-sw720dp-land/dialog_rate_app_0".equals(tag)) {
          return new DialogRateAppBindingSw720dpLandImpl(bindingComponent, view);
        }
        if ("layout-sw720dp/dialog_rate_app_0".equals(tag)) {
          return new DialogRateAppBindingSw720dpImpl(bindingComponent, view);
        }
        if ("layout/dialog_rate_app_0".equals(tag)) {
          return new DialogRateAppBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_rate_app is invalid. Received: " + tag);
      }
      case R.layout.dialog_unable_to_contact_translation_server: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/dialog_unable_to_contact_translation_server_0".equals(tag)) {
          return new DialogUnableToContactTranslationServerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_unable_to_contact_translation_server is invalid. Received: " + tag);
      }
      case R.layout.dialog_unsupported_language: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/dialog_unsupported_language_0".equals(tag)) {
          return new DialogUnsupportedLanguageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_unsupported_language is invalid. Received: " + tag);
      }
      case R.layout.dialog_update_app: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/dialog_update_app_0".equals(tag)) {
          return new DialogUpdateAppBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_update_app is invalid. Received: " + tag);
      }
      case R.layout.share_qr_fragment: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/share_qr_fragment_0".equals(tag)) {
          return new ShareQrFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for share_qr_fragment is invalid. Received: " + tag);
      }
      // Four variants, one per folder, as in the chat case.
      case R.layout.toolbar: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout-land/toolbar_0".equals(tag)) {
          return new ToolbarBindingLandImpl(bindingComponent, view);
        }
        if ("layout/toolbar_0".equals(tag)) {
          return new ToolbarBindingImpl(bindingComponent, view);
        }
        if ("layout-sw720dp-land/toolbar_0".equals(tag)) {
          return new ToolbarBindingSw720dpLandImpl(bindingComponent, view);
        }
        if ("layout-sw720dp/toolbar_0".equals(tag)) {
          return new ToolbarBindingSw720dpImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
      }
      // This case and the three after it accept only the default and sw720dp tags; their binding
      // classes come from a second package but are built the same way.
      case R.layout.login_carousel: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/login_carousel_0".equals(tag)) {
          return new LoginCarouselBindingImpl(bindingComponent, view);
        }
        if ("layout-sw720dp/login_carousel_0".equals(tag)) {
          return new LoginCarouselBindingSw720dpImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for login_carousel is invalid. Received: " + tag);
      }
      case R.layout.fenbevio_forgot: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout-sw720dp/fenbevio_forgot_0".equals(tag)) {
          return new FenbevioForgotBindingSw720dpImpl(bindingComponent, view);
        }
        if ("layout/fenbevio_forgot_0".equals(tag)) {
          return new FenbevioForgotBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fenbevio_forgot is invalid. Received: " + tag);
      }
      case R.layout.fenbevio_login: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fenbevio_login_0".equals(tag)) {
          return new FenbevioLoginBindingImpl(bindingComponent, view);
        }
        if ("layout-sw720dp/fenbevio_login_0".equals(tag)) {
          return new FenbevioLoginBindingSw720dpImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fenbevio_login is invalid. Received: " + tag);
      }
      case R.layout.fenbevio_register: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fenbevio_register_0".equals(tag)) {
          return new FenbevioRegisterBindingImpl(bindingComponent, view);
        }
        if ("layout-sw720dp/fenbevio_register_0".equals(tag)) {
          return new FenbevioRegisterBindingSw720dpImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fenbevio_register is invalid. Received: " + tag);
      }
      // Four variants here and in my_chat_vh below; the folder in the tag chooses between portrait
      // and landscape and between normal and sw720dp widths.
      case R.layout.other_chat_vh: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout-sw720dp-land/other_chat_vh_0".equals(tag)) {
          return new OtherChatVhBindingSw720dpLandImpl(bindingComponent, view);
        }
        if ("layout-sw720dp/other_chat_vh_0".equals(tag)) {
          return new OtherChatVhBindingSw720dpImpl(bindingComponent, view);
        }
        if ("layout-land/other_chat_vh_0".equals(tag)) {
          return new OtherChatVhBindingLandImpl(bindingComponent, view);
        }
        if ("layout/other_chat_vh_0".equals(tag)) {
          return new OtherChatVhBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for other_chat_vh is invalid. Received: " + tag);
      }
      // Same four folders as other_chat_vh, tested in another order; for any given tag the result
      // is the same.
      case R.layout.my_chat_vh: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/my_chat_vh_0".equals(tag)) {
          return new MyChatVhBindingImpl(bindingComponent, view);
        }
        if ("layout-sw720dp-land/my_chat_vh_0".equals(tag)) {
          return new MyChatVhBindingSw720dpLandImpl(bindingComponent, view);
        }
        if ("layout-sw720dp/my_chat_vh_0".equals(tag)) {
          return new MyChatVhBindingSw720dpImpl(bindingComponent, view);
        }
        if ("layout-land/my_chat_vh_0".equals(tag)) {
          return new MyChatVhBindingLandImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for my_chat_vh is invalid. Received: " + tag);
      }
    }
    // Only reached when layoutId matches no case, since every case either returns a binding or
    // throws; callers must treat null as an unknown layout.
    return null;
  }

  /**
   * Overload for layouts whose binding spans several root views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Returns null for every layout id and every array, including an empty one, so no multi-root
    // layout gets a binding from this mapper.
    return null;
  }

  /**
   * Inverse of the tag checks in getDataBinder: each tag string accepted there appears here and
   * maps back to the same layout id, so every folder variant of a layout collapses to one id.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 instead of throwing, unlike getDataBinder; here 0 means no matching
    // layout.
    if (tag == null) {
      return 0;
    }
    // A string switch compares by hashCode and then equals, so matching is exact and
    // case-sensitive.
    switch(tag) {
      // Trace: "layout-sw720dp/activity_home_0" returns R.layout.activity_home, and so do the
      // other three activity_home tags below.
      case  "layout-sw720dp/activity_home_0": {
          return R.layout.activity_home;
      }
      case  "layout/activity_home_0": {
          return R.layout.activity_home;
      }
      case  "layout-sw720dp-land/activity_home_0": {
          return R.layout.activity_home;
      }
      case  "layout-land/activity_home_0": {
          return R.layout.activity_home;
      }
      case  "layout-sw720dp/activity_preferences_0": {
          return R.layout.activity_preferences;
      }
      case  "layout/activity_preferences_0": {
          return R.layout.activity_preferences;
      }
      // Single-folder layouts have one entry each; a land or sw720dp form of these tags is not
      // listed and returns 0.
      case  "layout/activity_qrcode_generator_0": {
          return R.layout.activity_qrcode_generator;
      }
      case  "layout/activity_qrcode_scanner_0": {
          return R.layout.activity_qrcode_scanner;
      }
      case  "layout-sw720dp/activity_qrcode_scanner_0": {
          return R.layout.activity_qrcode_scanner;
      }
      case  "layout-sw720dp-land/chat_0": {
          return R.layout.chat;
      }
      case  "layout-sw720dp/chat_0": {
          return R.layout.chat;
      }
      case  "layout-land/chat_0": {
          return R.layout.chat;
      }
      case  "layout/chat_0": {
          return R.layout.chat;
      }
      // Only three choose_language tags are listed, matching the three variants getDataBinder
      // builds.
      case  "layout-sw720dp-land/choose_language_0": {
          return R.layout.choose_language;
      }
      case  "layout/choose_language_0": {
          return R.layout.choose_language;
      }
      case  "layout-land/choose_language_0": {
          return R.layout.choose_language;
      }
      case  "layout/choose_language_item_0": {
          return R.layout.choose_language_item;
      }
      case  "layout-land/choose_language_item_0": {
          return R.layout.choose_language_item;
      }
      case  "layout/dialog_bluetooth_error_0": {
          return R.layout.dialog_bluetooth_error;
      }
      case  "layout-land/dialog_chat_selection_0": {
          return R.layout.dialog_chat_selection;
      }
      case  "layout-sw720dp-land/dialog_chat_selection_0": {
          return R.layout.dialog_chat_selection;
      }
      case  "layout/dialog_chat_selection_0": {
          return R.layout.dialog_chat_selection;
      }
      case  "layout-sw720dp/dialog_chat_selection_0": {
          return R.layout.dialog_chat_selection;
      }
      case  "layout/dialog_chatroom_full_0": {
          return R.layout.dialog_chatroom_full;
      }
      case  "layout-land/dialog_rate_app_0": {
          return R.layout.dialog_rate_app;
      }
      case  "layout-sw720dp-land/dialog_rate_app_0": {
          return R.layout.dialog_rate_app;
      }
      case  "layout-sw720dp/dialog_rate_app_0": {
          return R.layout.dialog_rate_app;
      }
      case  "layout/dialog_rate_app_0": {
          return R.layout.dialog_rate_app;
      }
      case  "layout/dialog_unable_to_contact_translation_server_0": {
          return R.layout.dialog_unable_to_contact_translation_server;
      }
      case  "layout/dialog_unsupported_language_0": {
          return R.layout.dialog_unsupported_language;
      }
      case  "layout/dialog_update_app_0": {
          return R.layout.dialog_update_app;
      }
      // Entries are grouped by layout only for reading; switch order has no effect on which case
      // matches.
      case  "layout/share_qr_fragment_0": {
          return R.layout.share_qr_fragment;
      }
      case  "layout-land/toolbar_0": {
          return R.layout.toolbar;
      }
      case  "layout/toolbar_0": {
          return R.layout.toolbar;
      }
      case  "layout-sw720dp-land/toolbar_0": {
          return R.layout.toolbar;
      }
      case  "layout-sw720dp/toolbar_0": {
          return R.layout.toolbar;
      }
      case  "layout/login_carousel_0": {
          return R.layout.login_carousel;
      }
      case  "layout-sw720dp/login_carousel_0": {
          return R.layout.login_carousel;
      }
      case  "layout-sw720dp/fenbevio_forgot_0": {
          return R.layout.fenbevio_forgot;
      }
      case  "layout/fenbevio_forgot_0": {
          return R.layout.fenbevio_forgot;
      }
      case  "layout/fenbevio_login_0": {
          return R.layout.fenbevio_login;
      }
      case  "layout-sw720dp/fenbevio_login_0": {
          return R.layout.fenbevio_login;
      }
      case  "layout/fenbevio_register_0": {
          return R.layout.fenbevio_register;
      }
      case  "layout-sw720dp/fenbevio_register_0": {
          return R.layout.fenbevio_register;
      }
      case  "layout-sw720dp-land/other_chat_vh_0": {
          return R.layout.other_chat_vh;
      }
      case  "layout-sw720dp/other_chat_vh_0": {
          return R.layout.other_chat_vh;
      }
      case  "layout-land/other_chat_vh_0": {
          return R.layout.other_chat_vh;
      }
      case  "layout/other_chat_vh_0": {
          return R.layout.other_chat_vh;
      }
      case  "layout/my_chat_vh_0": {
          return R.layout.my_chat_vh;
      }
      case  "layout-sw720dp-land/my_chat_vh_0": {
          return R.layout.my_chat_vh;
      }
      case  "layout-sw720dp/my_chat_vh_0": {
          return R.layout.my_chat_vh;
      }
      case  "layout-land/my_chat_vh_0": {
          return R.layout.my_chat_vh;
      }
    }
    // Any non-null tag not listed, for example "layout-port/chat_0" or "chat_0" without a folder,
    // falls through to 0, the same value returned for null.
    return 0;
  }

  /**
   * Looks up a name by its integer id in InnerBrLookup.sKeys. Ids are array indices, so the valid
   * range is 0 up to sKeys.length - 1; with the single entry present, only 0 is valid.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Both bounds are checked before indexing, so out-of-range ids give null instead of
    // ArrayIndexOutOfBoundsException. Trace: 0 passes and returns "_all"; 1 equals the length 1
    // and returns null; -1 returns null.
    if (localId < 0 || localId >= InnerBrLookup.sKeys.length) {
      return null;
    }
    // The id is used directly as the position in the table.
    return InnerBrLookup.sKeys[localId];
  }

  /**
   * Holder for the id-to-name table; because it is a nested static class, its array is built the
   * first time convertBrIdToString touches it, not when the mapper is constructed.
   */
  private static class InnerBrLookup {
    /**
     * Index 0 holds the only name; the array length sets the upper bound used by
     * convertBrIdToString, so a name added at the end extends the valid range by one.
     */
    static String[] sKeys = new String[]{
      "_all"};
  }
}
