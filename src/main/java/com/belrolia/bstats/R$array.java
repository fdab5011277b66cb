package com.belrolia.bstats;

public final class R$array {
    public static final int dev_usage_scheme = 2131689475;
    public static final int display_language_values = 2131689472;
    /**
     * Blank final set in the static block, so it is not a compile-time constant and callers read
     * it when this class loads.
     */
    public static final int fm_filter;
    public static final int frequency_analysis_entries = 2131689480;
    public static final int frequency_analysis_values = 2131689481;
    public static final int since_filter = 2131689479;
    public static final int temperatre_unit_entries = 2131689473;
    public static final int temperatre_unit_values = 2131689474;
    public static final int type_filter = 2131689478;
    public static final int usage_type = 2131689476;

    static {
        fm_filter = 2131689477;
    }
}
