/*
 * Maps Android layout resource ids to view binding objects and back. A static table gives each of
 * 87 layouts a local number from 1 to 87. getDataBinder looks up that number, reads the root
 * view's tag, and routes by block of numbers to one of two switch helpers. Each helper checks the
 * tag string for that layout and either builds the matching binding or throws. getLayoutId goes
 * from a tag string back to a resource id by reflecting over R.layout and accepts only layouts
 * present in the table, while convertBrIdToString names a BR id by reflection and
 * collectDependencies adds one androidx mapper.
 */
package com.dalnezo.makefont;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalnezo.makefont.databinding.ActionbarProductEditBindingImpl;
import com.dalnezo.makefont.databinding.AuthorizeCategoryItemBinding;
import com.dalnezo.makefont.databinding.BeautifyWordItemBinding;
import com.dalnezo.makefont.databinding.BoutiqueBinding;
import com.dalnezo.makefont.databinding.BoutiqueHeaderBindingImpl;
import com.dalnezo.makefont.databinding.BoutiqueItemBindingImpl;
import com.dalnezo.makefont.databinding.CameraBinding2;
import com.dalnezo.makefont.databinding.CarryAmountBindingImpl;
import com.dalnezo.makefont.databinding.CarryDetailBindingImpl;
import com.dalnezo.makefont.databinding.BankInfoFormBindingImpl;
import com.dalnezo.makefont.databinding.CarryRecordItemBinding2;
import com.dalnezo.makefont.databinding.CategoryContainerBinding;
import com.dalnezo.makefont.databinding.ClickableItemBindingImpl;
import com.dalnezo.makefont.databinding.TipsBindingImpl;
import com.dalnezo.makefont.databinding.ConstraintItemBinding;
import com.dalnezo.makefont.databinding.CustomFieldBindingImpl;
import com.dalnezo.makefont.databinding.EditPhotoBindingImpl;
import com.dalnezo.makefont.databinding.EmptyListBinding;
import com.dalnezo.makefont.databinding.ExceptionLayoutBinding;
import com.dalnezo.makefont.databinding.FavouriteFansItemBinding;
import com.dalnezo.makefont.databinding.FavouriteListBinding;
import com.dalnezo.makefont.databinding.FontAuthorizeBinding;
import com.dalnezo.makefont.databinding.FontAuthorizeFragmentBinding;
import com.dalnezo.makefont.databinding.FontDetailBindingImpl;
import com.dalnezo.makefont.databinding.FontDetailItemBinding;
import com.dalnezo.makefont.databinding.FontDetailItemBindingImpl;
import com.dalnezo.makefont.databinding.FontDetailItemBindingImpl2;
import com.dalnezo.makefont.databinding.FontDownloadBinding;
import com.dalnezo.makefont.databinding.FontListBinding;
import com.dalnezo.makefont.databinding.FontListBindingImpl2;
import com.dalnezo.makefont.databinding.FontOperationBindingImpl;
import com.dalnezo.makefont.databinding.FontSaleItemBinding;
import com.dalnezo.makefont.databinding.FontSelectBinding;
import com.dalnezo.makefont.databinding.FontShowEditBindingImpl;
import com.dalnezo.makefont.databinding.FontStoreBinding;
import com.dalnezo.makefont.databinding.InvoiceTitleBinding;
import com.dalnezo.makefont.databinding.FontStyleEditBindingImpl;
import com.dalnezo.makefont.databinding.FontTagsBinding;
import com.dalnezo.makefont.databinding.FooterItemBinding;
import com.dalnezo.makefont.databinding.FragmentListBindingImpl;
import com.dalnezo.makefont.databinding.HomeTabsBinding;
import com.dalnezo.makefont.databinding.FrameAnimatorScrollBinding;
import com.dalnezo.makefont.databinding.GuideBinding;
import com.dalnezo.makefont.databinding.HarvestBinding;
import com.dalnezo.makefont.databinding.HeaderFontListBindingImpl;
import com.dalnezo.makefont.databinding.ImageCountBindingImpl;
import com.dalnezo.makefont.databinding.InvoiceApplyBinding2;
import com.dalnezo.makefont.databinding.InvoiceApplyBindingImpl;
import com.dalnezo.makefont.databinding.InvoiceDetailBinding;
import com.dalnezo.makefont.databinding.InvoiceDetailBinding2;
import com.dalnezo.makefont.databinding.InvoiceEditBinding;
import com.dalnezo.makefont.databinding.InvoiceInfoBinding3;
import com.dalnezo.makefont.databinding.InvoiceTipsBinding;
import com.dalnezo.makefont.databinding.ItemAddBinding;
import com.dalnezo.makefont.databinding.ItemMyFontsWritingNewBinding;
import com.dalnezo.makefont.databinding.FontCheckItemBinding;
import com.dalnezo.makefont.databinding.LetterPaperBinding;
import com.dalnezo.makefont.databinding.LetterPaperBindingImpl;
import com.dalnezo.makefont.databinding.MainPageBinding;
import com.dalnezo.makefont.databinding.MainPageBinding2;
import com.dalnezo.makefont.databinding.MineHeaderBinding;
import com.dalnezo.makefont.databinding.FontListBindingImpl;
import com.dalnezo.makefont.databinding.ImagesBinding;
import com.dalnezo.makefont.databinding.OperationBinding;
import com.dalnezo.makefont.databinding.PaymentItemBindingImpl;
import com.dalnezo.makefont.databinding.PayTypeBinding;
import com.dalnezo.makefont.databinding.PdfViewBindingImpl;
import com.dalnezo.makefont.databinding.PersonalCardBinding;
import com.dalnezo.makefont.databinding.ProductBinding;
import com.dalnezo.makefont.databinding.ProductionDetailBindingImpl;
import com.dalnezo.makefont.databinding.ReasonDialogBindingImpl;
import com.dalnezo.makefont.databinding.ReasonListBinding;
import com.dalnezo.makefont.databinding.RecyclerFragmentBindingImpl;
import com.dalnezo.makefont.databinding.SearchInputBindingImpl;
import com.dalnezo.makefont.databinding.SearchWebViewBinding;
import com.dalnezo.makefont.databinding.SimpleRelativeBinding;
import com.dalnezo.makefont.databinding.SingleLayoutBinding;
import com.dalnezo.makefont.databinding.SingleTextBinding;
import com.dalnezo.makefont.databinding.TextSettingsBinding;
import com.dalnezo.makefont.databinding.SpecialInvoiceApplyBinding2;
import com.dalnezo.makefont.databinding.SpecialInvoiceApplyBinding3;
import com.dalnezo.makefont.databinding.SpecialInvoiceApplyBinding4;
import com.dalnezo.makefont.databinding.ThreeIconBinding;
import com.dalnezo.makefont.databinding.TitleLayoutBindingImpl;
import com.dalnezo.makefont.databinding.TitleLayoutBindingImpl2;
import com.dalnezo.makefont.databinding.UserTipsBinding;
import com.dalnezo.makefont.databinding.ViewAuthorizaChooseItemBindingImpl;
import com.dalnezo.makefont.databinding.WriteAgreementBinding;
import com.dalnezo.makefont.databinding.WrittenProgressHeaderBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the DataBinderMapper hooks for this package's layouts. Its only state is the static
 * layoutIds table, which is filled once when the class initializes; the methods of this class only
 * read it after that, so they hold no per-instance state.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Key is an R.layout resource id and value is its local number. SparseIntArray.get returns 0 for
   * a missing key, so 0 is reserved to mean "not a layout of this mapper": numbering starts at 1
   * and every reader tests for a value > 0. The initial capacity of 87 equals the number of
   * entries put below.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(87);

  static {
    // Each number assigned here must equal a case label in the helper whose block covers it: 1 to
    // 50 go to createBindingForFirstHalf and 51 to 100 go to createBindingForSecondHalf. Adding a
    // layout therefore needs both an entry here and a matching case. A number above 100 would
    // reach neither helper, and getDataBinder would return null for it.
    layoutIds.put(com.dalnezo.makefont.R.layout.actionbar_base, 1);
    layoutIds.put(com.dalnezo.makefont.R.layout.actionbar_font_detail, 2);
    layoutIds.put(com.dalnezo.makefont.R.layout.actionbar_main_font_store, 3);
    layoutIds.put(com.dalnezo.makefont.R.layout.actionbar_product_edit, 4);
    layoutIds.put(com.dalnezo.makefont.R.layout.actionbar_product_edit_new, 5);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_authoriza_choose, 6);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_authorization_ask, 7);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_authorization_ask_footer, 8);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_authorization_ask_header, 9);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_authorization_show, 10);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_authorize_order_confirm, 11);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_authorize_order_pay, 12);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_authorize_order_pay_success, 13);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_base, 14);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_base_list, 15);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_boutique, 16);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_boutique_header, 17);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_card_info, 18);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_carry, 19);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_carry_detail, 20);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_favor_fans, 21);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_font_draft_search, 22);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_font_sale_agreement, 23);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_fontdetailpublic, 24);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_fontdetailpublic_footer, 25);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_fontdetailpublic_header, 26);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_invoice_apply, 27);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_not_authorize_order_confirm, 28);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_not_authorize_order_pay_success, 29);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_ocr_filter, 30);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_ocr_filter_header, 31);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_ocr_pic_preview, 32);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_ocr_preview, 33);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_ocr_preview_header, 34);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_ocr_times_pay, 35);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_product_edit, 36);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_production_detail, 37);
    layoutIds.put(com.dalnezo.makefont.R.layout.activity_shopping_list, 38);
    layoutIds.put(com.dalnezo.makefont.R.layout.dialog_choose_duration, 39);
    layoutIds.put(com.dalnezo.makefont.R.layout.dialog_color_font_disabled_tips, 40);
    layoutIds.put(com.dalnezo.makefont.R.layout.dialog_font_share, 41);
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_base, 42);
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_base_list, 43);
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_bitmap_edit, 44);
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_carry_next_step, 45);
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_font_list, 46);
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_font_list_header, 47);
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_font_style_main, 48);
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_font_trance, 49);
    // 50 is the last number handled by createBindingForFirstHalf, because (50 - 1) / 50 is 0.
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_main_font_store, 50);
    // 51 is the first number routed to createBindingForSecondHalf, because (51 - 1) / 50 is 1.
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_main_font_store_search, 51);
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_main_my_fonts_writing, 52);
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_main_my_fonts_written, 53);
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_main_use_fonts_footer, 54);
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_main_use_fonts_header, 55);
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_make_font, 56);
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_normal_invoice, 57);
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_normal_invoice_confirm, 58);
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_normal_invoice_success, 59);
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_ocr_font_create_tip, 60);
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_special_invoice, 61);
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_special_invoice_confirm, 62);
    layoutIds.put(com.dalnezo.makefont.R.layout.fragment_special_invoice_success, 63);
    layoutIds.put(com.dalnezo.makefont.R.layout.header_font_sale_list, 64);
    layoutIds.put(com.dalnezo.makefont.R.layout.header_make_font, 65);
    layoutIds.put(com.dalnezo.makefont.R.layout.item_authorization_ask, 66);
    layoutIds.put(com.dalnezo.makefont.R.layout.item_authorize_detail_list, 67);
    layoutIds.put(com.dalnezo.makefont.R.layout.item_authorize_font_list, 68);
    layoutIds.put(com.dalnezo.makefont.R.layout.item_boutique, 69);
    layoutIds.put(com.dalnezo.makefont.R.layout.item_carry_record, 70);
    layoutIds.put(com.dalnezo.makefont.R.layout.item_fans_and_favor_mvvm, 71);
    layoutIds.put(com.dalnezo.makefont.R.layout.item_font_not_sale_list, 72);
    layoutIds.put(com.dalnezo.makefont.R.layout.item_font_sale_list, 73);
    layoutIds.put(com.dalnezo.makefont.R.layout.item_main_font_store, 74);
    layoutIds.put(com.dalnezo.makefont.R.layout.item_my_fonts_writing_new, 75);
    layoutIds.put(com.dalnezo.makefont.R.layout.item_my_fonts_written_new, 76);
    layoutIds.put(com.dalnezo.makefont.R.layout.item_ocr_filter, 77);
    layoutIds.put(com.dalnezo.makefont.R.layout.item_ocr_preview, 78);
    layoutIds.put(com.dalnezo.makefont.R.layout.item_product_edit_typeface_list, 79);
    layoutIds.put(com.dalnezo.makefont.R.layout.item_shopping_font, 80);
    layoutIds.put(com.dalnezo.makefont.R.layout.view_authoriza_choose_item, 81);
    layoutIds.put(com.dalnezo.makefont.R.layout.view_authorize_input_item, 82);
    layoutIds.put(com.dalnezo.makefont.R.layout.view_invoice_apply_contact_info, 83);
    layoutIds.put(com.dalnezo.makefont.R.layout.view_normal_invoice_apply_info, 84);
    layoutIds.put(com.dalnezo.makefont.R.layout.view_ocr_font_sale_verify, 85);
    layoutIds.put(com.dalnezo.makefont.R.layout.view_product_edit_typeface_operation, 86);
    // 87 is the highest number, so the second helper's block (51 to 100) is only partly used, and
    // the table holds exactly the 87 entries the capacity was sized for.
    layoutIds.put(com.dalnezo.makefont.R.layout.view_special_invoice_apply_info, 87);
  }

  /**
   * Builds the binding for local numbers 1 to 50. Each case accepts only the exact tag string for
   * its own layout and constructs one binding class from the component and the root view. Any
   * other tag throws IllegalArgumentException naming the layout and the received tag. The
   * literal's equals is called with the tag as argument, so a tag that is not a String simply
   * fails the comparison instead of throwing ClassCastException.
   */
  private final ViewDataBinding createBindingForFirstHalf(DataBindingComponent bindingComponent,
      View view, int localizedLayoutId, Object tag) {
    switch (localizedLayoutId) {
      // Worked trace: getDataBinder passes 1 for R.layout.actionbar_base. A root tagged
      // "layout/actionbar_base_0" yields a FontOperationBindingImpl; a root tagged for any other
      // layout lands on the throw below.
      case  1: {
        if ("layout/actionbar_base_0".equals(tag)) {
          return new FontOperationBindingImpl(bindingComponent, view);
        }
        // The message carries the received tag, so a view inflated from a different layout than
        // the id the caller passed is reported here instead of being given a binding for the wrong
        // layout.
        throw new IllegalArgumentException("The tag for actionbar_base is invalid. Received: " + tag);
      }
      case  2: {
        if ("layout/actionbar_font_detail_0".equals(tag)) {
          return new MineHeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for actionbar_font_detail is invalid. Received: " + tag);
      }
      case  3: {
        if ("layout/actionbar_main_font_store_0".equals(tag)) {
          return new UserTipsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for actionbar_main_font_store is invalid. Received: " + tag);
      }
      case  4: {
        if ("layout/actionbar_product_edit_0".equals(tag)) {
          return new ActionbarProductEditBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for actionbar_product_edit is invalid. Received: " + tag);
      }
      case  5: {
        if ("layout/actionbar_product_edit_new_0".equals(tag)) {
          return new ClickableItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for actionbar_product_edit_new is invalid. Received: " + tag);
      }
      case  6: {
        if ("layout/activity_authoriza_choose_0".equals(tag)) {
          return new CategoryContainerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_authoriza_choose is invalid. Received: " + tag);
      }
      case  7: {
        if ("layout/activity_authorization_ask_0".equals(tag)) {
          return new ReasonListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_authorization_ask is invalid. Received: " + tag);
      }
      case  8: {
        if ("layout/activity_authorization_ask_footer_0".equals(tag)) {
          return new SingleLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_authorization_ask_footer is invalid. Received: " + tag);
      }
      case  9: {
        if ("layout/activity_authorization_ask_header_0".equals(tag)) {
          return new ReasonDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_authorization_ask_header is invalid. Received: " + tag);
      }
      case  10: {
        if ("layout/activity_authorization_show_0".equals(tag)) {
          return new PdfViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_authorization_show is invalid. Received: " + tag);
      }
      case  11: {
        if ("layout/activity_authorize_order_confirm_0".equals(tag)) {
          return new FontAuthorizeFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_authorize_order_confirm is invalid. Received: " + tag);
      }
      case  12: {
        if ("layout/activity_authorize_order_pay_0".equals(tag)) {
          return new PaymentItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_authorize_order_pay is invalid. Received: " + tag);
      }
      case  13: {
        if ("layout/activity_authorize_order_pay_success_0".equals(tag)) {
          return new FontAuthorizeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_authorize_order_pay_success is invalid. Received: " + tag);
      }
      case  14: {
        if ("layout/activity_base_0".equals(tag)) {
          return new TitleLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_base is invalid. Received: " + tag);
      }
      case  15: {
        if ("layout/activity_base_list_0".equals(tag)) {
          return new TitleLayoutBindingImpl2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_base_list is invalid. Received: " + tag);
      }
      case  16: {
        if ("layout/activity_boutique_0".equals(tag)) {
          return new BoutiqueBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_boutique is invalid. Received: " + tag);
      }
      case  17: {
        if ("layout/activity_boutique_header_0".equals(tag)) {
          return new BoutiqueHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_boutique_header is invalid. Received: " + tag);
      }
      case  18: {
        if ("layout/activity_card_info_0".equals(tag)) {
          return new PersonalCardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_card_info is invalid. Received: " + tag);
      }
      case  19: {
        if ("layout/activity_carry_0".equals(tag)) {
          return new CarryAmountBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_carry is invalid. Received: " + tag);
      }
      case  20: {
        if ("layout/activity_carry_detail_0".equals(tag)) {
          return new CarryDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_carry_detail is invalid. Received: " + tag);
      }
      case  21: {
        if ("layout/activity_favor_fans_0".equals(tag)) {
          return new FavouriteListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_favor_fans is invalid. Received: " + tag);
      }
      case  22: {
        if ("layout/activity_font_draft_search_0".equals(tag)) {
          return new SearchWebViewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_font_draft_search is invalid. Received: " + tag);
      }
      case  23: {
        if ("layout/activity_font_sale_agreement_0".equals(tag)) {
          return new WriteAgreementBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_font_sale_agreement is invalid. Received: " + tag);
      }
      case  24: {
        if ("layout/activity_fontdetailpublic_0".equals(tag)) {
          return new FontShowEditBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_fontdetailpublic is invalid. Received: " + tag);
      }
      // Layout 25 has two accepted tags, one for the default layout folder and one for the
      // sw600dp-qualified folder, and each builds a different binding class. The tag's folder
      // prefix, not the layout id, decides which class is built. The two strings differ, so the
      // order of the checks does not change the result.
      case  25: {
        if ("layout/activity_fontdetailpublic_footer_0".equals(tag)) {
          return new LetterPaperBindingImpl(bindingComponent, view);
        }
        if ("layout-sw600dp/activity_fontdetailpublic_footer_0".equals(tag)) {
          return new LetterPaperBinding(bindingComponent, view);
        }
        // Reached when the tag matches neither the default nor the sw600dp variant, for example a
        // tag from another qualified folder.
        throw new IllegalArgumentException("The tag for activity_fontdetailpublic_footer is invalid. Received: " + tag);
      }
      case  26: {
        if ("layout/activity_fontdetailpublic_header_0".equals(tag)) {
          return new FontDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_fontdetailpublic_header is invalid. Received: " + tag);
      }
      case  27: {
        if ("layout/activity_invoice_apply_0".equals(tag)) {
          return new InvoiceTipsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_invoice_apply is invalid. Received: " + tag);
      }
      case  28: {
        if ("layout/activity_not_authorize_order_confirm_0".equals(tag)) {
          return new FontDetailItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_not_authorize_order_confirm is invalid. Received: " + tag);
      }
      case  29: {
        if ("layout/activity_not_authorize_order_pay_success_0".equals(tag)) {
          return new FrameAnimatorScrollBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_not_authorize_order_pay_success is invalid. Received: " + tag);
      }
      case  30: {
        if ("layout/activity_ocr_filter_0".equals(tag)) {
          return new EmptyListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_ocr_filter is invalid. Received: " + tag);
      }
      case  31: {
        if ("layout/activity_ocr_filter_header_0".equals(tag)) {
          return new SingleTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_ocr_filter_header is invalid. Received: " + tag);
      }
      case  32: {
        if ("layout/activity_ocr_pic_preview_0".equals(tag)) {
          return new ImageCountBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_ocr_pic_preview is invalid. Received: " + tag);
      }
      case  33: {
        if ("layout/activity_ocr_preview_0".equals(tag)) {
          return new RecyclerFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_ocr_preview is invalid. Received: " + tag);
      }
      case  34: {
        if ("layout/activity_ocr_preview_header_0".equals(tag)) {
          return new WrittenProgressHeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_ocr_preview_header is invalid. Received: " + tag);
      }
      case  35: {
        if ("layout/activity_ocr_times_pay_0".equals(tag)) {
          return new PayTypeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_ocr_times_pay is invalid. Received: " + tag);
      }
      case  36: {
        if ("layout/activity_product_edit_0".equals(tag)) {
          return new ProductBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_product_edit is invalid. Received: " + tag);
      }
      case  37: {
        if ("layout/activity_production_detail_0".equals(tag)) {
          return new ProductionDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_production_detail is invalid. Received: " + tag);
      }
      case  38: {
        if ("layout/activity_shopping_list_0".equals(tag)) {
          return new FontSelectBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_shopping_list is invalid. Received: " + tag);
      }
      case  39: {
        if ("layout/dialog_choose_duration_0".equals(tag)) {
          return new FontTagsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_choose_duration is invalid. Received: " + tag);
      }
      case  40: {
        if ("layout/dialog_color_font_disabled_tips_0".equals(tag)) {
          return new TipsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_color_font_disabled_tips is invalid. Received: " + tag);
      }
      case  41: {
        if ("layout/dialog_font_share_0".equals(tag)) {
          return new ConstraintItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_font_share is invalid. Received: " + tag);
      }
      case  42: {
        if ("layout/fragment_base_0".equals(tag)) {
          return new SimpleRelativeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_base is invalid. Received: " + tag);
      }
      case  43: {
        if ("layout/fragment_base_list_0".equals(tag)) {
          return new ExceptionLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_base_list is invalid. Received: " + tag);
      }
      case  44: {
        if ("layout/fragment_bitmap_edit_0".equals(tag)) {
          return new EditPhotoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bitmap_edit is invalid. Received: " + tag);
      }
      case  45: {
        if ("layout/fragment_carry_next_step_0".equals(tag)) {
          return new BankInfoFormBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_carry_next_step is invalid. Received: " + tag);
      }
      case  46: {
        if ("layout/fragment_font_list_0".equals(tag)) {
          return new HomeTabsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_font_list is invalid. Received: " + tag);
      }
      case  47: {
        if ("layout/fragment_font_list_header_0".equals(tag)) {
          return new FontStoreBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_font_list_header is invalid. Received: " + tag);
      }
      case  48: {
        if ("layout/fragment_font_style_main_0".equals(tag)) {
          return new FontStyleEditBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_font_style_main is invalid. Received: " + tag);
      }
      case  49: {
        if ("layout/fragment_font_trance_0".equals(tag)) {
          return new FontListBindingImpl2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_font_trance is invalid. Received: " + tag);
      }
      case  50: {
        if ("layout/fragment_main_font_store_0".equals(tag)) {
          return new TextSettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_main_font_store is invalid. Received: " + tag);
      }
    }
    // Reached only for a number with no case here. getDataBinder sends this helper only numbers 1
    // to 50, each of which has a case, so from that caller every path returns a binding or throws.
    return null;
  }

  /**
   * Builds the binding for local numbers 51 to 87, under the same tag rules as
   * createBindingForFirstHalf. Numbers 88 to 100 also fall in this helper's block but have no
   * case, so they would return null.
   */
  private final ViewDataBinding createBindingForSecondHalf(DataBindingComponent bindingComponent,
      View view, int localizedLayoutId, Object tag) {
    switch (localizedLayoutId) {
      case  51: {
        if ("layout/fragment_main_font_store_search_0".equals(tag)) {
          // First case of this block. getDataBinder reaches it when layoutIds maps the resource id
          // to 51, since (51 - 1) / 50 is 1.
          return new SearchInputBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_main_font_store_search is invalid. Received: " + tag);
      }
      case  52: {
        if ("layout/fragment_main_my_fonts_writing_0".equals(tag)) {
          return new FontListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_main_my_fonts_writing is invalid. Received: " + tag);
      }
      case  53: {
        if ("layout/fragment_main_my_fonts_written_0".equals(tag)) {
          return new FontListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_main_my_fonts_written is invalid. Received: " + tag);
      }
      case  54: {
        if ("layout/fragment_main_use_fonts_footer_0".equals(tag)) {
          return new FooterItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_main_use_fonts_footer is invalid. Received: " + tag);
      }
      // Like layout 25, layout 55 accepts both a default-folder tag and an sw600dp tag. Each
      // builds its own binding class, so code using the result must handle whichever class the
      // device's layout folder produced.
      case  55: {
        if ("layout/fragment_main_use_fonts_header_0".equals(tag)) {
          return new MainPageBinding(bindingComponent, view);
        }
        if ("layout-sw600dp/fragment_main_use_fonts_header_0".equals(tag)) {
          return new MainPageBinding2(bindingComponent, view);
        }
        // The failure message includes the received tag, which names the folder the inflated view
        // actually came from.
        throw new IllegalArgumentException("The tag for fragment_main_use_fonts_header is invalid. Received: " + tag);
      }
      case  56: {
        if ("layout/fragment_make_font_0".equals(tag)) {
          return new FragmentListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_make_font is invalid. Received: " + tag);
      }
      case  57: {
        if ("layout/fragment_normal_invoice_0".equals(tag)) {
          return new InvoiceApplyBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_normal_invoice is invalid. Received: " + tag);
      }
      case  58: {
        if ("layout/fragment_normal_invoice_confirm_0".equals(tag)) {
          return new InvoiceApplyBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_normal_invoice_confirm is invalid. Received: " + tag);
      }
      case  59: {
        if ("layout/fragment_normal_invoice_success_0".equals(tag)) {
          return new InvoiceDetailBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_normal_invoice_success is invalid. Received: " + tag);
      }
      case  60: {
        if ("layout/fragment_ocr_font_create_tip_0".equals(tag)) {
          return new GuideBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ocr_font_create_tip is invalid. Received: " + tag);
      }
      case  61: {
        if ("layout/fragment_special_invoice_0".equals(tag)) {
          return new SpecialInvoiceApplyBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_special_invoice is invalid. Received: " + tag);
      }
      case  62: {
        if ("layout/fragment_special_invoice_confirm_0".equals(tag)) {
          return new SpecialInvoiceApplyBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_special_invoice_confirm is invalid. Received: " + tag);
      }
      case  63: {
        if ("layout/fragment_special_invoice_success_0".equals(tag)) {
          return new SpecialInvoiceApplyBinding4(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_special_invoice_success is invalid. Received: " + tag);
      }
      case  64: {
        if ("layout/header_font_sale_list_0".equals(tag)) {
          return new HarvestBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for header_font_sale_list is invalid. Received: " + tag);
      }
      case  65: {
        if ("layout/header_make_font_0".equals(tag)) {
          return new HeaderFontListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for header_make_font is invalid. Received: " + tag);
      }
      case  66: {
        if ("layout/item_authorization_ask_0".equals(tag)) {
          return new ItemAddBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_authorization_ask is invalid. Received: " + tag);
      }
      case  67: {
        if ("layout/item_authorize_detail_list_0".equals(tag)) {
          return new AuthorizeCategoryItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_authorize_detail_list is invalid. Received: " + tag);
      }
      case  68: {
        if ("layout/item_authorize_font_list_0".equals(tag)) {
          return new FontDetailItemBindingImpl2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_authorize_font_list is invalid. Received: " + tag);
      }
      case  69: {
        if ("layout/item_boutique_0".equals(tag)) {
          return new BoutiqueItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_boutique is invalid. Received: " + tag);
      }
      case  70: {
        if ("layout/item_carry_record_0".equals(tag)) {
          return new CarryRecordItemBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_carry_record is invalid. Received: " + tag);
      }
      case  71: {
        if ("layout/item_fans_and_favor_mvvm_0".equals(tag)) {
          return new FavouriteFansItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_fans_and_favor_mvvm is invalid. Received: " + tag);
      }
      case  72: {
        if ("layout/item_font_not_sale_list_0".equals(tag)) {
          return new OperationBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_font_not_sale_list is invalid. Received: " + tag);
      }
      case  73: {
        if ("layout/item_font_sale_list_0".equals(tag)) {
          return new FontSaleItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_font_sale_list is invalid. Received: " + tag);
      }
      case  74: {
        if ("layout/item_main_font_store_0".equals(tag)) {
          return new InvoiceTitleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_main_font_store is invalid. Received: " + tag);
      }
      case  75: {
        if ("layout/item_my_fonts_writing_new_0".equals(tag)) {
          return new ItemMyFontsWritingNewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_my_fonts_writing_new is invalid. Received: " + tag);
      }
      case  76: {
        if ("layout/item_my_fonts_written_new_0".equals(tag)) {
          return new FontCheckItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_my_fonts_written_new is invalid. Received: " + tag);
      }
      case  77: {
        if ("layout/item_ocr_filter_0".equals(tag)) {
          return new ImagesBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_ocr_filter is invalid. Received: " + tag);
      }
      case  78: {
        if ("layout/item_ocr_preview_0".equals(tag)) {
          return new BeautifyWordItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_ocr_preview is invalid. Received: " + tag);
      }
      case  79: {
        if ("layout/item_product_edit_typeface_list_0".equals(tag)) {
          return new FontDownloadBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_product_edit_typeface_list is invalid. Received: " + tag);
      }
      case  80: {
        if ("layout/item_shopping_font_0".equals(tag)) {
          return new FontDetailItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_shopping_font is invalid. Received: " + tag);
      }
      case  81: {
        if ("layout/view_authoriza_choose_item_0".equals(tag)) {
          return new ViewAuthorizaChooseItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_authoriza_choose_item is invalid. Received: " + tag);
      }
      case  82: {
        if ("layout/view_authorize_input_item_0".equals(tag)) {
          return new CustomFieldBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_authorize_input_item is invalid. Received: " + tag);
      }
      case  83: {
        if ("layout/view_invoice_apply_contact_info_0".equals(tag)) {
          return new InvoiceEditBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_invoice_apply_contact_info is invalid. Received: " + tag);
      }
      case  84: {
        if ("layout/view_normal_invoice_apply_info_0".equals(tag)) {
          return new InvoiceInfoBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_normal_invoice_apply_info is invalid. Received: " + tag);
      }
      case  85: {
        if ("layout/view_ocr_font_sale_verify_0".equals(tag)) {
          return new CameraBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_ocr_font_sale_verify is invalid. Received: " + tag);
      }
      case  86: {
        if ("layout/view_product_edit_typeface_operation_0".equals(tag)) {
          return new ThreeIconBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_product_edit_typeface_operation is invalid. Received: " + tag);
      }
      case  87: {
        // Last case: 87 is the highest number in layoutIds, and (87 - 1) / 50 is 1, which routes
        // it to this helper.
        if ("layout/view_special_invoice_apply_info_0".equals(tag)) {
          return new InvoiceDetailBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_special_invoice_apply_info is invalid. Received: " + tag);
      }
    }
    // Returned only for a number in 51 to 100 with no case, that is 88 to 100, none of which
    // layoutIds assigns.
    return null;
  }

  /**
   * Gives the layout id for a root tag "layout/<name>_0" (or a qualified variant such as
   * "layout-sw600dp/<name>_0"), or 0 when the tag names no layout of this mapper.
   */
  @Override
  public int getLayoutId(String tag) {
    // Cheap checks come before any reflection: a null tag, a tag without '/', or one not ending in
    // "_0" gives 0. For example, "layout/item_boutique" lacks the "_0" suffix and returns 0 here.
    if (tag == null || tag.indexOf('/') < 0 || !tag.endsWith("_0")) {
      return 0;
    }
    try {
      // Worked trace for "layout-sw600dp/fragment_main_use_fonts_header_0": the first '/' is at
      // index 14, and the substring from 15 up to length - 2 drops the "_0" and leaves
      // "fragment_main_use_fonts_header". That name is fetched as a public field of R.layout and
      // read with getInt(null), which reads a static field. The folder part is discarded, so both
      // qualified variants of a layout give the same resource id.
      int layoutId = com.dalnezo.makefont.R.layout.class
          .getField(tag.substring(tag.indexOf('/') + 1, tag.length() - 2)).getInt(null);
      // A name can exist in R.layout without being one of the 87 layouts in layoutIds. get then
      // returns the 0 default, so such a tag also yields 0 and not its resource id.
      return layoutIds.get(layoutId) > 0 ? layoutId : 0;
    } catch (ReflectiveOperationException e) {
      // A layout name with no field in R.layout (NoSuchFieldException) and an inaccessible field
      // (IllegalAccessException) are both ReflectiveOperationException subclasses, so both map to
      // 0.
      return 0;
    }
  }

  /** Gives the name of a BR id, or null when BR has none with that value. */
  @Override
  public String convertBrIdToString(int localId) {
    // Scans every public field of BR and returns the first int field whose value equals localId.
    // Class.getFields returns fields in no particular order, so if two fields held the same value,
    // which name is returned would depend on that order.
    for (java.lang.reflect.Field field : com.dalnezo.makefont.BR.class.getFields()) {
      try {
        // The type test restricts matches to fields declared int. getInt would otherwise also read
        // byte, short and char fields by widening them. Passing null as the receiver reads the
        // field as a static value.
        if (field.getType() == int.class && field.getInt(null) == localId) {
          return field.getName();
        }
      } catch (IllegalAccessException e) {
        // An access failure on any field ends the whole scan with null, even if a later field
        // would have matched.
        return null;
      }
    }
    // Reached when no int field of BR holds localId, including when BR declares no public int
    // fields at all.
    return null;
  }

  /**
   * Names the androidx baseAdapters mapper as this mapper's only dependency. Each call builds a
   * new list, sized 1 for that single entry, and a new mapper instance.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns null without touching the view when layoutId is not in layoutIds. For a known layout
   * the view must be non-null, since getTag on null throws NullPointerException, and it must carry
   * a tag. The tag is then handed to a helper that checks it against the layout and builds the
   * binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Yields 0 for any id not put in the static block, and 0 fails the test below.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root tag names the layout folder and file that the view was inflated from. The helpers
      // compare it against the expected string for localizedLayoutId, so a view that does not
      // match layoutId is rejected there.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each helper handles a block of 50 layout ids
      switch ((localizedLayoutId - 1)  / 50) {
        // Subtracting 1 before dividing keeps each block of 50 whole: 1 gives 0 / 50 = 0, 50 gives
        // 49 / 50 = 0, 51 gives 50 / 50 = 1, and 87 gives 86 / 50 = 1. Without the subtraction, 50
        // would be sent to the second helper, which has no case for it.
        case 0: {
          return createBindingForFirstHalf(bindingComponent, view, localizedLayoutId, tag);
        }
        case 1: {
          return createBindingForSecondHalf(bindingComponent, view, localizedLayoutId, tag);
        }
      }
    }
    // Null for a layout id unknown to this mapper. It would also be reached for a quotient of 2 or
    // more, which the 87 assigned numbers never produce.
    return null;
  }

  /**
   * Multi-root variant. It returns null for a null or empty array or an unknown layout id. For a
   * known layout it throws RuntimeException when the first view has no tag, and otherwise returns
   * null without building a binding, so every call either throws or returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // This test runs before views[0] is read, so an empty array never causes an index out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view variant: 0 means the id was never put in layoutIds.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the other entries of the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached by every call that has not already returned or thrown above, whether the layout id
    // is known or not.
    return null;
  }
}
