/*
 * Integer codes shared across the package, grouped by prefix. The groups cover view notifications,
 * OpenGL lock flags, system string queries, lifecycle actions, the concrete widget kind behind a
 * view, the requested view type, and controller, network, corner, alignment and table options.
 * Values are plain ints, so nothing ties a code to its group. Within each group the numbers are
 * distinct, while the same number means different things in different groups.
 */
package com.lorvelin.mobile_windows;

public class MobileConst {
    /**
     * The first four codes follow a touch sequence: down, move, up, cancel. The group is not
     * contiguous (1 to 4, 9, 10, 37 to 39, 42 to 44), so no code can be derived from another by
     * adding an offset.
     */
    public static final int VIEW_NOTIFY_MOTION_DOWN   = 1;
    public static final int VIEW_NOTIFY_MOTION_MOVE   = 2;
    public static final int VIEW_NOTIFY_MOTION_UP     = 3;
    public static final int VIEW_NOTIFY_MOTION_CANCEL = 4;
    public static final int VIEW_NOTIFY_DESTROY       = 9;
    public static final int VIEW_NOTIFY_EDITCHANGED   = 10;
    public static final int VIEW_NOTIFY_WEBPAGE_PROGRESS = 42;
    public static final int VIEW_NOTIFY_EDITBEGIN     = 43;
    public static final int VIEW_NOTIFY_EDITEND       = 44;
    public static final int VIEW_NOTIFY_OPENGL_CONTEXT_CHANGED = 37;
    public static final int VIEW_NOTIFY_SCROLL_BEGIN  = 38;
    public static final int VIEW_NOTIFY_SCROLL_END    = 39;

    /**
     * Each mask is a power of two, so masks combine with | into one int and are tested with &; for
     * example NEED_INIT | NEED_RENDER is 0x5.
     */
    public static final int LOCK_OPENGL_CONTEXT_MASK_NEED_INIT = 0x1;
    public static final int LOCK_OPENGL_CONTEXT_MASK_NEED_RESIZE = 0x2;
    public static final int LOCK_OPENGL_CONTEXT_MASK_NEED_RENDER = 0x4;
    public static final int LOCK_OPENGL_CONTEXT_MASK_NEED_UNINIT = 0x8;
    
    /**
     * Numbered from 1, so no string type has the code 0.
     */
    public static final int SYSTEM_STRING_TYPE_MODEL = 1;
    public static final int SYSTEM_STRING_TYPE_VERSION = 2;
    public static final int SYSTEM_STRING_TYPE_WIFI_MAC_ADDR = 3;
    public static final int SYSTEM_STRING_TYPE_IMEI = 4;
    
    /**
     * Numbered 1 to 13 without gaps. Codes 1 to 7 are named after activity lifecycle stages, and
     * the later codes after other events.
     */
    public static final int ACTION_CREATE = 1;
    public static final int ACTION_START = 2;
    public static final int ACTION_RESUME = 3;
    public static final int ACTION_RESTART = 4;
    public static final int ACTION_PAUSE = 5;
    public static final int ACTION_STOP = 6;
    public static final int ACTION_DESTROY = 7;
    public static final int ACTION_RESIZE = 8;
    public static final int ACTION_TIMER = 9;
    public static final int ACTION_KEYDOWN_BACK = 10;
    public static final int ACTION_THREAD_START = 11;
    public static final int ACTION_ALERT_RETURN = 12;
    public static final int ACTION_NETWORK_CHANGED = 13;
    
    /**
     * Numbering jumps from 10 to 16 and from 25 to 32. These values do not line up with the
     * VIEW_TYPE_ group. Of the kinds named in both groups, only layout, text, image, edit text and
     * badge share a number (0, 1, 2, 4, 6). A date picker, for example, is 23 here but 7 as a view
     * type, so a code from one group must not be passed where the other is expected.
     */
    public static final int VIEW_REALTYPE_ABSOLUTELAYOUT = 0;
    public static final int VIEW_REALTYPE_TEXTVIEW = 1;
    public static final int VIEW_REALTYPE_IMAGEVIEW = 2;
    public static final int VIEW_REALTYPE_GIFDECODERVIEW = 3;
    public static final int VIEW_REALTYPE_EDITTEXT = 4;
    public static final int VIEW_REALTYPE_OPENGL = 5;
    public static final int VIEW_REALTYPE_BADGE = 6;
    public static final int VIEW_REALTYPE_INFINITELIST = 7;
    public static final int VIEW_REALTYPE_ZBARREADER = 8;
    public static final int VIEW_REALTYPE_LISTVIEW = 9;
    public static final int VIEW_REALTYPE_SWITCH = 10;
    public static final int VIEW_REALTYPE_SLIDER = 16;
    public static final int VIEW_REALTYPE_PAGECONTROL = 17;
    public static final int VIEW_REALTYPE_SCROLL = 18;
    public static final int VIEW_REALTYPE_BUTTON = 19;
    public static final int VIEW_REALTYPE_LOADING = 20;
    public static final int VIEW_REALTYPE_SURFACE = 21;
    public static final int VIEW_REALTYPE_GESTUREIMAGE = 22;
    public static final int VIEW_REALTYPE_DATEPICKER = 23;
    public static final int VIEW_REALTYPE_TIMEPICKER = 24;
    public static final int VIEW_REALTYPE_CAMERAPREVIEW = 25;
    public static final int VIEW_REALTYPE_GESTURECONTENTVIEW = 32;
    
    /**
     * This group is finer-grained than the REALTYPE group. Password, tab bar, navigation bar,
     * toolbar, the red and black buttons and the web page, among others, have no REALTYPE code of
     * their own.
     */
    public static final int VIEW_TYPE_LAYOUT = 0;
    public static final int VIEW_TYPE_TEXT = 1;
    public static final int VIEW_TYPE_IMAGE = 2;
    public static final int VIEW_TYPE_OPENGL = 3;    
    public static final int VIEW_TYPE_EDITTEXT = 4;
    public static final int VIEW_TYPE_PASSWORD = 5;    
    public static final int VIEW_TYPE_BADGE = 6;
    public static final int VIEW_TYPE_DATEPICKER = 7;
    public static final int VIEW_TYPE_TIMEPICKER = 8;
    public static final int VIEW_TYPE_INFINITELIST = 9;
    public static final int VIEW_TYPE_BLACKBUTTON = 10;
    public static final int VIEW_TYPE_TABBAR = 11;
    public static final int VIEW_TYPE_NAVIGATIONBAR = 12;
    public static final int VIEW_TYPE_TABLE = 13;
    public static final int VIEW_TYPE_REDBUTTON = 14;   
    public static final int VIEW_TYPE_LOADING = 15;
    public static final int VIEW_TYPE_TOOLBAR = 16;    
    public static final int VIEW_TYPE_SWITCH = 17;
    public static final int VIEW_TYPE_SLIDER = 18;
    public static final int VIEW_TYPE_ACTIVITYINDICATOR = 19;
    public static final int VIEW_TYPE_BUTTON = 20;
    public static final int VIEW_TYPE_SCROLL = 21;
    public static final int VIEW_TYPE_PAGECONTROL = 22;    
    public static final int VIEW_TYPE_QRCODEREADER = 23;
    public static final int VIEW_TYPE_SURFACE = 24;
    public static final int VIEW_TYPE_GESTUREIMAGE = 25;
    public static final int VIEW_TYPE_CAMERAPREVIEW = 33;
    public static final int VIEW_TYPE_EDITAREA = 35;    
    public static final int VIEW_TYPE_GESTUREPASSWORD = 36;    
    /**
     * Declared last but valued 32, which falls between GESTUREIMAGE (25) and CAMERAPREVIEW (33);
     * the values 26 to 31 and 34 are unused in this group.
     */
    public static final int VIEW_TYPE_WEBPAGE = 32;
    
    public static final int VIEW_CONTROLLER_TYPE_DEFAULT = 0;
    public static final int VIEW_CONTROLLER_TYPE_NAVIGATION = 1;
    public static final int VIEW_CONTROLLER_TYPE_TABBAR = 2;
    
    public static final int MY_NETWORK_TYPE_UNKNOWN = 0;
    public static final int MY_NETWORK_TYPE_WIFI = 1;    
    public static final int MY_NETWORK_TYPE_MOBILE = 2;

    public static final int CORNER_TYPE_SINGLE  = 0;        /*!< 普通 */
    public static final int CORNER_TYPE_TOP     = 1;        /*!< 圆角（上） */
    public static final int CORNER_TYPE_MIDDLE  = 2;        /*!< 直角（中） */
    public static final int CORNER_TYPE_BOTTOM  = 3;        /*!< 圆角（下）*/
    public static final int CORNER_TYPE_NONE  = 4;        /*!< 无圆角 */
    
    public static final int VIEW_STRING_ALIGN_LEFT   = 0;
    public static final int VIEW_STRING_ALIGN_CENTER = 1;
    public static final int VIEW_STRING_ALIGN_RIGHT  = 2;
    
    public static final int VIEW_TABLE_CELL_STYLE_DEFAULT  = 0;
    public static final int VIEW_TABLE_CELL_STYLE_VALUE1   = 1;
    public static final int VIEW_TABLE_CELL_STYLE_VALUE2   = 2;
    public static final int VIEW_TABLE_CELL_STYLE_SUBTITLE = 3;
    
    /**
     * The neighbouring table groups start at 0, but accessory codes start at 1 for NONE, so no
     * accessory code is 0.
     */
    public static final int VIEW_TABLE_CELL_ACCESSORY_NONE                      = 1;
    public static final int VIEW_TABLE_CELL_ACCESSORY_DISCLOSURE_INDICATOR      = 2;
    public static final int VIEW_TABLE_CELL_ACCESSORY_DETAIL_DISCLOSURE_BUTTON  = 3;
    public static final int VIEW_TABLE_CELL_ACCESSORY_CHECKMARK                 = 4;
    
    public static final int VIEW_TABLE_CELL_SELECTION_STYLE_NONE   = 0;
    public static final int VIEW_TABLE_CELL_SELECTION_STYLE_BLUE   = 1;
    public static final int VIEW_TABLE_CELL_SELECTION_STYLE_GRAY   = 2;
    
    public static final int VIEW_TABLE_TYPE_PLAIN               = 0;
    public static final int VIEW_TABLE_TYPE_GROUPED             = 1;
    
}
