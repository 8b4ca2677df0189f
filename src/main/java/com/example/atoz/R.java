package com.example.atoz;

public final class R {

    private R() {
    }

    public static final class color {
        public static int black = 2131034145;
        public static int white = 2131034886;

        private color() {
        }
    }

    public static final class drawable {
        public static int atoz = 2131165304;
        public static int clear_shape = 2131165315;
        public static int clear_shape_super_thin = 2131165316;
        public static int clear_shape_thin = 2131165317;
        public static int database = 2131165318;
        public static int edit_text_shadow = 2131165324;
        public static int ic_add_a_photo = 2131165325;
        public static int ic_baseline_account_circle_24 = 2131165327;
        public static int ic_broken_image = 2131165328;
        public static int ic_launcher_background = 2131165338;
        public static int ic_launcher_foreground = 2131165339;
        public static int ic_remove = 2131165347;
        public static int lock = 2131165350;
        public static int manual_book = 2131165362;
        public static int outline_send_24 = 2131165424;
        public static int person_icon = 2131165425;
        public static int public_chat = 2131165426;
        public static int public_chat_globe = 2131165427;
        public static int public_globe = 2131165428;
        public static int rounded_message_blue = 2131165429;
        public static int rounded_message_blue_thin = 2131165430;
        public static int rounded_message_yellow = 2131165431;
        public static int rounded_message_yellow_thin = 2131165432;
        public static int search = 2131165433;
        public static int setting = 2131165434;
        public static int star_0 = 2131165435;
        public static int star_1 = 2131165436;
        public static int star_2 = 2131165437;
        public static int star_3 = 2131165438;
        public static int star_4 = 2131165439;
        public static int web = 2131165443;
        public static int wifi = 2131165444;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_language = 2131230783;
        public static int action_logout = 2131230784;
        public static int action_settings = 2131230790;
        public static int action_trash = 2131230792;
        public static int btnChat = 2131230825;
        public static int btnData = 2131230826;
        public static int btnDetail = 2131230827;
        public static int btnLogin = 2131230828;
        public static int btnMainMenu = 2131230829;
        public static int btnNote = 2131230830;
        public static int btnPost = 2131230831;
        public static int btnRegister = 2131230832;
        public static int btnSent = 2131230833;
        public static int button3 = 2131230834;
        public static int cardView = 2131230839;
        public static int cardViewHome1 = 2131230840;
        public static int card_view = 2131230841;
        public static int edCategory = 2131230910;
        public static int edContent = 2131230911;
        public static int edEmail = 2131230912;
        public static int edName = 2131230913;
        public static int edPassword = 2131230914;
        public static int edTitle = 2131230915;
        public static int imageView = 2131230969;
        public static int imageView2 = 2131230970;
        public static int img_item_photo = 2131230971;
        public static int img_item_star = 2131230972;
        public static int ivDataSensor = 2131230981;
        public static int ivMessenger = 2131230982;
        public static int main = 2131230996;
        public static int main2 = 2131230997;
        public static int miCompose = 2131231024;
        public static int miProfile = 2131231025;
        public static int progressBar = 2131231112;
        public static int rvChatMessage = 2131231126;
        public static int rvDataSensor = 2131231127;
        public static int rv_content = 2131231128;
        public static int textView = 2131231211;
        public static int textView10 = 2131231212;
        public static int textView11 = 2131231213;
        public static int textView13 = 2131231214;
        public static int textView14 = 2131231215;
        public static int textView2 = 2131231216;
        public static int textView3 = 2131231217;
        public static int textView4 = 2131231218;
        public static int textView5 = 2131231219;
        public static int textView6 = 2131231220;
        public static int textView7 = 2131231221;
        public static int textView8 = 2131231222;
        public static int textView9 = 2131231223;
        public static int text_home = 2131231224;
        public static int tvCategory = 2131231253;
        public static int tvContent = 2131231254;
        public static int tvContentSize = 2131231255;
        public static int tvCreator = 2131231256;
        public static int tvData1 = 2131231257;
        public static int tvData2 = 2131231258;
        public static int tvData3 = 2131231259;
        public static int tvData4 = 2131231260;
        public static int tvDate = 2131231261;
        public static int tvDeviceId = 2131231262;
        public static int tvLogin = 2131231263;
        public static int tvMainMenu = 2131231264;
        public static int tvMessage = 2131231265;
        public static int tvMessenger = 2131231266;
        public static int tvRegister = 2131231267;
        public static int tvTimestamp = 2131231268;
        public static int tvTitle = 2131231269;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_chat = 2131427356;
        public static int activity_content_detail = 2131427357;
        public static int activity_data = 2131427358;
        public static int activity_home = 2131427359;
        public static int activity_login = 2131427360;
        public static int activity_main = 2131427361;
        public static int activity_post_content = 2131427362;
        public static int activity_register = 2131427363;
        public static int activity_splash = 2131427364;
        public static int item_row_content = 2131427383;
        public static int item_row_data_sensor = 2131427384;
        public static int item_row_message = 2131427385;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class menu {
        public static int main = 2131558400;
        public static int menu_main = 2131558401;

        private menu() {
        }
    }

    public static final class string {
        public static int action_language = 2131755035;
        public static int action_logout = 2131755036;
        public static int action_settings = 2131755037;
        public static int app_name = 2131755039;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_Atoz = 2131820633;
        public static int Theme_Atoz = 2131821090;
        public static int Theme_Atoz_NoActionBar = 2131821091;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}
