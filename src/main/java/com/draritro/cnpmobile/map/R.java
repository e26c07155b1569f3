package com.draritro.cnpmobile.map;

public final class R {

    public static final class color {
        public static final int trans_light_grey = 2131099867;

        private color() {
        }
    }

    public static final class drawable {
        public static final int cross_hair = 2131230839;

        private drawable() {
        }
    }

    public static final class id {
        public static final int surface_view = 2131297207;

        private id() {
        }
    }

    public static final class layout {
        public static final int map_fragment = 2131492987;

        private layout() {
        }
    }

    public static final class raw {
        public static final int licences = 2131689472;
        public static final int line_shader_v = 2131689473;
        public static final int marker_shader_v = 2131689474;
        public static final int shape_shader_f = 2131689475;
        public static final int shape_shader_v = 2131689476;
        public static final int texture_shader_f = 2131689477;
        public static final int texture_shader_v = 2131689478;

        private raw() {
        }
    }

    public static final class string {
        public static final int action_layers = 2131755048;
        public static final int app_name = 2131755057;

        private string() {
        }
    }

    private R() {
    }
}
