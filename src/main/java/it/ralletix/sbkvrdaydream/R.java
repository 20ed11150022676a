package it.ralletix.sbkvrdaydream;

/**
 * Resource ids of everything specified in the /res folder.
 */
public final class R
{
    public static final class attr
    {
    }

    public static final class color
    {
        public static final int alignment_marker_color = 2130968576;
        public static final int white_transparent = 2130968577;
    }

    public static final class dimen
    {
        public static final int alignment_marker_height = 2131034112;
        public static final int alignment_marker_thickness = 2131034113;
        public static final int transition_bottom_bar_height = 2131034114;
    }

    public static final class drawable
    {
        public static final int icon = 2130837504;
        public static final int icon_vr = 2130837505;
        public static final int icon_vr_bkg = 2130837506;
        public static final int quantum_ic_close_white_24 = 2130837507;
        public static final int quantum_ic_settings_white_24 = 2130837508;
        public static final int rippleable = 2130837509;
        public static final int transition = 2130837510;
    }

    public static final class id
    {
        public static final int back_button = 2131230721;
        public static final int divider = 2131230727;
        public static final int transition_bottom_frame = 2131230725;
        public static final int transition_frame = 2131230720;
        public static final int transition_icon = 2131230723;
        public static final int transition_question_text = 2131230726;
        public static final int transition_switch_action = 2131230728;
        public static final int transition_text = 2131230724;
        public static final int transition_top_frame = 2131230722;
        public static final int ui_alignment_marker = 2131230730;
        public static final int ui_back_button = 2131230729;
        public static final int ui_settings_button = 2131230731;
    }

    public static final class layout
    {
        public static final int back_button = 2130903040;
        public static final int settings_button = 2130903041;
        public static final int transition_view = 2130903042;
        public static final int ui_layer = 2130903043;
        public static final int ui_layer_with_portrait_support = 2130903044;
    }

    public static final class string
    {
        public static final int app_name = 2131099648;
        public static final int back_button_content_description = 2131099649;
        public static final int billing_not_supported_message = 2131099650;
        public static final int billing_not_supported_title = 2131099651;
        public static final int cancel_button = 2131099652;
        public static final int cannot_connect_message = 2131099653;
        public static final int cannot_connect_title = 2131099654;
        public static final int dialog_button_got_it = 2131099655;
        public static final int dialog_button_open_help_center = 2131099656;
        public static final int dialog_message_incompatible_phone = 2131099657;
        public static final int dialog_message_no_cardboard = 2131099658;
        public static final int dialog_title = 2131099659;
        public static final int dialog_title_incompatible_phone = 2131099660;
        public static final int dialog_title_vr_core_not_enabled = 2131099661;
        public static final int dialog_title_vr_core_not_installed = 2131099662;
        public static final int dialog_title_warning = 2131099663;
        public static final int dialog_vr_core_not_enabled = 2131099664;
        public static final int dialog_vr_core_not_installed = 2131099665;
        public static final int dlg_gamedataupdate_available = 2131099666;
        public static final int dlg_gamedataupdate_do_update = 2131099667;
        public static final int dlg_gamedataupdate_to_game = 2131099668;
        public static final int dlg_network_error_close = 2131099669;
        public static final int dlg_network_error_retry = 2131099670;
        public static final int dlg_network_error_title = 2131099671;
        public static final int dlg_no_storage_close = 2131099672;
        public static final int dlg_no_storage_title = 2131099673;
        public static final int downloading0 = 2131099674;
        public static final int downloading1 = 2131099675;
        public static final int downloading2 = 2131099676;
        public static final int downloading3 = 2131099677;
        public static final int downloading4 = 2131099678;
        public static final int downloading5 = 2131099679;
        public static final int downloading6 = 2131099680;
        public static final int downloading7 = 2131099681;
        public static final int downloading8 = 2131099682;
        public static final int downloading9 = 2131099683;
        public static final int exit_dialog_no = 2131099684;
        public static final int exit_dialog_really_quit = 2131099685;
        public static final int exit_dialog_yes = 2131099686;
        public static final int go_to_playstore_button = 2131099687;
        public static final int go_to_vr_listeners_settings_button = 2131099688;
        public static final int gvr_vr_mode_component = 2131099689;
        public static final int help_url = 2131099690;
        public static final int installing = 2131099691;
        public static final int kilobytes_per_second = 2131099692;
        public static final int kindle_alert = 2131099693;
        public static final int kindle_alert_ok = 2131099694;
        public static final int learn_more = 2131099695;
        public static final int loading = 2131099696;
        public static final int no_browser_text = 2131099697;
        public static final int notification_download_complete = 2131099698;
        public static final int notification_download_failed = 2131099699;
        public static final int place_your_phone_into_cardboard = 2131099700;
        public static final int place_your_viewer_into_viewer_format = 2131099701;
        public static final int restoring_transactions = 2131099702;
        public static final int settings_button_content_description = 2131099703;
        public static final int setup_button = 2131099704;
        public static final int state_completed = 2131099705;
        public static final int state_connecting = 2131099706;
        public static final int state_downloading = 2131099707;
        public static final int state_failed = 2131099708;
        public static final int state_failed_cancelled = 2131099709;
        public static final int state_failed_fetching_url = 2131099710;
        public static final int state_failed_sdcard_full = 2131099711;
        public static final int state_failed_unlicensed = 2131099712;
        public static final int state_fetching_url = 2131099713;
        public static final int state_idle = 2131099714;
        public static final int state_paused_by_request = 2131099715;
        public static final int state_paused_network_setup_failure = 2131099716;
        public static final int state_paused_network_unavailable = 2131099717;
        public static final int state_paused_roaming = 2131099718;
        public static final int state_paused_sdcard_unavailable = 2131099719;
        public static final int state_paused_wifi_disabled = 2131099720;
        public static final int state_paused_wifi_unavailable = 2131099721;
        public static final int state_unknown = 2131099722;
        public static final int switch_viewer_action = 2131099723;
        public static final int switch_viewer_prompt = 2131099724;
        public static final int time_remaining = 2131099725;
        public static final int time_remaining_notification = 2131099726;
        public static final int viewDescription = 2131099727;
    }

    public static final class style
    {
        public static final int GvrDialogTheme = 2131165184;
        public static final int NoSystemUI = 2131165185;
        public static final int UiButton = 2131165186;
        public static final int VrActivityTheme = 2131165187;
    }
}
