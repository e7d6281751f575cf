package net.torlevo.android.player.business;

public final class R {


    private R() {
    }

    public static final class string {

        public static final int plv_media_player_bitrate_auto = 2131625021;
        public static final int plv_media_player_bitrate_fluency = 2131625022;
        public static final int plv_media_player_bitrate_high = 2131625023;
        public static final int plv_media_player_bitrate_standard = 2131625024;
        public static final int plv_media_player_bitrate_super = 2131625025;
        public static final int plv_media_player_bitrate_unknown = 2131625026;
        public static final int plv_media_player_error_download_create_directory_failed = 2131625027;
        public static final int plv_media_player_error_download_general_failed = 2131625028;
        public static final int plv_media_player_error_download_key_failed = 2131625029;
        public static final int plv_media_player_error_download_m3u8_failed = 2131625030;
        public static final int plv_media_player_error_download_no_target_bitrate = 2131625031;
        public static final int plv_media_player_error_download_space_not_enough = 2131625032;
        public static final int plv_media_player_error_download_video_url_is_null = 2131625033;
        public static final int plv_media_player_error_general_player_error = 2131625034;
        public static final int plv_media_player_error_get_video_json_error = 2131625035;
        public static final int plv_media_player_error_get_video_pdx_error = 2131625036;
        public static final int plv_media_player_error_get_video_token_error = 2131625037;
        public static final int plv_media_player_route_1 = 2131625038;
        public static final int plv_media_player_route_2 = 2131625039;
        public static final int plv_media_player_route_3 = 2131625040;
        private string() {
        }
    }
}
