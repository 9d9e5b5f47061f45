/*
 * Gives each custom view attribute name a fixed int ID that Java code can use as a compile-time
 * constant. Every field is static final int with a literal value, so a reference such as
 * R$attr.spanCount is copied into the calling class when that class is compiled. Changing a number
 * here therefore has no effect on callers until they are recompiled too. Values rise with the
 * field names in character-code order, with gaps, and every value in the class is distinct.
 */
package com.lorrabex.share;

/**
 * Final with only a private constructor, so the class serves as a namespace of constants and can
 * neither be subclassed nor instantiated.
 */
public final class R$attr {
    /**
     * Each ID identifies exactly one attribute, so two fields sharing a number would make a lookup
     * by that number ambiguous.
     */
    public static final int alpha = 2130903080;
    public static final int barrierAllowsGoneWidgets = 2130903107;
    public static final int barrierDirection = 2130903108;
    public static final int chainUseRtl = 2130903160;
    /**
     * The nine ci_ entries sit next to each other in name order and so take the consecutive
     * numbers 2130903189 through 2130903197.
     */
    public static final int ci_animator = 2130903189;
    public static final int ci_animator_reverse = 2130903190;
    public static final int ci_drawable = 2130903191;
    public static final int ci_drawable_unselected = 2130903192;
    public static final int ci_gravity = 2130903193;
    public static final int ci_height = 2130903194;
    public static final int ci_margin = 2130903195;
    public static final int ci_orientation = 2130903196;
    public static final int ci_width = 2130903197;
    /**
     * Ordering is by character code: uppercase S precedes underscore, so constraintSet gets
     * 2130903247 and constraint_referenced_ids gets 2130903248, with content following at
     * 2130903249.
     */
    public static final int constraintSet = 2130903247;
    public static final int constraint_referenced_ids = 2130903248;
    public static final int content = 2130903249;
    public static final int coordinatorLayoutStyle = 2130903264;
    public static final int emptyVisibility = 2130903314;
    public static final int fastScrollEnabled = 2130903348;
    public static final int fastScrollHorizontalThumbDrawable = 2130903349;
    public static final int fastScrollHorizontalTrackDrawable = 2130903350;
    public static final int fastScrollVerticalThumbDrawable = 2130903351;
    public static final int fastScrollVerticalTrackDrawable = 2130903352;
    /**
     * font is 2130903355 while fontProviderAuthority is 2130903357, leaving one unused number;
     * because such gaps occur, an ID can only be read by name, never computed from a neighbour's
     * value.
     */
    public static final int font = 2130903355;
    public static final int fontProviderAuthority = 2130903357;
    public static final int fontProviderCerts = 2130903358;
    public static final int fontProviderFetchStrategy = 2130903359;
    public static final int fontProviderFetchTimeout = 2130903360;
    public static final int fontProviderPackage = 2130903361;
    public static final int fontProviderQuery = 2130903362;
    public static final int fontStyle = 2130903363;
    public static final int fontVariationSettings = 2130903364;
    public static final int fontWeight = 2130903365;
    public static final int keylines = 2130903428;
    /**
     * layoutManager (2130903432) comes before layout_anchor (2130903433) for the same reason as
     * constraintSet: uppercase M sorts ahead of underscore.
     */
    public static final int layoutManager = 2130903432;
    public static final int layout_anchor = 2130903433;
    public static final int layout_anchorGravity = 2130903434;
    public static final int layout_behavior = 2130903435;
    /**
     * The two layout_constrained entries lead the layout_constraint block because at the tenth
     * letter e precedes t. From 2130903438 the numbering then runs without a gap up to
     * layout_optimizationLevel at 2130903490.
     */
    public static final int layout_constrainedHeight = 2130903438;
    public static final int layout_constrainedWidth = 2130903439;
    public static final int layout_constraintBaseline_creator = 2130903440;
    public static final int layout_constraintBaseline_toBaselineOf = 2130903441;
    public static final int layout_constraintBottom_creator = 2130903442;
    public static final int layout_constraintBottom_toBottomOf = 2130903443;
    public static final int layout_constraintBottom_toTopOf = 2130903444;
    public static final int layout_constraintCircle = 2130903445;
    public static final int layout_constraintCircleAngle = 2130903446;
    public static final int layout_constraintCircleRadius = 2130903447;
    public static final int layout_constraintDimensionRatio = 2130903448;
    public static final int layout_constraintEnd_toEndOf = 2130903449;
    public static final int layout_constraintEnd_toStartOf = 2130903450;
    public static final int layout_constraintGuide_begin = 2130903451;
    public static final int layout_constraintGuide_end = 2130903452;
    public static final int layout_constraintGuide_percent = 2130903453;
    public static final int layout_constraintHeight_default = 2130903454;
    public static final int layout_constraintHeight_max = 2130903455;
    public static final int layout_constraintHeight_min = 2130903456;
    public static final int layout_constraintHeight_percent = 2130903457;
    public static final int layout_constraintHorizontal_bias = 2130903458;
    public static final int layout_constraintHorizontal_chainStyle = 2130903459;
    public static final int layout_constraintHorizontal_weight = 2130903460;
    public static final int layout_constraintLeft_creator = 2130903461;
    public static final int layout_constraintLeft_toLeftOf = 2130903462;
    public static final int layout_constraintLeft_toRightOf = 2130903463;
    public static final int layout_constraintRight_creator = 2130903464;
    public static final int layout_constraintRight_toLeftOf = 2130903465;
    public static final int layout_constraintRight_toRightOf = 2130903466;
    public static final int layout_constraintStart_toEndOf = 2130903467;
    public static final int layout_constraintStart_toStartOf = 2130903468;
    public static final int layout_constraintTop_creator = 2130903469;
    public static final int layout_constraintTop_toBottomOf = 2130903470;
    public static final int layout_constraintTop_toTopOf = 2130903471;
    public static final int layout_constraintVertical_bias = 2130903472;
    public static final int layout_constraintVertical_chainStyle = 2130903473;
    public static final int layout_constraintVertical_weight = 2130903474;
    public static final int layout_constraintWidth_default = 2130903475;
    public static final int layout_constraintWidth_max = 2130903476;
    public static final int layout_constraintWidth_min = 2130903477;
    public static final int layout_constraintWidth_percent = 2130903478;
    public static final int layout_dodgeInsetEdges = 2130903479;
    public static final int layout_editor_absoluteX = 2130903480;
    public static final int layout_editor_absoluteY = 2130903481;
    public static final int layout_goneMarginBottom = 2130903482;
    public static final int layout_goneMarginEnd = 2130903483;
    public static final int layout_goneMarginLeft = 2130903484;
    public static final int layout_goneMarginRight = 2130903485;
    public static final int layout_goneMarginStart = 2130903486;
    public static final int layout_goneMarginTop = 2130903487;
    public static final int layout_insetEdge = 2130903488;
    public static final int layout_keyline = 2130903489;
    public static final int layout_optimizationLevel = 2130903490;
    /**
     * The corner radius attributes are split by name order: left_bottom_radius and left_top_radius
     * take 2130903493 and 2130903494, right_bottom_radius and right_top_radius take 2130903595 and
     * 2130903596, and radius and reverseLayout fall in between.
     */
    public static final int left_bottom_radius = 2130903493;
    public static final int left_top_radius = 2130903494;
    public static final int radius = 2130903588;
    public static final int reverseLayout = 2130903594;
    public static final int right_bottom_radius = 2130903595;
    public static final int right_top_radius = 2130903596;
    public static final int spanCount = 2130903625;
    public static final int stackFromEnd = 2130903631;
    public static final int statusBarBackground = 2130903643;
    /**
     * ttcIndex, last by name, holds the highest value in the class, 2130903746.
     */
    public static final int ttcIndex = 2130903746;

    /**
     * Private constructor: the class holds nothing but static constants, so no instance is ever
     * needed.
     */
    private R$attr() {
    }
}
