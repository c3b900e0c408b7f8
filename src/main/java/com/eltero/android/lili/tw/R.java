package com.eltero.android.lili.tw;

public final class R {
    private R() {}

    public static final class mipmap {
        public static int ic_launcher = 2131689472;

        private mipmap() {}
    }

    public static final class string {
        public static int ads_application_id = 2131820573;
        public static int app_name = 2131820575;
        public static int default_web_client_id = 2131820637;
        public static int facebook_app_id = 2131820639;
        public static int facebook_client_token = 2131820640;
        public static int fb_login_protocol_scheme = 2131820644;
        public static int gcm_defaultSenderId = 2131820646;
        public static int google_api_key = 2131820648;
        public static int google_app_id = 2131820649;
        public static int google_crash_reporting_api_key = 2131820650;
        public static int google_storage_bucket = 2131820651;
        public static int project_id = 2131820784;

        private string() {}
    }

    public static final class xml {
        public static int file_paths = 2132017154;

        private xml() {}
    }
}
