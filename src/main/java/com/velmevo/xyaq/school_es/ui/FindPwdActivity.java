/*
 * Title-only screen that passes its title resource to PlainActivity.
 */
package com.velmevo.xyaq.school_es.ui;

import com.velmevo.xyaq.school_es.R;

/**
 * 忘记密码, started from the login popup (忘记密码).
 */
public class FindPwdActivity extends PlainActivity {

    public FindPwdActivity() {
        super(R.string.title_find_pwd);
    }
}
