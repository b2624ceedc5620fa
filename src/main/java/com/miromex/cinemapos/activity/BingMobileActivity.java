/*
 * Minimal screen, built directly on AppCompatActivity rather than the app's base activity, that
 * inflates a mobile-binding layout. It looks up an avatar image, a nickname label, a mobile row,
 * number and code fields, a code-request label and a submit label. It attaches no listeners and
 * loads no data into these views.
 */
package com.miromex.cinemapos.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miromex.cinemapos.R;

public class BingMobileActivity extends AppCompatActivity {


    private ImageView userImg;
    private TextView userNickname;
    private LinearLayout mobileLin;
    private EditText editText;
    private EditText verificationCodeEdtext;
    private TextView verificationCodeText;
    private TextView mobileLoginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up in initView must exist in this layout, or findViewById returns null
        // for it.
        setContentView(R.layout.activity_bing_mobile);

        initView();

    }

    private void initView() {
        userImg = (ImageView) findViewById(R.id.user_img);
        userNickname = (TextView) findViewById(R.id.user_nickname);
        mobileLin = (LinearLayout) findViewById(R.id.mobile_lin);
        editText = (EditText) findViewById(R.id.editText);
        verificationCodeEdtext = (EditText) findViewById(R.id.verification_code_edtext);
        verificationCodeText = (TextView) findViewById(R.id.verification_code_text);
        mobileLoginBtn = (TextView) findViewById(R.id.mobile_login_btn);
    }
}
