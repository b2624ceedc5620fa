package com.miromex.cinemapos.activity;

/**
 * 扫描二维码获取的Activity
 */

public class WebForQCoreActivity extends WebInteractionActivity{

}
