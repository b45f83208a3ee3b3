// Stand-in for Material's resource class: attr.editTextStyle is the platform's editTextStyle attribute, so the theme resolves it.
package com.google.android.material;

public final class R {

    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int editTextStyle = android.R.attr.editTextStyle;
    }
}
