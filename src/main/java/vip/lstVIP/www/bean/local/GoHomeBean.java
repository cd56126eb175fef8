/*
 * NavUtils.goHome copies both fields into Intent extras, tab and need_refresh.
 */
package vip.lstVIP.www.bean.local;

/**
 * Which tab of the main screen to open, and whether it reloads.
 */
public class GoHomeBean {
    public int tab;
    public boolean needRefresh;
}
