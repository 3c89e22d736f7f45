/*
 * Checks the account help menu with PageTestBase's opens and back helpers. Each of the three
 * entries opens InToRegisterActivity with its own key and layout, and the menu's own back button
 * is checked last.
 */
package com.lorrolia.dxbike.cn.activity;

import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HowToRegisterActivityTest extends PageTestBase {

    @Test
    public void accountHelpOpensRegisterRealNameAndChangeTelPages() {
        HowToRegisterActivity menu = Robolectric.buildActivity(HowToRegisterActivity.class).setup().get();
        // All three pages use image_back_userAllAccountRegister as their back button id.
        opens(menu, R.id.tv_about_register_all, InToRegisterActivity.class, "register",
                R.layout.activity_userall_accountregister, R.id.image_back_userAllAccountRegister);
        opens(menu, R.id.tv_about_realName_all, InToRegisterActivity.class, "realName",
                R.layout.activity_userall_accountrealname, R.id.image_back_userAllAccountRegister);
        opens(menu, R.id.tv_about_changePhoneNum, InToRegisterActivity.class, "changePhoneNum",
                R.layout.activity_userall_accountchangetel, R.id.image_back_userAllAccountRegister);
        // The menu's back button id differs from the one the pages use.
        back(menu, R.id.image_back_userAllAccount);
    }
}
