/*
 * Checks that AppComm.stringFilter drops spaces, digits and marks such as "·" and "!", keeping
 * letters and Chinese characters.
 */
package com.lorrolia.dxbike.cn.utils;

import com.lorrolia.dxbike.cn.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AppCommTest extends AppTestBase {

    @Test
    public void nameFilterKeepsOnlyLettersAndChinese() {
        assertEquals("ab汉", AppComm.stringFilter("ab 12汉!"));
        assertEquals("张三Li", AppComm.stringFilter(" 张三·Li3 "));
    }
}
