/*
 * Holds Android resource identifiers as plain int constants, grouped into styleable attribute
 * sets, strings and drawables. The resource system looks the numbers up only at run time, so each
 * one resolves only while the packaged resources give that same id to the named entry.
 */
package unnamed;

public final class ResourceIds {

    /**
     * Each int array lists the attribute ids of one styleable set. The int constants after it are
     * indexes into that array, as used with the TypedArray returned by obtainStyledAttributes.
     */
    public static final class Styleable {

        public static final int[] AdsAttrs = {
                2130772001, 2130772002, 2130772003
        };
        /**
         * For example AdsAttrs_adUnitId is 2, the position of the third id in AdsAttrs.
         */
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        /**
         * Reordering this array without changing the matching indexes below would make each index
         * read a different attribute.
         */
        public static final int[] LoadingImageView = {
                2130772218,
                2130772219,
                2130772220,
        };
        /**
         * These indexes are declared in descending order: circleCrop reads position 2 and
         * imageAspectRatioAdjust position 0, so only the numbers decide which value is read.
         */
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;

        public static final int[] SignInButton = {
                2130772267,
                2130772268,
                2130772269,
        };
        /**
         * The three indexes match the three ids in SignInButton by position, 0 to 2.
         */
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

    }

    /**
     * String resource ids, passed to Context.getString or Resources.getString to get the text.
     */
    public static final class StringIds {

        /**
         * The ids in this group run consecutively from 2131230739 upward, one per entry in
         * declared order.
         */
        public static final int common_google_play_services_enable_button = 2131230739;
        public static final int common_google_play_services_enable_text = 2131230740;
        public static final int common_google_play_services_enable_title = 2131230741;
        public static final int common_google_play_services_install_button = 2131230742;
        public static final int common_google_play_services_install_text = 2131230743;
        public static final int common_google_play_services_install_title = 2131230744;
        public static final int common_google_play_services_notification_ticker = 2131230745;
        public static final int common_google_play_services_unknown_issue = 2131230746;
        public static final int common_google_play_services_unsupported_text = 2131230747;
        public static final int common_google_play_services_update_button = 2131230748;
        public static final int common_google_play_services_update_text = 2131230749;
        public static final int common_google_play_services_update_title = 2131230750;
        public static final int common_google_play_services_updating_text = 2131230751;
        public static final int common_google_play_services_wear_update_text = 2131230752;
        public static final int common_open_on_phone = 2131230753;

        public static final int common_signin_button_text = 2131230754;
        public static final int common_signin_button_text_long = 2131230755;

        public static final int s1 = 2131230756;
        public static final int s2 = 2131230757;
        public static final int s3 = 2131230758;
        public static final int s4 = 2131230759;
        public static final int s5 = 2131230760;
        public static final int s6 = 2131230761;

    }

    /**
     * Drawable resource ids, passed to Resources.getDrawable or ImageView.setImageResource to load
     * the image.
     */
    public static final class DrawableIds {

        public static final int common_full_open_on_phone = 2130837589;

        public static final int common_google_signin_btn_icon_dark = 2130837590;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837591;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837592;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130837593;
        public static final int common_google_signin_btn_icon_disabled = 2130837594;
        public static final int common_google_signin_btn_icon_light = 2130837595;
        public static final int common_google_signin_btn_icon_light_focused = 2130837596;
        public static final int common_google_signin_btn_icon_light_normal = 2130837597;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130837598;
        public static final int common_google_signin_btn_text_dark = 2130837599;
        public static final int common_google_signin_btn_text_dark_focused = 2130837600;
        public static final int common_google_signin_btn_text_dark_normal = 2130837601;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130837602;
        public static final int common_google_signin_btn_text_disabled = 2130837603;
        public static final int common_google_signin_btn_text_light = 2130837604;
        public static final int common_google_signin_btn_text_light_focused = 2130837605;
        public static final int common_google_signin_btn_text_light_normal = 2130837606;
        public static final int common_google_signin_btn_text_light_normal_background = 2130837607;

        /**
         * These two ids do not follow on from the ones above, so an id for a new entry cannot be
         * found by counting.
         */
        public static final int googleg_disabled_color_18 = 2130837621;
        public static final int googleg_standard_color_18 = 2130837622;

    }
}
