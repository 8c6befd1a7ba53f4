/*
 * Holds a fixed set of named int constants and nothing else, so callers only read static fields,
 * with no shared mutable state or call order involved.
 */
package androidx.core;

/**
 * Because every field is a compile-time constant, Java copies each value into the code that reads
 * it, so changed values reach callers only after they are recompiled.
 */
public final class R$drawable
{
    /**
     * Values rise by one in declaration order, from 0x7f0801e1 to 0x7f0801ec, so no two names
     * share a value.
     */
    public static final int notification_action_background = 0x7f0801e1;
    public static final int notification_bg = 0x7f0801e2;
    public static final int notification_bg_low = 0x7f0801e3;
    public static final int notification_bg_low_normal = 0x7f0801e4;
    public static final int notification_bg_low_pressed = 0x7f0801e5;
    public static final int notification_bg_normal = 0x7f0801e6;
    public static final int notification_bg_normal_pressed = 0x7f0801e7;
    public static final int notification_icon_background = 0x7f0801e8;
    public static final int notification_template_icon_bg = 0x7f0801e9;
    public static final int notification_template_icon_low_bg = 0x7f0801ea;
    public static final int notification_tile_bg = 0x7f0801eb;
    public static final int notify_panel_notification_icon_bg = 0x7f0801ec;
}
