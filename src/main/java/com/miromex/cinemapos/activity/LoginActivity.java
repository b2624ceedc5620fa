/*
 * Forwards at once to LoginByMobileActivity with a type extra of login, then finishes inside
 * onCreate. It never sets a layout of its own and never stays on the back stack.
 */
package com.miromex.cinemapos.activity;

import android.os.Bundle;

import com.miromex.cinemapos.base.BaseActivity;

/**
 * 登录入口: opens the SMS login with type "login", so a successful login goes back to the main
 * screen, and closes itself.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        bundle.putString("type", "login");
        readyGo(LoginByMobileActivity.class, bundle);
        finish();
    }
}
