/*
 * Title-only screen; PlainActivity receives its title resource and nothing else.
 */
package com.velmevo.xyaq.school_es.ui;

import com.velmevo.xyaq.school_es.R;

/**
 * 校园广播, started from the home grid (app_id 3).
 */
public class CampusBroadcast2Activity extends PlainActivity {
    public CampusBroadcast2Activity() {
        super(R.string.title_campus_broadcast2);
    }
}
