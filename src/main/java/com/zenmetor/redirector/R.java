package com.zenmetor.redirector;

public final class R {
    private R() {
    }

    public static final class drawable {

        public static final int ic_launcher = 2131231051;

        private drawable() {
        }
    }
    public static final class string {

        /** Application label. */
        public static final int app_name = 2131689501;

        private string() {
        }
    }
    public static final class style {
        public static final int AppBaseTheme = 2131755017;

        /** Application theme. */
        public static final int AppTheme = 2131755018;

        private style() {
        }
    }
}
