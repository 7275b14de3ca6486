/*
 * Maps string resources to int ids in three runs. The first is named fields that alias entries of
 * the generated R.string class, the second a long run of literal ids whose names spell their own
 * hex value, and the third a second named run for access messages. The ids are not text: a caller
 * turns one into a string through the Android Resources or Context getString(int) lookup, which
 * also applies the current locale. Because the named fields read R directly, renaming or deleting
 * one of their string resources breaks compilation here rather than failing at run time.
 */
package app.res;

/** @noinspection unused*/
public abstract class StringIds {
	/* Named strings of the access card, wallet card and parking release screens. */
	public static final int accessNotGrantedTitle = eu.sharry.swp.lexington420.R.string.access_not_granted_title;
	/**
	 * Field names in this run are the camelCase form of the resource names. So
	 * accessNotGrantedTitle reads R.string.access_not_granted_title and this field reads
	 * virtual_card_request_sent, which means a search of the string resources needs the snake_case
	 * form.
	 */
	public static final int virtualCardRequestSent = eu.sharry.swp.lexington420.R.string.virtual_card_request_sent;
	public static final int virtualCardRequestRejected = eu.sharry.swp.lexington420.R.string.virtual_card_request_rejected;
	public static final int virtualCardRequestNotSent = eu.sharry.swp.lexington420.R.string.virtual_card_request_not_sent;
	public static final int requestVirtualCard = eu.sharry.swp.lexington420.R.string.request_virtual_card;
	public static final int addToWalletMessage = eu.sharry.swp.lexington420.R.string.add_to_wallet_message;
	public static final int issuingCardMessage = eu.sharry.swp.lexington420.R.string.issuing_card_message;
	public static final int readyToGenerateMessage = eu.sharry.swp.lexington420.R.string.ready_to_generate_message;
	public static final int revokingCardTitle = eu.sharry.swp.lexington420.R.string.revoking_card_title;
	public static final int revokingCardMessage = eu.sharry.swp.lexington420.R.string.revoking_card_message;
	public static final int missingAccessTitle = eu.sharry.swp.lexington420.R.string.missing_access_title;
	public static final int missingAccessMessage = eu.sharry.swp.lexington420.R.string.missing_access_message;
	public static final int missingAccessHint = eu.sharry.swp.lexington420.R.string.missing_access_hint;
	public static final int walletHeader = eu.sharry.swp.lexington420.R.string.wallet_header;
	public static final int walletButton = eu.sharry.swp.lexington420.R.string.wallet_button;
	public static final int infoStateMessage = eu.sharry.swp.lexington420.R.string.info_state_message;
	public static final int noActiveCardsMessage = eu.sharry.swp.lexington420.R.string.no_active_cards_message;
	/**
	 * noActiveCardsMessage, inactiveCardsHint and the allCardsInactive title and message are four
	 * distinct resources. This class holds no logic choosing among them; callers only get ids from
	 * here.
	 */
	public static final int inactiveCardsHint = eu.sharry.swp.lexington420.R.string.inactive_cards_hint;
	public static final int issueCardAction = eu.sharry.swp.lexington420.R.string.issue_card_action;
	public static final int allCardsInactiveTitle = eu.sharry.swp.lexington420.R.string.all_cards_inactive_title;
	public static final int allCardsInactiveMessage = eu.sharry.swp.lexington420.R.string.all_cards_inactive_message;
	public static final int cardSuspendedMessage = eu.sharry.swp.lexington420.R.string.card_suspended_message;
	public static final int contactSupportAction = eu.sharry.swp.lexington420.R.string.contact_support_action;
	/**
	 * defaultSupportEmail holds the id of the address string, not the address itself. The text
	 * comes from resources at lookup time, so changing the address needs no change to this line,
	 * and the subject and body ids that follow resolve the same way.
	 */
	public static final int defaultSupportEmail = eu.sharry.swp.lexington420.R.string.default_support_email;
	public static final int supportEmailSubject = eu.sharry.swp.lexington420.R.string.support_email_subject;
	public static final int supportEmailBody = eu.sharry.swp.lexington420.R.string.support_email_body;
	public static final int parkingCustomReleaseTitle = eu.sharry.swp.lexington420.R.string.parking_custom_release_title;
	public static final int dateRangeHeader = eu.sharry.swp.lexington420.R.string.date_range_header;
	/**
	 * noDateRangeSelected is a resource of its own, separate from dateRangeHeader, and nothing
	 * here ties the two together.
	 */
	public static final int noDateRangeSelected = eu.sharry.swp.lexington420.R.string.no_date_range_selected;
	public static final int sendInvitationMessage = eu.sharry.swp.lexington420.R.string.send_invitation_message;
	/**
	 * Like every field here these are plain ints, so the type alone does not tell a string id from
	 * a drawable or color id. Only the value's type byte differs, 0x13 for the literal string ids
	 * below versus 0x0a in DrawableIds.
	 */
	public static final int dialogPositiveButton = eu.sharry.swp.lexington420.R.string.dialog_positive_button;
	public static final int dialogNegativeButton = eu.sharry.swp.lexington420.R.string.dialog_negative_button;

	/**
	 * First literal: 0x7f130091 = 2130706432 + 0x130000 (1245184) + 0x91 (145) = 2131951761. Every
	 * literal field in this class carries the 0x7f13 prefix, so its type byte 0x13 sets it apart
	 * from the 0x0a drawable ids by value alone.
	 */
	public static final int string_7f130091 = 2131951761;
	public static final int string_7f130092 = 2131951762;
	public static final int string_7f130093 = 2131951763;
	public static final int string_7f130099 = 2131951769;
	public static final int string_7f13009b = 2131951771;
	public static final int string_7f13009e = 2131951774;
	public static final int string_7f1300a2 = 2131951778;
	public static final int string_7f1300a3 = 2131951779;
	public static final int string_7f1300a9 = 2131951785;
	public static final int string_7f1300ab = 2131951787;
	public static final int string_7f1300ac = 2131951788;
	public static final int string_7f1300ad = 2131951789;
	/**
	 * The literal fields are compile-time constants that javac copies into their callers, unlike
	 * the named fields, which read R. A changed literal therefore reaches other classes only after
	 * they recompile.
	 */
	public static final int string_7f1300ae = 2131951790;
	public static final int string_7f1300b0 = 2131951792;
	public static final int string_7f1300b2 = 2131951794;
	public static final int string_7f1300b3 = 2131951795;
	public static final int string_7f1300cf = 2131951823;
	public static final int string_7f1300d1 = 2131951825;
	public static final int string_7f1300d5 = 2131951829;
	public static final int string_7f1300d7 = 2131951831;
	public static final int string_7f1300d8 = 2131951832;
	public static final int string_7f1300d9 = 2131951833;
	public static final int string_7f1300da = 2131951834;
	public static final int string_7f1300db = 2131951835;
	public static final int string_7f1300de = 2131951838;
	public static final int string_7f1300e2 = 2131951842;
	/**
	 * Order breaks here: 0x003e (2131951678) is the smallest entry in the literal run but follows
	 * 0x00e2 (2131951842). The list is not sorted by value, so any ordered use has to sort it
	 * first.
	 */
	public static final int string_7f13003e = 2131951678;
	public static final int string_7f1300e3 = 2131951843;
	public static final int string_7f130139 = 2131951929;
	/**
	 * 0x02e2 = 738, so 2131951616 (0x7f130000) + 738 = 2131952354, matching the literal.
	 */
	public static final int string_7f1302e2 = 2131952354;
	public static final int string_7f1304f2 = 2131952882;
	public static final int string_7f13051f = 2131952927;
	public static final int string_7f130685 = 2131953285;
	public static final int string_7f13005d = 2131951709;
	public static final int string_7f1300e4 = 2131951844;
	public static final int string_7f130146 = 2131951942;
	public static final int string_7f1302e8 = 2131952360;
	public static final int string_7f1304f5 = 2131952885;
	public static final int string_7f130520 = 2131952928;
	public static final int string_7f13068b = 2131953291;
	public static final int string_7f130061 = 2131951713;
	public static final int string_7f1300e5 = 2131951845;
	public static final int string_7f130147 = 2131951943;
	public static final int string_7f1302ea = 2131952362;
	public static final int string_7f1304f6 = 2131952886;
	public static final int string_7f130522 = 2131952930;
	public static final int string_7f13068c = 2131953292;
	public static final int string_7f130066 = 2131951718;
	public static final int string_7f1300e6 = 2131951846;
	/**
	 * 0x014f = 335, and 2131951616 + 335 = 2131951951. A name and value that disagree would show
	 * up through this same sum.
	 */
	public static final int string_7f13014f = 2131951951;
	public static final int string_7f1302eb = 2131952363;
	public static final int string_7f1304f7 = 2131952887;
	public static final int string_7f130523 = 2131952931;
	public static final int string_7f13068e = 2131953294;
	public static final int string_7f130067 = 2131951719;
	public static final int string_7f1300e7 = 2131951847;
	public static final int string_7f130152 = 2131951954;
	public static final int string_7f1302ef = 2131952367;
	public static final int string_7f1304f8 = 2131952888;
	public static final int string_7f130524 = 2131952932;
	public static final int string_7f130691 = 2131953297;
	public static final int string_7f130068 = 2131951720;
	public static final int string_7f1300e9 = 2131951849;
	public static final int string_7f13020a = 2131952138;
	public static final int string_7f1302f1 = 2131952369;
	public static final int string_7f1304f9 = 2131952889;
	public static final int string_7f130527 = 2131952935;
	public static final int string_7f130692 = 2131953298;
	public static final int string_7f130077 = 2131951735;
	public static final int string_7f1300ea = 2131951850;
	public static final int string_7f130211 = 2131952145;
	public static final int string_7f1302f5 = 2131952373;
	public static final int string_7f1304fa = 2131952890;
	public static final int string_7f130528 = 2131952936;
	public static final int string_7f130697 = 2131953303;
	public static final int string_7f130078 = 2131951736;
	public static final int string_7f1300eb = 2131951851;
	public static final int string_7f130217 = 2131952151;
	public static final int string_7f1302f9 = 2131952377;
	public static final int string_7f1304fb = 2131952891;
	public static final int string_7f130529 = 2131952937;
	public static final int string_7f130698 = 2131953304;
	public static final int string_7f130079 = 2131951737;
	public static final int string_7f1300ec = 2131951852;
	public static final int string_7f130273 = 2131952243;
	/**
	 * 0x030d = 781, giving 2131951616 + 781 = 2131952397.
	 */
	public static final int string_7f13030d = 2131952397;
	public static final int string_7f1304fc = 2131952892;
	public static final int string_7f13052a = 2131952938;
	public static final int string_7f130699 = 2131953305;
	public static final int string_7f130080 = 2131951744;
	public static final int string_7f1300ed = 2131951853;
	public static final int string_7f130274 = 2131952244;
	public static final int string_7f130346 = 2131952454;
	public static final int string_7f1304fd = 2131952893;
	public static final int string_7f13052b = 2131952939;
	public static final int string_7f13069a = 2131953306;
	public static final int string_7f130081 = 2131951745;
	public static final int string_7f1300f0 = 2131951856;
	public static final int string_7f130275 = 2131952245;
	/**
	 * 0x04ba = 1210, so 2131951616 + 1210 = 2131952826.
	 */
	public static final int string_7f1304ba = 2131952826;
	public static final int string_7f1304fe = 2131952894;
	public static final int string_7f13052d = 2131952941;
	public static final int string_7f13069b = 2131953307;
	public static final int string_7f130082 = 2131951746;
	public static final int string_7f1300f1 = 2131951857;
	public static final int string_7f130276 = 2131952246;
	public static final int string_7f1304bb = 2131952827;
	public static final int string_7f130501 = 2131952897;
	public static final int string_7f13052e = 2131952942;
	public static final int string_7f13069c = 2131953308;
	public static final int string_7f130083 = 2131951747;
	public static final int string_7f1300f5 = 2131951861;
	public static final int string_7f130277 = 2131952247;
	public static final int string_7f1304d8 = 2131952856;
	public static final int string_7f130502 = 2131952898;
	public static final int string_7f13052f = 2131952943;
	public static final int string_7f13069d = 2131953309;
	public static final int string_7f130084 = 2131951748;
	public static final int string_7f1300f9 = 2131951865;
	public static final int string_7f130278 = 2131952248;
	public static final int string_7f1304d9 = 2131952857;
	public static final int string_7f130503 = 2131952899;
	public static final int string_7f130530 = 2131952944;
	public static final int string_7f13069e = 2131953310;
	public static final int string_7f130085 = 2131951749;
	public static final int string_7f1300fd = 2131951869;
	public static final int string_7f130279 = 2131952249;
	public static final int string_7f1304da = 2131952858;
	public static final int string_7f130504 = 2131952900;
	public static final int string_7f130532 = 2131952946;
	public static final int string_7f13069f = 2131953311;
	public static final int string_7f130086 = 2131951750;
	public static final int string_7f1300ff = 2131951871;
	public static final int string_7f13027a = 2131952250;
	public static final int string_7f1304dc = 2131952860;
	public static final int string_7f130507 = 2131952903;
	public static final int string_7f130533 = 2131952947;
	/**
	 * 0x06a0 = 1696, and 2131951616 + 1696 = 2131953312.
	 */
	public static final int string_7f1306a0 = 2131953312;
	public static final int string_7f130087 = 2131951751;
	public static final int string_7f130105 = 2131951877;
	public static final int string_7f13027b = 2131952251;
	public static final int string_7f1304dd = 2131952861;
	public static final int string_7f130509 = 2131952905;
	public static final int string_7f130537 = 2131952951;
	public static final int string_7f1306a1 = 2131953313;
	public static final int string_7f130088 = 2131951752;
	public static final int string_7f130106 = 2131951878;
	public static final int string_7f13027c = 2131952252;
	public static final int string_7f1304de = 2131952862;
	public static final int string_7f13050d = 2131952909;
	public static final int string_7f130538 = 2131952952;
	public static final int string_7f1306b4 = 2131953332;
	public static final int string_7f130089 = 2131951753;
	public static final int string_7f130107 = 2131951879;
	public static final int string_7f13027d = 2131952253;
	public static final int string_7f1304df = 2131952863;
	public static final int string_7f130512 = 2131952914;
	public static final int string_7f13053f = 2131952959;
	public static final int string_7f1306b5 = 2131953333;
	public static final int string_7f13008a = 2131951754;
	public static final int string_7f130111 = 2131951889;
	public static final int string_7f13027e = 2131952254;
	public static final int string_7f1304e0 = 2131952864;
	public static final int string_7f130513 = 2131952915;
	/**
	 * 0x0650 = 1616, so 2131951616 + 1616 = 2131953232.
	 */
	public static final int string_7f130650 = 2131953232;
	public static final int string_7f130707 = 2131953415;
	public static final int string_7f13008b = 2131951755;
	public static final int string_7f130117 = 2131951895;
	public static final int string_7f13027f = 2131952255;
	public static final int string_7f1304e2 = 2131952866;
	public static final int string_7f130518 = 2131952920;
	public static final int string_7f130654 = 2131953236;
	/**
	 * Largest literal entry: 0x070d = 1805, giving 2131951616 + 1805 = 2131953421. The literal
	 * string ids here span 0x003e to 0x070d.
	 */
	public static final int string_7f13070d = 2131953421;
	public static final int string_7f13008c = 2131951756;
	public static final int string_7f130120 = 2131951904;
	public static final int string_7f130280 = 2131952256;
	public static final int string_7f1304e3 = 2131952867;
	public static final int string_7f130519 = 2131952921;
	public static final int string_7f130656 = 2131953238;
	public static final int string_7f13008d = 2131951757;
	public static final int string_7f130121 = 2131951905;
	public static final int string_7f130281 = 2131952257;
	public static final int string_7f1304e4 = 2131952868;
	public static final int string_7f13051a = 2131952922;
	public static final int string_7f130657 = 2131953239;
	public static final int string_7f13008e = 2131951758;
	public static final int string_7f13012a = 2131951914;
	public static final int string_7f130282 = 2131952258;
	public static final int string_7f1304ef = 2131952879;
	public static final int string_7f13051b = 2131952923;
	public static final int string_7f130658 = 2131953240;
	public static final int string_7f13008f = 2131951759;
	public static final int string_7f130132 = 2131951922;
	public static final int string_7f130283 = 2131952259;
	public static final int string_7f1304f0 = 2131952880;
	public static final int string_7f13051c = 2131952924;
	public static final int string_7f130682 = 2131953282;
	public static final int string_7f130090 = 2131951760;
	public static final int string_7f130133 = 2131951923;
	public static final int string_7f1302df = 2131952351;
	public static final int string_7f1304f1 = 2131952881;
	public static final int string_7f13051d = 2131952925;
	/**
	 * Last literal: 0x0684 = 1668, and 2131951616 + 1668 = 2131953284.
	 */
	public static final int string_7f130684 = 2131953284;

	/* Named strings of the access message cards. */
	public static final int activeLicensePlateButton = eu.sharry.swp.lexington420.R.string.access_active_license_plate_button;
	/**
	 * Unlike the first named run, these fields drop the access_ prefix of their resource names.
	 * addLicensePlateButton reads R.string.access_add_license_plate_button, and
	 * activeLicensePlateButton above reads access_active_license_plate_button.
	 */
	public static final int addLicensePlateButton = eu.sharry.swp.lexington420.R.string.access_add_license_plate_button;
	public static final int addPhotoButton = eu.sharry.swp.lexington420.R.string.access_add_photo_button;
	public static final int bluetoothOffLocationPermissionText = eu.sharry.swp.lexington420.R.string.access_bluetooth_off_location_permission_text;
	public static final int bluetoothOffPermissionText = eu.sharry.swp.lexington420.R.string.access_bluetooth_off_permission_text;
	/**
	 * bluetoothOffText, bluetoothOffPermissionText and bluetoothOffLocationPermissionText are
	 * three distinct ids, each its own string. Which one applies is decided outside this class.
	 */
	public static final int bluetoothOffText = eu.sharry.swp.lexington420.R.string.access_bluetooth_off_text;
	public static final int bluetoothPermissionButton = eu.sharry.swp.lexington420.R.string.access_bluetooth_permission_button;
	public static final int bluetoothPermissionText = eu.sharry.swp.lexington420.R.string.access_bluetooth_permission_text;
	public static final int bluetoothSettingsButton = eu.sharry.swp.lexington420.R.string.access_bluetooth_settings_button;
	public static final int cardSettingsButton = eu.sharry.swp.lexington420.R.string.access_card_settings_button;
	public static final int cardSettingsText = eu.sharry.swp.lexington420.R.string.access_card_settings_text;
	public static final int locationPermissionButton = eu.sharry.swp.lexington420.R.string.access_location_permission_button;
	public static final int locationPermissionText = eu.sharry.swp.lexington420.R.string.access_location_permission_text;
	public static final int locationServicesOffText = eu.sharry.swp.lexington420.R.string.access_location_services_off_text;
	public static final int locationSettingsButton = eu.sharry.swp.lexington420.R.string.access_location_settings_button;
	/**
	 * Each of these is still just an int. Showing one means resolving it with getString or passing
	 * it to a view method that accepts a string resource id, such as TextView.setText(int).
	 */
	public static final int nfcOffText = eu.sharry.swp.lexington420.R.string.access_nfc_off_text;
	public static final int nfcPaymentButton = eu.sharry.swp.lexington420.R.string.access_nfc_payment_button;
	public static final int nfcPaymentText = eu.sharry.swp.lexington420.R.string.access_nfc_payment_text;
	public static final int nfcSettingsButton = eu.sharry.swp.lexington420.R.string.access_nfc_settings_button;
	public static final int noActiveLicensePlateText = eu.sharry.swp.lexington420.R.string.access_no_active_license_plate_text;
	public static final int noLicensePlateText = eu.sharry.swp.lexington420.R.string.access_no_license_plate_text;
	public static final int noNetworkText = eu.sharry.swp.lexington420.R.string.access_no_network_text;
	/**
	 * Nothing in this class ties a Text id to a Button id; any pairing, such as
	 * pendingPermissionText with pendingPermissionButton, rests on the names alone.
	 */
	public static final int pendingPermissionButton = eu.sharry.swp.lexington420.R.string.access_pending_permission_button;
	public static final int pendingPermissionText = eu.sharry.swp.lexington420.R.string.access_pending_permission_text;
	public static final int photoRequiredText = eu.sharry.swp.lexington420.R.string.access_photo_required_text;
	public static final int signInButton = eu.sharry.swp.lexington420.R.string.access_sign_in_button;
	public static final int signedOutText = eu.sharry.swp.lexington420.R.string.access_signed_out_text;
	public static final int userNotApprovedText = eu.sharry.swp.lexington420.R.string.access_user_not_approved_text;
	public static final int wifiSettingsButton = eu.sharry.swp.lexington420.R.string.access_wifi_settings_button;
}
