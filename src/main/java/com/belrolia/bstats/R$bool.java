package com.belrolia.bstats;

/**
 * Each field is a resource ID, not the boolean itself; Resources.getBoolean(id) reads the actual
 * value.
 */
public final class R$bool {
    public static final int abc_action_bar_embed_tabs = 2131230725;
    public static final int abc_action_bar_embed_tabs_pre_jb = 2131230726;
    public static final int abc_action_bar_expanded_action_views_exclusive = 2131230727;
    public static final int abc_config_actionMenuItemAllCaps = 2131230730;
    public static final int abc_config_allowActionMenuItemTextWithIcon = 2131230729;
    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131230728;
    public static final int default_circle_indicator_centered = 2131230720;
    public static final int default_circle_indicator_snap = 2131230721;
    public static final int default_line_indicator_centered = 2131230722;
    public static final int default_title_indicator_selected_bold = 2131230723;
    public static final int default_underline_indicator_fades = 2131230724;
    /**
     * Set in the static block, so not a constant: callers read it at class load and cannot use it
     * as a case label.
     */
    public static final int has_ads;
    public static final int is_free = 2131230734;
    public static final int is_paid;
    public static final int is_xda;
    public static final int join_beta = 2131230732;
    public static final int mobihelp = 2131230731;

    static {
        has_ads = 2131230735;
        is_paid = 2131230733;
        is_xda = 2131230736;
    }
    
}
