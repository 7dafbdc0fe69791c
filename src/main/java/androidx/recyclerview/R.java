package androidx.recyclerview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int fastScrollEnabled = 2130903519;
        public static final int fastScrollHorizontalThumbDrawable = 2130903520;
        public static final int fastScrollHorizontalTrackDrawable = 2130903521;
        public static final int fastScrollVerticalThumbDrawable = 2130903522;
        public static final int fastScrollVerticalTrackDrawable = 2130903523;
        public static final int layoutManager = 2130903719;
        public static final int recyclerViewStyle = 2130904019;
        public static final int reverseLayout = 2130904025;
        public static final int spanCount = 2130904106;
        public static final int stackFromEnd = 2130904117;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int fastscroll_default_thickness = 2131100553;
        public static final int fastscroll_margin = 2131100554;
        public static final int fastscroll_minimum_range = 2131100555;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131100563;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131100564;
        public static final int item_touch_helper_swipe_escape_velocity = 2131100565;

        private dimen() {
        }
    }

    public static final class id_2 {
        public static final int item_touch_helper_previous_elevation = 2131231003;

        private id_2() {
        }
    }

    public static final class styleable {
        public static final int[] RecyclerView;
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;

        static {
            int[] iArr = new int[12];
            iArr[0] = 16842948;
            iArr[1] = 16842987;
            iArr[2] = 16842993;
            iArr[3] = 2130903519;
            iArr[4] = 2130903520;
            iArr[5] = 2130903521;
            iArr[6] = 2130903522;
            iArr[7] = 2130903523;
            iArr[8] = 2130903719;
            iArr[9] = 2130904025;
            iArr[10] = 2130904106;
            iArr[11] = 2130904117;
            RecyclerView = iArr;
        }

        private styleable() {
        }
    }
}
