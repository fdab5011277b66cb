package com.belrolia.bstats;

/**
 * Every field holds a color resource ID in the 0x7F07xxxx range. For example, 2131165184 is
 * 0x7F070000 (entry 0) and 2131165393 is 0x7F0700D1 (entry 209). The int is a lookup key, not an
 * ARGB color. Passing it straight to a method that takes a color paints a meaningless value, so
 * resolve it through Resources.getColor or a compat helper first. The numbers must match the
 * compiled resource table; after a hand edit, the lookup fails with Resources.NotFoundException or
 * returns a different color.
 */
public final class R$color {
    /**
     * Fields with an initializer are constant expressions that javac copies into each class that
     * reads them. A changed value reaches those classes only when they are recompiled.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131165378;
    public static final int abc_background_cache_hint_selector_material_light = 2131165379;
    public static final int abc_input_method_navigation_guard = 2131165204;
    public static final int abc_primary_text_disable_only_material_dark = 2131165380;
    public static final int abc_primary_text_disable_only_material_light = 2131165381;
    public static final int abc_primary_text_material_dark = 2131165382;
    public static final int abc_primary_text_material_light = 2131165383;
    public static final int abc_search_url_text = 2131165384;
    public static final int abc_search_url_text_normal = 2131165201;
    public static final int abc_search_url_text_pressed = 2131165203;
    public static final int abc_search_url_text_selected = 2131165202;
    public static final int abc_secondary_text_material_dark = 2131165385;
    public static final int abc_secondary_text_material_light = 2131165386;
    public static final int accent_material_dark = 2131165216;
    public static final int accent_material_light = 2131165215;
    public static final int amber_accent = 2131165289;
    public static final int amber_main = 2131165286;
    public static final int amber_main100 = 2131165288;
    public static final int amber_main700 = 2131165287;
    public static final int app_background = 2131165335;
    public static final int background = 2131165334;
    public static final int background_floating_material_dark = 2131165207;
    public static final int background_floating_material_light = 2131165208;
    public static final int background_material_dark = 2131165205;
    public static final int background_material_light = 2131165206;
    public static final int battr_end_ics = 2131165333;
    public static final int battr_mid_ics = 2131165332;
    public static final int battr_start_ics = 2131165331;
    public static final int blue_accent = 2131165325;
    public static final int blue_grey_accent = 2131165317;
    public static final int blue_grey_main = 2131165314;
    public static final int blue_grey_main100 = 2131165316;
    public static final int blue_grey_main700 = 2131165315;
    public static final int blue_main = 2131165322;
    public static final int blue_main100 = 2131165324;
    public static final int blue_main700 = 2131165323;
    public static final int bright_foreground_disabled_material_dark = 2131165223;
    public static final int bright_foreground_disabled_material_light = 2131165224;
    public static final int bright_foreground_inverse_material_dark = 2131165225;
    public static final int bright_foreground_inverse_material_light = 2131165226;
    public static final int bright_foreground_material_dark = 2131165221;
    public static final int bright_foreground_material_light = 2131165222;
    public static final int brown_accent = 2131165313;
    public static final int brown_main = 2131165310;
    public static final int brown_main100 = 2131165312;
    public static final int brown_main700 = 2131165311;
    public static final int button_material_dark = 2131165217;
    public static final int button_material_light = 2131165218;
    /**
     * colorPrimary, colorPrimaryDark, colorPrimaryLight and colorAccent run from 2131165266 to
     * 2131165269. theme_primary and theme_primary_dark have their own IDs, so they resolve to
     * separate entries even where the stored colors match.
     */
    public static final int colorAccent = 2131165269;
    public static final int colorPrimary = 2131165266;
    public static final int colorPrimaryDark = 2131165267;
    public static final int colorPrimaryLight = 2131165268;
    public static final int common_action_bar_splitter = 2131165364;
    public static final int common_signin_btn_dark_text_default = 2131165355;
    public static final int common_signin_btn_dark_text_disabled = 2131165357;
    public static final int common_signin_btn_dark_text_focused = 2131165358;
    public static final int common_signin_btn_dark_text_pressed = 2131165356;
    public static final int common_signin_btn_default_background = 2131165363;
    public static final int common_signin_btn_light_text_default = 2131165359;
    public static final int common_signin_btn_light_text_disabled = 2131165361;
    public static final int common_signin_btn_light_text_focused = 2131165362;
    public static final int common_signin_btn_light_text_pressed = 2131165360;
    public static final int common_signin_btn_text_dark = 2131165387;
    public static final int common_signin_btn_text_light = 2131165388;
    public static final int cyan_accent = 2131165297;
    public static final int cyan_main = 2131165294;
    public static final int cyan_main100 = 2131165296;
    public static final int cyan_main700 = 2131165295;
    public static final int deep_orange_accent = 2131165305;
    public static final int deep_orange_main = 2131165302;
    public static final int deep_orange_main100 = 2131165304;
    public static final int deep_orange_main700 = 2131165303;
    public static final int deeppurle_accent = 2131165273;
    public static final int deeppurle_main = 2131165270;
    public static final int deeppurle_main100 = 2131165272;
    public static final int deeppurle_main700 = 2131165271;
    public static final int default_circle_indicator_fill_color = 2131165192;
    public static final int default_circle_indicator_page_color = 2131165193;
    public static final int default_circle_indicator_stroke_color = 2131165194;
    public static final int default_line_indicator_selected_color = 2131165195;
    public static final int default_line_indicator_unselected_color = 2131165196;
    public static final int default_title_indicator_footer_color = 2131165197;
    public static final int default_title_indicator_selected_color = 2131165198;
    public static final int default_title_indicator_text_color = 2131165199;
    public static final int default_underline_indicator_selected_color = 2131165200;
    public static final int dim_foreground_disabled_material_dark = 2131165229;
    public static final int dim_foreground_disabled_material_light = 2131165230;
    public static final int dim_foreground_material_dark = 2131165227;
    public static final int dim_foreground_material_light = 2131165228;
    public static final int divider = 2131165260;
    public static final int divider_invert = 2131165265;
    public static final int extra_light_blue = 2131165338;
    /**
     * graph_fill_color, stat_cloud_l1, stat_cloud_l5, stat_local_l1, stat_local_l3, stat_local_l5,
     * stat_na and theme_accent are blank finals filled in the static block. They are not
     * constants, so they cannot appear as switch case labels or annotation values. Readers fetch
     * them when this class is initialized rather than having them copied in at compile time.
     */
    public static final int graph_fill_color;
    public static final int green_accent = 2131165301;
    public static final int green_main = 2131165298;
    public static final int green_main100 = 2131165300;
    public static final int green_main700 = 2131165299;
    public static final int highlighted_text_material_dark = 2131165233;
    public static final int highlighted_text_material_light = 2131165234;
    public static final int hint_foreground_material_dark = 2131165231;
    public static final int hint_foreground_material_light = 2131165232;
    public static final int ics_60 = 2131165336;
    public static final int indigo_accent = 2131165285;
    public static final int indigo_main = 2131165282;
    public static final int indigo_main100 = 2131165284;
    public static final int indigo_main700 = 2131165283;
    public static final int info_text_color_label = 2131165339;
    public static final int info_text_color_value = 2131165340;
    public static final int lib_text_color_selector = 2131165389;
    public static final int light_blue = 2131165337;
    public static final int light_blue_accent = 2131165293;
    public static final int light_blue_main = 2131165290;
    public static final int light_blue_main100 = 2131165292;
    public static final int light_blue_main700 = 2131165291;
    public static final int lime_accent = 2131165309;
    public static final int lime_main = 2131165306;
    public static final int lime_main100 = 2131165308;
    public static final int lime_main700 = 2131165307;
    public static final int link_text_material_dark = 2131165235;
    public static final int link_text_material_light = 2131165236;
    public static final int material_blue_grey_800 = 2131165247;
    public static final int material_blue_grey_900 = 2131165248;
    public static final int material_blue_grey_950 = 2131165249;
    public static final int material_deep_teal_200 = 2131165245;
    public static final int material_deep_teal_500 = 2131165246;
    public static final int mobihelp_conversation_agent_text = 2131165253;
    public static final int mobihelp_conversation_review_request_text = 2131165254;
    public static final int mobihelp_conversation_user_text = 2131165252;
    public static final int mobihelp_divider_dark = 2131165256;
    public static final int mobihelp_divider_light = 2131165255;
    public static final int mobihelp_ticket_unread_count_bubble_text = 2131165250;
    public static final int mobihelp_unread_count_indicator_bg = 2131165251;
    public static final int mobihelp_white = 2131165257;
    public static final int pink_accent = 2131165281;
    public static final int pink_main = 2131165278;
    public static final int pink_main100 = 2131165280;
    public static final int pink_main700 = 2131165279;
    public static final int primary_dark_material_dark = 2131165211;
    public static final int primary_dark_material_light = 2131165212;
    public static final int primary_material_dark = 2131165209;
    public static final int primary_material_light = 2131165210;
    public static final int primary_text_default_material_dark = 2131165239;
    public static final int primary_text_default_material_light = 2131165237;
    public static final int primary_text_disabled_material_dark = 2131165243;
    public static final int primary_text_disabled_material_light = 2131165241;
    public static final int purple_accent = 2131165321;
    public static final int purple_main = 2131165318;
    public static final int purple_main100 = 2131165320;
    public static final int purple_main700 = 2131165319;
    public static final int red_accent = 2131165329;
    public static final int red_main = 2131165326;
    public static final int red_main100 = 2131165328;
    public static final int red_main700 = 2131165327;
    public static final int ripple_material_dark = 2131165213;
    public static final int ripple_material_light = 2131165214;
    public static final int secondary_text_default_material_dark = 2131165240;
    public static final int secondary_text_default_material_light = 2131165238;
    public static final int secondary_text_disabled_material_dark = 2131165244;
    public static final int secondary_text_disabled_material_light = 2131165242;
    /**
     * The five levels of each set take consecutive IDs: stat_local_l1 to l5 are 2131165341 to
     * 2131165345, and stat_cloud_l1 to l5 are 2131165346 to 2131165350. Level n is therefore the
     * l1 ID plus n minus 1. Code that picks a level by arithmetic on these IDs depends on the
     * resource table keeping that order.
     */
    public static final int stat_cloud_l1;
    public static final int stat_cloud_l2 = 2131165347;
    public static final int stat_cloud_l3 = 2131165348;
    public static final int stat_cloud_l4 = 2131165349;
    public static final int stat_cloud_l5;
    public static final int stat_local_l1;
    public static final int stat_local_l2 = 2131165342;
    public static final int stat_local_l3;
    public static final int stat_local_l4 = 2131165344;
    public static final int stat_local_l5;
    /**
     * stat_na follows directly at 2131165351, one past stat_cloud_l5. It is still a separate
     * resource and not part of either level range.
     */
    public static final int stat_na;
    public static final int switch_thumb_normal_material_dark = 2131165219;
    public static final int switch_thumb_normal_material_light = 2131165220;
    public static final int teal_accent = 2131165277;
    public static final int teal_main = 2131165274;
    public static final int teal_main100 = 2131165276;
    public static final int teal_main700 = 2131165275;
    public static final int text_hint = 2131165261;
    public static final int text_hint_invert = 2131165264;
    public static final int text_primary = 2131165258;
    public static final int text_primary_invert = 2131165262;
    public static final int text_secondary = 2131165259;
    public static final int text_secondary_invert = 2131165263;
    /**
     * theme_accent at 2131165354 sits right after theme_primary_dark at 2131165353. Unlike its
     * neighbours, it is a blank final and is not inlined into callers.
     */
    public static final int theme_accent;
    public static final int theme_primary = 2131165352;
    public static final int theme_primary_dark = 2131165353;
    public static final int vpi__background_holo_dark = 2131165184;
    public static final int vpi__background_holo_light = 2131165185;
    public static final int vpi__bright_foreground_disabled_holo_dark = 2131165188;
    public static final int vpi__bright_foreground_disabled_holo_light = 2131165189;
    public static final int vpi__bright_foreground_holo_dark = 2131165186;
    public static final int vpi__bright_foreground_holo_light = 2131165187;
    public static final int vpi__bright_foreground_inverse_holo_dark = 2131165190;
    public static final int vpi__bright_foreground_inverse_holo_light = 2131165191;
    public static final int vpi__dark_theme = 2131165390;
    public static final int vpi__light_theme = 2131165391;
    public static final int wallet_bright_foreground_disabled_holo_light = 2131165370;
    public static final int wallet_bright_foreground_holo_dark = 2131165365;
    public static final int wallet_bright_foreground_holo_light = 2131165371;
    public static final int wallet_dim_foreground_disabled_holo_dark = 2131165367;
    public static final int wallet_dim_foreground_holo_dark = 2131165366;
    public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 2131165369;
    public static final int wallet_dim_foreground_inverse_holo_dark = 2131165368;
    public static final int wallet_highlighted_text_holo_dark = 2131165375;
    public static final int wallet_highlighted_text_holo_light = 2131165374;
    public static final int wallet_hint_foreground_holo_dark = 2131165373;
    public static final int wallet_hint_foreground_holo_light = 2131165372;
    public static final int wallet_holo_blue_light = 2131165376;
    public static final int wallet_link_text_light = 2131165377;
    public static final int wallet_primary_text_holo_light = 2131165392;
    public static final int wallet_secondary_text_holo_dark = 2131165393;

    static {
        // Each blank final must be assigned here exactly once, or the class does not compile. The
        // order of these assignments has no effect because none of them reads another field.
        stat_local_l1 = 2131165341;
        stat_local_l3 = 2131165343;
        stat_local_l5 = 2131165345;
        stat_cloud_l1 = 2131165346;
        stat_cloud_l5 = 2131165350;
        stat_na = 2131165351;
        theme_accent = 2131165354;
        graph_fill_color = 2131165330;
    }
    
}
