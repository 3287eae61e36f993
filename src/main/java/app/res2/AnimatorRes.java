/*
 * Maps names to fixed int values, one public static final field each. Eight fields are set where
 * they are declared, so they are compile-time constants that get copied into callers. The other
 * eight are blank finals set by the static block and are read from this class at runtime. Values
 * rise with declaration order.
 */
package app.res2;

public final class AnimatorRes {
    public static final int design_appbar_state_list_animator = 2130837506;
    public static final int design_fab_hide_motion_spec;
    public static final int design_fab_show_motion_spec;
    public static final int mtrl_btn_state_list_anim = 2130837511;
    public static final int mtrl_btn_unelevated_state_list_anim = 2130837512;
    public static final int mtrl_card_state_list_anim = 2130837513;
    public static final int mtrl_chip_state_list_anim = 2130837514;
    public static final int mtrl_extended_fab_extend_motion_spec;
    public static final int mtrl_extended_fab_hide_motion_spec;
    public static final int mtrl_extended_fab_show_motion_spec;
    public static final int mtrl_extended_fab_shrink_motion_spec;
    public static final int mtrl_extended_fab_state_list_animator = 2130837519;
    public static final int mtrl_fab_hide_motion_spec = 2130837520;
    public static final int mtrl_fab_show_motion_spec = 2130837521;
    public static final int mtrl_fab_transformation_sheet_collapse_spec;
    public static final int mtrl_fab_transformation_sheet_expand_spec;

    static {
        // Runs once when the class is initialized, and it must assign each blank final exactly
        // once. For example, design_fab_hide_motion_spec gets 2130837507, which falls between
        // 2130837506 and 2130837511.
        design_fab_hide_motion_spec = 2130837507;
        design_fab_show_motion_spec = 2130837508;
        mtrl_extended_fab_extend_motion_spec = 2130837515;
        mtrl_extended_fab_hide_motion_spec = 2130837516;
        mtrl_extended_fab_show_motion_spec = 2130837517;
        mtrl_extended_fab_shrink_motion_spec = 2130837518;
        mtrl_fab_transformation_sheet_collapse_spec = 2130837522;
        mtrl_fab_transformation_sheet_expand_spec = 2130837523;
    }
}
