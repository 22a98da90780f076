package net.rensabex.smartid.android;

public final class R {
   
   public static final class styleable {
      /**  Declare the attributes that can be configured for an ASCameraView in an XML layout. 
       */
      public static final int[] ASCameraView = { 0x7f010000, 0x7f010001 };
      public static final int ASCameraView_ascamera_camera_type = 1;
      /**
        * <p>This symbol is the offset where the {@link R.attr#ascamera_show_fps}
        * attribute's value can be found in the {@link #ASCameraView} array.
        */
      public static final int ASCameraView_ascamera_show_fps = 0;
      /**  Declare the attributes that can be configured for an ASQRCameraView in an XML layout. 
       */
      public static final int[] ASQRCameraView = { 0x7f010002 };
      /**
        * <p>This symbol is the offset where the {@link R.attr#asqrcamera_serial_number}
        * attribute's value can be found in the {@link #ASQRCameraView} array.
        */
      public static final int ASQRCameraView_asqrcamera_serial_number = 0;
      public static final int[] CountdownIndicator = { 0x7f010003 };
      /**
        * <p>This symbol is the offset where the {@link R.attr#color}
        * attribute's value can be found in the {@link #CountdownIndicator} array.
        */
      public static final int CountdownIndicator_color = 0;
      /**  Declare the attributes for the LetterSpacingTextView. 
       */
      public static final int[] LetterSpacingTextView = { 0x7f010004 };
      /**
        * <p>This symbol is the offset where the {@link R.attr#spacing}
        * attribute's value can be found in the {@link #LetterSpacingTextView} array.
        */
      public static final int LetterSpacingTextView_spacing = 0;
      /**  Attributes that we've added to the theme 
       */
      public static final int[] Theme = { 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c };
      public static final int Theme_accountListWithVerificationCodes = 0;
      public static final int Theme_accountListWithVerificationCodesRowAccountName = 1;
      public static final int Theme_accountListWithVerificationCodesRowCountdownIndicator = 3;
      public static final int Theme_accountListWithVerificationCodesRowVerificationCode = 2;
      public static final int Theme_directionalButtonLeftStyle = 5;
      public static final int Theme_directionalButtonRightStyle = 6;
      public static final int Theme_enrollmentWizardDividerHorizontal = 7;
      public static final int Theme_wizardButtonBarStyle = 4;
   };
   public static final class xml {
      public static final int preference_advance=0x7f040000;
      public static final int preference_advance_policy=0x7f040001;
      public static final int preference_advance_set=0x7f040002;
      public static final int preferences=0x7f040003;
      public static final int preferences_about=0x7f040004;
      public static final int preferences_time_correction=0x7f040005;
   };
   public static final class style {
      /**  Theme for the account list with verification codes 
         Tint values for the list item to display the verification code in
         appropriate colours. 
       */
      public static final int AccountListWithVerificationCodes=0x7f060000;
      /**  Style for the "row" showing the name of an account 
       */
      public static final int AccountListWithVerificationCodesRowAccountName=0x7f060001;
      /**  Style for the "row" showing the progress indicator 
       */
      public static final int AccountListWithVerificationCodesRowCountdownIndicator=0x7f06000b;
      /**  Style for the "row" showing the current verification code for an account 
       */
      public static final int AccountListWithVerificationCodesRowVerificationCode=0x7f060002;
      /** Top-level authenticator theme. 
       */
      public static final int AuthenticatorTheme=0x7f060003;
      /** Branded authenticator theme. 
       */
      public static final int AuthenticatorTheme_BlueBackground=0x7f06000c;
      /** Top-level authenticator theme (without the title bar). 
       */
      public static final int AuthenticatorTheme_NoTitleBar=0x7f060004;
      /** Branded authenticator theme (without the title bar). 
       */
      public static final int AuthenticatorTheme_NoTitleBar_BlueBackground=0x7f06000d;
      public static final int DirectionalButtonLeft=0x7f060005;
      public static final int DirectionalButtonRight=0x7f060006;
      /** Theme used for the transparent scanning activity 
       */
      public static final int ScanCodeTheme=0x7f060007;
      public static final int SmallColouredButton=0x7f06000e;
      public static final int SmallTransparentButton=0x7f060008;
      /**  Default style for spinners 
       */
      public static final int SpinnerAppTheme=0x7f060009;
      /** Theme for wizard screen action bars. 
       */
      public static final int WhiteActionBar=0x7f06000a;
      public static final int WizardButtonBar=0x7f06000f;
   };
   public static final class string {
      public static final int Set_Phrase_screen_title=0x7f0a0000;
      public static final int about_preference_screen_title=0x7f0a0001;
      public static final int about_preference_title=0x7f0a0002;
      /** The label for the name portion of the database column which contains the account name (a.k.a. user email). 
       */
      public static final int account_name_field_name=0x7f0a0003;
      public static final int account_type_field_name=0x7f0a0004;
      public static final int action_settings=0x7f0a0005;
      /** The title of the menu item for adding an account to the application. 
       */
      public static final int add_account_menu_item=0x7f0a0006;
      public static final int advance_settings=0x7f0a0007;
      public static final int app_name=0x7f0a0008;
      public static final int app_name_short=0x7f0a0009;
      public static final int button_add_account_manual_entry=0x7f0a000a;
      public static final int button_add_account_scan_barcode=0x7f0a000b;
      public static final int button_back=0x7f0a000c;
      public static final int button_exit_howitworks_flow=0x7f0a000d;
      public static final int button_how_it_works=0x7f0a000e;
      public static final int button_next=0x7f0a000f;
      public static final int button_save_password=0x7f0a0010;
      public static final int button_uninstall_old_app=0x7f0a0011;
      public static final int cancel=0x7f0a0012;
      public static final int change_passphrase=0x7f0a0013;
      /**  Related to "Check code" screen 
       */
      public static final int check_code=0x7f0a0014;
      /** The title of the menu item for checking an account with the manual verification page. 
       */
      public static final int check_code_menu_item=0x7f0a0015;
      public static final int check_code_title=0x7f0a0016;
      public static final int clipboard_toast=0x7f0a0017;
      /** The title of the dialog which appears when a user clicks and then holds down on an account. 
       */
      public static final int context_menu_remove_account=0x7f0a0018;
      public static final int copy_to_clipboard=0x7f0a0019;
      public static final int counter_pin=0x7f0a001a;
      public static final int current_passphrase=0x7f0a001b;
      public static final int dataimport_import_succeeded_uninstall_dialog_prompt=0x7f0a001c;
      public static final int dataimport_import_succeeded_uninstall_dialog_title=0x7f0a001d;
      public static final int decoding_exception=0x7f0a001e;
      public static final int delete_account_preference_title=0x7f0a001f;
      public static final int digits_prompt=0x7f0a0020;
      public static final int empty_pin_6=0x7f0a0021;
      public static final int empty_pin_8=0x7f0a0022;
      public static final int enter_account_label=0x7f0a0023;
      public static final int enter_key_hint=0x7f0a0024;
      public static final int enter_key_illegal_char=0x7f0a0025;
      public static final int enter_key_page_add_button=0x7f0a0026;
      public static final int enter_key_title=0x7f0a0027;
      public static final int enter_key_too_short=0x7f0a0028;
      public static final int enter_keys_fail_match=0x7f0a0029;
      /**  Related to "Set passphrase" screen 
       */
      public static final int enter_password=0x7f0a002a;
      public static final int enter_password_match=0x7f0a002b;
      /**  Related to "Enter passphrase" screen 
       */
      public static final int enter_phrase=0x7f0a002c;
      /**  Related to "Enter/Check pin" screen 
       */
      public static final int enter_pin=0x7f0a002d;
      /**  title for PIN entry screen 
       */
      public static final int enter_signify_pin=0x7f0a002e;
      /**  Error messages used in the application. 
       */
      public static final int error_decrypt=0x7f0a002f;
      public static final int error_empty_secret=0x7f0a0030;
      public static final int error_exists=0x7f0a0031;
      public static final int error_max_accounts=0x7f0a0032;
      public static final int error_policy_not_set=0x7f0a0033;
      public static final int error_qr=0x7f0a0034;
      /**  The title of error dialogs in the application. 
       */
      public static final int error_title=0x7f0a0035;
      public static final int error_uri=0x7f0a0036;
      /**  Fetch code button text 
       */
      public static final int fetch_code_button_text=0x7f0a0037;
      /**  Related to "forgot password" action in "Set Passphrase" screen 
       */
      public static final int forgotten_passphrase=0x7f0a0038;
      /**  General security exception message 
       */
      public static final int general_security_exception=0x7f0a0039;
      public static final int hello_world=0x7f0a003a;
      public static final int how_it_works_menu_item=0x7f0a003b;
      /** Copy for the Enter Code screen 
       */
      public static final int howitworks_page_enter_code_details=0x7f0a003c;
      public static final int howitworks_page_enter_code_title=0x7f0a003d;
      /** Copy for the Enter Password screen 
       */
      public static final int howitworks_page_enter_password_details=0x7f0a003e;
      public static final int howitworks_page_enter_password_title=0x7f0a003f;
      /** Copy for the Verify Device screen 
       */
      public static final int howitworks_page_verify_device_details=0x7f0a0040;
      public static final int howitworks_page_verify_device_title=0x7f0a0041;
      public static final int integrity_check_code_count_label=0x7f0a0042;
      public static final int integrity_check_root_code_label=0x7f0a0043;
      public static final int key_field_name=0x7f0a0044;
      public static final int login=0x7f0a0045;
      /**  Related to the main authenticator layout 
       */
      public static final int main_help_text=0x7f0a0046;
      public static final int main_preference_screen_title=0x7f0a0047;
      /**  Related to "Reset passphrase" screen 
       */
      public static final int new_password=0x7f0a0048;
      public static final int new_password_hint=0x7f0a0049;
      /**  Generic "OK" button text 
       */
      public static final int ok=0x7f0a004a;
      public static final int opensource_page_url=0x7f0a004b;
      public static final int opensource_preference_title=0x7f0a004c;
      public static final int passphrase=0x7f0a004d;
      public static final int password_match_error=0x7f0a004e;
      /**  PIN entry 
       */
      public static final int pin=0x7f0a004f;
      /** The label for the pin length portion of the database column which contains the length of the pins. 
       */
      public static final int pin_length_field_name=0x7f0a0050;
      public static final int policy_phrase=0x7f0a0051;
      public static final int privacy_page_url=0x7f0a0052;
      public static final int privacy_preference_title=0x7f0a0053;
      public static final int remove=0x7f0a0054;
      public static final int remove_account_attempts_dialog_message=0x7f0a0055;
      /** The title of the button which removes the account from the database. 
       */
      public static final int remove_account_dialog_button_remove=0x7f0a0056;
      /** The title of the message shown in the dialog allowing the user to remove the account. 
       */
      public static final int remove_account_dialog_message=0x7f0a0057;
      /** The title of the dialog allowing the user to remove the account. 
       */
      public static final int remove_account_dialog_title=0x7f0a0058;
      /** The title of the menu item for removing an account from the application. 
       */
      public static final int remove_account_menu_item=0x7f0a0059;
      public static final int remove_passphrase=0x7f0a005a;
      public static final int remove_passphrase_dialog_message=0x7f0a005b;
      public static final int remove_phrase=0x7f0a005c;
      public static final int rename=0x7f0a005d;
      public static final int rename_message=0x7f0a005e;
      public static final int repeat_passphrase=0x7f0a005f;
      public static final int reset=0x7f0a0060;
      public static final int reset_passphrase=0x7f0a0061;
      public static final int reset_phrase=0x7f0a0062;
      public static final int save_key_message=0x7f0a0063;
      public static final int scan_qr_prompt=0x7f0a0064;
      public static final int secret_saved=0x7f0a0065;
      public static final int set_passphrase=0x7f0a0066;
      /**  Set Phrase screen title 
       */
      public static final int set_phrase=0x7f0a0067;
      /** The title of the menu item for viewing and changing settings. 
       */
      public static final int settings_menu_item=0x7f0a0068;
      /**  Generic "Submit" button text 
       */
      public static final int submit=0x7f0a0069;
      public static final int submit_passphrase=0x7f0a006a;
      public static final int terms_page_url=0x7f0a006b;
      public static final int terms_preference_title=0x7f0a006c;
      /**  Time correction 
       */
      public static final int timesync_about_feature_preference_title=0x7f0a006d;
      public static final int timesync_about_feature_screen_details=0x7f0a006e;
      public static final int timesync_about_feature_screen_title=0x7f0a006f;
      /**  Preference display strings 
       */
      public static final int timesync_preference_screen_summary=0x7f0a0070;
      public static final int timesync_preference_screen_title=0x7f0a0071;
      /**  Manual connectivity error display strings 
       */
      public static final int timesync_sync_now_connectivity_error_dialog_details=0x7f0a0072;
      public static final int timesync_sync_now_connectivity_error_dialog_title=0x7f0a0073;
      public static final int timesync_sync_now_preference_title=0x7f0a0074;
      /**  Progress dialog display strings 
       */
      public static final int timesync_sync_now_progress_dialog_details=0x7f0a0075;
      public static final int timesync_sync_now_progress_dialog_title=0x7f0a0076;
      public static final int timesync_sync_now_screen_title=0x7f0a0077;
      /**  Correction is not necessary display strings 
       */
      public static final int timesync_sync_now_time_already_correct_dialog_details=0x7f0a0078;
      public static final int timesync_sync_now_time_already_correct_dialog_title=0x7f0a0079;
      /**  Correction is necessary and will be applied display strings 
       */
      public static final int timesync_sync_now_time_corrected_dialog_details=0x7f0a007a;
      public static final int timesync_sync_now_time_corrected_dialog_title=0x7f0a007b;
      public static final int title_activity_splash_screen=0x7f0a007c;
      public static final int title_activity_testss=0x7f0a007d;
      public static final int title_activity_testtt=0x7f0a007e;
      /** The label for the type portion of the database column which contains the type (hotp/totp) 
       */
      public static final int type_prompt=0x7f0a007f;
      /** The preference title of the button that will show the application version. 
       */
      public static final int version_preference_title=0x7f0a0080;
      public static final int welcome_page_details=0x7f0a0081;
      public static final int welcome_page_title=0x7f0a0082;
   };
   public static final class menu {
      public static final int enter_passphrase_menu=0x7f0b0000;
      public static final int main=0x7f0b0001;
      public static final int manual_entry_screen=0x7f0b0002;
      /**  Remove Passphrase screen menu 
       */
      public static final int remove_passphrase_menu=0x7f0b0003;
      /**  Reset Passphrase screen menu 
       */
      public static final int reset_passphrase_menu=0x7f0b0004;
      public static final int scan_screen=0x7f0b0005;
      /**  Set Passphrase screen menu 
       */
      public static final int set_passphrase_menu=0x7f0b0006;
   };
   public static final class layout {
      public static final int activity_decrypt_url=0x7f030000;
      public static final int activity_enter_passphrase=0x7f030001;
      public static final int activity_remove_passphrase=0x7f030002;
      public static final int activity_reset_passphrase=0x7f030003;
      public static final int activity_set_passphrase=0x7f030004;
      public static final int activity_splash_screen=0x7f030005;
      public static final int activity_webview=0x7f030006;
      public static final int add_other_account=0x7f030007;
      /** Layout for check code screen 
       */
      public static final int check_code=0x7f030008;
      public static final int dialog_encrypted=0x7f030009;
      /**  Layout for entering information for an account. 
       */
      public static final int enter_key=0x7f03000a;
      /**  Screens used in the "How it works" flow. 
       */
      public static final int howitworks_enter_code=0x7f03000b;
      public static final int howitworks_enter_password=0x7f03000c;
      public static final int howitworks_verify_device=0x7f03000d;
      /**  Main view for Authenticator. 
       */
      public static final int main=0x7f03000e;
      /**  The layout for the dialog asking the user to remove an account. 
       */
      public static final int remove_account_prompt=0x7f03000f;
      /**  Layout for dynamically created dialog allowing users to rename accounts. 
       */
      public static final int rename=0x7f030010;
      public static final int timesync_about=0x7f030011;
      public static final int user_row=0x7f030012;
      public static final int wizard_page=0x7f030013;
   };
   public static final class id {
      public static final int about=0x7f09003a;
      public static final int account_name=0x7f090019;
      public static final int add=0x7f09003c;
      public static final int advance_settings=0x7f090036;
      public static final int any=0x7f090000;
      public static final int as_qr_camera_view=0x7f09000d;
      public static final int back=0x7f090001;
      public static final int buttonHolder=0x7f090016;
      public static final int button_bar_cancel_only=0x7f090030;
      public static final int button_bar_left_right_buttons=0x7f09002b;
      public static final int button_bar_middle_button_only=0x7f09002e;
      public static final int button_cancel=0x7f090031;
      public static final int button_left=0x7f09002c;
      public static final int button_middle=0x7f09002f;
      public static final int button_remove_passphrase=0x7f09003d;
      public static final int button_reset_passphrase=0x7f09003e;
      public static final int button_right=0x7f09002d;
      public static final int button_save_passphrase=0x7f09003f;
      public static final int check_code=0x7f09000f;
      public static final int code_label=0x7f090011;
      public static final int code_value=0x7f090012;
      public static final int content_accounts_present=0x7f090020;
      public static final int copy_to_clipboard=0x7f090035;
      public static final int countdown_icon=0x7f090028;
      public static final int counter_label=0x7f090013;
      public static final int counter_value=0x7f090014;
      public static final int createButton=0x7f090018;
      public static final int current_password=0x7f090008;
      public static final int current_user=0x7f090025;
      /**  Fields for decrypt url pin entry 
       */
      public static final int decrypt_url_pin=0x7f090003;
      public static final int details=0x7f09001d;
      /**  Used to display what type of code is to be entered 
       */
      public static final int digits_choice=0x7f09001b;
      public static final int dismissButton=0x7f090017;
      public static final int enter_passphrase_prompt=0x7f090015;
      public static final int enter_pin_prompt=0x7f090021;
      public static final int forgottenPassphrase=0x7f090033;
      public static final int front=0x7f090002;
      public static final int help=0x7f09001e;
      public static final int hotp_grp=0x7f090037;
      public static final int how_it_works=0x7f09003b;
      public static final int info_grid=0x7f090010;
      public static final int inline_progress=0x7f09002a;
      public static final int key_value=0x7f09001a;
      public static final int logged_in_grp=0x7f090034;
      public static final int main_content=0x7f09001f;
      public static final int manually_add_account=0x7f09000e;
      public static final int new_password=0x7f090009;
      public static final int new_password_match=0x7f09000a;
      public static final int next_otp=0x7f090027;
      public static final int normal_grp=0x7f090039;
      public static final int page_content=0x7f090029;
      public static final int password_enter_text=0x7f090005;
      public static final int password_text=0x7f090006;
      public static final int password_text_match=0x7f090007;
      public static final int pin_value=0x7f090026;
      public static final int remove_account=0x7f090038;
      public static final int rename_edittext=0x7f090024;
      public static final int rename_root=0x7f090023;
      /**  Fields for enter passphrase 
       */
      public static final int setPhraseView=0x7f090004;
      public static final int set_passphrase_text_view=0x7f09000b;
      public static final int submit_passphrase=0x7f090032;
      /**  Used to display the type of code for an account 
       */
      public static final int type_choice=0x7f09001c;
      public static final int user_list=0x7f090022;
      public static final int web_view=0x7f09000c;
   };
   public static final class drawable {
      public static final int ab_logo=0x7f020000;
      public static final int apptheme_activated_background_holo_light=0x7f020001;
      public static final int apptheme_btn_radio_holo_light=0x7f020002;
      public static final int apptheme_btn_radio_off_disabled_focused_holo_light=0x7f020003;
      public static final int apptheme_btn_radio_off_disabled_holo_light=0x7f020004;
      public static final int apptheme_btn_radio_off_focused_holo_light=0x7f020005;
      public static final int apptheme_btn_radio_off_holo_light=0x7f020006;
      public static final int apptheme_btn_radio_off_pressed_holo_light=0x7f020007;
      public static final int apptheme_btn_radio_on_disabled_focused_holo_light=0x7f020008;
      public static final int apptheme_btn_radio_on_disabled_holo_light=0x7f020009;
      public static final int apptheme_btn_radio_on_focused_holo_light=0x7f02000a;
      public static final int apptheme_btn_radio_on_holo_light=0x7f02000b;
      public static final int apptheme_btn_radio_on_pressed_holo_light=0x7f02000c;
      public static final int apptheme_edit_text_holo_light=0x7f02000d;
      public static final int apptheme_item_background_holo_light=0x7f02000e;
      public static final int apptheme_list_activated_holo=0x7f02000f;
      public static final int apptheme_list_focused_holo=0x7f020010;
      public static final int apptheme_list_longpressed_holo=0x7f020011;
      public static final int apptheme_list_pressed_holo_light=0x7f020012;
      public static final int apptheme_list_selector_background_transition_holo_light=0x7f020013;
      public static final int apptheme_list_selector_disabled_holo_light=0x7f020014;
      public static final int apptheme_list_selector_holo_light=0x7f020015;
      public static final int apptheme_spinner_background_holo_light=0x7f020016;
      public static final int apptheme_spinner_default_holo_light=0x7f020017;
      public static final int apptheme_spinner_disabled_holo_light=0x7f020018;
      public static final int apptheme_spinner_focused_holo_light=0x7f020019;
      public static final int apptheme_spinner_pressed_holo_light=0x7f02001a;
      public static final int apptheme_text_select_handle_left=0x7f02001b;
      public static final int apptheme_text_select_handle_middle=0x7f02001c;
      public static final int apptheme_text_select_handle_right=0x7f02001d;
      public static final int apptheme_textfield_activated_holo_light=0x7f02001e;
      public static final int apptheme_textfield_default_holo_light=0x7f02001f;
      public static final int apptheme_textfield_disabled_focused_holo_light=0x7f020020;
      public static final int apptheme_textfield_disabled_holo_light=0x7f020021;
      public static final int apptheme_textfield_focused_holo_light=0x7f020022;
      public static final int btn_dir_next_disabled_focused_holo_dark=0x7f020023;
      public static final int btn_dir_next_disabled_holo_dark=0x7f020024;
      public static final int btn_dir_next_focused_holo_dark=0x7f020025;
      public static final int btn_dir_next_holo_dark=0x7f020026;
      public static final int btn_dir_next_normal_holo_dark=0x7f020027;
      public static final int btn_dir_next_pressed_holo_dark=0x7f020028;
      public static final int btn_dir_prev_disabled_focused_holo_dark=0x7f020029;
      public static final int btn_dir_prev_disabled_holo_dark=0x7f02002a;
      public static final int btn_dir_prev_focused_holo_dark=0x7f02002b;
      public static final int btn_dir_prev_holo_dark=0x7f02002c;
      public static final int btn_dir_prev_normal_holo_dark=0x7f02002d;
      public static final int btn_dir_prev_pressed_holo_dark=0x7f02002e;
      public static final int filled_button=0x7f02002f;
      public static final int filled_button_disabled=0x7f020030;
      public static final int filled_button_pressed=0x7f020031;
      public static final int filled_button_unpressed=0x7f020032;
      public static final int howitworks_enter_code=0x7f020033;
      public static final int howitworks_enter_password=0x7f020034;
      public static final int howitworks_verify_device=0x7f020035;
      public static final int ic_btn_back=0x7f020036;
      public static final int ic_btn_next=0x7f020037;
      /**  Android's launcher icon. 
       */
      public static final int ic_launcher=0x7f020038;
      /** The icon used in the operating system notifications. 
       */
      public static final int ic_stat_notify_bt=0x7f020039;
      /** The logo shown at the top of the screen. 
       */
      public static final int logo_signify_stacked=0x7f02003a;
      public static final int overlay_guide=0x7f02003b;
      public static final int refresh=0x7f02003c;
      public static final int refresh_button=0x7f02003d;
      public static final int refresh_disabled=0x7f02003e;
      public static final int refresh_pressed=0x7f02003f;
      /** Button background for entering PIN on Enter PIN view 
       */
      public static final int transparent_button=0x7f020040;
      public static final int transparent_button_disabled=0x7f020041;
      public static final int transparent_button_pressed=0x7f020042;
      public static final int transparent_button_unpressed=0x7f020043;
   };
   public static final class dimen {
      public static final int activity_horizontal_margin=0x7f050000;
      /**  Default screen margins, per the Android Design guidelines. 
       */
      public static final int activity_vertical_margin=0x7f050001;
   };
   public static final class color {
      /**  The color of the "filled" (primary) action buttons (for example those
         used for enrollment) 
       */
      public static final int button_filled_text_colour=0x7f070005;
      public static final int button_text_color=0x7f070006;
      /**  Progress indicator color hints 
       */
      public static final int countdown_amber=0x7f070001;
      public static final int countdown_indicator=0x7f070000;
      public static final int countdown_red=0x7f070002;
      public static final int signify_blue=0x7f070003;
      public static final int signify_green=0x7f070004;
   };
   public static final class attr {
      public static final int accountListWithVerificationCodes=0x7f010005;
      public static final int accountListWithVerificationCodesRowAccountName=0x7f010006;
      public static final int accountListWithVerificationCodesRowCountdownIndicator=0x7f010008;
      public static final int accountListWithVerificationCodesRowVerificationCode=0x7f010007;
      public static final int ascamera_camera_type=0x7f010001;
      public static final int ascamera_show_fps=0x7f010000;
      public static final int asqrcamera_serial_number=0x7f010002;
      public static final int color=0x7f010003;
      public static final int directionalButtonLeftStyle=0x7f01000a;
      public static final int directionalButtonRightStyle=0x7f01000b;
      public static final int enrollmentWizardDividerHorizontal=0x7f01000c;
      public static final int spacing=0x7f010004;
      public static final int wizardButtonBarStyle=0x7f010009;
   };
   public static final class array {
      public static final int digits=0x7f080000;
      public static final int passphrase_not_set_list=0x7f080001;
      public static final int passphrase_set=0x7f080002;
      public static final int type=0x7f080003;
   };
}
