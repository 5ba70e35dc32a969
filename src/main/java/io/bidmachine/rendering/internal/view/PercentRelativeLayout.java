/*
 * Sizes children as percentages of a base size and positions them with RelativeLayout rules. On
 * each measure pass, onMeasure first rewrites the width and height of every child that carries
 * PercentLayoutParams from its kept raw size and percent. RelativeLayout then measures with those
 * values. PercentLayoutParams.applyLayout turns a LayoutConfig into margins and rules, resolving
 * anchor ids against the given AnimationTargets. A target missing from that list makes the side
 * fall back to the parent edge.
 */
package io.bidmachine.rendering.internal.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

import io.bidmachine.rendering.internal.AnimationTarget;
import io.bidmachine.rendering.model.LayoutConfig;
import io.bidmachine.rendering.model.SideAnchor;
import io.bidmachine.rendering.model.SideType;

import java.util.List;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Each dimension is rewritten only when its percent lies strictly between 0 and 1. The default
     * 1f, and any value at or above 1 or at or below 0, keeps the size set by the constructor or
     * an earlier pass.
     */
    private void applyPercentSize(int parentWidth, int parentHeight,
                                  View child,
                                  PercentLayoutParams params) {
        if (params.rawWidth == ViewGroup.LayoutParams.WRAP_CONTENT
                || params.rawHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // The base of a WRAP_CONTENT percent is the child's own size, measured unscaled.
            child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));
        }
        float widthPercent = params.widthPercent;
        if (widthPercent > 0f && widthPercent < 1f) {
            // A null result means the base was unusable, so the current width is kept.
            Integer resolved = resolveSize(params.rawWidth, parentWidth, child.getMeasuredWidth(), widthPercent);
            if (resolved != null) params.width = resolved;
        }

        float heightPercent = params.heightPercent;
        if (heightPercent > 0f && heightPercent < 1f) {
            Integer resolved = resolveSize(params.rawHeight, parentHeight, child.getMeasuredHeight(), heightPercent);
            if (resolved != null) params.height = resolved;
        }
    }

    /**
     * Percent bases are the content box: spec size minus padding. For example, a 1080 spec with 20
     * padding on each side gives 1040. The spec mode is ignored, so an UNSPECIFIED spec of size 0
     * gives base 0, which leaves MATCH_PARENT children unchanged.
     */
    void applyChildrenPercentSizes(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                applyPercentSize(width, height, child, (PercentLayoutParams) params);
            }
        }
    }

    /**
     * A positive raw value is used as an exact pixel base, MATCH_PARENT uses the parent content
     * size and WRAP_CONTENT the measured size. Any other negative raw value, or a zero base,
     * returns null, meaning leave the size alone. Example: MATCH_PARENT in a 1040 parent at 0.25
     * gives 260; raw 101 at 0.5 rounds 50.5 up to 51.
     */
    Integer resolveSize(int rawSize, int parentSize, int measuredSize, float percent) {
        int base;
        if (rawSize <= 0) {
            if (rawSize == ViewGroup.LayoutParams.MATCH_PARENT) {
                base = parentSize;
            } else if (rawSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // Measured size here is the child's unscaled size.
                if (measuredSize == 0) return null;
                base = measuredSize;
            } else {
                return null;
            }
        } else {
            base = rawSize;
        }
        if (base == 0) return null;
        return Math.round(base * percent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must run before super.onMeasure, because RelativeLayout reads the child params while
        // measuring.
        applyChildrenPercentSizes(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is handed to DetectTouchUtils first; the returned value is always the result
        // of the standard dispatch.
        DetectTouchUtils.viewOnTouch("io.bidmachine",this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Layout parameters for children of {@link PercentRelativeLayout}.
     * Allows specifying relative positioning and dimensions using percentages.
     */
    public static class PercentLayoutParams extends RelativeLayout.LayoutParams {

        /**
         * The requested size as passed to the constructor, kept apart from width and height
         * because applyPercentSize overwrites those. Each pass therefore scales the original: raw
         * 400 at 0.5 gives 200 every time, not 200 and then 100.
         */
        private final int rawWidth;
        private final int rawHeight;
        /**
         * The default 1f means no scaling, yet it still counts as a size in applyCenterRules.
         */
        private float widthPercent = 1f;
        private float heightPercent = 1f;

        public PercentLayoutParams(int rawWidth, int rawHeight) {
            super(rawWidth, rawHeight);
            this.rawWidth = rawWidth;
            this.rawHeight = rawHeight;
        }

        /**
         * Returns the view of the first target whose config id equals the given id, or null for a
         * null or empty id or no match.
         */
        private View findAnchorView(List<AnimationTarget> filledViews,
                                    String id) {
            if (TextUtils.isEmpty(id)) return null;

            for (AnimationTarget target : filledViews) {
                if (target.getConfig().getId().equals(id)) {
                    return target.getView();
                }
            }
            return null;
        }

        /**
         * Adds no rule when the side is null. With a found anchor, matching side types align
         * edges; otherwise the child is placed past that edge, so a top side whose side type is
         * Bottom becomes BELOW the anchor. With no anchor found, the child aligns to the parent
         * edge.
         */
        private void addRuleForSide(SideAnchor side,
                                    SideType expectedSide,
                                    int alignRule,
                                    int oppositeRule,
                                    int fallbackRule,
                                    List<AnimationTarget> filledViews) {
            if (side == null) return;

            View anchor = findAnchorView(filledViews, side.getTargetId());
            if (anchor != null) {
                int rule = side.getSideType() != expectedSide ? oppositeRule : alignRule;
                addRule(rule, anchor.getId());
            } else {
                addRule(fallbackRule);
            }
        }

        private void applyVerticalRules(SideAnchor top,
                                        SideAnchor bottom,
                                        List<AnimationTarget> filledViews) {
            addRuleForSide(top, SideType.Top, ALIGN_TOP, BELOW,
                    ALIGN_PARENT_TOP, filledViews);
            addRuleForSide(bottom, SideType.Bottom, ALIGN_BOTTOM, ABOVE,
                    ALIGN_PARENT_BOTTOM, filledViews);
        }

        private void applyHorizontalRules(SideAnchor left,
                                          SideAnchor right,
                                          List<AnimationTarget> filledViews) {
            addRuleForSide(left, SideType.Left, ALIGN_LEFT, RIGHT_OF,
                    ALIGN_PARENT_LEFT, filledViews);
            addRuleForSide(right, SideType.Right, ALIGN_RIGHT, LEFT_OF,
                    ALIGN_PARENT_RIGHT, filledViews);
        }

        /**
         * Returning true makes the caller skip that axis's side anchors. A negative center offset
         * therefore falls through to the side rules even when a center anchor is set.
         */
        private boolean addRuleIfPresent(SideAnchor side, int ruleConstant, int offset) {
            if (offset >= 0 && side != null) {
                addRule(ruleConstant);
                return true;
            }
            return false;
        }

        /**
         * A child pinned to both parent edges on one axis is stretched by RelativeLayout across
         * the whole span. When the child has a size on that axis (a percent or raw size above 0),
         * both edge rules are replaced by centering so the resolved size is kept. Only TRUE
         * entries count, and in this class those come only from the parent fallbacks.
         */
        private void applyCenterRules() {
            int[] rules = getRules();
            if ((widthPercent > 0 || rawWidth > 0)
                    && rules[ALIGN_PARENT_LEFT] == TRUE
                    && rules[ALIGN_PARENT_RIGHT] == TRUE) {
                removeRule(ALIGN_PARENT_LEFT);
                removeRule(ALIGN_PARENT_RIGHT);
                addRule(CENTER_HORIZONTAL);
            }
            if ((heightPercent > 0 || rawHeight > 0)
                    && rules[ALIGN_PARENT_TOP] == TRUE
                    && rules[ALIGN_PARENT_BOTTOM] == TRUE) {
                removeRule(ALIGN_PARENT_TOP);
                removeRule(ALIGN_PARENT_BOTTOM);
                addRule(CENTER_VERTICAL);
            }
        }

        /**
         * Percents are stored first and centering is resolved last, because applyCenterRules reads
         * both the percents and the parent-edge rules that the vertical and horizontal steps add.
         */
        public void applyLayout(Context context,
                                LayoutConfig config,
                                List<AnimationTarget> filledViews) {
            setWidthPercent(config.getWidthPercent());
            setHeightPercent(config.getHeightPercent());
            // Right and bottom offsets are negated before they become margins, so a config right
            // offset of 16 becomes a right margin of -16.
            setMargins(
                    config.getLeftOffset(context),
                    config.getTopOffset(context),
                    -config.getRightOffset(context),
                    -config.getBottomOffset(context)
            );

            // Process vertical alignment
            SideAnchor topSide = config.getTopAnchor();
            SideAnchor bottomSide = config.getBottomAnchor();
            if (!addRuleIfPresent(config.getVerticalCenterAnchor(), CENTER_VERTICAL, config.getVerticalCenterOffset(context))) {
                applyVerticalRules(topSide, bottomSide, filledViews);
            }

            // Process horizontal alignment
            SideAnchor leftSide = config.getLeftAnchor();
            SideAnchor rightSide = config.getRightAnchor();
            if (!addRuleIfPresent(config.getHorizontalCenterAnchor(), CENTER_HORIZONTAL, config.getHorizontalCenterOffset(context))) {
                applyHorizontalRules(leftSide, rightSide, filledViews);
            }

            applyCenterRules();
        }

        /**
         * Any float is accepted; values outside the open range 0 to 1 turn off scaling for width.
         */
        public void setWidthPercent(float widthPercent) {
            this.widthPercent = widthPercent;
        }

        public void setHeightPercent(float heightPercent) {
            this.heightPercent = heightPercent;
        }
    }

}
