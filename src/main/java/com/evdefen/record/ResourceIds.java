/*
 * Gives fixed integer values to 766 names, all declared as constants in the nested Id class, with
 * no methods, no mutable state and no required call order. Each field is a public static final int
 * set from a literal, which makes it a compile-time constant: javac copies the number into every
 * class that reads it, so a changed value reaches callers only once they are recompiled, and any
 * of these names can serve as a switch case label. The lowest value is ALT at 2131230720 and the
 * highest is writer_nick at 2131231485. The declarations come in two runs, each sorted on its own,
 * and their values interleave instead of following one after the other.
 */
package com.evdefen.record;

/**
 * Serves only as a namespace. It is final and declares nothing but the nested Id class, so callers
 * reach a value through the qualified path ResourceIds.Id.name or through a static import of Id's
 * members.
 */
public final class ResourceIds {
    /**
     * Id is a static nested class, so reading its members needs no ResourceIds instance. Because
     * every field is a constant variable, a read from another class compiles to the literal
     * itself. Under the Java language rules such a read does not initialize Id.
     */
    public static final class Id {
        /**
         * Opens the first run of 241 names, sorted by name with rising values that leave gaps. The
         * second run fills those gaps: this value, 2131230829, directly follows add at 2131230828
         * there. Any code that compares these ids cannot tell apart two names that share one
         * value, so a new entry needs a number that is absent from both runs.
         */
        public static final int add_tag_layout = 2131230829;
        /**
         * album_arrange at 2131230837 falls between albumFragment (2131230836) and album_cover
         * (2131230838) from the second run. 'F' has character code 70 and '_' has 95, so a name
         * whose next character is an upper-case letter sorts before an underscore name with the
         * same prefix.
         */
        public static final int album_arrange = 2131230837;
        public static final int album_layout = 2131230840;
        public static final int album_recycler = 2131230842;
        public static final int album_title = 2131230843;
        /**
         * block_friends_list at 2131230861 falls between beginning (2131230860) and blocking
         * (2131230862) from the second run. Comparing "block_" with "blocki", '_' (95) comes
         * before 'i' (105).
         */
        public static final int block_friends_list = 2131230861;
        /**
         * bottom_navigationView at 2131230869 follows bottom (2131230868) from the second run,
         * because a name that is a strict prefix of another sorts first. bounce follows at
         * 2131230870.
         */
        public static final int bottom_navigationView = 2131230869;
        /**
         * btn1 through btn7 hold 2131230871 through 2131230877, seven names on seven consecutive
         * values. Digits (codes 48 to 57) sort before '_', so this group comes before btn_add
         * (2131230878) and btn_agree (2131230879).
         */
        public static final int btn1 = 2131230871;
        public static final int btn2 = 2131230872;
        public static final int btn3 = 2131230873;
        public static final int btn4 = 2131230874;
        public static final int btn5 = 2131230875;
        public static final int btn6 = 2131230876;
        public static final int btn7 = 2131230877;
        public static final int btn_agree = 2131230879;
        public static final int btn_album_menu = 2131230880;
        public static final int btn_album_open_menu = 2131230881;
        public static final int btn_apply_friends = 2131230882;
        public static final int btn_back = 2131230883;
        public static final int btn_board_menu = 2131230884;
        public static final int btn_cancel = 2131230885;
        public static final int btn_change_complete = 2131230886;
        public static final int btn_change_cover = 2131230887;
        public static final int btn_change_profile = 2131230888;
        public static final int btn_close = 2131230889;
        public static final int btn_closed = 2131230890;
        public static final int btn_complete = 2131230891;
        public static final int btn_confirm = 2131230892;
        public static final int btn_create = 2131230893;
        public static final int btn_create_album = 2131230894;
        public static final int btn_done = 2131230895;
        public static final int btn_get_picture = 2131230896;
        public static final int btn_go_place = 2131230897;
        /**
         * btn_go_place (2131230897), btn_go_tag (2131230898) from the second run, and
         * btn_go_to_login (2131230899) run in sequence. In "btn_go_ta" against "btn_go_to", 'a'
         * comes before 'o'.
         */
        public static final int btn_go_to_login = 2131230899;
        public static final int btn_go_to_signUp = 2131230900;
        public static final int btn_layout = 2131230901;
        public static final int btn_layout_style = 2131230902;
        public static final int btn_login = 2131230903;
        public static final int btn_menu = 2131230904;
        public static final int btn_next = 2131230905;
        public static final int btn_next_cover = 2131230906;
        public static final int btn_non_member_manager = 2131230907;
        public static final int btn_reject = 2131230908;
        public static final int btn_remove = 2131230909;
        public static final int btn_reply = 2131230910;
        public static final int btn_reset_password = 2131230911;
        public static final int btn_search_email_next = 2131230912;
        public static final int btn_search_people = 2131230913;
        public static final int btn_send_certification_number = 2131230914;
        public static final int btn_show_pressed = 2131230915;
        public static final int btn_showing_tag = 2131230916;
        /**
         * The two btn_sign_up names sit on 2131230917 and 2131230918, ordered by "complete" before
         * "next".
         */
        public static final int btn_sign_up_complete = 2131230917;
        public static final int btn_sign_up_next = 2131230918;
        public static final int btn_success = 2131230919;
        /**
         * btn_update at 2131230921 comes right after btn_tag_friends (2131230920) from the second
         * run, which itself follows btn_success at 2131230919.
         */
        public static final int btn_update = 2131230921;
        public static final int btn_upload = 2131230922;
        public static final int btn_user = 2131230923;
        /**
         * button_first at 2131230925 follows buttonPanel (2131230924) from the second run, since
         * 'P' (80) sorts before '_' (95).
         */
        public static final int button_first = 2131230925;
        public static final int button_second = 2131230926;
        /**
         * certification_layout at 2131230935 falls between center_vertical (2131230934) and chain
         * (2131230936). "cen" sorts before "cer", and "cer" sorts before "cha".
         */
        public static final int certification_layout = 2131230935;
        /**
         * container (2131230949) and content (2131230950) are followed by contentLayout
         * (2131230951) and contentPanel (2131230952) from the second run. The shorter name content
         * sorts before the longer names that extend it.
         */
        public static final int container = 2131230949;
        public static final int content = 2131230950;
        /**
         * coverTopic at 2131230955 follows cos (2131230954), because 's' comes before 'v'. It
         * precedes cover_imageView (2131230956), because 'T' (84) comes before '_'.
         */
        public static final int coverTopic = 2131230955;
        public static final int cover_imageView = 2131230956;
        /**
         * date at 2131230965 is preceded by dashboard_pager (2131230964) and followed by
         * date_layout (2131230966) and date_picker_actions (2131230967) from the second run.
         */
        public static final int date = 2131230965;
        public static final int date_layout = 2131230966;
        public static final int detail_image_pager = 2131230980;
        /**
         * The edit_ names span 2131230992 to 2131231008, which is 17 values. Fifteen of them are
         * here. edit_layout (2131230997) and edit_query (2131231004) from the second run take the
         * other two.
         */
        public static final int edit_certification_number = 2131230992;
        public static final int edit_current_phone_number = 2131230993;
        public static final int edit_email_id = 2131230994;
        public static final int edit_first_name = 2131230995;
        public static final int edit_last_name = 2131230996;
        public static final int edit_new_password = 2131230998;
        public static final int edit_new_password_check = 2131230999;
        public static final int edit_new_phone_number = 2131231000;
        public static final int edit_now_password = 2131231001;
        public static final int edit_password = 2131231002;
        public static final int edit_phone_number = 2131231003;
        public static final int edit_reply = 2131231005;
        public static final int edit_sign_up_email_id = 2131231006;
        public static final int edit_sign_up_password = 2131231007;
        public static final int edit_sign_up_password_check = 2131231008;
        /**
         * et_change_nick at 2131231013 follows enterAlwaysCollapsed (2131231012), since "en" sorts
         * before "et".
         */
        public static final int et_change_nick = 2131231013;
        public static final int et_change_theme = 2131231014;
        public static final int et_change_title = 2131231015;
        public static final int et_contents = 2131231016;
        /**
         * friend_image (2131231034) and friend_name (2131231035) come before friendsLayout
         * (2131231036) from the second run, because '_' (95) sorts before 's' (115).
         */
        public static final int friend_image = 2131231034;
        public static final int friend_name = 2131231035;
        /**
         * friendsTabContainer at 2131231038 sits between friendsTab (2131231037) and
         * friendsTabFragment (2131231039), with 'C' ordered before 'F'.
         */
        public static final int friendsTabContainer = 2131231038;
        public static final int go_to_searching_account = 2131231043;
        /**
         * homePageTabContainer at 2131231055 follows homePageTab (2131231054) and precedes
         * homeScrollView (2131231056), because "homeP" sorts before "homeS".
         */
        public static final int homePageTabContainer = 2131231055;
        public static final int homeScrollView = 2131231056;
        /**
         * imageView at 2131231066 lies between image (2131231065) and image_album (2131231067).
         * 'V' (86) sorts before '_' (95).
         */
        public static final int imageView = 2131231066;
        public static final int image_page = 2131231069;
        public static final int intro_layout = 2131231079;
        /**
         * item_memory at 2131231084 sits between item_friend (2131231083) and item_record
         * (2131231085), which both come from other runs or neighbours.
         */
        public static final int item_memory = 2131231084;
        public static final int item_record = 2131231085;
        public static final int iv_album_cover = 2131231089;
        public static final int iv_cover = 2131231091;
        public static final int iv_non_member = 2131231092;
        public static final int iv_profile = 2131231094;
        public static final int iv_thumb = 2131231095;
        /**
         * listLayout at 2131231113 follows linearLayout6 (2131231112) and precedes listMode
         * (2131231114), since 'L' comes before 'M'.
         */
        public static final int listLayout = 2131231113;
        public static final int list_image = 2131231115;
        public static final int memory_recycler = 2131231127;
        public static final int memory_title = 2131231128;
        public static final int my_friends_list = 2131231145;
        public static final int my_places_create = 2131231147;
        public static final int my_places_layout = 2131231148;
        /**
         * nestView at 2131231157 falls between navigation_notifications (2131231156) and never
         * (2131231158). "na" sorts before "ne", and "nes" sorts before "nev".
         */
        public static final int nestView = 2131231157;
        public static final int nickName = 2131231159;
        /**
         * noti_pref_switch1 to noti_pref_switch6 hold 2131231163 to 2131231168. noti_pref_text4
         * from the second run takes the next value, 2131231169, because "s" sorts before "t".
         */
        public static final int noti_pref_switch1 = 2131231163;
        public static final int noti_pref_switch2 = 2131231164;
        public static final int noti_pref_switch3 = 2131231165;
        public static final int noti_pref_switch4 = 2131231166;
        public static final int noti_pref_switch5 = 2131231167;
        public static final int noti_pref_switch6 = 2131231168;
        /**
         * notificationsTabContainer at 2131231177 sits between notificationsTab (2131231176) and
         * off (2131231178).
         */
        public static final int notificationsTabContainer = 2131231177;
        public static final int padding_layout = 2131231183;
        public static final int pager_progress = 2131231185;
        public static final int place = 2131231197;
        public static final int place_address = 2131231198;
        public static final int place_layout = 2131231199;
        public static final int place_name = 2131231200;
        public static final int rb1 = 2131231228;
        public static final int rb2 = 2131231229;
        public static final int rb3 = 2131231230;
        public static final int rb4 = 2131231231;
        public static final int rb5 = 2131231232;
        public static final int rb6 = 2131231233;
        public static final int rb7 = 2131231234;
        /**
         * recently_search_text at 2131231237 follows recently_image (2131231235) and recently_name
         * (2131231236) from the second run.
         */
        public static final int recently_search_text = 2131231237;
        public static final int record_image = 2131231239;
        public static final int record_recycler = 2131231241;
        /**
         * recyclerView at 2131231245 opens a block of 14 consecutive first-run values that ends
         * with recycler_item at 2131231258. The block falls between recyclerLayout (2131231244)
         * and recycler_layout (2131231259), which are adjacent in the second run.
         */
        public static final int recyclerView = 2131231245;
        public static final int recycler_album = 2131231246;
        public static final int recycler_album_board = 2131231247;
        public static final int recycler_album_choice = 2131231248;
        public static final int recycler_album_order_list = 2131231249;
        public static final int recycler_apply_for = 2131231250;
        public static final int recycler_board = 2131231251;
        public static final int recycler_detail = 2131231252;
        public static final int recycler_friends_list = 2131231253;
        public static final int recycler_friends_tag = 2131231254;
        public static final int recycler_good_list = 2131231255;
        public static final int recycler_goods_tag = 2131231256;
        public static final int recycler_hash_tag = 2131231257;
        /**
         * recycler_item at 2131231258 is followed by recycler_layout (2131231259) from the second
         * run, then recycler_my_non_friends at 2131231260 here.
         */
        public static final int recycler_item = 2131231258;
        public static final int recycler_my_non_friends = 2131231260;
        public static final int recycler_my_places = 2131231261;
        public static final int recycler_non_friends_list = 2131231262;
        public static final int recycler_noti = 2131231263;
        public static final int recycler_places_tag = 2131231264;
        public static final int recycler_reply = 2131231265;
        public static final int recycler_result = 2131231266;
        public static final int recycler_search_friends_list = 2131231267;
        public static final int recycler_search_users_list = 2131231268;
        public static final int recycler_searching_user = 2131231269;
        public static final int recycler_selected = 2131231270;
        public static final int recycler_show_list = 2131231271;
        public static final int recycler_tags = 2131231272;
        public static final int recycler_users_list = 2131231273;
        /**
         * recyclerview_apply_for at 2131231274 sorts after every recycler_ name because 'v' (118)
         * comes after '_'. Java names are case-sensitive, so it is a separate constant from
         * recyclerView at 2131231245.
         */
        public static final int recyclerview_apply_for = 2131231274;
        /**
         * refreshLayout (2131231275) and refresh_layout (2131231276) are separate constants with
         * different values, so code that uses one name does not match the other.
         */
        public static final int refreshLayout = 2131231275;
        public static final int refresh_layout = 2131231276;
        public static final int relativeLayout = 2131231277;
        public static final int reply_layout = 2131231281;
        public static final int result_my_id = 2131231282;
        public static final int rg = 2131231284;
        /**
         * scrollView at 2131231300 lies between scrollIndicatorUp (2131231299) and scrollable
         * (2131231301), since 'V' (86) sorts before 'a' (97).
         */
        public static final int scrollView = 2131231300;
        public static final int searchTextView = 2131231303;
        public static final int search_bar = 2131231306;
        public static final int selected_layout = 2131231317;
        public static final int send_success_text = 2131231318;
        public static final int share_layout = 2131231319;
        /**
         * sign_up_progress_bar at 2131231325 follows signUpLayout (2131231324), since 'U' sorts
         * before '_'.
         */
        public static final int sign_up_progress_bar = 2131231325;
        /**
         * spinner_toolbar at 2131231336 falls between spacer (2131231335) and spline (2131231337),
         * because "spi" sorts before "spl".
         */
        public static final int spinner_toolbar = 2131231336;
        public static final int story_board = 2131231353;
        public static final int story_board_layout = 2131231354;
        public static final int story_layout = 2131231355;
        public static final int success_layout = 2131231359;
        /**
         * switch_ghost_mode (2131231360) comes before switch_good (2131231361) because 'h' sorts
         * before 'o'. Both follow success_layout at 2131231359.
         */
        public static final int switch_ghost_mode = 2131231360;
        public static final int switch_good = 2131231361;
        /**
         * tabs at 2131231365 follows tabMode (2131231364), since 'M' (77) sorts before 's' (115).
         * It precedes tag_accessibility_actions (2131231366), since "tab" sorts before "tag".
         */
        public static final int tabs = 2131231365;
        public static final int tag_layout = 2131231373;
        /**
         * tag_viewpager at 2131231382 ends the tag_ names. It comes after
         * tag_unhandled_key_listeners (2131231381) and before target_layout (2131231383).
         */
        public static final int tag_viewpager = 2131231382;
        /**
         * textView at 2131231391 follows textStart (2131231390) and precedes textView1 to
         * textView3 (2131231392 to 2131231394) from the second run.
         */
        public static final int textView = 2131231391;
        public static final int themeText = 2131231401;
        public static final int title_layout = 2131231405;
        /**
         * toolbar at 2131231408 is followed by toolbar_actionbar (2131231409) and top (2131231410)
         * from the second run.
         */
        public static final int toolbar = 2131231408;
        /**
         * The tv_ names fill 2131231421 to 2131231463: 43 values for 43 names in this run, with no
         * second-run name between them. triangle (2131231420) comes just before them and unchecked
         * (2131231464) just after.
         */
        public static final int tv_album = 2131231421;
        public static final int tv_album_msg = 2131231422;
        public static final int tv_album_title = 2131231423;
        public static final int tv_block_friends = 2131231424;
        public static final int tv_change_password = 2131231425;
        public static final int tv_change_phone_num = 2131231426;
        public static final int tv_count = 2131231427;
        public static final int tv_countdown = 2131231428;
        public static final int tv_cover = 2131231429;
        public static final int tv_current_phone_num = 2131231430;
        public static final int tv_custom_center = 2131231431;
        public static final int tv_date = 2131231432;
        public static final int tv_duration = 2131231433;
        public static final int tv_email_address = 2131231434;
        public static final int tv_friends_list = 2131231435;
        public static final int tv_image_num = 2131231436;
        public static final int tv_leave_membership = 2131231437;
        public static final int tv_msg = 2131231438;
        public static final int tv_name = 2131231439;
        public static final int tv_new_password = 2131231440;
        public static final int tv_new_phone_num = 2131231441;
        public static final int tv_no_data = 2131231442;
        public static final int tv_non_friends_tag = 2131231443;
        public static final int tv_non_member = 2131231444;
        public static final int tv_now_page = 2131231445;
        public static final int tv_open_source = 2131231446;
        public static final int tv_password = 2131231447;
        public static final int tv_phone_num = 2131231448;
        public static final int tv_place = 2131231449;
        public static final int tv_privacy_policy = 2131231450;
        public static final int tv_profile = 2131231451;
        public static final int tv_push_preference = 2131231452;
        public static final int tv_recently_search_user = 2131231453;
        public static final int tv_recently_tag = 2131231454;
        public static final int tv_reply_write = 2131231455;
        public static final int tv_reset_countdown = 2131231456;
        public static final int tv_select_num = 2131231457;
        public static final int tv_selected = 2131231458;
        public static final int tv_sign_out = 2131231459;
        public static final int tv_tag = 2131231460;
        public static final int tv_terms = 2131231461;
        public static final int tv_title = 2131231462;
        public static final int tv_wait = 2131231463;
        /**
         * use_document at 2131231472 follows useLogo (2131231471), since 'L' sorts before '_'. It
         * precedes user_image (2131231473), since '_' sorts before 'r'.
         */
        public static final int use_document = 2131231472;
        public static final int user_image = 2131231473;
        public static final int user_name = 2131231474;
        /**
         * webView at 2131231477 lies between visible (2131231476) and wide (2131231478) from the
         * second run.
         */
        public static final int webView = 2131231477;
        /**
         * write_date at 2131231482 follows wrap_content (2131231481), the last second-run value,
         * because "wra" sorts before "wri". It precedes writer_content because '_' sorts before
         * 'r'.
         */
        public static final int write_date = 2131231482;
        public static final int writer_content = 2131231483;
        public static final int writer_image = 2131231484;
        /**
         * writer_nick holds the largest value in the class, 2131231485. That is 16,252,162 below
         * Integer.MAX_VALUE, so every value here is a positive int.
         */
        public static final int writer_nick = 2131231485;
        /**
         * Opens the second run of 525 names. ALT holds the lowest value in the class, 2131230720.
         * Upper-case letters (codes 65 to 90) sort before lower-case ones, so the ten all-capital
         * names here take 2131230720 to 2131230729.
         */
        public static final int ALT = 2131230720;
        public static final int CTRL = 2131230721;
        public static final int FUNCTION = 2131230722;
        public static final int META = 2131230723;
        public static final int NO_DEBUG = 2131230724;
        /**
         * SHIFT (2131230725) sorts before SHOW_ALL (2131230726) because 'I' (73) comes before 'O'
         * (79). SHOW_PATH comes before SHOW_PROGRESS because 'A' comes before 'R'.
         */
        public static final int SHIFT = 2131230725;
        public static final int SHOW_ALL = 2131230726;
        public static final int SHOW_PATH = 2131230727;
        public static final int SHOW_PROGRESS = 2131230728;
        public static final int SYM = 2131230729;
        public static final int accelerate = 2131230730;
        public static final int accessibility_action_clickable_span = 2131230731;
        /**
         * The accessibility_custom_action_ names fill 2131230732 to 2131230763 in string order,
         * not numeric order. For example, _1 is 2131230733, _10 is 2131230734, _19 is 2131230743
         * and _2 is 2131230744, while _9 ends the group.
         */
        public static final int accessibility_custom_action_0 = 2131230732;
        public static final int accessibility_custom_action_1 = 2131230733;
        public static final int accessibility_custom_action_10 = 2131230734;
        public static final int accessibility_custom_action_11 = 2131230735;
        public static final int accessibility_custom_action_12 = 2131230736;
        public static final int accessibility_custom_action_13 = 2131230737;
        public static final int accessibility_custom_action_14 = 2131230738;
        public static final int accessibility_custom_action_15 = 2131230739;
        public static final int accessibility_custom_action_16 = 2131230740;
        public static final int accessibility_custom_action_17 = 2131230741;
        public static final int accessibility_custom_action_18 = 2131230742;
        public static final int accessibility_custom_action_19 = 2131230743;
        public static final int accessibility_custom_action_2 = 2131230744;
        public static final int accessibility_custom_action_20 = 2131230745;
        public static final int accessibility_custom_action_21 = 2131230746;
        public static final int accessibility_custom_action_22 = 2131230747;
        public static final int accessibility_custom_action_23 = 2131230748;
        public static final int accessibility_custom_action_24 = 2131230749;
        public static final int accessibility_custom_action_25 = 2131230750;
        public static final int accessibility_custom_action_26 = 2131230751;
        public static final int accessibility_custom_action_27 = 2131230752;
        public static final int accessibility_custom_action_28 = 2131230753;
        public static final int accessibility_custom_action_29 = 2131230754;
        public static final int accessibility_custom_action_3 = 2131230755;
        public static final int accessibility_custom_action_30 = 2131230756;
        public static final int accessibility_custom_action_31 = 2131230757;
        public static final int accessibility_custom_action_4 = 2131230758;
        public static final int accessibility_custom_action_5 = 2131230759;
        public static final int accessibility_custom_action_6 = 2131230760;
        public static final int accessibility_custom_action_7 = 2131230761;
        public static final int accessibility_custom_action_8 = 2131230762;
        public static final int accessibility_custom_action_9 = 2131230763;
        /**
         * action0 at 2131230764 comes before every action_ name, because '0' (48) sorts before '_'
         * (95).
         */
        public static final int action0 = 2131230764;
        /**
         * The names shaped action_X_to_Y start at 2131230765 and sort together with other action_
         * names. For example, action_applyForFriendFragment_to_otherHomeFragment (2131230773) is
         * directly followed by action_bar (2131230774).
         */
        public static final int action_albumBoardFragment_to_albumEditFragment = 2131230765;
        public static final int action_albumBoardFragment_to_boardOneFragment = 2131230766;
        public static final int action_albumBoardFragment_to_boardThreeFragment = 2131230767;
        public static final int action_albumBoardFragment_to_goodListFragment = 2131230768;
        public static final int action_albumBoardFragment_to_replyFragment = 2131230769;
        public static final int action_albumFragment_to_albumBoardFragment = 2131230770;
        /**
         * action_albumFragment_to_albumChnageOrder at 2131230771 sorts before
         * action_albumFragment_to_albumCreateFragment (2131230772), because 'h' (104) comes before
         * 'r' (114).
         */
        public static final int action_albumFragment_to_albumChnageOrder = 2131230771;
        public static final int action_albumFragment_to_albumCreateFragment = 2131230772;
        public static final int action_applyForFriendFragment_to_otherHomeFragment = 2131230773;
        public static final int action_bar = 2131230774;
        public static final int action_bar_activity_content = 2131230775;
        public static final int action_bar_container = 2131230776;
        public static final int action_bar_root = 2131230777;
        public static final int action_bar_spinner = 2131230778;
        public static final int action_bar_subtitle = 2131230779;
        public static final int action_bar_title = 2131230780;
        public static final int action_boardOneFragment_to_boardThreeFragment = 2131230781;
        public static final int action_boardOneFragment_to_goodListFragment = 2131230782;
        public static final int action_boardOneFragment_to_otherHomeFragment = 2131230783;
        public static final int action_boardOneFragment_to_replyFragment = 2131230784;
        public static final int action_boardTwoFragment_to_boardThreeFragment = 2131230785;
        public static final int action_container = 2131230786;
        public static final int action_context_bar = 2131230787;
        public static final int action_divider = 2131230788;
        public static final int action_friendsTabFragment_to_applyForFriendFragment = 2131230789;
        public static final int action_friendsTabFragment_to_boardOneFragment = 2131230790;
        public static final int action_friendsTabFragment_to_boardThreeFragment = 2131230791;
        public static final int action_friendsTabFragment_to_goodListFragment = 2131230792;
        public static final int action_friendsTabFragment_to_otherHomeFragment = 2131230793;
        public static final int action_friendsTabFragment_to_replyFragment = 2131230794;
        public static final int action_friendsTabFragment_to_searchUserFragment = 2131230795;
        public static final int action_goodListFragment_to_otherHomeFragment = 2131230796;
        public static final int action_homePageMainFragment_to_albumFragment = 2131230797;
        public static final int action_homePageMainFragment_to_memoryListFragment = 2131230798;
        public static final int action_homePageMainFragment_to_myFriendsFragment = 2131230799;
        public static final int action_homePageMainFragment_to_recordBoardFragment = 2131230800;
        public static final int action_image = 2131230801;
        public static final int action_memoryDetailsFragment_to_boardOneFragment = 2131230802;
        public static final int action_memoryListFragment_to_boardOneFragment = 2131230803;
        public static final int action_memoryListFragment_to_memoryDetailsFragment = 2131230804;
        public static final int action_menu_divider = 2131230805;
        public static final int action_menu_presenter = 2131230806;
        public static final int action_mode_bar = 2131230807;
        public static final int action_mode_bar_stub = 2131230808;
        public static final int action_mode_close_button = 2131230809;
        public static final int action_myFriendsFragment_to_otherHomeFragment = 2131230810;
        public static final int action_notificationsFragment_to_boardOneFragment = 2131230811;
        /**
         * This name extends action_notificationsFragment_to_boardOneFragment by a trailing '2', so
         * it sorts directly after it: 2131230812 against 2131230811.
         */
        public static final int action_notificationsFragment_to_boardOneFragment2 = 2131230812;
        public static final int action_notificationsFragment_to_otherHomeFragment = 2131230813;
        public static final int action_notificationsFragment_to_replyFragment = 2131230814;
        public static final int action_otherHomeFragment_to_albumFragment = 2131230815;
        public static final int action_otherHomeFragment_to_recordBoardFragment = 2131230816;
        public static final int action_recordBoardFragment_to_boardOneFragment = 2131230817;
        public static final int action_recordBoardFragment_to_boardThreeFragment = 2131230818;
        public static final int action_recordBoardFragment_to_goodListFragment = 2131230819;
        public static final int action_recordBoardFragment_to_replyFragment = 2131230820;
        public static final int action_replyFragment_to_otherHomeFragment = 2131230821;
        public static final int action_searchUserFragment_to_otherHomeFragment = 2131230822;
        public static final int action_settings = 2131230823;
        public static final int action_text = 2131230824;
        public static final int actions = 2131230825;
        public static final int activity_chooser_view_content = 2131230826;
        public static final int activity_title = 2131230827;
        public static final int add = 2131230828;
        public static final int adjust_height = 2131230830;
        public static final int adjust_width = 2131230831;
        /**
         * albumBoardFragment to albumFragment occupy 2131230832 to 2131230836. album_arrange from
         * the first run follows at 2131230837.
         */
        public static final int albumBoardFragment = 2131230832;
        public static final int albumChnageOrder = 2131230833;
        public static final int albumCreateFragment = 2131230834;
        public static final int albumEditFragment = 2131230835;
        public static final int albumFragment = 2131230836;
        public static final int album_cover = 2131230838;
        public static final int album_item = 2131230839;
        public static final int album_line = 2131230841;
        public static final int alertTitle = 2131230844;
        public static final int aligned = 2131230845;
        public static final int all = 2131230846;
        public static final int always = 2131230847;
        public static final int animateToEnd = 2131230848;
        public static final int animateToStart = 2131230849;
        public static final int appBarLayout = 2131230850;
        public static final int applyForFriendFragment = 2131230851;
        public static final int asConfigured = 2131230852;
        public static final int async = 2131230853;
        public static final int auto = 2131230854;
        public static final int autoComplete = 2131230855;
        public static final int autoCompleteToEnd = 2131230856;
        public static final int autoCompleteToStart = 2131230857;
        public static final int barrier = 2131230858;
        public static final int baseline = 2131230859;
        public static final int beginning = 2131230860;
        public static final int blocking = 2131230862;
        /**
         * boardOneFragment (2131230863), boardThreeFragment (2131230864) and boardTwoFragment
         * (2131230865) are ordered by their letters, not by the number a word might suggest.
         * board_friend_nick then takes 2131230866.
         */
        public static final int boardOneFragment = 2131230863;
        public static final int boardThreeFragment = 2131230864;
        public static final int boardTwoFragment = 2131230865;
        public static final int board_friend_nick = 2131230866;
        public static final int board_image = 2131230867;
        public static final int bottom = 2131230868;
        public static final int bounce = 2131230870;
        public static final int btn_add = 2131230878;
        public static final int btn_go_tag = 2131230898;
        public static final int btn_tag_friends = 2131230920;
        public static final int buttonPanel = 2131230924;
        public static final int calendar_days_header = 2131230927;
        public static final int calendar_frame = 2131230928;
        public static final int cancel_action = 2131230929;
        public static final int cancel_button = 2131230930;
        public static final int cb_album = 2131230931;
        public static final int center = 2131230932;
        public static final int center_horizontal = 2131230933;
        public static final int center_vertical = 2131230934;
        public static final int chain = 2131230936;
        public static final int chains = 2131230937;
        public static final int checkbox = 2131230938;
        public static final int checked = 2131230939;
        public static final int chip = 2131230940;
        public static final int chip_group = 2131230941;
        public static final int chronometer = 2131230942;
        public static final int clear_text = 2131230943;
        public static final int clip_horizontal = 2131230944;
        public static final int clip_vertical = 2131230945;
        public static final int close_image_view = 2131230946;
        public static final int collapseActionView = 2131230947;
        public static final int confirm_button = 2131230948;
        public static final int contentLayout = 2131230951;
        public static final int contentPanel = 2131230952;
        public static final int coordinator = 2131230953;
        public static final int cos = 2131230954;
        public static final int cover_layout = 2131230957;
        public static final int custom = 2131230958;
        public static final int customPanel = 2131230959;
        public static final int customer_message = 2131230960;
        public static final int cut = 2131230961;
        public static final int dark = 2131230962;
        public static final int dashboard = 2131230963;
        public static final int dashboard_pager = 2131230964;
        public static final int date_picker_actions = 2131230967;
        public static final int date_picker_header = 2131230968;
        public static final int date_picker_header_title = 2131230969;
        public static final int decelerate = 2131230970;
        public static final int decelerateAndComplete = 2131230971;
        public static final int decor_content_parent = 2131230972;
        public static final int default_activity_button = 2131230973;
        public static final int deltaRelative = 2131230974;
        public static final int design_bottom_sheet = 2131230975;
        public static final int design_menu_item_action_area = 2131230976;
        public static final int design_menu_item_action_area_stub = 2131230977;
        public static final int design_menu_item_text = 2131230978;
        public static final int design_navigation_view = 2131230979;
        public static final int dimensions = 2131230981;
        public static final int direct = 2131230982;
        public static final int disableHome = 2131230983;
        public static final int dragDown = 2131230984;
        public static final int dragLeft = 2131230985;
        public static final int dragRight = 2131230986;
        public static final int dragUp = 2131230987;
        public static final int dropdown_menu = 2131230988;
        public static final int easeIn = 2131230989;
        public static final int easeInOut = 2131230990;
        public static final int easeOut = 2131230991;
        public static final int edit_layout = 2131230997;
        public static final int edit_query = 2131231004;
        public static final int end = 2131231009;
        public static final int end_padder = 2131231010;
        public static final int enterAlways = 2131231011;
        public static final int enterAlwaysCollapsed = 2131231012;
        public static final int exitUntilCollapsed = 2131231017;
        public static final int expand_activities_button = 2131231018;
        public static final int expanded_menu = 2131231019;
        public static final int fade = 2131231020;
        public static final int feed_image = 2131231021;
        public static final int feed_layout = 2131231022;
        public static final int fill = 2131231023;
        public static final int fill_horizontal = 2131231024;
        public static final int fill_vertical = 2131231025;
        public static final int filled = 2131231026;
        public static final int filter_chip = 2131231027;
        public static final int find_account_layout = 2131231028;
        public static final int fitToContents = 2131231029;
        public static final int fixed = 2131231030;
        public static final int flip = 2131231031;
        public static final int forever = 2131231032;
        public static final int frame_layout = 2131231033;
        public static final int friendsLayout = 2131231036;
        public static final int friendsTab = 2131231037;
        public static final int friendsTabFragment = 2131231039;
        public static final int galleryFragment = 2131231040;
        public static final int ghost_view = 2131231041;
        public static final int glide_custom_view_target_tag = 2131231042;
        public static final int gone = 2131231044;
        public static final int goodListFragment = 2131231045;
        public static final int graph = 2131231046;
        public static final int graph_wrap = 2131231047;
        public static final int group_divider = 2131231048;
        public static final int groups = 2131231049;
        public static final int hideable = 2131231050;
        public static final int home = 2131231051;
        public static final int homeAsUp = 2131231052;
        public static final int homePageMainFragment = 2131231053;
        public static final int homePageTab = 2131231054;
        public static final int honorRequest = 2131231057;
        public static final int hybrid = 2131231058;
        public static final int icon = 2131231059;
        public static final int icon_group = 2131231060;
        public static final int icon_only = 2131231061;
        public static final int ifRoom = 2131231062;
        public static final int ignore = 2131231063;
        public static final int ignoreRequest = 2131231064;
        public static final int image = 2131231065;
        public static final int image_album = 2131231067;
        public static final int image_date = 2131231068;
        public static final int image_place = 2131231070;
        public static final int image_pref = 2131231071;
        public static final int image_tag = 2131231072;
        public static final int image_write = 2131231073;
        public static final int indicator = 2131231074;
        public static final int info = 2131231075;
        public static final int insta_root = 2131231076;
        public static final int insta_tag = 2131231077;
        public static final int insta_tag_photo = 2131231078;
        public static final int invisible = 2131231080;
        public static final int italic = 2131231081;
        public static final int item_board = 2131231082;
        public static final int item_friend = 2131231083;
        public static final int item_text = 2131231086;
        public static final int item_touch_helper_previous_elevation = 2131231087;
        public static final int iv_album = 2131231088;
        public static final int iv_btn = 2131231090;
        public static final int iv_place = 2131231093;
        public static final int jumpToEnd = 2131231096;
        public static final int jumpToStart = 2131231097;
        public static final int labeled = 2131231098;
        public static final int largeLabel = 2131231099;
        public static final int layout = 2131231100;
        public static final int left = 2131231101;
        public static final int light = 2131231102;
        /**
         * line1 to line3 hold 2131231103 to 2131231105, followed by linear (2131231106).
         * linearLayout at 2131231107 is followed directly by linearLayout2 at 2131231108, and
         * linearLayout6 ends that group at 2131231112.
         */
        public static final int line1 = 2131231103;
        public static final int line2 = 2131231104;
        public static final int line3 = 2131231105;
        public static final int linear = 2131231106;
        public static final int linearLayout = 2131231107;
        public static final int linearLayout2 = 2131231108;
        public static final int linearLayout3 = 2131231109;
        public static final int linearLayout4 = 2131231110;
        public static final int linearLayout5 = 2131231111;
        public static final int linearLayout6 = 2131231112;
        public static final int listMode = 2131231114;
        public static final int list_item = 2131231116;
        public static final int main_content = 2131231117;
        public static final int main_hp_nick = 2131231118;
        public static final int main_hp_theme = 2131231119;
        public static final int main_hp_title = 2131231120;
        public static final int masked = 2131231121;
        public static final int media_actions = 2131231122;
        public static final int memoryDetailsFragment = 2131231123;
        public static final int memoryListFragment = 2131231124;
        public static final int memory_layout = 2131231125;
        public static final int memory_line = 2131231126;
        public static final int menu_layout = 2131231129;
        public static final int message = 2131231130;
        public static final int middle = 2131231131;
        public static final int mini = 2131231132;
        public static final int month_bar = 2131231133;
        public static final int month_drop_select = 2131231134;
        public static final int month_grid = 2131231135;
        public static final int month_next = 2131231136;
        public static final int month_pager = 2131231137;
        public static final int month_previous = 2131231138;
        public static final int motion_base = 2131231139;
        public static final int mtrl_card_checked_layer_id = 2131231140;
        public static final int mtrl_child_content_container = 2131231141;
        public static final int mtrl_internal_children_alpha_tag = 2131231142;
        public static final int multiply = 2131231143;
        public static final int myFriendsFragment = 2131231144;
        public static final int my_non_friends_title = 2131231146;
        public static final int my_places_title = 2131231149;
        public static final int nav_controller_view_tag = 2131231150;
        public static final int navigation_friends_tab = 2131231151;
        public static final int navigation_gallery = 2131231152;
        public static final int navigation_graph_main = 2131231153;
        public static final int navigation_header_container = 2131231154;
        public static final int navigation_homepage = 2131231155;
        public static final int navigation_notifications = 2131231156;
        public static final int never = 2131231158;
        public static final int noScroll = 2131231160;
        public static final int none = 2131231161;
        public static final int normal = 2131231162;
        /**
         * noti_pref_text4 to noti_pref_text6 take 2131231169 to 2131231171, right after the six
         * first-run noti_pref_switch values.
         */
        public static final int noti_pref_text4 = 2131231169;
        public static final int noti_pref_text5 = 2131231170;
        public static final int noti_pref_text6 = 2131231171;
        public static final int notification_background = 2131231172;
        public static final int notification_main_column = 2131231173;
        public static final int notification_main_column_container = 2131231174;
        public static final int notificationsFragment = 2131231175;
        public static final int notificationsTab = 2131231176;
        public static final int off = 2131231178;
        public static final int on = 2131231179;
        public static final int otherHomeFragment = 2131231180;
        public static final int outline = 2131231181;
        public static final int packed = 2131231182;
        public static final int pageFragment = 2131231184;
        public static final int parallax = 2131231186;
        public static final int parent = 2131231187;
        public static final int parentPanel = 2131231188;
        public static final int parentRelative = 2131231189;
        public static final int parent_matrix = 2131231190;
        public static final int password_toggle = 2131231191;
        public static final int path = 2131231192;
        public static final int pathRelative = 2131231193;
        public static final int peekHeight = 2131231194;
        public static final int percent = 2131231195;
        public static final int pin = 2131231196;
        /**
         * The 18 places_autocomplete_ names fill 2131231201 to 2131231218. They come after
         * place_name (2131231200) from the first run, because "place_" sorts before "places".
         */
        public static final int places_autocomplete_action_bar = 2131231201;
        public static final int places_autocomplete_back_button = 2131231202;
        public static final int places_autocomplete_clear_button = 2131231203;
        public static final int places_autocomplete_edit_text = 2131231204;
        public static final int places_autocomplete_error = 2131231205;
        public static final int places_autocomplete_error_message = 2131231206;
        public static final int places_autocomplete_error_progress = 2131231207;
        public static final int places_autocomplete_list = 2131231208;
        public static final int places_autocomplete_overlay_content = 2131231209;
        public static final int places_autocomplete_overlay_root = 2131231210;
        public static final int places_autocomplete_powered_by_google = 2131231211;
        public static final int places_autocomplete_prediction_primary_text = 2131231212;
        public static final int places_autocomplete_prediction_secondary_text = 2131231213;
        public static final int places_autocomplete_progress = 2131231214;
        public static final int places_autocomplete_search_button = 2131231215;
        public static final int places_autocomplete_search_input = 2131231216;
        public static final int places_autocomplete_separator = 2131231217;
        public static final int places_autocomplete_try_again = 2131231218;
        public static final int position = 2131231219;
        public static final int postLayout = 2131231220;
        public static final int pref_layout = 2131231221;
        public static final int pref_title = 2131231222;
        /**
         * progressBar (2131231223) sorts before progress_circular (2131231224) and
         * progress_horizontal (2131231225), because 'B' comes before '_'.
         */
        public static final int progressBar = 2131231223;
        public static final int progress_circular = 2131231224;
        public static final int progress_horizontal = 2131231225;
        public static final int radio = 2131231226;
        public static final int ratio = 2131231227;
        public static final int recently_image = 2131231235;
        public static final int recently_name = 2131231236;
        public static final int recordBoardFragment = 2131231238;
        public static final int record_layout = 2131231240;
        public static final int record_title = 2131231242;
        public static final int rectangles = 2131231243;
        /**
         * recyclerLayout (2131231244) and recycler_layout on the next line are adjacent here but
         * 15 apart in value. The 14 first-run names from recyclerView to recycler_item take
         * 2131231245 to 2131231258.
         */
        public static final int recyclerLayout = 2131231244;
        public static final int recycler_layout = 2131231259;
        public static final int remove_tag_image_view = 2131231278;
        public static final int replyFragment = 2131231279;
        public static final int reply_edit_layout = 2131231280;
        public static final int reverseSawtooth = 2131231283;
        public static final int right = 2131231285;
        public static final int right_icon = 2131231286;
        public static final int right_side = 2131231287;
        public static final int root_layout_tagged_photo = 2131231288;
        public static final int rounded = 2131231289;
        public static final int satellite = 2131231290;
        public static final int save_image_matrix = 2131231291;
        public static final int save_non_transition_alpha = 2131231292;
        public static final int save_scale_type = 2131231293;
        public static final int sawtooth = 2131231294;
        public static final int scale = 2131231295;
        public static final int screen = 2131231296;
        public static final int scroll = 2131231297;
        public static final int scrollIndicatorDown = 2131231298;
        public static final int scrollIndicatorUp = 2131231299;
        public static final int scrollable = 2131231301;
        public static final int searchLayout = 2131231302;
        public static final int searchUserFragment = 2131231304;
        public static final int search_badge = 2131231305;
        public static final int search_button = 2131231307;
        public static final int search_close_btn = 2131231308;
        public static final int search_edit_frame = 2131231309;
        public static final int search_go_btn = 2131231310;
        public static final int search_mag_icon = 2131231311;
        public static final int search_plate = 2131231312;
        public static final int search_src_text = 2131231313;
        public static final int search_voice_btn = 2131231314;
        public static final int select_dialog_listview = 2131231315;
        public static final int selected = 2131231316;
        public static final int shortcut = 2131231320;
        public static final int showCustom = 2131231321;
        public static final int showHome = 2131231322;
        public static final int showTitle = 2131231323;
        public static final int signUpLayout = 2131231324;
        public static final int sin = 2131231326;
        public static final int skipCollapsed = 2131231327;
        public static final int slide = 2131231328;
        public static final int smallLabel = 2131231329;
        public static final int snackbar_action = 2131231330;
        public static final int snackbar_text = 2131231331;
        public static final int snap = 2131231332;
        public static final int snapMargins = 2131231333;
        public static final int sorry_msg = 2131231334;
        public static final int spacer = 2131231335;
        public static final int spline = 2131231337;
        public static final int split_action_bar = 2131231338;
        public static final int spread = 2131231339;
        public static final int spread_inside = 2131231340;
        public static final int square = 2131231341;
        public static final int src_atop = 2131231342;
        public static final int src_in = 2131231343;
        public static final int src_over = 2131231344;
        public static final int standard = 2131231345;
        public static final int start = 2131231346;
        public static final int startHorizontal = 2131231347;
        public static final int startVertical = 2131231348;
        public static final int staticLayout = 2131231349;
        public static final int staticPostLayout = 2131231350;
        public static final int status_bar_latest_event_content = 2131231351;
        public static final int stop = 2131231352;
        public static final int stretch = 2131231356;
        public static final int submenuarrow = 2131231357;
        public static final int submit_area = 2131231358;
        public static final int tabItem_account = 2131231362;
        public static final int tabItem_password = 2131231363;
        public static final int tabMode = 2131231364;
        /**
         * The tag_ names run from 2131231366 to 2131231382. The first-run tag_layout takes
         * 2131231373, between tag_indicator (2131231372) and tag_root (2131231374), and
         * tag_viewpager closes the group.
         */
        public static final int tag_accessibility_actions = 2131231366;
        public static final int tag_accessibility_clickable_spans = 2131231367;
        public static final int tag_accessibility_heading = 2131231368;
        public static final int tag_accessibility_pane_title = 2131231369;
        public static final int tag_idx = 2131231370;
        public static final int tag_image_view = 2131231371;
        public static final int tag_indicator = 2131231372;
        /**
         * tag_root (2131231374) precedes tag_root2 (2131231375), because a name that another name
         * extends sorts first.
         */
        public static final int tag_root = 2131231374;
        public static final int tag_root2 = 2131231375;
        public static final int tag_screen_reader_focusable = 2131231376;
        public static final int tag_text_container = 2131231377;
        public static final int tag_text_view = 2131231378;
        public static final int tag_transition_group = 2131231379;
        public static final int tag_unhandled_key_event_manager = 2131231380;
        public static final int tag_unhandled_key_listeners = 2131231381;
        public static final int target_layout = 2131231383;
        public static final int terrain = 2131231384;
        public static final int text = 2131231385;
        public static final int text2 = 2131231386;
        public static final int textEnd = 2131231387;
        public static final int textSpacerNoButtons = 2131231388;
        public static final int textSpacerNoTitle = 2131231389;
        public static final int textStart = 2131231390;
        /**
         * textView1 to textView3 take 2131231392 to 2131231394, directly after the first-run
         * textView at 2131231391.
         */
        public static final int textView1 = 2131231392;
        public static final int textView2 = 2131231393;
        public static final int textView3 = 2131231394;
        public static final int text_input_end_icon = 2131231395;
        public static final int text_input_start_icon = 2131231396;
        public static final int textinput_counter = 2131231397;
        public static final int textinput_error = 2131231398;
        public static final int textinput_helper_text = 2131231399;
        public static final int themeLayout = 2131231400;
        public static final int time = 2131231402;
        public static final int title = 2131231403;
        public static final int titleDividerNoCustom = 2131231404;
        public static final int title_template = 2131231406;
        public static final int toggle = 2131231407;
        public static final int toolbar_actionbar = 2131231409;
        public static final int top = 2131231410;
        public static final int topPanel = 2131231411;
        public static final int touch_outside = 2131231412;
        public static final int transitionToEnd = 2131231413;
        public static final int transitionToStart = 2131231414;
        public static final int transition_current_scene = 2131231415;
        public static final int transition_layout_save = 2131231416;
        public static final int transition_position = 2131231417;
        public static final int transition_scene_layoutid_cache = 2131231418;
        public static final int transition_transform = 2131231419;
        public static final int triangle = 2131231420;
        /**
         * unchecked at 2131231464 comes right after the last first-run tv_ name, tv_wait at
         * 2131231463.
         */
        public static final int unchecked = 2131231464;
        public static final int under_line = 2131231465;
        /**
         * under_line (2131231465), under_line2 (2131231466) and under_line_2 (2131231467) are
         * three separate constants. '2' (50) sorts before '_' (95), so under_line2 comes before
         * under_line_2.
         */
        public static final int under_line2 = 2131231466;
        public static final int under_line_2 = 2131231467;
        public static final int uniform = 2131231468;
        public static final int unlabeled = 2131231469;
        public static final int up = 2131231470;
        public static final int useLogo = 2131231471;
        public static final int view_offset_helper = 2131231475;
        public static final int visible = 2131231476;
        public static final int wide = 2131231478;
        public static final int withText = 2131231479;
        public static final int wrap = 2131231480;
        /**
         * wrap_content at 2131231481 ends the second run. The first run goes on above it from
         * write_date at 2131231482 to writer_nick at 2131231485.
         */
        public static final int wrap_content = 2131231481;
    }
}
