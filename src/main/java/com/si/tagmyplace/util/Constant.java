/*
 * Groups app-wide constants in nested holder classes: intent extra keys, a map zoom value,
 * analytics event categories and fragment tags.
 */
package com.si.tagmyplace.util;

public class Constant {

    public static final class IntentTag {
        /**
         * Keys for intent extras; the sender and the receiver must use the same string.
         */
        public static final String FRAGMENT_ID = "fragment_id";
        public static final String PLACE_ID = "place_id";
    }

    public static final class Map {
        public static final int MIN_ZOOM = 14;
    }

    public static final class Analytic {
        public static final class Category {
            /**
             * Category labels passed to analytics events; TypePlaceAutocomplete sends
             * AUTOCOMPLETE_SELECT when a suggestion is picked.
             */
            public static final String PRESS_ADD_PLACE = "Press add place";
            public static final String OPEN_SWIPE_ACTION_MENU = "Open swipe action menu";
            public static final String CLOSE_SWIPE_ACTION_MENU = "Close swipe action menu";
            public static final String HIDE_DETAILS = "Hide details";
            public static final String OPEN_EDIT = "Open edit screen";
            public static final String PHOTO = "Photo operation";
            public static final String AUTOCOMPLETE_SELECT = "Autocomplete select item";
            public static final String SAVE_PLACE = "save place";
        }
    }

    public static final class Fragments {
        public static final String FRAGMENT_LIST = "place_list_fragment";
        public static final String FRAGMENT_PLACE_INFO = "place_info_fragment";
        public static final String FRAGMENT_MAP = "map_fragment";
    }

}
