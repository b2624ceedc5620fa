/*
 * Loads the signed-in member's profile with the saved token, shows its avatar, nickname, sex and
 * birthday in an editable form, and posts the edited values back. onCreate binds the views and
 * listeners, shows the loading view and calls getData, whose response fills the form through
 * setView. Tapping the avatar opens a single-image picker; the chosen file is uploaded in
 * onActivityResult and sign, and the returned URL lands in the avatar field. Tapping the birthday
 * row opens a date picker that writes a yyyy-MM-dd string. The save button sends every field,
 * including avatar, and opens MainActivity only when the server returns resultCode "1".
 */
package com.miromex.cinemapos.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.base.BaseDataCallBack;
import com.miromex.cinemapos.bean.MobileLoginBean;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.OSSDoctorUtils;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.view.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class MemberEditActivity extends BaseActivity {

    private RelativeLayout rlGuideTitle;
    private ImageButton ibBack;
    private TextView tvBaseTitle;
    private TextView tvBaseTitleRight;
    private RelativeLayout rlNoData;
    private TextView tvNoData;
    private LinearLayout llNetError;
    private TextView tvNetError;
    private LinearLayout llError;
    private GifImageView gifImageView;
    private CircleImageView civHead;
    private TextView nicknameShow;
    private EditText etNickname;
    private RadioGroup sexRedioGroup;
    private RelativeLayout selectSexDataRe;
    private TextView brithShow;
    private TextView etBrith;
    private TextView editMemberBtn;

    /**
     * Request code passed to the image picker and matched in onActivityResult so only that result
     * starts an upload.
     */
    private static final int REQUEST_IMAGE = 4008;
    /**
     * Shared by setView, the upload callback and the save button; it stays empty until the profile
     * has a head URL or an upload succeeds, and the save then sends an empty headUrl.
     */
    private String avatar = "";
    private int sex = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_edit);
        initTitle("编辑资料",null,null);
        // The error view's retry action calls getData again to fetch the profile.
        initErrorAndLoading(new OnErrorListener() {
            @Override
            public void onClick() {
                getData();
            }
        });
        initView();
        setListen();
        // The loading view goes up before the request so it covers the form until onResponse or
        // onError replaces it.
        showLoading();
        getData();
    }

    private void getData() {
        String url = UrlConstant.USERINOF;
        // The token header is read from SPUtils under "token", and an empty string is sent when
        // none is saved.
        OkHttpUtils.get().url(url).addHeader("token", SPUtils.getString(mContext, "token", "")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showError();
            }

            @Override
            public void onResponse(String response, int id) {
                // Loading is cleared first, so every failure branch below swaps it for the error
                // view.
                hideErrorAndLoading();
                if(response != null){
                    MobileLoginBean mobileLoginBean = GsonUtil.fromJson(response,MobileLoginBean.class);
                    if(mobileLoginBean == null){
                        showError();
                        return;
                    }
                    // An expired token sends the user to LoginActivity; this activity is not
                    // finished here.
                    if(mobileLoginBean.getResultCode() == BaseDataCallBack.TOKEN_EXPIRE_CODE){
                        readyGo(LoginActivity.class);
                        return;
                    }else if(mobileLoginBean.getResultCode() != 1){
                        showError();
                        return;
                    }
                    setView(mobileLoginBean);
                }
            }
        });
    }

    private void setView(MobileLoginBean mobileLoginBean) {
        // With an empty head URL the avatar field and image are left as they are.
        if(!EmptyUtils.isEmpty(mobileLoginBean.getHeadurl())){
            // Kept so that a save without a new avatar sends the current one back.
            avatar = mobileLoginBean.getHeadurl();
            Glide.with(mContext)
                    .load(mobileLoginBean.getHeadurl())
                    .asBitmap()
                    .placeholder(R.drawable.default_icon_head)
                    .into(civHead);
        }
        if(!EmptyUtils.isEmpty(mobileLoginBean.getSex())){
            // Only the exact value "男" checks the man button; any other non-empty value checks
            // woman, and an empty value leaves the group unchecked.
            if(mobileLoginBean.getSex().equals("男")){
                sexRedioGroup.check(R.id.sex_man);
            }else{
                sexRedioGroup.check(R.id.sex_woman);
            }
        }
        if(!EmptyUtils.isEmpty(mobileLoginBean.getNickname())){
            etNickname.setText(mobileLoginBean.getNickname());
        }
        if(!EmptyUtils.isEmpty(mobileLoginBean.getBirthday())){
            etBrith.setText(mobileLoginBean.getBirthday());
        }
    }

    private void initView() {
        rlGuideTitle = (RelativeLayout) findViewById(R.id.rl_guide_title);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        tvBaseTitle = (TextView) findViewById(R.id.tv_base_title);
        tvBaseTitleRight = (TextView) findViewById(R.id.tv_base_title_right);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        llNetError = (LinearLayout) findViewById(R.id.ll_net_error);
        tvNetError = (TextView) findViewById(R.id.tv_net_error);
        llError = (LinearLayout) findViewById(R.id.ll_error);
        gifImageView = (GifImageView) findViewById(R.id.gifImageView);
        civHead = (CircleImageView) findViewById(R.id.civ_head);
        nicknameShow = (TextView) findViewById(R.id.nickname_show);
        etNickname = (EditText) findViewById(R.id.et_nickname);
        sexRedioGroup = (RadioGroup) findViewById(R.id.sex_redio_group);
        selectSexDataRe = (RelativeLayout) findViewById(R.id.select_sex_data_re);
        brithShow = (TextView) findViewById(R.id.brith_show);
        etBrith = (TextView) findViewById(R.id.et_brith);
        editMemberBtn = (TextView) findViewById(R.id.edit_member_btn);

    }

    private void setListen() {

        selectSexDataRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        civHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single-selection mode with the camera option; the chosen path comes back through
                // onActivityResult under REQUEST_IMAGE.
                MultiImageSelector.create()
                        .showCamera(true)
                        .single()
                        .start(MemberEditActivity.this, REQUEST_IMAGE);
            }
        });
        editMemberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = UrlConstant.UPDATAUSERINOF;
                OkHttpUtils.post().url(url)
                        .addHeader("token", SPUtils.getString(mContext, "token", ""))
                        .addParams("nickName", etNickname.getText().toString())
                        .addParams("sex", sexRedioGroup.getCheckedRadioButtonId() == R.id.sex_man ? "1" : "2")
                        .addParams("birthday", etBrith.getText().toString())
                        .addParams("headUrl", avatar)
                        .build()
                        .execute(new StringCallback() {
                            // A failed save request is ignored, so the user stays on the form with
                            // no message.
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    // optString returns an empty string when resultCode is
                                    // missing, so any value other than "1" leaves the screen open;
                                    // a body that is not a JSON object throws JSONException and is
                                    // only logged.
                                    String cod = new JSONObject(response).optString("resultCode");
                                    if(cod != null && cod.equals("1")){
                                        readyGo(MainActivity.class);
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Builds the birthday text with zero-padded month and day so it matches the yyyy-MM-dd layout.
     */
    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int years, int monthOfYear,
                              int dayOfMonth) {
            String monthOfYearValue;
            // DatePicker months start at zero; for example year 2020, monthOfYear 2 and day 5 give
            // month 3 and the text "2020-03-05".
            int month = monthOfYear + 1;
            if (month <= 9) {
                monthOfYearValue = "0" + month;
            } else {
                monthOfYearValue = "" + month;
            }
            String dayOfMonthValue;
            if (dayOfMonth <= 9) {
                dayOfMonthValue = "0" + dayOfMonth;
            } else {
                dayOfMonthValue = "" + dayOfMonth;
            }
            etBrith.setText(years + "-" + monthOfYearValue + "-" + dayOfMonthValue);
        }
    };

    private void show() {
        // 初始化日期选择框的时间
        final Calendar cal = Calendar.getInstance();
        int years = cal.get(Calendar.YEAR);
        int monthOfYear = cal.get(Calendar.MONTH);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(this, mdateListener, years, monthOfYear,
                dayOfMonth)

                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理编辑头像返回结果
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result code other than RESULT_OK and is skipped before data
        // is read.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == REQUEST_IMAGE) {
            // The picker returns its paths under "select_result"; in single mode only the first
            // entry is uploaded.
            List<String> path = data.getStringArrayListExtra("select_result");
            // The progress dialog opened here is closed by the upload's onSuccess or onError.
            showDialog();
            sign(path.get(0));
        }
    }

    private void sign(String path) {

        // The upload reports back through these callbacks; only onSuccess and onError act, and the
        // others are left empty.
        OSSDoctorUtils.uploadImage("", path, new OSSDoctorUtils.UploadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String url, String key) {
                hideDialog();
                // Storing the uploaded URL here makes the next save send the new avatar instead of
                // the profile's old one.
                avatar = url;
                Glide.with(mContext)
                        .load(avatar)
                        .asBitmap()
                        .placeholder(R.drawable.default_icon_head)
                        .into(civHead);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(String err) {
                // On failure only the dialog closes; avatar keeps its previous value, so a save
                // still sends the old URL.
                hideDialog();
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
