/*
 * Contract for a count badge attached to a view: the number, the target, and the badge's text
 * size, padding, offset, shadow and colour are set through chainable setters.
 */
package com.evrirex.counseloroa.communication.view.badgeview;

import android.view.View;

/**
 * 红点/未读数角标。所有设置方法都返回自身以便链式调用。
 */
public interface Badge {

    /**
     * @param badgeNumber 0 隐藏，负数只显示一个圆点，大于 99 显示 "99+"
     */
    Badge setBadgeNumber(int badgeNumber);

    /**
     * 把角标挂到 target 的右上角
     */
    Badge bindTarget(View target);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setShowShadow(boolean showShadow);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setGravityOffset(float offset, boolean isDpValue);

    Badge setBadgeBackgroundColor(int color);
}
